package cn.zenrevik.base.bean;

import java.io.Serializable;
public class PersonalizedMusics implements Serializable {
}
