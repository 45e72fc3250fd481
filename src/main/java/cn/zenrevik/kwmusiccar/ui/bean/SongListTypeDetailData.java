package cn.zenrevik.kwmusiccar.ui.bean;

import java.io.Serializable;
public class SongListTypeDetailData implements Serializable {
}
