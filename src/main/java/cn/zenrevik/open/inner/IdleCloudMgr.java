/*
 * Do-nothing ICloudMgr singleton in which init and release do nothing and getCloudStatus always
 * returns CLOUD_IDLE. The private constructor keeps INSTANCE the only instance.
 */
package cn.zenrevik.open.inner;

import cn.zenrevik.mod.list.ICloudMgr;

public final class IdleCloudMgr implements ICloudMgr {

    public static final IdleCloudMgr INSTANCE = new IdleCloudMgr();

    @Override
    public void init() {

    }

    @Override
    public CloudStatus getCloudStatus() {
        return CloudStatus.CLOUD_IDLE;
    }

    @Override
    public void release() {

    }

    private IdleCloudMgr() {
    }
}
