package cn.zenrevik.base.util;

/** {@link ViewUtils2} under the name that some pages use. */
public final class UiUtils extends ViewUtils2 {

    private UiUtils() {
    }
}
