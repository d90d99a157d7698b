/*
 * Provides a template base for screens. onCreate calls the subclass hooks in a fixed order:
 * getLayoutResId, then setContentView, initView, setListener, and finally initData with the
 * launching intent. Clicks on views that use this activity as their listener go to onViewClick.
 * The soft keyboard is hidden whenever the screen stops.
 */
package com.zenmeza.dzdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected abstract int getLayoutResId();
    protected abstract void initView(Bundle savedInstanceState);
    protected abstract void initData(Intent intent, Bundle savedInstanceState);
    protected abstract void setListener();
    protected abstract void onViewClick(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView must follow setContentView so that findView can resolve ids.
        // setListener runs after initView so the views it wires up exist. initData runs last, when
        // everything is bound.
        int layoutResID = getLayoutResId();
            /*
             * layout init
			 */
        setContentView(layoutResID);
            /*
             * view init
			 */
        initView(savedInstanceState);
			/*
			 * set listener
			 */
        setListener();
			/*
			 * data init
			 */
        Intent intent = getIntent();
        initData(intent, savedInstanceState);
    }
    /**
     * find view by id
     */
    protected final <T extends View> T findView(int id){
        // This is an unchecked cast: T is inferred from the caller's assignment. A mismatched view
        // type fails with ClassCastException where the result is used, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // A subclass passes this activity to setOnClickListener and handles the click in
        // onViewClick.
        onViewClick(v);
    }

    /**
     * hidden input key board
     */
    protected void hideSoftInput(){
        // peekDecorView returns null if the window decor has not been created yet; in that case
        // there is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The keyboard is hidden before super.onStop while the window token is still valid.
        hideSoftInput();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
