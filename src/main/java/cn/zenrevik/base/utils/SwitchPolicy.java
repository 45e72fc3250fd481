package cn.zenrevik.base.utils;

/** Whether a feature switch is on. */
public interface SwitchPolicy {
    boolean isEnabled();
}
