/*
 * Reports a total and an available size, both as longs.
 */
package cn.zenrevik.base.util;

public interface SizeProvider {
    long getTotalSize();
    long getAvailableSize();
}
