/*
 * Serves as an abstract base for screens with a tab strip above a ViewPager. A subclass supplies
 * the adapter and may supply tab titles, and onViewCreated binds both to the shared layout's pager
 * and indicator.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;

import indicator.IndicatorStyle;

public abstract class ViewPagerTabFragment extends BaseOnlineFragment {
	
	protected KwIndicator tabIndicator;
	protected ViewPager viewPager;
	
	public ViewPagerTabFragment() {
		setContentLayoutRes(R.layout.fragment_main_classtify);
	}
	
	protected abstract PagerAdapter createAdapter();
	
	/**
	 * The default is null for every position, which leaves each title to the indicator style.
	 */
	protected CharSequence getPageTitle(int position) {
		return null;
	}
	
	@Override
	public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		viewPager = root.findViewById(R.id.view_pager);
		viewPager.setAdapter(createAdapter());
		tabIndicator = (KwIndicator) root.findViewById(R.id.indicator);
		// The style asks this fragment first and falls back to its own title on null, so
		// subclasses override getPageTitle rather than the style.
		IndicatorStyle style = new IndicatorStyle(getContext()) {
			@Override
			protected CharSequence getTabTitle(int index) {
				CharSequence str = ViewPagerTabFragment.this.getPageTitle(index);
				if (str != null) {
					return str;
				} else {
					return super.getTabTitle(index);
				}
			}
		};
		tabIndicator.setIndicatorStyle(style);
		tabIndicator.setVisibility(View.VISIBLE);
		
		//关联tab和ViewPager
		tabIndicator.bindViewPager(viewPager);
	}
}
