/*
 * Lists short-video items in an ExpertXListView hosted by a header view pager. Fragment arguments
 * pick one of three loaders. With no arguments, or with follow not 1, initListview fetches by the
 * logged-in id. With follow 1 and from "myvedio", initListview2 fetches the given mediaid into
 * listmy and HistoricalRecordsAdapter. With follow 1 and any other from value, initListview1
 * fetches the same mediaid into list and SuiShouPaiAdapter. Each loader calls HTTP on a new thread
 * and posts UI changes to mHandler, and the retry tap, the top swipe and load-more repeat the same
 * branch choice over the shared page counter. Tapping a row logs the view through analyData and
 * opens VideoDetailsActivity with its infoid.
 */
package com.zenmeza.dzdy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.activity.ReleaseVideoActivity;
import com.zenmeza.dzdy.activity.VideoDetailsActivity;
import com.zenmeza.dzdy.activity.WriteTalkActivity;
import com.zenmeza.dzdy.adapter.HistoricalRecordsAdapter;
import com.zenmeza.dzdy.adapter.SuiShouPaiAdapter;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.bean.SuiShouPaiBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.List;

public class TabSuiShouPaiFragment extends HeaderViewPagerFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener{
	private ExpertXListView mListView;
	SuiShouPaiAdapter adapter;
	List<SuiShouPaiBean> list;
	/**
	 * Adapter and list used only by the "myvedio" path; adapter and list above serve the other two
	 * loaders.
	 */
	HistoricalRecordsAdapter adapter1;
	List<ItemBean> listmy;
	int page=1;
	SharedPreferences prefs;
	private Handler mHandler;
	private String id;
	Bundle args;
	/**
	 * Default kept when no arguments are supplied; otherwise replaced by the "from" argument.
	 */
	String from="aaa";
	boolean isloading=false;
	private LinearLayout ll_network;
	int follow;
	String mediaid;
	RelativeLayout ll_isfollow;
	private ImageView iv_edit;
	private SwipyRefreshLayout swipe_refresh; 

