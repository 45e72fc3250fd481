/*
 * Declares a package-private class with no members.
 */
package cn.zenrevik.open.inner;

class EmptyMarker {
}
