package cn.zenrevik.mod.startup;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import feature.BaseUserFeature;

/**
 * Feature that supplies the startup configuration.
 */
public interface StartUpConfigProvider extends BaseUserFeature {
    StartUpConfig getStartUpConfig();
}
