package cn.zenrevik.mod.startup;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import feature.BaseUserFeature;

/**
 * Feature that supplies the startup configuration.
 */
public interface StartUpConfigProvider extends BaseUserFeature {
    StartUpConfig getStartUpConfig();

    /**
     * Loads the config again: the cached one first, then the server's.
     */
    void refresh();

    /**
     * Nothing to set up: the config is loaded when load() is called.
     */
    @Override
    default void init() {
    }

    default void load() {
        refresh();
    }

    default StartUpConfig getConfig() {
        return getStartUpConfig();
    }
}
