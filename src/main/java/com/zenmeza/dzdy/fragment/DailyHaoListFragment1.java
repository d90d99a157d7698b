/*
 * Shows a paged list of DailyHaoBean rows loaded over HTTP. onViewCreated wires the swipe layout
 * and the load-more list, then initListview fetches the current page on a worker thread and posts
 * the response to mHandler. On the main thread, setData either replaces the rows (page 1) or
 * appends them (later pages). The shared field page drives every fetch: onLoadMore raises it and a
 * top swipe resets it to 1. mHandler must exist before initListview runs, because the worker
 * thread posts through it.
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
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.DailyAdapter;
import com.zenmeza.dzdy.bean.DailyHaoBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;

import java.util.List;

public class DailyHaoListFragment1 extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,ExpertXListView.IXListViewListener {
	private List<DailyHaoBean> list;
	DailyAdapter adapter;
	SharedPreferences prefs;
	private SwipyRefreshLayout swipe_refresh;
	/**
	 * One-based page number, sent as a string with each request; after two load-more calls the
	 * request carries "3".
	 */
	private int page =1;
	private ImageView iv_edit;
	private Handler mHandler;
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = View.inflate(getActivity(), R.layout.fragment_dailuy_hao, null);
	        prefs = getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
	        return view;
	    }
	    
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
			// Pull-to-refresh inside the list is turned off and its header removed, so refreshing
			// from the top goes through the swipe layout and the list only loads more at the
			// bottom.
			mListView.setPullRefreshEnable(false);
			mListView.removeHeaderView(mListView
					.getHeaderView());
			mListView.setPullLoadEnable(true);
	        // Created on the main thread, so the runnables posted from the fetch thread run where
	        // views may be touched; this must precede initListview.
	        mHandler = new Handler();
	        initListview();
	        mListView.setOnItemClickListener(this);   
	    }

		private ExpertXListView mListView;
	    private void initListview() {
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					// An empty user id is sent as "0". page is read when the thread runs, not when
					// initListview is called.
					final String response = HttpData.getMediaUserList(TextUtils.isEmpty(Preference.getUserid())?"0":Preference.getUserid(),""+page,"2");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setData(response);
						}
					});
				}
			}).start();
	    }
        
	    private void setData(String responseString){
			// StringUtils.isEnabled reduces the response to a status; only 0 and 1 are handled,
			// and any other value leaves both the rows and the spinners as they are.
			int num = StringUtils.isEnabled(getActivity(), responseString);
			String data = JSONUtil.resolveJson(responseString, "data");
			switch (num){
			case 0:
				// When the first page is empty a toast is shown and the spinner stops; the old rows
				// stay.
				if (page==1) {
                  ToastTools.showToast(getActivity(), "没有相关数据!");
                  onLoad();
				}else{
					 // page stays at its raised value, so a further load-more asks for the page
					 // after this empty one.
					 mListView.stopLoadMore();
					 mListView.hintFooterStr("没有更多了");
					 onLoad();
				}
				
				break;
			case 1:
				// 如果是第一页，需要重新刷新页面，而不是加在后面
			    if(page == 1){	
				   // The adapter is built once; later page-1 results swap its list through
				   // setResult instead of creating a new adapter.
				   if(adapter==null){
					   list = JSONUtil.TransformDailyHaoBean(data);
					   adapter = new DailyAdapter(getActivity(),list,0);
					   mListView.setAdapter(adapter);
                     }else{
                    	   list = JSONUtil.TransformDailyHaoBean(data);
					       adapter.setResult(list);
					       adapter.notifyDataSetChanged();
                     }
				}else{ // 第一页之后的版本
					List<DailyHaoBean> snippetList = JSONUtil.TransformDailyHaoBean(data);
					// The adapter may still be missing here when the first page had no rows, so it
					// is created from this page in that case.
					if(adapter==null){
						list = snippetList;
						adapter = new DailyAdapter(getActivity(),list,0);
						mListView.setAdapter(adapter);
					}else{
						adapter.add(snippetList);
						adapter.notifyDataSetChanged();
					}
				}	
				onLoad();	
				break;
			}//end switch		
		}

	    /**
	     * Called after every handled response: shows the swipe layout, ends its refresh animation
	     * and ends the list's load-more state.
	     */
	    private void onLoad() {
	    	swipe_refresh.setVisibility(View.VISIBLE);
			swipe_refresh.setRefreshing(false);
			mListView.stopLoadMore();
	    }

	    /**
	     * No ids are matched, so clicks on views do nothing.
	     */
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            default:
	                break;
	        }
	    }
	    
	    /**
	     * No list ids are matched, so row taps do nothing.
	     */
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        switch (parent.getId()) {
	            default:
	                break;
	        }
	    }

		/**
		 * List pull-to-refresh is disabled above, so this callback has nothing to do.
		 */
		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {
			// Raises page before the fetch so the worker thread requests the next page.
			page++;
			initListview();
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction) {
			// Only a swipe from the top reloads; a bottom swipe starts no request.
			if (direction == SwipyRefreshLayoutDirection.TOP) {			
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
				mListView.setAnimation(animation);
			    page=1;
				initListview();
			 }		
		}
	}
