/*
 * Serves as the first tab of the local home page by reusing MusicListFragment and changing only
 * the state layout's bottom margin and the page code.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalHomeMusicListFragment extends MusicListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View stateLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.in_layout_state);
        // If the state layout is missing or does not use margin params, nothing changes; otherwise
        // its bottom margin is set to zero and the params are reapplied so the change takes
        // effect.
        if (stateLayout != null) {
            ViewGroup.LayoutParams lp = stateLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = 0;
                stateLayout.setLayoutParams(lp);
            }
        }
    }

	
	@Override
	public String getPageCode() {
		return "LocalMusic";
	}
}
