/*
 * Cache entry contract: a name, a size, checked and clearable state, and a clear() action.
 */
package cn.zenrevik.mod.cache;

import java.io.Serializable;

public interface ICache extends Serializable {

    String getName();

    long getSize();

    ICache setSize(long size);

    boolean isChecked();

    boolean isClearable();

    void setChecked(boolean checked);

    void clear();
}
