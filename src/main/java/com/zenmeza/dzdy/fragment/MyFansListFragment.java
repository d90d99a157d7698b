/*
 * Shows the logged-in user's fans as a paged list, fetched through HttpData.returnmyfan. Each load
 * runs on a new thread and posts its adapter update through mHandler to the main thread. Page 1
 * replaces the rows and higher pages append to them. Rows are shown by AttentionAdapter with 2 as
 * its third argument, and no item click listener is set. A top swipe on the SwipyRefreshLayout
 * resets page to 1, and the list footer's load-more increments it.
 */
package com.zenmeza.dzdy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.AttentionAdapter;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.model.HttpData;

import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansListFragment extends Fragment implements
        SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener {
    private ExpertXListView mListView;
    /**
     * Built by the first response that has rows, then refilled through setResult or extended
     * through add.
     */
    AttentionAdapter adapter;
    private SwipyRefreshLayout swipe_refresh;
    /**
     * One-based page sent as text; a top swipe resets it to 1.
     */
    private int page = 1;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_attentionlist, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs and mHandler are set before initListview, because the worker thread reads the one
        // and posts through the other.
        prefs = getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
        mHandler = new Handler();
        swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue, R.color.refresh_yellow,
                R.color.refresh_green);
        mListView = (ExpertXListView) view.findViewById(R.id.listView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // Pull-down on the list is off and its header is removed, leaving top refresh to the
        // SwipyRefreshLayout.
        mListView.setPullRefreshEnable(false);
        mListView.removeHeaderView(mListView.getHeaderView());
        initListview();
    }

    /**
     * Empty because the list's pull refresh is disabled; top refresh uses the overload that takes
     * a direction.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request and kept even if the request fails.
        page++;
        initListview();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Other swipe directions do nothing, since paging is driven by the list footer.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
            mListView.setAnimation(animation);
            page = 1;
            initListview();
        }
    }


    private Handler mHandler;

    /**
     * Holds the rows of the last page-1 response, or of the first appended page if no adapter
     * existed yet.
     */
    private List<ZbkBean> list;
    /**
     * Requests the page on a new thread, then updates the list on the main thread. With code
     * 10001, page 1 sets the rows and a later page appends non-empty data. A later page with any
     * other code ends loading with the no-more hint. A "404" result only clears the indicators.
     */
    private void initListview() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty string is sent as the id when none is stored.
                final String result = HttpData.returnmyfan(prefs.getString("id", ""), page + "");
                final String resultCode = JSONUtil.resolveJson(result, "statuses_code");
                if (!result.equals("404")) {
                    final String data = JSONUtil.resolveJson(result, "data");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page == 1) {
                                if (resultCode.equals("10001")) {
                                    if (adapter == null) {
                                        list = JSONUtil.TransformFollow(data);
                                        adapter = new AttentionAdapter(getActivity(), list, 2);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        list = JSONUtil.TransformFollow(data);
                                        adapter.setResult(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (resultCode.equals("10001")) {
                                    if (!TextUtils.isEmpty(data)) {
                                        List<ZbkBean> snippetList2 = JSONUtil.TransformFollow(data);
                                        // An adapter may still be missing here if no page-1
                                        // response carried code 10001.
                                        if (adapter == null) {
                                            list = snippetList2;
                                            adapter = new AttentionAdapter(getActivity(), list, 2);
                                            mListView.setAdapter(adapter);
                                        } else {
                                            adapter.add(snippetList2);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    mListView.stopLoadMore();
                                    mListView.hintFooterStr("没有更多了");
                                }
                            }
                            // Called on every parsed response so the spinners always stop.
                            onLoad();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stops both the top spinner and the footer's loading state, and shows the swipe layout.
     */
    private void onLoad() {
        swipe_refresh.setVisibility(View.VISIBLE);
        swipe_refresh.setRefreshing(false);
        mListView.stopLoadMore();
    }
}
