/*
 * Contract for objects that decide whether they accept an entry and can be released.
 */
package resource;

import entry.Entry;

public interface Releasable {
    boolean accept(Entry entry);

    void release();
}
