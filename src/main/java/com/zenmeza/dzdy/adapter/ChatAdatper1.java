package com.zenmeza.dzdy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of plain fragments.
 */
public class ChatAdatper1 extends ChatAdatper {

	/**
	 * Narrows the list to plain fragments. All behaviour comes from ChatAdatper.
	 */
	public ChatAdatper1(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
