/*
 * Contract for a strong-login handler: reset, config updates, type.
 */
package cn.zenrevik.mod.stronglogin;

import cn.zenrevik.base.bean.StrongLoginConfig;

interface StrongLoginPlayable {
    void reset();

    void onConfigUpdate(StrongLoginConfig config);

    int getType();
}
