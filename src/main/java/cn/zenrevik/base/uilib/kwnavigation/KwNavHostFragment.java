package cn.zenrevik.base.uilib.kwnavigation;

import androidx.annotation.NonNull;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

/**
 * The main page's navigation host; its fragments are placed by NavigationHost.
 */
public class KwNavHostFragment extends NavHostFragment {

    @NonNull
    @Override
    protected Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        return new NavigationHost(requireContext(), getChildFragmentManager(), getId(), this);
    }
}
