/*
 * Shows followable accounts from ZbkBean items and lets the user follow or unfollow one by tapping
 * the icon on its row. The flag given at construction picks the mode: 1 shows every row as already
 * followed, 2 hides the icon, and 3 picks the icon from each bean's isdy value. A tap first checks
 * the stored login id. request then calls HttpData.follow on a background thread and posts the
 * result back through the Handler, where the list, the bean's isdy field and the icon are updated.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CircleImageView;

import java.util.List;

public class AttentionAdapter extends BaseAdapter{
	private Context context;
	private List<ZbkBean> list;
	private int flag;//用来标记是否是关注页面 flag为1是关注页面，flag为2是列表页面
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	SharedPreferences prefs;
	private Handler handler;
	public AttentionAdapter(Context context,List<ZbkBean> list,int flag){
		this.context = context;
		this.list = list;
		this.flag = flag;
		options = Options.getListOptions();
		// The "id" entry of the "loginmsg" preferences serves as the login marker: empty means not
		// logged in, and its value is sent as the follower id in request.
		prefs = context.getSharedPreferences("loginmsg",Context.MODE_PRIVATE);
		// Bound to the looper of the thread that builds the adapter, so the adapter must be built
		// on the UI thread for the posted work to touch views.
		handler = new Handler();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public ZbkBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setResult(List<ZbkBean> list){
		this.list = list;
	}
	
	public void add(List<ZbkBean> infos) {
    	list.addAll(infos);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dailyhao, null);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.iv_add_gz = (ImageView) convertView.findViewById(R.id.iv_add_gz);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (flag == 1) {//关注页面，显示已关注图标
			holder.iv_add_gz.setVisibility(View.VISIBLE);
			holder.iv_add_gz.setImageResource(R.drawable.img_already_gz);
		} else if (flag == 2) {//名人馆列表页面，不显示图标
			holder.iv_add_gz.setVisibility(View.GONE);
		} else if (flag == 3) {//名人馆列表页面,根据服务器返回的isdy值来显示图标
			holder.iv_add_gz.setVisibility(View.VISIBLE);
			holder.iv_add_gz.setImageResource(R.drawable.img_add_gz);
		}
		ZbkBean bean = getItem(position);
		// Overrides the default add icon set above: "Y" shows the followed icon, "N" the add icon,
		// and any other value keeps the add icon.
		if (flag == 3) {
			if (bean.getIsdy().equals("Y")) {
				holder.iv_add_gz.setImageResource(R.drawable.img_already_gz);
			}else if(bean.getIsdy().equals("N")){
				holder.iv_add_gz.setImageResource(R.drawable.img_add_gz);
			}
		}		
		imageLoader.displayImage(bean.getHeadpic(), holder.iv_icon,options);
		holder.tv_username.setText(bean.getNick_name());
		holder.tv_introduce.setText(bean.getSign());
		final String mediaId = bean.getUserid();
		// The bean becomes the icon's tag so the async callback in request can tell whether this
		// view still shows the same row after it has been recycled.
		holder.iv_add_gz.setTag(bean);
		final ViewHolder holder1 = holder;
		holder.iv_add_gz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(prefs.getString("id",""))) {
					ToastTools.showToast(context, "请先登录!");
				}else {
					request(mediaId,holder1.iv_add_gz,position);
				}				
			}
		});
		return convertView;
	}
	
	protected void request(final String mediaId,final ImageView iv,final int position) {
		final ZbkBean bean = list.get(position);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String response = HttpData.follow(prefs.getString("id", ""), mediaId);
				String code = JSONUtil.resolveJson(response, "statuses_code");
				// Only statuses_code "10001" leads to any UI change; any other code drops the
				// response without feedback.
				if (code.equals("10001")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							String result_code = JSONUtil.resolveJson(response, "result_code");
							// result_code "0" is handled as unfollowed and "1" as followed; in
							// mode 1 an unfollow removes the row, in mode 3 only the icon and isdy
							// change, and mode 2 does nothing for "0".
							if (result_code.equals("0")) {
								if (flag == 1) {//关注页面取消关注之后要刷新页面
									// Removes the bean captured at click time, so a changed list
									// does not lose another row.
									list.remove(bean);
									notifyDataSetChanged();
								} else if (flag == 3) {//名人馆列表界面,设置isdy值，显示对应图标
									if (iv.getTag() == bean) {
										iv.setImageResource(R.drawable.img_add_gz);
									}
									bean.setIsdy("N");
								}
							} else if (result_code.equals("1")) {
								// The icon only changes when its tag is still this bean, but the
								// bean's isdy is updated regardless, so a later rebind of the row
								// shows the new state.
								if (iv.getTag() == bean) {
									iv.setImageResource(R.drawable.img_already_gz);
								}
								bean.setIsdy("Y");
							}							
						}
					});
				}
			}
		}).start();
	}
	class ViewHolder{
		CircleImageView iv_icon;
		TextView tv_username;
		TextView tv_introduce;
		ImageView iv_add_gz;
	}
}