	/**
	 * Bound to the thread that constructs the fragment; message 200, sent from initListview2's
	 * worker thread, hides ll_isfollow there rather than touching the view off the main thread.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				ll_isfollow.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.refresh_tab_attitude, null);
		prefs=getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_isfollow=(RelativeLayout) view.findViewById(R.id.ll_isfollow);
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
				R.color.refresh_yellow, R.color.refresh_green);
		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		// Pull-to-load stays on for paging, while the list's own pull-to-refresh and header are
		// removed because top refresh is handled by SwipyRefreshLayout.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());
		ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
		isloading = true;
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();
		mListView.setOnItemClickListener(this);
		ll_network.setOnClickListener(this);
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(this);
		// The branch chosen here must match the ones in onClick, onRefresh and onLoadMore, since
		// all four decide the loader from args, follow and from.
		args=getArguments();
		if (args!=null) {
			from=args.getString("from");
			follow=args.getInt("follow");
			mediaid=args.getString("mediaid");
			if(follow==1) {
				if (from.equals("myvedio")) {
					// ll_isfollow stays visible until the first non-"10000" response, which sends
					// message 200 to hide it.
					ll_isfollow.setVisibility(View.VISIBLE);
					ll_network.setVisibility(View.GONE);
					initListview2();
				}else {
					initListview1();
				}
			}
			else { 
				initListview();
				ll_isfollow.setVisibility(View.GONE);
			}
		}else {
			initListview();
			ll_isfollow.setVisibility(View.GONE);
			// The edit button is shown only when the fragment has no arguments.
			iv_edit.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListview2() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String result = HttpData.getUserVedio(page+"", mediaid);
				if(!TextUtils.isEmpty(result)&&!result.equals("404")){
					// A "10000" code is treated as no data: the footer shows its no-more hint, and
					// nothing in the adapter changes.
					if (JSONUtil.resolveJson(result, "statuses_code").equals("10000")) {
						mHandler.post(new Runnable() {
							public void run() {
								mListView.stopLoadMore();
								mListView.hintFooterStr("没有更多了");
							}
						});
						
					}else {
						// The hide message is queued before the data runnable, so ll_isfollow
						// disappears before the list updates.
						Message msg =new Message();
						msg.what=200;
						handler.sendMessage(msg);
						JSONUtil.resolveJson(result, "data");
						
						// A delay of 0 runs the update as soon as the main looper reaches it.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ll_network.setVisibility(View.GONE);
								if(page==1){
									if(adapter1==null){
										// The whole response string is parsed here, not just its
										// "data" field.
										listmy=ApiParser.parseItembBean(result);
										adapter1=new HistoricalRecordsAdapter(getActivity(), listmy);
										mListView.setAdapter(adapter1);
									}else {
										listmy=ApiParser.parseItembBean(result);
										adapter1.setResult(listmy);
										
										adapter1.notifyDataSetChanged();
									}
								}else {
									// Later pages append only on "10001" with non-empty data; any
									// other code ends paging with the footer hint.
									if(JSONUtil.resolveJson(result, "statuses_code").equals("10001")){
										String data = JSONUtil.resolveJson(result, "data");
										if(!TextUtils.isEmpty(data)){
											List<ItemBean> snippetList2 =ApiParser.parseItembBean(result);
											adapter1.add(snippetList2);
											adapter1.notifyDataSetChanged();
										}
									}else {
										mListView.stopLoadMore();
										mListView.hintFooterStr("没有更多了");
									}
								}
								onLoad();
							} 
						}, 0);
					}
				}else {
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
	
	
	
	private void initListview1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same flow as initListview2, but it parses only the "data" field into
				// SuiShouPaiBean items and sends no message 200, so ll_isfollow keeps the
				// visibility set earlier.
				final String result = HttpData.getUserVedio(page+"", mediaid);
				
				if(!TextUtils.isEmpty(result)&&!result.equals("404")){
					if (JSONUtil.resolveJson(result, "statuses_code").equals("10000")) {
						mHandler.post(new Runnable() {
							public void run() {
								mListView.stopLoadMore();
								mListView.hintFooterStr("没有更多了");
							}
						});
					}else {
						final String data=JSONUtil.resolveJson(result, "data");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ll_network.setVisibility(View.GONE);
								if(page==1){
									if(adapter==null){
										list=JSONUtil.TransformSuiShouPai(data);
										adapter=new SuiShouPaiAdapter(getActivity(), list);
										mListView.setAdapter(adapter);
									}else {
										list=JSONUtil.TransformSuiShouPai(data);
										adapter.setResult(list);
										adapter.notifyDataSetChanged();
									}
								}else {
									if(JSONUtil.resolveJson(result, "statuses_code").equals("10001")){
										String data = JSONUtil.resolveJson(result, "data");
										if(!TextUtils.isEmpty(data)){
											List<SuiShouPaiBean> snippetList2 = JSONUtil.TransformSuiShouPai(data);
											adapter.add(snippetList2);
											adapter.notifyDataSetChanged();
										}
									}else {
										mListView.stopLoadMore();
										mListView.hintFooterStr("没有更多了");
									}
								}
								onLoad();
							} 
						}, 0);
						
					}
				}else {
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
	
	private void initListview() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The id is read from preferences on every call, so a login made after the
				// fragment was created is picked up.
				final String result = HttpData.getSuishouPai(page+"", prefs.getString("id", ""));
				if(!TextUtils.isEmpty(result)&&!result.equals("404")){
					if (JSONUtil.resolveJson(result, "statuses_code").equals("10000")) {
						mHandler.post(new Runnable() {
							public void run() {
								mListView.stopLoadMore();
								mListView.hintFooterStr("没有更多了");
							}
						});
						
					}else {
						final String data=JSONUtil.resolveJson(result, "data");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ll_network.setVisibility(View.GONE);
								
								if(page==1){
									if(adapter==null){
										list=JSONUtil.TransformSuiShouPai(data);
										adapter=new SuiShouPaiAdapter(getActivity(), list);
										mListView.setAdapter(adapter);
									}else {
										list=JSONUtil.TransformSuiShouPai(data);
										adapter.setResult(list);
										adapter.notifyDataSetChanged();
									}
								}else {
									if(JSONUtil.resolveJson(result, "statuses_code").equals("10001")){
										String data = JSONUtil.resolveJson(result, "data");
										if(!TextUtils.isEmpty(data)){
											List<SuiShouPaiBean> snippetList2 = JSONUtil.TransformSuiShouPai(data);
											adapter.add(snippetList2);
											adapter.notifyDataSetChanged();
										}
									}else {
										mListView.stopLoadMore();
										mListView.hintFooterStr("没有更多了");
									}
								}
								onLoad();
							} 
						}, 0);
					}
				}else {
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


	/**
	 * Stops both the swipe spinner and the list's load-more footer.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (DeviceUtil.isWiFiActive(getActivity())) {
			startActivity(position);
		} else{
			AlertDialog.Builder alert= new AlertDialog.Builder(getActivity());
			alert.setTitle("提示")
				.setMessage("您正在使用非wifi网络，播放将产生流量费用。")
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
	
	private void startActivity(int position){
		Intent intent = new Intent();
		// With arguments, from "myvedio" takes the infoid from listmy and any other value takes it
		// from list; position is used directly as the index.
		if (args!=null) {
			if (from.equals("myvedio")) {
				analyData(listmy.get(position).getInfoid());
				intent.putExtra("infoid", listmy.get(position).getInfoid());
			}else {
				intent.putExtra("infoid", list.get(position).getInfoid());
				analyData(list.get(position).getInfoid());
			}
		}else {
			intent.putExtra("infoid", list.get(position).getInfoid());
			analyData(list.get(position).getInfoid());
		}
		intent.setClass(getActivity(), VideoDetailsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Fire-and-forget request on its own thread; the response is ignored.
	 */
	private void analyData(final String infoid) {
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
			// Retry reloads the current page without resetting it, so a failed load-more at page 3
			// retries page 3.
			if (args!=null&&follow==1) {
				if (from.equals("myvedio")) {
					initListview2();
				}else {
					initListview1();
				}
			}else {
				initListview();
			}
			break;
		case R.id.iv_edit:
			// Publishing needs a stored login id; without one a toast is shown and no dialog
			// opens.
			if (TextUtils.isEmpty(prefs.getString("id", ""))) {
				ToastTools.showToast(getActivity(), "请先登录!");
				break;
			}
			// Item 0 is preselected; picking index 0 opens ReleaseVideoActivity and index 1 opens
			// WriteTalkActivity.
			new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new String[] { "随手拍", "我说" }, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(getActivity(), which == 0 ? ReleaseVideoActivity.class : WriteTalkActivity.class));
						}
					}).show();
			break;
		}

	}
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a top swipe reloads: it resets page to 1 and reruns the loader chosen by the
		// arguments; other directions do nothing here.
		if(direction==SwipyRefreshLayoutDirection.TOP){
			Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page=1;
			if(args!=null){
				{
					if(follow==1){
						if (from.equals("myvedio")) {
							initListview2();
						}else {
							initListview1();
						}
					}
					else {
						initListview();
					}
				}
			}else {
				initListview();
			}
		}
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// page is advanced before the loader runs, so the request already carries the new value,
		// for example 1 becomes 2.
		page++;
		if (args!=null) {
			if(follow==1){
				if (from.equals("myvedio")) {
					initListview2();
				}else {
					initListview1();
				}
			}
			else {
				initListview();
			}
		}else {
			initListview();
		}
	}
	@Override
	public View getScrollableView() {
		return mListView;
	}
}
