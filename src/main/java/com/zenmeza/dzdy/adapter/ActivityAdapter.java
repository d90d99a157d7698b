/*
 * Binds a list of AttitudeBeanData items to rows of the item_activity layout for a list widget.
 * getView inflates a row only once and caches its child views in a ViewHodler stored as the row's
 * tag. On every call it fills the picture, title, content, category name and a participant count
 * from the item at that position. setResult and add change the backing list without notifying the
 * widget, so callers need notifyDataSetChanged afterwards for the rows to refresh.
 */
package com.zenmeza.dzdy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.AttitudeBeanData;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

@SuppressLint("NewApi")
public class ActivityAdapter extends BaseAdapter {
	private Context context;
	private List<AttitudeBeanData> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public ActivityAdapter(Context context, List<AttitudeBeanData> list) {
        this.list = list;
        this.context = context;
        options = Options.getListOptions();
    }
	public void setResult(List<AttitudeBeanData> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttitudeBeanData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(List<AttitudeBeanData> infos) {
    	// Appends to the current list in place, so the list passed to the constructor or to
    	// setResult must be modifiable.
    	list.addAll(infos);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_activity, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHodler) convertView.getTag();
		}
		String url = getItem(position).getPic_url();
		imageLoader.displayImage(url, holder.iv_pic,options);
		holder.tv_title.setText(getItem(position).getTitle());
		holder.tv_description.setText(getItem(position).getContent());
		holder.tv_type.setText(getItem(position).getCategory_name());
		// The count's source depends on the category id: "42" shows the comments count and "150"
		// shows the attitude count, each followed by the 人参加 suffix; any other id leaves tv_num as
		// it was.
		if (getItem(position).getCategory_id().equals("42")) {
			holder.tv_num.setText(getItem(position).getComments_count()+"人参加");
		} else if (getItem(position).getCategory_id().equals("150")) {
			holder.tv_num.setText(getItem(position).getAttitudecount()+"人参加");
		}
		return convertView;
	}

	public class ViewHodler {
		private ImageView iv_pic;
		public TextView tv_title, tv_description, tv_type, tv_num;
	}

}
