package com.zenmeza.dzdy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class ChatAdatper extends FragmentPagerAdapter {

	/**
	 * Held as given. getCount follows the list's current size.
	 */
	private final ArrayList<? extends Fragment> list;

	public ChatAdatper(FragmentManager fm, ArrayList<? extends Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment with this item's id is attached
		// yet.
		return list.get(position);
	}

	/** One id per fragment, so a new adapter over new fragments never gets old ones back. */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
