/*
 * Lets a logged-in user compose a text post with either several pictures or one video, upload the
 * media, and then submit the post with the resulting file URLs. Tapping the grid cell past the
 * last picture opens a type chooser. Its choice sets shared state that the later upload reads:
 * flag, bucket, persistenceId, a new mFileUploadManager, and sign, which a background thread fills
 * in. Picked media land in picPaths/absPicPaths for pictures or in mFilePath for a video. On
 * submit, flag routes to the image or video path, and each ends by posting through HttpData and
 * reporting via handler.
 */
package com.zenmeza.dzdy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.video.online.R;
import com.zenmeza.dzdy.fragment.adapter.MomentPublishImagesAdapter;
import com.zenmeza.dzdy.model.FinalConstant;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ImgCompress;
import com.zenmeza.dzdy.tool.PhotoUtil;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.tool.Utils;
import com.zenmeza.dzdy.util.json.JsonTools;
import com.zenmeza.dzdy.view.ActionSheetDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WriteSnippetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "WriteSnippetActivity";

	private static int RESULT_LOAD_IMAGE = 1;

	private static int RESULT_LOAD_VIDEO = 2;

	private ImageView iv_back, iv_thumbnail;

	private TextView iv_submit;

	private EditText et_content;

	private GridView imagesGridView;

	private MomentPublishImagesAdapter gridAdapter;

	private ArrayList<String> picPaths;

	/**
	 * Plain file-system paths of the chosen pictures; onUploadClicked uploads one task per entry
	 * and its size is the count that decides when all pictures are done.
	 */
	private ArrayList<String> absPicPaths;

	/**
	 * URLs returned by successful picture uploads, collected on the main thread and cleared at the
	 * start of each submit.
	 */
	private List<String> upPicPathsList;

	private File photoFile;

	private String photoPath;

	String videoSaveName;

	String infoid;

	private String id;

	String content;

	Context context;

	SharedPreferences prefs;
	Const.FileType mFileType = Const.FileType.Video;

	/**
	 * Single file slot read when an upload task is built; holds the chosen video path, or the
	 * current picture path while onUploadClicked loops.
	 */
	protected String mFilePath = null;
	UploadManager mFileUploadManager = null;
	String signUrl = "http://m.app-host.example/tools/result.ashx?action=sign";
	String result = null;
	String appid = null;
	String bucket = null;
	/**
	 * Written by the background thread in getUploadImageSign and read when an upload task is
	 * created, so it stays null until that request has finished.
	 */
	String sign = null;
	String signOne = null;
	String persistenceId = null;
	PhotoUploadTask imgUploadTask = null;
	ProgressDialog m_pDialog = null;
	/**
	 * Upload callbacks may arrive off the UI thread, so list, dialog and toast work is posted
	 * here.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mUploadPics = "";
	String persistenceId2 = null;
	UploadManager mFileUploadManager2 = null;
	VideoUploadTask videoUploadTask = null;
	private FileInfo mCurrPhotoInfo = null;
	private String[] mArrType = new String[] { "发图片", "发视频" };
	/**
	 * True after the picture option is chosen and false after the video option; submit uses it to
	 * pick onUploadClicked or onUploadClicked2.
	 */
	boolean flag = true;
	Const.FileType mFileType2;

	/**
	 * Reads the target id from the "id" extra and the user id from the "loginmsg" preferences;
	 * with no stored user id it finishes and returns before any view is set up, so the later steps
	 * never run for a logged-out user.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_snippet);
		infoid = getIntent().getStringExtra("id");
		prefs = this.getApplicationContext().getSharedPreferences("loginmsg", Activity.MODE_PRIVATE);
		id = prefs.getString("id", "");
		if (TextUtils.isEmpty(id)) {
			ToastTools.showToast(this, "请先登录!");
			finish();
			return;
		}
		context = this;
		initView();
		setUploadArguments();

	}

	/**
	 * Sets the app id, then builds the picture grid and the progress dialog; both must exist
	 * before the user can pick media or submit.
	 */
	private void setUploadArguments() {
		appid = "YOUR_APP_ID";

		setGrid();
		setUI();
	}

	/**
	 * Receives the outcome codes sent by the posting threads: 200 shows success and closes the
	 * screen, 201 shows failure and keeps the text for a retry, and 404 shows an error and closes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				ToastTools.showToast(context, "发表成功");
				finish();
				break;
			case 201:
				ToastTools.showToast(context, "发表失败");
				break;
			case 404:
				ToastTools.showToast(getApplicationContext(), "上传图片服务器有问题!");
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_submit = (TextView) findViewById(R.id.iv_submit);
		et_content = (EditText) findViewById(R.id.et_comment);
		iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
		iv_back.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
	}

	/**
	 * Submit trims the text and passes it through StringUtils.replaceBlank; only a non-empty
	 * result goes on to an upload, and the cleaned text is kept in content for the posting
	 * threads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_submit:
			content = et_content.getText().toString().trim();
			content = StringUtils.replaceBlank(content);
			if (TextUtils.isEmpty(content)) {
				ToastTools.showToast(context, "内容不能为空!");
				return;
			}
			if (flag) {
				onUploadClicked();
			} else {
				onUploadClicked2();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The adapter holds the same picPaths list object, so later adds only need
	 * notifyDataSetChanged to appear.
	 */
	private void setGrid() {
		upPicPathsList = new ArrayList<String>();
		imagesGridView = (GridView) findViewById(R.id.moment_publish_images);
		picPaths = new ArrayList<String>();
		absPicPaths = new ArrayList<String>();
		gridAdapter = new MomentPublishImagesAdapter(this, picPaths);
		imagesGridView.setAdapter(gridAdapter);
		imagesGridView.setOnItemClickListener(this);
	}

	/**
	 * Only the position equal to picPaths.size(), the slot just past the last stored picture,
	 * opens the chooser; taps on existing pictures do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == picPaths.size()) {
			selectType();
		}
	}

	/**
	 * Each choice starts the sign request on a background thread and then, without waiting for it,
	 * sets the bucket and persistence id and creates a matching UploadManager before opening the
	 * picker.
	 */
	private void selectType() {
		new AlertDialog.Builder(this).setSingleChoiceItems(mArrType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					flag = true;
					signUrl = "http://m.app-host.example/tools/result.ashx?action=sign";
					getUploadImageSign(signUrl);
					bucket = "ttqc2016";
					persistenceId = "persistenceId";
					uploadManager(Const.FileType.Photo);
					showPicSelectDialog();
					break;
				case 1:
					flag = false;
					signUrl = "http://m.app-host.example/tools/result.ashx?action=videosign";
					getUploadImageSign(signUrl);
					bucket = "ttqcvideo";
					persistenceId = "videPersistenceId";
					uploadManager(Const.FileType.Video);
					// mFileType2 is never assigned here, but chooseFile2 targets the video store
					// either way.
					chooseFile2(mFileType2);
					break;
				}
			}
		}).show();
	}

	/**
	 * Replaces any earlier manager, so the most recent type choice decides which manager later
	 * uploads go through.
	 */
	private void uploadManager(Const.FileType fileType) {
		mFileUploadManager = new UploadManager(this, appid, fileType, persistenceId);
	}

	/** 上传图片 */
	private void upLoadImg(final int i) {
		// Builds the task from mFilePath at call time, so the caller must set mFilePath to this
		// picture just before calling; the index i is used only in toast text.
		m_pDialog.show();

		// 上传任务
		imgUploadTask = new PhotoUploadTask(mFilePath, new IUploadTaskListener() {
			@Override
			public void onUploadSucceed(final FileInfo result) {
				Log.i("jia", "upload succeed: " + result.url);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so additions from several concurrent tasks are
						// applied one at a time.
						upPicPathsList.add(result.url);
						m_pDialog.hide();
						Toast.makeText(getApplicationContext(), "上传成功第" + (i + 1) + "张图片", Toast.LENGTH_SHORT).show();
						// The post is sent only when every picture has a URL; e.g. with two
						// pictures and URLs a and b, mUploadPics becomes "a,b". A failed picture
						// adds no URL, so that round never reaches requestData.
						if (upPicPathsList.size() == absPicPaths.size()) {
							mUploadPics = "";
							for (int i = 0; i < upPicPathsList.size(); i++) {
								mUploadPics += (i > 0 ? "," : "") + upPicPathsList.get(i);
							}
							requestData(mUploadPics);
						}
					}

				});
			}

			@Override
			public void onUploadStateChange(ITask.TaskState state) {
			}

			@Override
			public void onUploadProgress(final long totalSize, final long sendSize) {
				// Percent sent as a float division, e.g. 512 of 2048 bytes gives 25; it is only
				// logged.
				long p = (long) ((100 * sendSize) / (totalSize * 1.0f));
				Log.i("jia", "上传进度: " + p + "%");
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						long p = (long) ((100 * sendSize) / (totalSize * 1.0f));
						Log.i("jia", "上传进度: " + p + "%");
					}
				});
			}

			@Override
			public void onUploadFailed(final int errorCode, final String errorMsg) {
				Log.i("Demo", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
				// The failed picture keeps its place in absPicPaths, so a later submit uploads
				// every picture again.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						m_pDialog.hide();
						Toast.makeText(getApplicationContext(), "上传失败第" + (i + 1) + "张图片", Toast.LENGTH_SHORT).show();
					}

				});
			}
		});
		// The bucket and sign are those current when the task is created, as set by the last type
		// choice and sign request.
		imgUploadTask.setBucket(bucket);
		imgUploadTask.setAuth(sign);
		// 加入上传队列
		mFileUploadManager.upload(imgUploadTask);
	}

	/** 请求上传发表内容 */
	private void requestData(final String picPaths) {
		// The network call runs off the UI thread; only the outcome code goes back through
		// handler. An exception from parsing the result is caught and nothing is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpData.uploadImgOrVideo(infoid, id, content, "", picPaths);
				try {
					// A result code of "10001" is treated as success; any other code sends 201.
					if (JsonTools.resultCode(result).equals("10001")) {
						handler.sendEmptyMessage(200);
						et_content.setText("");
					} else {
						handler.sendEmptyMessage(201);
					}
				} catch (Exception e) {

				}

			}
		}).start();
	}

	/** 请求上传发表内容 */
	private void requestDataVideo(final String videourl) {
		// Same flow as requestData but sends the video URL and an empty picture list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpData.uploadImgOrVideo(infoid, id, content, videourl, "");
				try {
					if (JsonTools.resultCode(result).equals("10001")) {
						handler.sendEmptyMessage(200);
						et_content.setText("");
					} else {
						handler.sendEmptyMessage(201);
					}
				} catch (Exception e) {

				}

			}
		}).start();
	}

	/** 选择图片 */
	private void chooseFile(Const.FileType fileType) {
		// Always picks from the external image store with RESULT_LOAD_IMAGE, whatever fileType is
		// passed.
		Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		int requestCode = RESULT_LOAD_IMAGE;
		Intent i = new Intent(Intent.ACTION_PICK, u);
		startActivityForResult(i, requestCode);
	}

	/** 获取签名 */
	private void getUploadImageSign(final String requestUrl) {
		// Fetches an upload signature on a new thread; any failure is caught and leaves sign
		// unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(requestUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					String inpuLine = null;
					// Each line overwrites result, so the JSON parsed below is the last line of
					// the response.
					while ((inpuLine = buffer.readLine()) != null) {
						result = inpuLine + "\n";
					}
					JSONObject jsonData = new JSONObject(result);
					sign = jsonData.getString("sign");
				} catch (Exception e) {

				}
			}
		}).start();

	}

	/** 上传图片 */
	private void onUploadClicked() {
		// With no pictures the post is sent at once with an empty picture string.
		if (absPicPaths == null || absPicPaths.size() == 0) {
			requestData("");
		} else {
			upPicPathsList.clear();
			for (int i = 0; i < absPicPaths.size(); i++) {
				// When ImgCompress returns a bitmap it is written to the cache dir as
				// "<index>_<name>", e.g. "0_a.jpg", so two pictures with the same name do not
				// overwrite each other; otherwise the original file is uploaded.
				Bitmap bm = ImgCompress.getimage(absPicPaths.get(i));
				String upPath = absPicPaths.get(i);
				if (bm != null) {
					upPath = new File(getCacheDir(), i + "_" + new File(upPath).getName()).getAbsolutePath();
					ImgCompress.saveBitmap2file(bm, upPath);
				}
				mFilePath = upPath;
				upLoadImg(i);
			}
		}
	}

	/** 设置对话框 */
	private void setUI() {
		// Not cancelable, so it stays up until an upload callback hides it.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);

	}

	/**
	 * Item 1 opens the gallery picker and item 2 starts a camera capture.
	 */
	ActionSheetDialog.OnSheetItemClickListener sheetListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			switch (which) {
			case 1:
				chooseFile(mFileType);
				break;
			case 2:
				// Fresh PNG path named by the current milliseconds; onActivityResult reads
				// photoFile once the camera returns.
				photoPath = FinalConstant.BASE_CACHE + "/upload/" + System.currentTimeMillis() + ".png";
				photoFile = new File(photoPath);
				PhotoUtil.takePhoto(WriteSnippetActivity.this, photoFile);
				break;
			}
		}
	};

	/**
	 * 展示选择图片方式对话框
	 */
	private void showPicSelectDialog() {
		// Both entries share sheetListener and are told apart only by the index it receives.
		ActionSheetDialog ad = new ActionSheetDialog(this).addSheetItem("从图库选择", sheetListener)
				.addSheetItem("拍照选择", sheetListener).setCancelable(true).setCanceledOnTouchOutside(true);
		ad.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All branches ignore results that were not RESULT_OK.
		if (resultCode == RESULT_OK) {
			// The camera result is accepted only if the target file was actually written.
			if (requestCode == PhotoUtil.TAKE_PHOTO && photoFile != null && photoFile.exists()) {
				String path = "file://" + photoFile.getAbsolutePath();
				picPaths.add(path);
				absPicPaths.add(photoFile.getAbsolutePath());
				gridAdapter.notifyDataSetChanged();
			}
			// Utils.getPath turns the content URI into a file path; any exception is swallowed and
			// nothing is added.
			if (requestCode == RESULT_LOAD_IMAGE && data != null) {
				try {
					Uri mImageUri = data.getData();
					String imgPath2 = Utils.getPath(getBaseContext(), mImageUri);
					String path2 = "file://" + imgPath2;
					picPaths.add(path2);
					absPicPaths.add(imgPath2);
					gridAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			// Reads the _data column (the same column name under the image and video stores) for
			// the picked video and stores it in mFilePath, which lets onUploadClicked2 go ahead.
			if (requestCode == RESULT_LOAD_VIDEO) {
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					mFilePath = cursor.getString(columnIndex);
					cursor.close();
					iv_thumbnail.setImageBitmap(getVideoThumbnail(mFilePath));
					iv_thumbnail.setVisibility(View.VISIBLE);
					// The grid is hidden once a video is chosen, so no more pictures can be added
					// this session.
					imagesGridView.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("Demo", "choose file error!", e);
				}
			}
		}
	}

	/**
	 * Picks from the external video store with RESULT_LOAD_VIDEO; the fileType check sets the same
	 * values again.
	 */
	private void chooseFile2(Const.FileType fileType) {
		Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		int requestCode = RESULT_LOAD_VIDEO;
		if (fileType == Const.FileType.Video) {
			u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			requestCode = RESULT_LOAD_VIDEO;
		}
		Intent i = new Intent(Intent.ACTION_PICK, u);
		startActivityForResult(i, requestCode);
	}

	/** 上传video */
	private void onUploadClicked2() {
		Log.d("jia", "onUploadClicked");
		// A video upload needs mFilePath set by a video pick.
		if (TextUtils.isEmpty(mFilePath)) {
			Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			upLoadVideo();
		}
	}

	private void upLoadVideo() {
		VideoAttr videoAttr = new VideoAttr();
		videoAttr.isCheck = false;
		videoAttr.title = "red-1";
		videoAttr.desc = "cos-video-desc" + mFilePath;
		// Splits on "/" to keep the file name and prefixes the current milliseconds, e.g.
		// "/sdcard/clip.mp4" at 1000 ms becomes "1000clip.mp4", stored under
		// "/ttqcvideo/1000clip.mp4".
		String[] strarray = mFilePath.split("[/]");
		videoSaveName = strarray[strarray.length - 1];
		videoSaveName = String.valueOf(System.currentTimeMillis()) + videoSaveName;
		m_pDialog.show();
		videoUploadTask = new VideoUploadTask(bucket, mFilePath,
				"/ttqcvideo/" + videoSaveName, "", videoAttr,
				new IUploadTaskListener() {

					@Override
					public void onUploadSucceed(final FileInfo result) {
						// The post request starts from the callback thread, while the screen
						// closes on the main thread without waiting for its result.
						requestDataVideo(result.url);
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								mCurrPhotoInfo = result;
								ToastTools.showToast(getApplicationContext(), "上传成功!");
								m_pDialog.hide();
								finish();
							}
						});
					}

					@Override
					public void onUploadStateChange(ITask.TaskState currentState) {
					}

					@Override
					public void onUploadProgress(final long totalSize, final long sendSize) {
						// Progress is logged here and shown as percent text in the progress dialog
						// on the main thread.
						long p = (long) ((100 * sendSize) / (totalSize * 1.0f));
						Log.i("jia", "上传进度: " + p + "%");
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								long p = (long) ((100 * sendSize) / (totalSize * 1.0f));
								m_pDialog.setMessage("上传进度: " + p + "%");
							}
						});
					}

					@Override
					public void onUploadFailed(final int errorCode, final String errorMsg) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								m_pDialog.hide();
								Toast.makeText(getApplicationContext(), errorCode + " msg:" + errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		// Uses the current sign and the manager created by the last type choice.
		videoUploadTask.setAuth(sign);
		mFileUploadManager.upload(videoUploadTask);
	}

	/**
	 * Returns a frame chosen by MediaMetadataRetriever, or null if the source cannot be read; the
	 * retriever is released in every case.
	 */
	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
