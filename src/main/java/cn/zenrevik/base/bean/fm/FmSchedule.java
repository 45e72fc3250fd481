package cn.zenrevik.base.bean.fm;

import java.io.Serializable;
public class FmSchedule implements Serializable {
}
