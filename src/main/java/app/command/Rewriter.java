/*
 * Turns a path string into another string through transform.
 */
package app.command;

public interface Rewriter {
    public String transform(String path);
}
