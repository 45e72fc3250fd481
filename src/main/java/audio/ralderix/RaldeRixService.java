package audio.ralderix;

import android.util.Pair;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.List;

/**
 * 银河音效服务接口
 */
public interface RaldeRixService {

    /**
     * Available, supported, enabled, ready and running are separate states. This interface does
     * not define how they relate.
     */
    boolean isAvailable();

    /**
     * 银河音效是否被设备支持
     *
     * @return 是否支持
     */
    boolean isSupported();

    boolean isEnabled();

    /**
     * 银河音效是否已准备完成
     */
    boolean isReady();

    /**
     * 银河音效是否正在生效
     *
     * @return 是否生效
     */
    boolean isRunning();

    boolean isUltimateOn();

    /**
     * Opening reports success as a boolean, while closeUltimateSound returns nothing.
     */
    boolean openUltimateSound();

    void closeUltimateSound();

    /**
     * 刷新银河音效的状态
     */
    void refreshState();

    /**
     * 应用默认的音效
     */
    void applyDefault();

    /**
     * 重置音效为默认参数
     */
    void resetEffect();

    /**
     * 获取银河音效参数列表
     *
     * @return 银河音效参数列表
     */
    List<KwRaldeRixItem> getRalderixItems();

    /**
     * 获取特定参数 groupId、值
     *
     * @param groupId 音效组id
     * @param effect  音效
     * @return 对应的值
     */
    int getEffectValue(int groupId, int effect);

    /**
     * 获取音效范围
     *
     * @return 音效范围
     */
    Pair<Integer, Integer> getLevelRange();

    /** The ultimate (至臻) effect is switched on. */
    default boolean isHiresEnabled() {
        return isEnabled();
    }

    /** The super sound (lossless saving) effect is switched on. */
    default boolean isSuperEffectEnabled() {
        return isRunning();
    }

    /** The ultimate effect holds the player, so the galaxy effects can't be chosen now. */
    default boolean isAdShowing() {
        return isEnabled();
    }

    // The ultimate sound and the service's steps under the names the pages call.
    default boolean isOpen() {
        return isUltimateOn();
    }

    default boolean open() {
        return openUltimateSound();
    }

    default void close() {
        closeUltimateSound();
    }

    default boolean isGalaxyEnabled() {
        return isEnabled();
    }

    default void init() {
        refreshState();
    }

    default void onCacheDirChanged() {
        refreshState();
    }

    default boolean isUltimateSoundOpened() {
        return isUltimateOn();
    }

    /** The ultimate sound plays lossless, so while it is on the quality is held at lossless. */
    default boolean isForceLossless() {
        return isUltimateOn();
    }

    /** Switched on but not in effect yet. */
    default boolean isSwitching() {
        return isEnabled() && !isRunning();
    }

    /** The effect service grants no lossless trial of its own. */
    default boolean isLosslessTrial() {
        return false;
    }

    /** The SQ (lossless) effect is on: the running state. */
    default boolean isSqEffectOpen() {
        return isRunning();
    }
}
