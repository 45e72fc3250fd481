package cn.zenrevik.bean;

import java.io.Serializable;
public class ErrorExtraInfo implements Serializable {
}
