/*
 * Makes one view per related video, a cover loaded through ImageLoader plus a title, from a list
 * it keeps by reference.
 */
package com.zenmeza.dzdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.DetailBean_Data;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

/**
 * Views of the related-video strip: a cover and a title per item.
 */
public class VideoHorizontalScrollViewAdapter {
	private final LayoutInflater mInflater;
	private final List<DetailBean_Data> info;
	private final DisplayImageOptions options = Options.getListOptions();

	public VideoHorizontalScrollViewAdapter(Context context, List<DetailBean_Data> info) {
		mInflater = LayoutInflater.from(context);
		this.info = info;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new view. parent only supplies layout
		// params, and attachToRoot false leaves adding the view to the caller.
		View view = mInflater.inflate(R.layout.video_gallery_item, parent, false);
		// position must lie within info, or get throws.
		DetailBean_Data bean = info.get(position);
		ImageLoader.getInstance().displayImage(bean.getPic_url(),
				(ImageView) view.findViewById(R.id.id_index_gallery_item_image), options);
		((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
		return view;
	}
}
