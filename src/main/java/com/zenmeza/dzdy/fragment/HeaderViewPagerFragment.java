/*
 * Abstract fragment base that adds HeaderScrollHelper.ScrollableContainer but declares no members.
 */
package com.zenmeza.dzdy.fragment;

import android.support.v4.app.Fragment;

import com.dailycar.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

}
