/*
 * Lists the user's liked videos page by page and opens VideoDetailsActivity for a tapped entry.
 * initListview calls HttpData.getMyLike on a new thread with the page, the user id read once in
 * onCreateView and a fixed "1", then posts UI work through mHandler to the main thread. An empty
 * or "404" response shows the ll_network panel, and tapping that panel reloads the same page.
 * Tapping a video while off Wi-Fi first asks for confirmation, and each opened video also triggers
 * a background HttpData.analyData call.
 */
package com.zenmeza.dzdy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.activity.VideoDetailsActivity;
import com.zenmeza.dzdy.adapter.HistoricalRecordsAdapter;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.List;

/**
 * 我的视频收藏
 *
 */
public class MyLikeFragment1 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,SwipyRefreshLayout.OnRefreshListener,ExpertXListView.IXListViewListener {
    private ExpertXListView mListView;
    private SwipyRefreshLayout swipe_refresh;
    /**
     * Rows indexed by startActivity(int); set from each page-1 response.
     */
    List<ItemBean> list;
    /**
     * One-based page number, sent as the first argument to getMyLike; a top swipe resets it to 1.
     */
    int page = 1;
    HistoricalRecordsAdapter adapter;
    SharedPreferences prefs;
    /**
     * Read once when the view is created, so a later change to the stored id is not seen until the
     * view is rebuilt.
     */
    String userid;
    Bundle args;
    boolean isloading = false;
    int follow;
    /**
     * Panel shown after a failed request; clicking it calls initListview again.
     */
    private LinearLayout ll_network;
    private String id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.refresh_tab_attitude, null);
        // Loaded here, before onViewCreated starts the first request that needs userid.
        prefs = getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
        userid = prefs.getString("id", "");
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(R.color.refresh_red,R.color.refresh_blue,R.color.refresh_yellow,R.color.refresh_green);
        mListView = (ExpertXListView) view.findViewById(R.id.listView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.removeHeaderView(mListView.getHeaderView());
        ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
        isloading = true;
        mListView.setPullLoadEnable(true);
        // The no-argument Handler binds to the main looper here, and it must exist before
        // initListview posts to it.
        mHandler = new Handler();
        mListView.setOnItemClickListener(this);
        ll_network.setOnClickListener(this);
        initListview();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    private Handler mHandler;
    /**
     * Has three outcomes. An empty or "404" result shows the retry panel. Status code 10000 ends
     * loading with the no-more hint. Anything else hides the panel and shows the rows: page 1
     * replaces the list whatever the status code, while a later page appends only with code 10001
     * and non-empty data and otherwise shows the hint.
     */
    private void initListview() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // page is converted to text at request time.
                String result = HttpData.getMyLike("" + page, userid,
                        "1");
                if (TextUtils.isEmpty(result) || result.equals("404")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ll_network.setVisibility(View.VISIBLE);
                            onLoad();
                        }
                    });
                } else {
                    String resultCode = JSONUtil.resolveJson(result, "statuses_code");
                    // This branch leaves ll_network as it is and only stops the spinners.
                    if (resultCode.equals("10000")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                swipe_refresh.setRefreshing(false);
                                mListView.stopLoadMore();
                                mListView.hintFooterStr("没有更多了");
                            }
                        });
                    } else {
                        JSONUtil.resolveJson(result, "data");
                        // A zero delay queues the runnable just as post would.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_network.setVisibility(View.GONE);
                                if (page == 1) {
                                    if (adapter == null) {
                                        // The whole response is passed to the parser, not just its
                                        // data field.
                                        list = ApiParser.parseItembBean(result);
                                        adapter = new HistoricalRecordsAdapter(getActivity(), list);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        list = ApiParser.parseItembBean(result);
                                        adapter.setResult(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (JSONUtil.resolveJson(result, "statuses_code").equals("10001")) {
                                        String data = JSONUtil.resolveJson(result, "data");
                                        if (!TextUtils.isEmpty(data)) {
                                            List<ItemBean> snippetList2 = ApiParser.parseItembBean(result);
                                            adapter.add(snippetList2);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        mListView.stopLoadMore();
                                        mListView.hintFooterStr("没有更多了");
                                    }
                                }
                                onLoad();
                            }
                        }, 0);
                    }
                }
            }
        }).start();
    }

    private void onLoad() {
        swipe_refresh.setVisibility(View.VISIBLE);
        swipe_refresh.setRefreshing(false);
        mListView.stopLoadMore();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // On Wi-Fi the video opens at once; otherwise a dialog warns that playback will use mobile
        // data, and only its positive button opens the video.
        if (DeviceUtil.isWiFiActive(getActivity())) {
            startActivity(position);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("提示").setMessage("您正在使用非wifi网络，播放将产生流量费用。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(position);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog.
                            dialog.dismiss();
                        }
                    });
            alert.create().show();
        }

    }
    /**
     * Private overload taking a row index; the call below resolves to
     * Fragment.startActivity(Intent). Only infoid is passed to the detail screen.
     */
    private void startActivity(int i) {
        // Fired on its own thread and not awaited, so navigation does not wait for it.
        analyData(list.get(i).getInfoid());
        Intent intent = new Intent();
        intent.putExtra("infoid", list.get(i).getInfoid());
        intent.setClass(getActivity(), VideoDetailsActivity.class);
        startActivity(intent);
    }
    /**
     * 分析数据
     */
    private void analyData(final String infoid) {
        // Runs off the main thread; its result is ignored and nothing is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpData.analyData(infoid);
            }
        }).start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_network:
                // Retries with the current page value, which is not reset.
                initListview();
                break;
            default:
                break;
        }

    }
    /**
     * Empty because the list's pull refresh is disabled; top refresh uses the direction overload.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; after a failure, the retry panel reloads this advanced
        // page.
        page++;
        initListview();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a top swipe reloads from page 1; other directions are ignored.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
            mListView.setAnimation(animation);
            page = 1;
            initListview();
        }
    }

}
