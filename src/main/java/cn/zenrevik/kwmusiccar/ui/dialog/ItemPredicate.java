/*
 * Tests a list item together with its position and returns true when it matches.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface ItemPredicate<T> {
    boolean test(T item, int index);
}
