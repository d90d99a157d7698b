/*
 * Shows the comments for one item and lets the logged-in user post a new one. Loading and posting
 * each call HttpData on a new background thread. The reply comes back to mHandler on the main
 * thread, either as a Message (what 200 for a list page, COMMENT_SUCCESS or COMMENT_FAILED for a
 * post) or as a posted Runnable for load-more. The page field is shared by all these paths:
 * refresh and a successful post reset it to 1, and load-more raises it. Each thread reads page
 * only when it runs. mHandler is created in initData, so onViewCreated must run before any load or
 * post.
 */
package com.zenmeza.dzdy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.CommentAdapter;
import com.zenmeza.dzdy.bean.Comment;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 *         聊天室
 * 
 */
public class ChatRoomFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Message codes sent by the publishing thread; the list-load reply uses the literal 200
	 * instead.
	 */
	protected static final int COMMENT_SUCCESS = 10;
	protected static final int COMMENT_FAILED = 11;
	private ImageView iv_publish_click;
	private EditText et_comments;
	private ExpertXListView mListView;
	private String id;// id 用来判断加载哪一条数据的评论
	CommentAdapter latestCommentsAdapter;
	/**
	 * Replaced as a whole by each first-page parse, and the new list is handed to the adapter
	 * through setResult.
	 */
	List<Comment> commentList = new LinkedList<Comment>();
	private Handler mHandler;
	/**
	 * Stays the empty string when no login id is stored, and is sent as is with each posted
	 * comment.
	 */
	private String userid = "";
	private SharedPreferences prefs;
	/**
	 * 1-based page number passed to HttpData.getcommentlist.
	 */
	private int page = 1;

	public ChatRoomFragment()
	{
		super();

	}

	/**
	 * The id passed here is the only source of the item whose comments are loaded and posted; the
	 * no-arg constructor leaves it null. It is also kept in the arguments, so a fragment rebuilt by
	 * the system gets it back.
	 */
	public ChatRoomFragment(String id)
	{
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Reading the id back from the arguments covers instances the system recreates through the
		// no-arg constructor.
		if (getArguments() != null) {
			id = getArguments().getString("id");
		}
		View view = View.inflate(getActivity(), R.layout.fragment_chatroom,
				null);
		prefs = getActivity().getSharedPreferences("loginmsg",
				getActivity().MODE_PRIVATE);
		// Read once per view creation, so a login made later is seen only after the view is
		// rebuilt.
		userid = prefs.getString("id", "");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		iv_publish_click = (ImageView) view.findViewById(R.id.iv_publish_click);
		et_comments = (EditText) view.findViewById(R.id.et_comments);
		mListView = (ExpertXListView) view.findViewById(R.id.xListView);
		iv_publish_click.setOnClickListener(this);
		// initData creates mHandler and starts the first load, so it must come after the views are
		// bound, because the handler writes to et_comments and mListView.
		initData();
	}

	private void initData()
	{
		mListView.setXListViewListener(xListViewListener);

		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case COMMENT_SUCCESS:// 评论成功
					showToast(getActivity(), "评论成功");
					et_comments.setText("");// 清空
					refreshListview();// 重新刷新列表
					break;
				// Reply from loadData: a null or empty string is shown as a timeout, status 10000
				// as no comments, and any other reply is parsed from its data field and replaces
				// the whole list.
				case 200:

					String result = (String) msg.obj;
					if (result != null && !result.equals(""))
					{
						String resultCode = JSONUtil.resolveJson(result, "statuses_code");
						String comment_count = JSONUtil.resolveJson(result, "comment_count");
						if (resultCode.equals("10000"))
						{
							Toast.makeText(getActivity(), "没有相关评论", Toast.LENGTH_SHORT).show();
						} else
						{
							String data = JSONUtil.resolveJson(result, "data");
							commentList = JSONUtil.TransformComment(data);
							// Load-more is switched on only when more than 5 comments came back;
							// for example 6 comments enable it, while 5 leave it as the layout set
							// it.
							if (commentList.size() > 5)
							{
								mListView.setPullLoadEnable(true);
							}
							// The adapter is built on the first successful load and reused
							// afterwards, so later loads swap its data instead of setting a new
							// adapter.
							if (latestCommentsAdapter == null)
							{
								latestCommentsAdapter = new CommentAdapter(getActivity(), commentList);
								mListView.setAdapter(latestCommentsAdapter);
							} else
							{
								latestCommentsAdapter.setResult(commentList);
								latestCommentsAdapter.notifyDataSetChanged();
							}
						}
					} else
					{
						Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_LONG).show();
					}

					break;
				case COMMENT_FAILED:// 评论失败
					showToast(getActivity(), "评论失败");
					et_comments.setText("");
					break;

				}

			}
		};
		loadData();
	}

	private void refreshListview()
	{
		// Goes back to the first page so that the newly posted comment shows up in a fresh list.
		page = 1;
		loadData();
	}

	public void loadData()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Runs off the main thread; page is read here, so the value current when the
				// thread reaches this line is the one sent.
				String jsonStr = HttpData.getcommentlist(page + "", id);
				Message msg = new Message();
				msg.what = 200;
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Shows the current time, formatted for the default locale, as the last refresh time.
		mListView.setRefreshTime(new Date().toLocaleString());
	}

	private ExpertXListView.IXListViewListener xListViewListener = new ExpertXListView.IXListViewListener()
	{

		@Override
		public void onRefresh()
		{
			// A zero delay runs the reset on the main thread after the current callback returns;
			// onLoad then ends the pull indicator at once while loadData is still running.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					page = 1;
					loadData();
					onLoad();
				}
			}, 0);
		}

		@Override
		public void onLoadMore()
		{
			// Raised before the request, so the first load-more asks for page 2.
			page++;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final String result = HttpData.getcommentlist(page + "", id);
					// Hands the result back to the main thread, where the adapter and the toasts
					// are touched.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// Here an empty body means no more comments rather than a timeout,
							// unlike the first-page path.
							if (TextUtils.isEmpty(result))
							{
								ToastTools.showToast(getActivity(), "没有更多的评论了");
							} else
							{

								String status = JSONUtil.resolveJson(result, "statuses_code");
								if (status.equals("10000"))
								{
									Toast.makeText(getActivity(), "没有更多的评论了", Toast.LENGTH_SHORT).show();
									onLoad();
								} else
								{
									String data = JSONUtil.resolveJson(result, "data");
									List<Comment> commentList2 = JSONUtil.TransformComment(data);
									// The new page is appended to the adapter that the first-page
									// load created.
									latestCommentsAdapter.add(commentList2);
									latestCommentsAdapter.notifyDataSetChanged();
								}
							}
							// Ends the load-more and refresh indicators whatever the outcome.
							onLoad();
						}
					}, 0);
				}
			}).start();

		}
	};

	/** Toast */

	public void showToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_publish_click:
			startThread();
			break;
		}

	}

	/** 发布评论 */
	protected void startThread()
	{

		// Trimmed, so input made only of spaces counts as empty and no request is sent.
		final String comment = et_comments.getText().toString().trim();
		if (TextUtils.isEmpty(comment))
		{
			Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
		} else
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String result = HttpData.publishComment(id, userid, comment);
					String code = JSONUtil.resolveJson(result, "statuses_code");
					// Only status 10001 counts as a successful post; any other code sends
					// COMMENT_FAILED.
					if (code.equals("10001"))
					{
						Message msg = new Message();
						msg.what = COMMENT_SUCCESS;
						mHandler.sendMessage(msg);
					} else
					{
						Message msg = new Message();
						msg.what = COMMENT_FAILED;
						mHandler.sendMessage(msg);

					}
				}
			}).start();
		}
	}

}
