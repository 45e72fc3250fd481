package navigation;

import android.os.Bundle;

/** {@link FragmentNavigator}'s opening of a page, under the name that a caller uses. */
public final class Navigator {

    private Navigator() {
    }

    public static boolean open(Class<?> cls, Bundle args) {
        return FragmentNavigator.navigate(cls, args);
    }
}
