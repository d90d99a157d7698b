/*
 * Hosts four tabs, 视频, 小视频, 关注 and 我的, each running its own activity inside a TabHost, and keeps
 * each tab's icon and title colour in step with the selection. onCreate requests runtime
 * permissions through PermissionUtils, builds each tab's indicator through getTabView, and adds
 * the tabs in a fixed order. It then calls updateTab once, and again on every tab change.
 * Permission results arrive in onRequestPermissionsResult, which forwards them to PermissionUtils
 * with mPermissionGrant, whose callback shows a toast for each granted request code.
 */
package com.zenmeza.dzdy.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.video.online.R;

public class MainTabActivity extends TabActivity {

    private TabHost mTabHost;
    private long mExitTime;
    public static boolean isForeground = false;
    private String version;
    private String urlRec;


    /**
     * Hold the views of the last indicator built by getTabView; each call overwrites them, so
     * after onCreate they point at the 我的 tab's views.
     */
    ImageView iv_icon;
    TextView tv_tilte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main_main);
        super.onCreate(savedInstanceState);
        // Requested before the tabs are built; results arrive later, through
        // onRequestPermissionsResult.
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        mTabHost = getTabHost();
        // The tag strings are the ids passed to onTabChanged; updateTab ignores the id and works
        // from getCurrentTab instead.
        TabHost.TabSpec tabMessage = mTabHost.newTabSpec("视频");
        tabMessage.setIndicator(getTabView(R.drawable.tab_tj_normal, "视频"));
        Intent messageIntent = new Intent(this, MessageActivity.class);
        tabMessage.setContent(messageIntent);
        // The order of the addTab calls fixes the indices 0 to 3 that updateTab hard-codes, so
        // adding or reordering tabs means changing updateTab too.
        mTabHost.addTab(tabMessage);

        TabHost.TabSpec tabClient = mTabHost.newTabSpec("小视频");
        tabClient.setIndicator(getTabView(R.drawable.tab_xc_normal, "小视频"));
        Intent clientIntent = new Intent(this, TabLiveActivity.class);
        tabClient.setContent(clientIntent);
        mTabHost.addTab(tabClient);

        TabHost.TabSpec tabFunCar = mTabHost.newTabSpec("关注");
        tabFunCar.setIndicator(getTabView(R.drawable.tab_sy_normal, "关注"));
        Intent funCarIntent = new Intent(this, TabMainAttitudeActivity.class);
        tabFunCar.setContent(funCarIntent);
        mTabHost.addTab(tabFunCar);
        TabHost.TabSpec tabMine = mTabHost.newTabSpec("我的");
        tabMine.setIndicator(getTabView(R.drawable.tab_mine_normal, "我的"));
        Intent mineIntent = new Intent(this, MineActivity.class);
        tabMine.setContent(mineIntent);
        mTabHost.addTab(tabMine);
        // The first call shows the pressed icon on the tab that is current after setup, before any
        // change happens.
        updateTab(mTabHost);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTab(mTabHost);
            }
        });
    }

    private View getTabView(int idDrawable, String text) {
        // A fresh indicator is inflated on every call, with no parent, so each tab gets its own
        // views.
        View view = View.inflate(this, R.layout.tab_main_nav, null);
        iv_icon = ((ImageView) view.findViewById(R.id.ivIcon));
        tv_tilte = ((TextView) view.findViewById(R.id.tvTitle));
        iv_icon.setImageResource(idDrawable);
        tv_tilte.setText(text);
        return view;
    }

    /**
     * 切换Tab按钮
     *
     * @param tabHost
     */
    private void updateTab(final TabHost tabHost) {
        // Each pass restyles all four tabs by fixed index, so the outcome equals one pass: e.g.
        // getCurrentTab() = 2 gives tab 2 tab_sy_pressed and the follow colour, and tabs 0, 1 and
        // 3 their normal icons in white.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            ImageView iv = (ImageView) view.findViewById(R.id.ivIcon);
            TextView tv = (TextView) view.findViewById(R.id.tvTitle);
            // Each tab has one such if/else pair: pressed icon and follow colour when selected,
            // normal icon and white otherwise.
            if (tabHost.getCurrentTab() == 0) {
                //视频
                ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_tj_pressed);
                TextView tvTitle=(TextView)mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.follow));
            } else{
                //视频
                ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_tj_normal);
                TextView tvTitle=(TextView)mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
            }
            if (tabHost.getCurrentTab() == 1) {
                //小视频
                ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_xc_pressed);
                TextView tvTitle = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.follow));

            } else {
                //小视频
                ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_xc_normal);
                TextView tvTitle = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
            }
            if (tabHost.getCurrentTab() == 2) {
                //关注
                ((ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_sy_pressed);
                TextView tvTitle=(TextView)mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.follow));
            } else {
                //关注
                ((ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_sy_normal);
                TextView tvTitle=(TextView)mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
            }
            if (tabHost.getCurrentTab() == 3) {
                //个人中心
                ((ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_mine_pressed);
                TextView tvTitle = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.follow));

            } else {
                //个人中心
                ((ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.ivIcon))
                        .setImageResource(R.drawable.tab_mine_normal);
                TextView tvTitle = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * 动态申请授权的回调类
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Codes 0 to 8 each show a toast naming one permission; any other code falls to
            // default and shows nothing.
            switch (requestCode) {
                case 0:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_RECORD_AUDIO", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_GET_ACCOUNTS", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_CALL_PHONE", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_CAMERA", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(MainTabActivity.this, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the same mPermissionGrant routes grants from the system dialog to the same
        // toasts as the request made in onCreate.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

}
