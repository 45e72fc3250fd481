/*
 * SwitchPolicy implementation whose isEnabled check always reports enabled.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.utils.SwitchPolicy;

@service.ServiceImpl
public final class AlwaysTruePolicy implements SwitchPolicy {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
