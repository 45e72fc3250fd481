/*
 * Single-method test of a value, returning true when it matches.
 */
package cn.zenrevik.base.util;

public interface Predicate<T>
{
    boolean test(T val);
}
