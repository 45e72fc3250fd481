package cn.zenrevik.bean;

import java.io.Serializable;
public class PlayContent implements Serializable {
}
