/*
 * Names the four load states a screen shows, with a Kotlin entries list built from values().
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 界面状态
 */
public enum UIState {
    LOADING, //正在加载数据
    SUCCESS, //加载数据成功
    EMPTY, //没有更多数据
    FAIL,//加载数据失败
    ;

    private static final EnumEntries<UIState> entries = EnumEntriesKt.enumEntries(values());
}
