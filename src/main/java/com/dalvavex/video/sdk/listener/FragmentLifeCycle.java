/*
 * Hooks for a fragment's lifecycle, one per Fragment callback, each given the context and the
 * fragment. Every method is empty, so a subclass overrides only the steps it needs and the rest do
 * nothing.
 */
package com.dalvavex.video.sdk.listener;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentLifeCycle {
    public void onAttach(Context context, Fragment f){}
    public void onCreate(Context context, Fragment f,
                         @Nullable Bundle savedInstanceState){}
    /**
     * Returns nothing, so a hook can observe view creation but cannot supply the fragment's view.
     */
    public void onCreateView(Context context, Fragment f, LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){}
    public void onViewCreated(Context context, Fragment f, View view,
                              @Nullable Bundle savedInstanceState){}
    public void onStart(Context context, Fragment f){}
    public void onResume(Context context, Fragment f){}
    public void onPause(Context context, Fragment f){}
    public void onStop(Context context, Fragment f){}
    public void onDestroyView(Context context, Fragment f){}
    public void onDestroy(Context context, Fragment f){}
    public void onDetach(Context context, Fragment f){}
}
