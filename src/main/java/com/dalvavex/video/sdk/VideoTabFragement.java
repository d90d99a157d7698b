/*
 * Shows the home screen as a fragment a host activity can embed. onCreateView supplies a bare
 * FrameLayout with the common_content_layout id, and onViewCreated fills it with a child
 * HomeFragment.
 */
package com.dalvavex.video.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvavex.video.R;
import com.dalvavex.video.home.HomeFragment;

/**
 * The SDK's home (category tabs and feeds) as a fragment for a host activity.
 */
public class VideoTabFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.common_content_layout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the earlier HomeFragment, so adding
        // another would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.common_content_layout, new HomeFragment()).commit();
        }
    }
}
