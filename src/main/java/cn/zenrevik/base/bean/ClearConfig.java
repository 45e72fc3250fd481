package cn.zenrevik.base.bean;

import java.io.Serializable;
public class ClearConfig implements Serializable {
}
