/*
 * Supplies the item views for a horizontal strip of users held in a ZbkBeanList, plus the follow
 * action for each one. getCount and getItem read the bean list directly. getView inflates or
 * reuses a row, loads the avatar through the shared ImageLoader, shows the nickname and attaches a
 * click listener to the follow label. A click calls requestFollow, which reads the logged-in id
 * from the "loginmsg" preferences and runs HttpData.follow on a new background thread. The
 * response is then posted through the Handler made in the constructor, which changes the label
 * text.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.bean.ZbkBeanList;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ToastTools;

/**
 * 横向滚动条适配器
 */
public class ZBKHorizontalScrollViewAdapter {
    private static final String TAG = "ZBKHorizontalScrollViewAdapter";
    private LayoutInflater mInflater;
    private ZbkBeanList info = null;
    private Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();//获得图片加载类的实例
    DisplayImageOptions options;
    SharedPreferences prefs;
    private Handler handler;
    /**
     * A Handler built with no arguments posts to the Looper of the thread that creates it. The
     * adapter must therefore be built on the UI thread for requestFollow to change the follow
     * label there. The display options and the "loginmsg" preferences are also fetched once here
     * and shared by every row.
     */
    public ZBKHorizontalScrollViewAdapter(Context context, ZbkBeanList info){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.info = info;
        options = Options.getListOptions();
        prefs = context.getSharedPreferences("loginmsg", context.MODE_PRIVATE);
        handler = new Handler();
    }

    /**
     * Reads the size straight from info with no null check, so info and its list must be non-null
     * before anything asks for a count.
     */
    public int getCount(){
        return info.getZbkList().size();
    }


    public ZbkBean getItem(int position){
        return info.getZbkList().get(position);
    }

    /**
     * The position doubles as the id, so an entry's id shifts when entries before it are inserted
     * or removed.
     */
    public long getItemId(int position){
        return position;
    }

    /**
     * When convertView is given, its cached child views come back from the ViewHolder tag.
     * Otherwise zbk_gallery_item is inflated without being attached to parent, and a new holder is
     * stored as its tag.
     */
    public View getView(int position, View convertView,final ViewGroup parent){
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zbk_gallery_item, parent, false);
            viewHolder.mImg = (ImageView)convertView.findViewById(R.id.id_index_gallery_item_image);
            viewHolder.mText = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_follow = (TextView)convertView.findViewById(R.id.tv_follow);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Any exception while binding, such as an out-of-range position, is caught and ignored, so
        // a reused view is returned still showing the row it showed before.
        try {
            imageLoader.displayImage(info.getZbkList().get(position).getHeadpic(), viewHolder.mImg, options);
            ZbkBean bean = info.getZbkList().get(position);
            viewHolder.mText.setText(bean.getNick_name());
            final String mediaId = bean.getUserid();
            // A fresh listener is set on every bind and replaces the one left on a reused view, so
            // a tap always follows the user id of the row now shown.
            View.OnClickListener listener = new MyOnClickListener(viewHolder.tv_follow, mediaId);
            viewHolder.tv_follow.setOnClickListener(listener);
        }
        catch (Exception e){
        }
        return convertView;
    }
    class ViewHolder{
        ImageView mImg;
        TextView mText;
        TextView tv_follow;
    }
    class MyOnClickListener implements View.OnClickListener {
        private TextView tv_follow;
        private String mediaId;
        public MyOnClickListener(TextView tv_follow, String mediaId) {
            this.tv_follow = tv_follow;
            this.mediaId = mediaId;
        }
        @Override
        public void onClick(View v) {
            requestFollow(tv_follow, mediaId);
        }
    }
    /**
     * When no non-empty "id" is stored in the preferences, it only shows the login toast and sends
     * no request.
     */
    protected void requestFollow(final TextView tv_follow,final String mediaId) {
        final String userid = prefs.getString("id", "");
        if(TextUtils.isEmpty(userid)){
            ToastTools.showToast(mContext, "请先登录!");
        }else{
            // Each tap starts its own thread for the HTTP call. The response is handed back
            // through handler because the TextView may only be changed on the thread that owns the
            // view.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = HttpData.follow(userid, mediaId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label changes only when statuses_code is "10001". A result_code
                            // of "1" shows the followed text and "0" shows the follow text; any
                            // other response leaves the label as it was.
                            if (JSONUtil.resolveJson(response, "statuses_code").equals("10001")) {
                                if (JSONUtil.resolveJson(response, "result_code").equals("1")) {
                                    tv_follow.setText("已关注");
                                } else if (JSONUtil.resolveJson(response, "result_code").equals("0")) {
                                    tv_follow.setText("关注");
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
