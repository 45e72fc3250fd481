package cn.zenrevik.base.bean.operation;

/** Whether the show-stage (operation pop-up) info was read. */
public enum ShowStageInfoResult {
    SUCCESS,
    FAILED
}
