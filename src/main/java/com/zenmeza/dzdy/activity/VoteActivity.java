/*
 * Shows a vote item chosen by the infoid extra, with its picture, title and text, above a list of
 * options that can be ticked and a vote button below them. Loading is chained: requestTopData
 * fetches the detail, setData fills the header and parses bean, and only then requestData fetches
 * the options into list. Option selections live in VoteAdapter's static map, keyed by option
 * index. Voting sends the ids of the ticked options, then on success posts "vote:" plus position
 * on the EventBus, opens AboutUsActivity with the returned address and closes. Sharing, comments
 * and posting a comment open other screens or the share dialog.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.VoteAdapter;
import com.zenmeza.dzdy.adapter.VoteAdapter.ViewHolder;
import com.zenmeza.dzdy.bean.DetailBean;
import com.zenmeza.dzdy.bean.VoteBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class VoteActivity extends Activity implements OnItemClickListener,
		OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView iv_back;
	private ImageView iv_share;
	private ImageView iv_collect;
	private ImageView iv_comments;

	private String infoid;
	private SharedPreferences prefs;
	private ImageView iv_pic;
	private TextView tv_title;
	DetailBean bean;
	private TextView tv_description;
	private ListView lv;
	private Button btn_vote;
	List<VoteBean.Data> list;
	private Handler mHandler;
	DisplayImageOptions options;
	int position;
	private TextView tv_comments_num;
	private TextView et_comments;
	/**
	 * Comma list of ticked option ids built on each vote click, with every id followed by a comma,
	 * such as "12,15,".
	 */
	private String inquire_ids = "";
	String userid = "";
	/**
	 * True when the detail's redpacket field is "1"; it is passed on to the result screen after a
	 * successful vote.
	 */
	boolean isRedPacket = false;
	/**
	 * Created on the main thread at construction, so results posted to it run where views may be
	 * changed.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		// Registration is checked first so that a second register call on the same instance is
		// avoided.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		infoid = getIntent().getStringExtra("infoid");
		options = Options.getListOptions();
		mHandler = new Handler();
		initView();
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		// The stored login id is used, or "0" when none is saved.
		userid = prefs.getString("id", userid);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		requestTopData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 从服务器获取数据
	 */
	private void requestTopData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				final String response = HttpData.getdetail(infoid, "1");
				handler.post(new Runnable() {

					public void run() {
						setData(response);
					}
				});
			}
		}).start();

	}

	/**
	 * 拿到bean设置界面数据
	 * 
	 * @param response
	 */
	private void setData(String response) {
		// Only flag 1 is handled; every other value leaves the screen empty and never requests the
		// options.
		int flag = StringUtils.isEnabled(this, response);
		switch (flag) {
		case 1:
			bean = ApiParser.parseDetailBean(response);
			if (bean.getRedpacket().equals("1")) {
				isRedPacket = true;
			} else {
				isRedPacket = false;
			}			
			// Shows "0" when the detail has no comment count.
			tv_comments_num.setText(TextUtils.isEmpty(bean.getComments_count()) ? "0" : bean.getComments_count());
			imageLoader.displayImage(bean.getPic_url(), iv_pic, options);
			tv_title.setText(bean.getTitle());
			tv_description.setText(bean.getContent());
			// Options are requested only after bean is set, so a vote can only happen once the
			// detail is present.
			requestData();
			break;
		default:
			break;
		}

	}

	private void initView() {
		tv_comments_num = (TextView) findViewById(R.id.tv_comments_num);
		et_comments = (TextView) findViewById(R.id.et_comments);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_comments = (ImageView) findViewById(R.id.iv_comments);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_comments.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		iv_collect.setVisibility(View.GONE);
		// List position passed in by the caller, default 0, which is echoed back in the vote
		// event.
		position = getIntent().getIntExtra("position", 0);

		lv = (ListView) findViewById(R.id.lv);
		View view = View.inflate(this, R.layout.view_header_comments, null);

		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_description = (TextView) view.findViewById(R.id.tv_description);

		// The header takes row 0, which is why item clicks subtract 1 to get an option index; the
		// footer holds the vote button.
		lv.addHeaderView(view);

		View footerView = View.inflate(this, R.layout.view_footer, null);
		btn_vote = (Button) footerView.findViewById(R.id.btn_vote);
		lv.addFooterView(footerView);

		lv.setOnItemClickListener(this);
		btn_vote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks every option index and keeps those marked true in the adapter's selection
				// map.
				for (int i = 0; i < list.size(); i++) {
					if (VoteAdapter.getIsSelected().get(i)) {
						inquire_ids = inquire_ids + list.get(i).getInfoid()
								+ ",";
					}
				}
				// With ids a, b, c and the first and third ticked, this sends "a,c,".
				submitAnswers(inquire_ids);
			}
		});
	}

	protected void submitAnswers(final String answers) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String response = HttpData.getAddanswer(infoid, answers,
						userid, "");
				// Cleared once the request has returned, so the next click starts a fresh list.
				inquire_ids = "";
				handler.post(new Runnable() {

					@Override
					public void run() {
						String resultCode = JSONUtil.resolveJson(response,
								"statuses_code");
						if (resultCode.equals("10001")) {
							// Tells subscribers which list entry was voted on, for example
							// "vote:3" for position 3.
							EventBus.getDefault().post("vote:" + position);
							String url = JSONUtil
									.resolveJson(response, "weburl");
							Intent intent = new Intent(getApplicationContext(),
									AboutUsActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("title", bean.getTitle());
							intent.putExtra("isvote", isRedPacket);
							intent.putExtra("infoid", bean.getInfoid());
							intent.putExtra("votetitle", bean.getTitle());
							startActivity(intent);
							// The vote screen closes, so going back returns past it to the result
							// screen's caller.
							finish();
						} else {
							ToastTools.showToast(getApplicationContext(),
									"投票失败!");
						}
					}
				});
			}
		}).start();
	}

	private void requestData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 网络请求第一页数据
				final String result = HttpData.getinquirelist(infoid);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String resultCode = JSONUtil.resolveJson(result,
								"statuses_code");
						if (resultCode.equals("10001")) {
							String data = JSONUtil
									.resolveJson(result, "data");
							// Each successful response replaces the option list and sets a new
							// adapter over it.
							list = JSONUtil.TransformVote(data);
							lv.setAdapter(new VoteAdapter(VoteActivity.this,
									list));
						} else {
							ToastTools.showToast(getApplicationContext(),
									"请求失败!");
						}
					}
				});
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the header and is ignored; tapping row 2, for example, toggles option index 1.
		if (position != 0) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.cb.toggle();
			VoteAdapter.getIsSelected().put(position - 1, holder.cb.isChecked());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_comments:
			Intent commentIntent = new Intent(this,
					PicturesCommentsActivity.class);
			if (TextUtils.isEmpty(userid)) {
				userid = "0";
			}
			commentIntent.putExtra("id", infoid);
			// If the detail has not loaded yet, nothing opens.
			if (bean == null) {
				break;
			}
			commentIntent.putExtra("title", bean.getTitle());
			startActivity(commentIntent);
			break;

		case R.id.iv_share:
			showShare();
			break;
		case R.id.et_comments:
			Intent intent = new Intent(this, MyCommentActivity.class);
			intent.putExtra("id", infoid);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置分享内容
	 */
	public void showShare() {
		// Sharing does nothing until the detail has loaded, since every share field comes from
		// bean.
		if (bean == null) {
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		String url = bean.getFxurl();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
		// 人人网、QQ和QQ空间使用，否则可以不提供
		oks.disableSSOWhenAuthorize();
		oks.setTitle(bean.getTitle());
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(bean.getContent());
		// setImageUrl是网络图片的url，在微信好友，微信朋友圈，QQ,QQ空间，有道云笔记，印象笔记，
		// Facebook和Twitter等平台使用
		String imgUrl = TextUtils.isEmpty(bean.getPic_url()) ? "http://images.example/images/logo250.png"
				: bean.getPic_url();
		oks.setImageUrl(imgUrl);
		// url仅在微信（包括好友、朋友圈和收藏）和Facebook,人人网和QQ空间使用，否则可以不提供
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在印象笔记、人人网和QQ空间使用，否则可以不提供
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl(url);
		oks.setVenueName(getString(R.string.app_name));
		oks.show(this);

	}

	/**
	 * Gives this registered subscriber a handler for String events on the main thread; the body
	 * ignores them.
	 */
	public void onEventMainThread(String state) {
	}

}
