/*
 * Combines two strings into one result.
 */
package cn.zenrevik.base.util;

public interface StringMerger {
    String merge(String str1, String str2);
}
