/*
 * Shows viewing history as two pages in a ViewPager under two tab labels, and lets the user clear
 * that history. onCreate binds the views, highlights the first label, loads the "loginmsg"
 * preferences and builds the pager through setData. Tapping a label moves the pager through
 * MyOnClickListener. Each page change comes back through MyOnPageChangeListener, which recolours
 * the labels and records currIndex. Deleting sends the stored "id" to the server on a worker
 * thread, then restarts the activity so both pages are rebuilt.
 */
package com.zenmeza.dzdy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.ChatAdatper1;
import com.zenmeza.dzdy.fragment.HistoricalFragment1;
import com.zenmeza.dzdy.fragment.HistoricalFragment2;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.ArrayList;

public class HistoricalRecordsActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewpager;

    /**
     * Last selected page, 0 or 1; onPageSelected reads it before overwriting it, to know which
     * page the switch came from.
     */
    private int currIndex = 0;// 当前页卡编号
    private TextView tv_video1;

    private TextView tv_video2;

    ImageView iv_back;

    private TextView tv_delete;
    CircleImageView circleImageView;

    SharedPreferences prefs;
    /**
     * X offset used as the from/to value of the translation between page 0 and page 1.
     */
    private int position_one;
    private int position_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_records);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tv_video1 = (TextView) findViewById(R.id.tv_video1);
        tv_video2 = (TextView) findViewById(R.id.tv_video2);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // Each label gets its own listener carrying the page it selects: 0 for the first label, 1
        // for the second.
        tv_video1.setOnClickListener(new MyOnClickListener(0));
        tv_video2.setOnClickListener(new MyOnClickListener(1));
        // The first label starts highlighted to match page 0, which setData selects.
        tv_video1.setTextColor(getResources().getColor(R.color.follow));
        toSetText(tv_video1, tv_video2);
        // Must be loaded before delete() can run, since delete() reads "id" from it; a missing id
        // falls back to "".
        prefs = getApplicationContext().getSharedPreferences("loginmsg", MODE_PRIVATE);
        setData();
    }

    /**
     * 删除历史记录
     */
    private void delete() {
        // The network call runs off the main thread; once it has ended, the page is rebuilt on the
        // main thread, so the new fragments load the history after the deletion.
        new Thread(new Runnable() {

            @Override
            public void run() { 
                // Blocking network call, so it has to stay on this worker thread; the arguments
                // are passed as they stand.
                HttpData.addhistory(prefs.getString("id", ""),"1", "1");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A new instance is started and the old one finished, so Back does not
                        // return to the list as it was before deletion.
                        Intent intent = new Intent(HistoricalRecordsActivity.this, HistoricalRecordsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = Options.getListOptions();

    private void setData() {
        ArrayList<Fragment> list = new ArrayList<>();
        HistoricalFragment1 fragment1 = new HistoricalFragment1();
        HistoricalFragment2 fragment2 = new HistoricalFragment2();
        list.add(fragment1);
        list.add(fragment2);
        // List order fixes page indices: fragment1 is page 0 and fragment2 is page 1, matching the
        // indices used by MyOnClickListener and onPageSelected.
        ChatAdatper1 adapter = new ChatAdatper1(getSupportFragmentManager(), list);
        // With a limit of 2 and only two pages, both fragments stay alive, so switching never
        // recreates them.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The first argument gets the underline drawable and the second loses its background, so
     * callers pass the selected label first.
     */
    private void toSetText(TextView one, TextView two) {
        one.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_mylike));
        two.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        // delete() restarts this activity, rebuilding both fragments, once the server call ends.
        case R.id.tv_delete: 
            delete();
            break;
        default:
            break;
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which does all the recolouring, so this
            // listener only moves the pager.
            viewpager.setCurrentItem(index);
        }
    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // Example: on page 0, tapping the second label gives arg0 = 1 with currIndex = 0, so
            // the first label turns white, the second gets the follow colour and underline, and
            // currIndex becomes 1.
            Animation animation = null;
            switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    tv_video2.setTextColor(getResources().getColor(R.color.white));
                }
                tv_video1.setTextColor(getResources().getColor(R.color.follow));
                toSetText(tv_video1, tv_video2);
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_one, 0, 0);
                    tv_video1.setTextColor(getResources().getColor(R.color.white));
                }
                tv_video2.setTextColor(getResources().getColor(R.color.follow));
                toSetText(tv_video2, tv_video1);
                break;
            default:
                break;
            }
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

}
