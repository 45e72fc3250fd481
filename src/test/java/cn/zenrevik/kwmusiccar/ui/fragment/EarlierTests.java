package cn.zenrevik.kwmusiccar.ui.fragment;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.FixMainActivityDialogShowHelper;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;

/** What the app keeps in statics outlives a test's application: the main page of a test starts afresh. */
public final class EarlierTests {
    private EarlierTests() {
    }

    public static void forget() {
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "receiver", null);
        ReflectionHelpers.setStaticField(FixMainActivityDialogShowHelper.class, "registered", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ClickUtils.class, "LAST")).clear();
    }
}
