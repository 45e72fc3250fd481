/*
 * Turns one input string into an output string.
 */
package cn.zenrevik.base.util;

public interface StringProcessor {

    String process(String input);
}
