/*
 * Feeds a list view with Snippet rows, each showing a comment count, text and an optional picture.
 * The backing list is held by reference and can be swapped with setResult or extended with add.
 * Neither method refreshes the view, so the caller must call notifyDataSetChanged afterwards.
 * getView recycles rows through a ViewHolder kept in the view tag, and hands picture loading to
 * the shared ImageLoader singleton with the list display options.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Snippet;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;

import java.util.List;

public class PrettyPicturesAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	Context context;
	/**
	 * Stored without copying, so add also grows the list the caller passed in.
	 */
	List<Snippet> picList;// 推荐分页数据
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Activity activity;

	public PrettyPicturesAdapter(Context context, List<Snippet> picList) {
		this.context = context;
		this.picList = picList;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
	}

	public void setResult(List<Snippet> result) {
		picList = result;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return picList == null ? 0 : picList.size();
	}

	public Snippet getItem(int position) {
		// Returns null for a null or empty list; otherwise position must lie inside the list, or
		// get throws IndexOutOfBoundsException.
		return picList == null ? null
				: picList.size() == 0 ? null : picList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(List<Snippet> infos) {
		// Appends in place; picList must not be null here, or addAll throws NullPointerException.
		picList.addAll(infos);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Only a freshly inflated row does the findViewById lookups; recycled rows reuse the
		// holder kept in their tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_pretty_pictures, null);
			holder = new ViewHolder();
			holder.iv_content = (ImageView) view.findViewById(R.id.iv_content);
			holder.tv_comments_num = (TextView) view
					.findViewById(R.id.tv_comments_num);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Snippet snippet = getItem(position);
		holder.tv_comments_num.setText(snippet.getComments_count());
		holder.tv_content.setText(snippet.getText());
		String picPath = snippet.getPic_url();
		// Rows without a picture hide the image view and drop any image left from a recycled row.
		if (!TextUtils.isEmpty(picPath)) {
			holder.iv_content.setVisibility(View.VISIBLE);
			float dpHeight = 150;// 高度固定为150dp
			String widthStr = snippet.getWidth();
			String heightStr = snippet.getHeight();
			// Width and height arrive as strings, so a missing or non-numeric value makes
			// parseFloat throw and aborts binding of the row.
			float height = Float.parseFloat(heightStr);
			float width = Float.parseFloat(widthStr);
			float dpwidth = width / height * dpHeight;
			float widthPx = ScreenSizeUtil.Dp2Px(context, dpwidth);
			float pxHeight = ScreenSizeUtil.Dp2Px(context, dpHeight);
			int screenWidth = ScreenSizeUtil.getScreenWidth(context);
			float screenWidthDp = ScreenSizeUtil.Px2Dp(context, screenWidth);
			// The box takes the full screen width less 12 dp, e.g. a screen 360 dp wide gives 348
			// dp, which is converted back to pixels below.
			float actualWidth = (screenWidthDp - 12);// 此时的宽度为实际应该显示的宽度
			actualWidth = ScreenSizeUtil.Dp2Px(context, actualWidth);
			// These params fit a FrameLayout parent in the row layout; the height is the fixed 150
			// dp expressed in pixels.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) actualWidth, (int) pxHeight);
			holder.iv_content.setLayoutParams(params);
			// Loads asynchronously; the loader ties the request to this view, so an older request
			// from a recycled row is replaced rather than shown.
			imageLoader.displayImage(picPath, holder.iv_content, options);
		} else {
			imageLoader.cancelDisplayTask(holder.iv_content);
			holder.iv_content.setImageDrawable(null);
			holder.iv_content.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches the row's child views so that binding skips repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tv_content;
		TextView tv_comments_num;
		ImageView iv_content;
	}
}
