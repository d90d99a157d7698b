/*
 * Lays out picked image paths as square tiles, followed by an "add" tile that is hidden as soon as
 * one path is held, which limits the grid to a single image. Each tile is built anew on every
 * getView call. An image tile carries a remove badge that deletes its path from the shared list
 * and redraws the grid, which brings the add tile back.
 */
package com.zenmeza.dzdy.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;

import java.util.ArrayList;

public class MomentPublishImagesAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<String> paths;
	private int imageW;

	public MomentPublishImagesAdapter2(Activity context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		int fiftyDp = ScreenSizeUtil.Dp2Px(context, 50f);
		// Four square tiles share the screen width minus 50dp; for example, a 720px screen at 2x
		// density gives (720 − 100) / 4 = 155px.
		imageW = (ScreenSizeUtil.getScreenWidth(context) - fiftyDp) / 4;
	}

	@Override
	public int getCount() {
		// One more slot than there are paths, for the add tile; paths must not be null.
		return paths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add slot at index paths.size().
		return paths != null && paths.size() != 0 && position != paths.size() ? paths
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelativeLayout itemLayout = new RelativeLayout(context);
		AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(imageW, imageW);
		itemLayout.setLayoutParams(itemParams);

		final ImageView imgView = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageW,
				imageW);
		imgView.setLayoutParams(imageParams);
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		final ImageView removeImg = new ImageView(context);
		RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		removeImg.setPadding(20, 10, 10, 20);
		removeImg.setLayoutParams(removeParams);
		removeImg.setImageResource(R.drawable.clear_red);

		itemLayout.addView(imgView);

		removeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when this tile was built; the redraw that follows
				// builds new listeners with current positions.
				paths.remove(position);
				notifyDataSetChanged();

			}
		});

		// The last slot is always the add tile, without a remove badge.
		if (position == paths.size()) {
			imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgView.setImageResource(R.drawable.add_photo);
			imgView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.rect_gray));
			// Once a single path is held, the add tile is hidden, so only one image can be picked.
			if (position == 1) {
				imgView.setVisibility(View.GONE);
			}
		} else {
			itemLayout.addView(removeImg);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(paths.get(position), imgView);
		}

		return itemLayout;
	}

	/**
	 * Swaps in a new path list and redraws the grid.
	 */
	public void updateData(ArrayList<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

}
