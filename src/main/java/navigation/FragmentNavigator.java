package navigation;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages (fragment classes with their arguments) in the main activity's nav host, and goes
 * back. MainActivity binds its host at start. A fragment class that the nav graph does not list is
 * added to the graph as a new destination the first time it is opened.
 */
public final class FragmentNavigator {

    private static final String TAG = "FragmentNavigator";

    private static WeakReference<NavHostFragment> hostRef = new WeakReference<>(null);
    private static final Map<String, Integer> destinationIds = new HashMap<>();

    private FragmentNavigator() {
    }

    public static void bindNavHost(NavHostFragment host) {
        hostRef = new WeakReference<>(host);
        destinationIds.clear();
    }

    public static void release() {
        hostRef.clear();
        destinationIds.clear();
    }

    private static NavController controller() {
        NavHostFragment host = hostRef.get();
        if (host == null) {
            return null;
        }
        try {
            return host.getNavController();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /** The graph's destination for the fragment class, added to the graph when it has none. */
    private static int destinationId(NavController nav, Class<?> cls) {
        Integer known = destinationIds.get(cls.getName());
        NavGraph graph = nav.getGraph();
        if (known != null && graph.findNode(known) != null) {
            return known;
        }
        for (NavDestination d : graph) {
            if (d instanceof androidx.navigation.fragment.FragmentNavigator.Destination
                    && cls.getName().equals(((androidx.navigation.fragment.FragmentNavigator.Destination) d).getClassName())) {
                destinationIds.put(cls.getName(), d.getId());
                return d.getId();
            }
        }
        androidx.navigation.fragment.FragmentNavigator.Destination d = nav.getNavigatorProvider()
                .getNavigator(androidx.navigation.fragment.FragmentNavigator.class).createDestination();
        d.setClassName(cls.getName());
        d.setId(View.generateViewId());
        d.setLabel(cls.getSimpleName());
        graph.addDestination(d);
        destinationIds.put(cls.getName(), d.getId());
        return d.getId();
    }

    /** Shows the fragment class with the arguments on top of the current page. */
    public static boolean navigate(Class<?> cls, Bundle args) {
        NavController nav = controller();
        if (nav == null || cls == null) {
            Log.w(TAG, "no nav host to open " + cls);
            return false;
        }
        nav.navigate(destinationId(nav, cls), args);
        return true;
    }

    public static boolean navigate(Class<?> cls) { return navigate(cls, null); }
    public static boolean open(Class<?> cls) { return navigate(cls, null); }
    public static boolean open(Class<?> cls, Bundle args) { return navigate(cls, args); }
    public static boolean navigateTo(Class<?> cls) { return navigate(cls, null); }
    public static boolean navigateTo(Class<?> cls, Bundle args) { return navigate(cls, args); }
    public static boolean openWithArgs(Class<?> cls, Bundle args) { return navigate(cls, args); }

    /** Opens the page whose deep link in the nav graph matches the uri. */
    public static boolean navigateToUri(Uri uri) {
        NavController nav = controller();
        if (nav == null) {
            return false;
        }
        try {
            nav.navigate(uri);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no deep link matches " + uri, e);
            return false;
        }
        return true;
    }

    public static boolean navigate(Uri uri) { return navigateToUri(uri); }

    /** Closes the current page; false when there is none to close. */
    public static boolean back() {
        NavController nav = controller();
        return nav != null && nav.popBackStack();
    }

    public static boolean goBack() { return back(); }
    public static boolean navigateBack() { return back(); }
    public static boolean popBackStack() { return back(); }
    public static boolean popFragment() { return back(); }
    public static boolean popBack() { return back(); }

    /** Closes every page above the graph's start page (the main page). */
    public static boolean popToRoot() {
        NavController nav = controller();
        return nav != null && nav.popBackStack(nav.getGraph().getStartDestination(), false);
    }

    public static boolean navigateUp() {
        NavController nav = controller();
        return nav != null && nav.navigateUp();
    }

    /** The page shown now, or null. */
    public static Fragment getTopFragment() {
        NavHostFragment host = hostRef.get();
        if (host == null || !host.isAdded()) {
            return null;
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static Fragment getCurrentFragment() {
        return getTopFragment();
    }

    public static boolean isTopFragment(Class<?> cls) {
        return cls != null && cls.isInstance(getTopFragment());
    }

    /** Whether the page shown now is of the class and visible. */
    public static boolean isShowing(Class<?> cls) {
        Fragment top = getTopFragment();
        return cls != null && cls.isInstance(top) && top.isVisible();
    }
}
