package cn.zenrevik.base.bean;

import java.io.Serializable;
public class AppConfig implements Serializable {
}
