/*
 * Supplies one fragment and one tab view per category and tracks which page is primary. It tells
 * pages that implement TabClickHandler when they are selected, deselected or tapped again. It also
 * keeps a visibility flag from the host and forces the current page's user-visible hint to match
 * it, even after the pager changes the primary page.
 */
package com.dalvavex.video.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.video.TabCategoryFragment;
import com.dalvavex.video.video.TabClickHandler;
import com.dalvavex.video.video.VideoListFragment;
import com.dalvavex.video.video.corner.TabCornerManager;
import com.dalvavex.video.video.recycler.VideoRecyclerFragment;
import com.dalvavex.video.widget.PagerSlidingTab;

import java.util.List;

/**
 * One page per category: a two-column category gets the grid feed, any other the list feed. Its
 * tab shows the name and the corner badge.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTab.TabViewProvider {

	/**
	 * Held as given, not copied; positions index straight into it.
	 */
	private final List<CategoryInfo> categories;
	private Fragment currentFragment;
	private boolean visibleToUser = true;
	private boolean reselected;

	public CategoryPagerAdapter(FragmentManager fm, List<CategoryInfo> categories, TabCategoryFragment host) {
		super(fm);
		this.categories = categories;
	}

	@Override
	public Fragment getItem(int position) {
		CategoryInfo info = categories.get(position);
		// Example: columns 2 gives a VideoRecyclerFragment. Any other value gives a
		// VideoListFragment, which also gets the position and the topics.
		if (info.columns == 2) {
			return VideoRecyclerFragment.newInstance(info.mId, info.name, info.columns);
		}
		return VideoListFragment.newInstance(info.mId, info.name, info.columns, position, info.topics);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).name;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this on every layout pass. Only a change of page deselects the old page
		// and selects the new one with false.
		if (object != currentFragment) {
			if (currentFragment instanceof TabClickHandler) {
				((TabClickHandler) currentFragment).onTabDeselected();
			}
			currentFragment = (Fragment) object;
			if (currentFragment instanceof TabClickHandler) {
				((TabClickHandler) currentFragment).onTabSelected(false);
			}
		} else if (reselected && currentFragment instanceof TabClickHandler) {
			((TabClickHandler) currentFragment).onTabSelected(true);
		}
		// The reselect flag is cleared on every pass, whether or not it was delivered.
		reselected = false;
		super.setPrimaryItem(container, position, object);
		// The base class sets the user-visible hint to true on a new primary page, so while the
		// host is hidden the hint is turned back to false.
		if (!visibleToUser && currentFragment != null) {
			currentFragment.setUserVisibleHint(false);
		}
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setVisibleToUser(boolean visibleToUser) {
		this.visibleToUser = visibleToUser;
		// Pushed to the current page at once; later page changes pick the flag up in
		// setPrimaryItem.
		if (currentFragment != null) {
			currentFragment.setUserVisibleHint(visibleToUser);
		}
	}

	/** A tap on the tab shown now: the page is told on the next primary-item pass. */
	public void setReselected(boolean reselected) {
		this.reselected = reselected;
		// When the current page is a handler, the tap goes to it at once and the flag is cleared.
		// Otherwise the flag waits for the next setPrimaryItem, which delivers it only if the page
		// is unchanged.
		if (reselected && currentFragment instanceof TabClickHandler) {
			((TabClickHandler) currentFragment).onTabSelected(true);
			this.reselected = false;
		}
	}

	@Override
	public View getTabView(ViewGroup parent, int position) {
		CategoryInfo info = categories.get(position);
		View tab = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item_category, parent, false);
		((TextView) tab.findViewById(R.id.tab_item_text)).setText(info.name);
		ImageView icon = (ImageView) tab.findViewById(R.id.tab_item_icon);
		TabCornerManager corners = TabCornerManager.getInstance();
		// Zero means no badge, whether TabCornerManager declines to show one or has no drawable
		// for the corner mark.
		int res = corners.isShowCornerInit(info) ? corners.getCornerResource(info.cornerMark) : 0;
		if (res != 0) {
			icon.setImageResource(res);
			icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, so the icon keeps its space in the tab layout.
			icon.setVisibility(View.INVISIBLE);
		}
		// The tab carries its CategoryInfo as its tag.
		tab.setTag(info);
		return tab;
	}
}
