package cn.zenrevik.base.bean.operation;

import java.io.Serializable;
public class ShowStageInfoResult implements Serializable {
}
