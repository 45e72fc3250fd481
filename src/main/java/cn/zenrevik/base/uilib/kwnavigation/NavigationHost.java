package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import app.auto.ServiceLocator;

/**
 * The fragment navigator of KwNavHostFragment. Each navigation is also handed to the app shell,
 * together with the host fragment.
 */
@Navigator.Name("fragment")
public class NavigationHost extends FragmentNavigator {

    private final Fragment host;

    public NavigationHost(@NonNull Context context, @NonNull FragmentManager manager, int containerId, @NonNull Fragment host) {
        super(context, manager, containerId);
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
        NavDestination result = super.navigate(destination, args, navOptions, navigatorExtras);
        if (destination instanceof Destination) {
            ServiceLocator.appShell.navigateToDestination((Destination) destination, args, navOptions, navigatorExtras, host);
        }
        return result;
    }

    public static class Destination extends FragmentNavigator.Destination {
        public Destination(@NonNull Navigator<? extends FragmentNavigator.Destination> navigator) {
            super(navigator);
        }
    }
}
