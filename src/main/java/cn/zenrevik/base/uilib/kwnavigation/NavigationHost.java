package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayDeque;
import java.util.ArrayList;

import app.auto.ServiceLocator;

/**
 * The fragment navigator of KwNavHostFragment. A page opens over the one shown, which is hidden and
 * paused and keeps its view (the base navigator replaces it, which destroys the main page's view and
 * builds it again on back); back removes the page and shows and resumes the one below (its resume
 * shows the portrait mini player that now playing hid). Each navigation is also handed to the app
 * shell, together with the host fragment.
 */
@Navigator.Name("fragment")
public class NavigationHost extends FragmentNavigator {

    private final Context context;
    private final FragmentManager manager;
    private final int containerId;
    private final Fragment host;
    /** The destinations of the pages in the host, the main page first. */
    private final ArrayDeque<Integer> backStack = new ArrayDeque<>();

    public NavigationHost(@NonNull Context context, @NonNull FragmentManager manager, int containerId, @NonNull Fragment host) {
        super(context, manager, containerId);
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        this.host = host;
    }

    @NonNull
    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull FragmentNavigator.Destination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        if (manager.isStateSaved()) {
            return null;
        }
        Fragment page = instantiateFragment(context, manager, destination.getClassName(), args);
        page.setArguments(args);
        FragmentTransaction ft = manager.beginTransaction().setReorderingAllowed(true);
        Fragment shown = manager.getPrimaryNavigationFragment();
        if (shown != null) {
            ft.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED);
        }
        ft.add(containerId, page).setPrimaryNavigationFragment(page);
        if (!backStack.isEmpty()) {
            ft.addToBackStack(String.valueOf(backStack.size()));
        }
        ft.commit();
        backStack.add(destination.getId());
        if (destination instanceof Destination) {
            ServiceLocator.appShell.navigateToDestination((Destination) destination, args, navOptions, navigatorExtras, host);
        }
        return destination;
    }

    @Override
    public boolean popBackStack() {
        if (backStack.isEmpty() || manager.isStateSaved()) {
            return false;
        }
        if (backStack.size() > 1) {
            manager.popBackStackImmediate(String.valueOf(backStack.size() - 1), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        backStack.removeLast();
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        Bundle state = new Bundle();
        state.putIntegerArrayList("backStack", new ArrayList<>(backStack));
        return state;
    }

    @Override
    public void onRestoreState(@Nullable Bundle state) {
        ArrayList<Integer> ids = state == null ? null : state.getIntegerArrayList("backStack");
        if (ids != null) {
            backStack.clear();
            backStack.addAll(ids);
        }
    }

    public static class Destination extends FragmentNavigator.Destination {
        public Destination(@NonNull Navigator<? extends FragmentNavigator.Destination> navigator) {
            super(navigator);
        }
    }
}
