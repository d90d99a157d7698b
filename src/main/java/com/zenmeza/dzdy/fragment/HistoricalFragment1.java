/*
 * Shows a paged list of ItemBean rows for request type "1" and opens VideoDetailsActivity on a
 * tap. initListview fetches the current page on a worker thread for the user id stored in
 * "loginmsg", then posts the outcome to mHandler. An empty or "404" response reveals a retry
 * panel, status code "10000" shows a "no more" footer, and any other response replaces the rows
 * (page 1) or appends them. A tap first asks for confirmation when Wi‑Fi is not active, then sends
 * a statistics request and opens the detail screen with the row's infoid.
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
import android.widget.ImageView;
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

public class HistoricalFragment1 extends Fragment implements AdapterView.OnItemClickListener,
View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,ExpertXListView.IXListViewListener {
	int follow;
	 List<ItemBean> list;
	 HistoricalRecordsAdapter adapter;
	SharedPreferences prefs;
	String userid;
	private SwipyRefreshLayout swipe_refresh;
	private Handler mHandler;
	Bundle args;
    int page = 1;
    private String id;
    private ImageView iv_edit;
    boolean isloading =false;
    private LinearLayout ll_network;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.refresh_tab_attitude, null);
        prefs = getActivity().getSharedPreferences("loginmsg",
                Context.MODE_PRIVATE);
        // Defaults to "" when no id is stored, and that empty value is sent as is.
        userid = prefs.getString("id", "");
        return view;
    }
    
	private ExpertXListView mListView;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipe_refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh
				.setColorSchemeResources(R.color.refresh_red,
						R.color.refresh_blue, R.color.refresh_yellow,
						R.color.refresh_green);
        mListView = (ExpertXListView) view.findViewById(R.id.listView);
        mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView
				.getHeaderView());
		// Panel shown when a fetch fails; its click listener below turns it into a retry for the
		// same page.
		ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
		isloading = true;
		mListView.setPullLoadEnable(true);
        // Must exist before initListview, since the worker thread posts every UI update through
        // it.
        mHandler = new Handler();
        mListView.setOnItemClickListener(this);
        ll_network.setOnClickListener(this);
        initListview();
    }
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isloading) {
		}
	}

    private void initListview() {
	new Thread(new Runnable() {

		@Override
		public void run() {
			final String result = HttpData.getmjspvideoList(userid,
					page + "", "1");
			// An empty result or the literal "404" counts as a failed request and only reveals
			// ll_network.
			if (!TextUtils.isEmpty(result) && !result.equals("404")) {
				String message = JSONUtil.resolveJson(result, "statuses_code");
				// Code "10000" ends paging on any page and leaves the current rows untouched.
				if(message.equals("10000")){ // 10000没有更多信息了
					 mHandler.post(new Runnable() {

						@Override
						public void run() {
							mListView.stopLoadMore();
							mListView.hintFooterStr("没有更多了");
						}
					 });
				}else{
				   JSONUtil.resolveJson(result, "data");
				   // A delay of 0 queues the update like a plain post.
				   mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A successful response hides the retry panel again.
						ll_network.setVisibility(View.GONE);
						// 如果是第一页，需要重新刷新页面，而不是加在后面
					    if(page == 1){	
						   if(adapter==null){
							   // The parser is given the whole response, not the "data" field.
							   list = ApiParser.parseItembBean(result);
							   adapter = new HistoricalRecordsAdapter(getActivity(),list);
							   mListView.setAdapter(adapter);
		                     }else{
		                    	   list = ApiParser.parseItembBean(result);
							       adapter.setResult(list);
							       adapter.notifyDataSetChanged();
		                     }
						}else{ // 第一页之后的版本
							String last_inputdate=JSONUtil.resolveJson(result,"statuses_code");
							// For later pages, "10001" is the only code that appends. For example,
							// page 3 answering "10001" with non-empty data adds rows, while any
							// other code shows the "no more" footer.
							if(last_inputdate.equals("10001")){
								String data = JSONUtil.resolveJson(result, "data");
								if(!TextUtils.isEmpty(data)){
									List<ItemBean> snippetList = ApiParser.parseItembBean(result);
									// The adapter is still null here if page 1 never succeeded, so
									// it is built from this page.
									if(adapter==null){
										list = snippetList;
										adapter = new HistoricalRecordsAdapter(getActivity(),list);
										mListView.setAdapter(adapter);
									}else{
										adapter.add(snippetList);
									}
									adapter.notifyDataSetChanged();
								}
							}else{
								 mListView.stopLoadMore();
								 mListView.hintFooterStr("没有更多了");
							}
						}
						// Runs for page 1 and later pages alike, ending both refresh and load-more
						// states.
						onLoad();	
					}
				}, 0);
				   
				}
				
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ll_network.setVisibility(View.VISIBLE);
					}
				});
				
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_network:
        	// Retries with the current page value, so a failed load-more is requested again.
        	initListview();
        	break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    	// On Wi‑Fi the video opens at once; otherwise "确定" opens it and "取消" only closes the
    	// dialog.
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
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
    }
    
    /**
     * Looks the row up by position in list, starts the statistics request for its infoid, then
     * opens VideoDetailsActivity with that infoid in the "infoid" extra.
     */
    private void startActivity(final int postion){
    	analyData(list.get(postion).getInfoid());
    	Intent intent = new Intent();
    	intent.putExtra("infoid", list.get(postion).getInfoid());
    	intent.setClass(getActivity(), VideoDetailsActivity.class);
		startActivity(intent);
    }
	 /**
	  * Runs on its own thread and ignores the result, so opening the screen never waits for it.
	  */
	 private void analyData(final String infoid) {// 点击和播放统计
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpData.analyData(infoid);
				}
			}).start();

		}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Raises page before fetching so the worker thread asks for the next page.
		page++;
		initListview();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {			
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			   // Resetting page makes the next response replace the rows instead of appending.
			   page=1;
			initListview();
		 }
	}

}
