/*
 * Hosts either the followed-users list or the fans list in the single fragment_friend container.
 * The "from" intent extra picks which one, and the heading of the unused tab is hidden. The
 * fragment is swapped in with one transaction that is committed in onCreate.
 */
package com.zenmeza.dzdy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.MyAttentionListFragment;
import com.zenmeza.dzdy.fragment.MyFansListFragment;

/**
 * @Description: 个人用户 关注
 * 
 */
public class AttentionActivity extends FragmentActivity {
	FragmentTransaction ft;
	private ImageView iv_back;
	private TextView tv_live;
	private TextView tv_video;
	
	private int currIndex = 0;
	private int position_one;
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		initView();
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// If there is no "from" extra, no fragment is placed and both headings stay visible, but
		// the empty transaction is still committed. A value of "1" shows MyAttentionListFragment
		// and hides tv_video. Any other value shows MyFansListFragment and hides tv_live.
		if(getIntent().getStringExtra("from")!=null){
			if(getIntent().getStringExtra("from").equals("1")){
				tv_video.setVisibility(View.GONE);
				ft.replace(R.id.fragment_friend,
						new MyAttentionListFragment());
			}else{
				tv_live.setVisibility(View.GONE);
				ft.replace(R.id.fragment_friend,
						new MyFansListFragment());
			}
		}
		// This commit is reached on every path, so the transaction begun above is always finished.
		ft.commit();
	}

	/**
	 * Only binds the views; the back image closes the activity.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_live = (TextView) findViewById(R.id.tv_live);
		tv_video = (TextView) findViewById(R.id.tv_video);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
