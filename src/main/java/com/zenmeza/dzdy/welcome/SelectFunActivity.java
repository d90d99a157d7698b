/*
 * Lets the user tap nine interest tiles. Each tapped tile's image is dimmed with a gray tint and
 * shows the fun_is marker at its center, and the tile's label is appended to a comma-terminated
 * string. The continue button starts a background upload of that string through HttpData.sukiadd,
 * then opens MainTabActivity and finishes this screen without waiting for the upload. The suki
 * buffer is the shared state: onClick fills it on the UI thread and SelFunTask reads it on its
 * worker thread.
 */
package com.zenmeza.dzdy.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.video.online.R;
import com.zenmeza.dzdy.activity.MainTabActivity;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

@SuppressLint("NewApi")
public class SelectFunActivity extends Activity implements View.OnClickListener{
	private ImageView btn_intr3;
	/**
	 * Selections accumulate in tap order, each label followed by a comma; for example, tapping
	 * tiles 5 then 6 gives "SUV,MPV,". Nothing removes entries, so tapping the same tile twice
	 * appends its label twice.
	 */
	private StringBuffer suki=new StringBuffer("");
	private String AndrID;
	private ImageView iView1,iView2, iView3, iView4, iView5, iView6, iView7, iView8,iView9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce_page3);
		initViews();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated introduce_page3
	 * layout; all ten views share this activity as their listener and are told apart by id in
	 * onClick.
	 */
	public void initViews() {
		btn_intr3 = (ImageView) findViewById(R.id.btn_intr3);
		iView1 = (ImageView) findViewById(R.id.imageView);
		iView2 = (ImageView) findViewById(R.id.imageView2);
		iView3 = (ImageView) findViewById(R.id.imageView3);
		iView4 = (ImageView) findViewById(R.id.imageView4);
		iView5 = (ImageView) findViewById(R.id.imageView5);
		iView6 = (ImageView) findViewById(R.id.imageView6);
		iView7 = (ImageView) findViewById(R.id.imageView7);
		iView8 = (ImageView) findViewById(R.id.imageView8);
		iView9 = (ImageView) findViewById(R.id.imageView9);
		btn_intr3.setOnClickListener(this);
		iView1.setOnClickListener(this);
		iView2.setOnClickListener(this);
		iView3.setOnClickListener(this);
		iView4.setOnClickListener(this);
		iView5.setOnClickListener(this);
		iView6.setOnClickListener(this);
		iView7.setOnClickListener(this);
		iView8.setOnClickListener(this);
		iView9.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			markSelected(iView1, R.drawable.f1);
			suki.append("经济车,");
			break;
		case R.id.imageView2:
			markSelected(iView2, R.drawable.f2);
			suki.append("中级车,");
			break;
		case R.id.imageView3:
			markSelected(iView3, R.drawable.f3);
			suki.append("豪华车,");
			break;
		case R.id.imageView4:
			markSelected(iView4, R.drawable.f4);
			suki.append("轿车,");
			break;
		case R.id.imageView5:
			markSelected(iView5, R.drawable.f5);
			suki.append("SUV,");
			break;
		case R.id.imageView6:
			markSelected(iView6, R.drawable.f6);
			suki.append("MPV,");
			break;
		case R.id.imageView7:
			markSelected(iView7, R.drawable.f7);
			suki.append("科技,");
			break;
		case R.id.imageView8:
			markSelected(iView8, R.drawable.f8);
			suki.append("车讯,");
			break;
		case R.id.imageView9:
			markSelected(iView9, R.drawable.f9);
			suki.append("行业,");
			break;
		case R.id.btn_intr3:
			// The task starts before finish(), so the upload runs while MainTabActivity opens, and
			// its result is only logged; FLAG_ACTIVITY_CLEAR_TOP brings an existing
			// MainTabActivity in the task to the front and clears activities above it.
			new SelFunTask().execute();
			Intent intent = new Intent(this,MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 提交选中的兴趣*/
	public class SelFunTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// The buffer is read when the worker runs, so an empty string is sent if no tile was
			// tapped.
			return HttpData.sukiadd("0",suki.toString());
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response skips parsing; otherwise only the statuses_code field is extracted
			// and printed.
			if (result != null) {
				String statusesCode=JSONUtil.resolveJson(result, "statuses_code");
				System.out.println("---------兴趣选择"+statusesCode);
			}
		}
	}
	
	public void markSelected(ImageView image, int drawable) {
		// decodeResource yields an immutable bitmap, so it is copied as mutable ARGB_8888 before
		// drawing; decoding afresh on each call means a second tap never stacks a second overlay.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable)
				.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap mark = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.fun_is)).getBitmap();
		Bitmap copyBitmap = Bitmap.createBitmap(bitmap);
		Canvas canvas = new Canvas(copyBitmap);
		Paint paint = new Paint();
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 获取选中标记图的宽高
		int markWidth = mark.getWidth();
		int markHeight = mark.getHeight();
		paint.setColor(Color.GRAY);
		paint.setAlpha(125);
		// A gray fill at alpha 125 of 255, about half opacity, dims the whole tile before the
		// marker is drawn on top.
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		Paint markPaint = new Paint();
		// x轴方向，现在写中间
		int x = Math.abs(width - markWidth) / 2;
		// y轴方向，现在写中间
		int y = Math.abs(height - markHeight) / 2;
		// The marker is centered: for a 200x200 tile and a 60x60 marker, x = |200-60|/2 = 70 and y
		// = 70; Math.abs keeps the offset non-negative when the marker is larger, e.g. tile 40 and
		// marker 60 gives 10.
		canvas.drawBitmap(mark, x, y, markPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Nothing in this class puts the tile's original image back.
		image.setImageBitmap(copyBitmap);
	}

}
