/*
 * Lets a logged-in user pick or record a video, upload it with UploadManager, then register it
 * with the app server. onCreate stops early when no user id is stored; otherwise it prepares a
 * progress dialog and fetches an upload signature on a background thread. A thumbnail tap creates
 * the manager and opens the video gallery or, for ismedia launches, a camera-or-gallery choice;
 * onActivityResult stores the path in mFilePath and shows a frame. Submit starts a VideoUploadTask
 * signed with sign. On success, requestDataVideo posts title, introduction, url and type, and
 * handler reports the outcome.
 */
package com.zenmeza.dzdy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.video.online.R;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.PhotoUtil;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.json.JsonTools;
import com.ypy.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadVideoActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back, iv_thumbnail;
	private EditText et_title, et_introduce;
	private RadioGroup radioGroup;
	private RadioButton radio_video, radio_live, radio_vr;
	private Button btn_submit;

	private String id;
	private String title;
	private String introduce;
	/**
	 * Category code sent with the metadata; the default equals the code the radio listener sets
	 * for radio_live.
	 */
	private String type = "146";

	boolean flag = true;

	private static int RESULT_LOAD_IMAGE = 1;

	/**
	 * Request code for the gallery pick; the camera capture uses request code 0.
	 */
	private static int RESULT_LOAD_VIDEO = 2;

	String persistenceId2 = null;
	UploadManager mFileUploadManager2 = null;
	Const.FileType mFileType2;

	private FileInfo mCurrPhotoInfo = null;

	String signUrl = "http://upload.example/tools/result.ashx?action=sign";

	String bucket = null;
	String persistenceId = null;
	String result = null;
	/**
	 * Set by the thread started in getUploadImageSign and read in upLoadVideo; it stays null until
	 * that response has been parsed.
	 */
	String sign = null;

	UploadManager mFileUploadManager = null;

	String appid = null;

	protected String mFilePath = null;

	ProgressDialog m_pDialog = null;

	/**
	 * Bound to the main looper; the upload callbacks post their dialog and toast work here.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	private boolean isMedia = false;
	/**
	 * Fixed output file for camera capture: startSysVideoCamera deletes any earlier file, and
	 * request code 0 reads this path back.
	 */
	private static final String FILE_PATH = "/sdcard/sysvideocamera.3gp";

	/**
	 * Choices shown by selectType: index 0 opens the camera, index 1 the gallery.
	 */
	private String[] mArrType = { "摄像", "本地" };

	String videoSaveName;

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_video);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		isMedia = getIntent().getBooleanExtra("ismedia", false);

		initView();
		// initView calls finish when no user id is stored; returning here skips the dialog and the
		// signature fetch.
		if (isFinishing()) {
			return;
		}
		setUI();
		initSign();

	}

	private void setUI() {
		m_pDialog = new ProgressDialog(UploadVideoActivity.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
	}

	/**
	 * Points signUrl at the video-signing endpoint before fetching. It also sets the appid, bucket
	 * and persistence id later read by uploadManager and upLoadVideo.
	 */
	private void initSign() {
		appid = "YOUR_APP_ID";
		flag = false;

		signUrl = "http://upload.example/tools/result.ashx?action=videosign";
		getUploadImageSign(signUrl);
		bucket = "ttqcvideo";
		persistenceId = "videPersistenceId";
	}

	/**
	 * Runs on a new thread, parses the text kept in result as JSON and stores its sign value. Any
	 * network or parse error is only logged, so sign keeps its previous value.
	 */
	private void getUploadImageSign(final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url = null;
				try {
					url = new URL(address);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					InputStreamReader in = new InputStreamReader(
							urlConnection.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					String inpuLine = null;
					// 只保留最后一行作为签名响应
					while ((inpuLine = buffer.readLine()) != null) {
						result = inpuLine + "\n";
					}

					JSONObject jsonData = new JSONObject(result);
					sign = jsonData.getString("sign");
				} catch (Exception e) {
					Log.e("Demo", "get upload sign error!", e);
				}
			}
		}).start();
	}

	private void initView() {
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				MODE_PRIVATE);
		// An empty or missing id means not logged in; the same id is later sent with the upload
		// metadata.
		id = prefs.getString("id", "");
		if (TextUtils.isEmpty(id)) {
			ToastTools.showToast(this, "请先登录!");
			finish();
			return;
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
		et_title = (EditText) findViewById(R.id.et_title);
		et_introduce = (EditText) findViewById(R.id.et_introduce);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_thumbnail.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int arg1) {

						// Maps each radio button id to the category code kept in type; an unlisted
						// id leaves the previous code in place.
						switch (arg1) {
						case R.id.radio_video:
							type = "147";
							break;
						case R.id.radio_live:
							type = "146";
							break;
						case R.id.radio_vr:
							type = "149";
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_thumbnail:
			// Builds a fresh UploadManager on every thumbnail tap, using the appid and
			// persistenceId set in initSign.
			uploadManager(Const.FileType.Video);
			if (isMedia) {
				selectType();
			} else {
				chooseFile2(mFileType2);
			}
			break;
		case R.id.btn_submit:
			// Title and introduction are captured at submit time and sent later by
			// requestDataVideo.
			title = et_title.getText().toString().trim();
			introduce = et_introduce.getText().toString().trim();
			upload();
			break;

		default:
			break;
		}
	}

	private void selectType() {
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(mArrType, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									startSysVideoCamera();
									break;
								case 1:
									chooseFile2(mFileType2);
									break;
								default:
									break;
								}
							}
						}).show();
	}

	protected void startSysVideoCamera() {

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		File photo = new File(FILE_PATH);
		if (photo.exists()) {
			photo.delete();
		}
		// The Uri is passed as EXTRA_OUTPUT so the recording is written at FILE_PATH, which
		// request code 0 then uses.
		Uri uri = PhotoUtil.uri(this, photo);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, 0);
	}

	private void uploadManager(Const.FileType fileType) {
		mFileUploadManager = new UploadManager(this, appid, fileType,
				persistenceId);
	}

	/**
	 * Both the initial values and the Video branch pick the video media store and
	 * RESULT_LOAD_VIDEO, so any type, including null, opens the video gallery.
	 */
	private void chooseFile2(Const.FileType type) {
		Uri external = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		int resultLoad = RESULT_LOAD_VIDEO;
		if (type == Const.FileType.Video) {
			external = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			resultLoad = RESULT_LOAD_VIDEO;
		}

		Intent i = new Intent(Intent.ACTION_PICK, external);
		startActivityForResult(i, resultLoad);
	}

	private void upload() {
		onUploadClicked2();
	}

	private void onUploadClicked2() {
		Log.d("jia", "onUploadClicked");
		// A null or empty mFilePath means no video has been chosen or recorded yet.
		if (TextUtils.isEmpty(mFilePath)) {
			Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			upLoadVideo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or camera leaves mFilePath and the thumbnail unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RESULT_LOAD_VIDEO) {
				try {
					Uri selectedImage = data.getData();
					// Queries the DATA column of the picked row to get a file path; any failure on
					// the way, such as a null cursor, is caught and logged.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					mFilePath = cursor.getString(columnIndex);
					cursor.close();

					iv_thumbnail.setImageBitmap(getVideoThumbnail(mFilePath));
					iv_thumbnail.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.e("Demo", "choose file error!", e);
				}
			}
			// Request code 0 is the camera capture, whose output is the fixed FILE_PATH.
			if (requestCode == 0) {
				mFilePath = FILE_PATH;
				iv_thumbnail.setImageBitmap(getVideoThumbnail(mFilePath));
				iv_thumbnail.setVisibility(View.VISIBLE);
			}
		}
	}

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

	private void upLoadVideo() {
		VideoAttr videoAttr = new VideoAttr();
		videoAttr.isCheck = false; // 是否生成审核截图,true:生成,false:不生成
		videoAttr.title = "red-" + 1;
		videoAttr.desc = "cos-video-desc" + mFilePath;

		// Keeps the last path segment and prefixes the current milliseconds. For example,
		// /sdcard/a.mp4 at time 123 becomes 123a.mp4, so uploads made at different milliseconds
		// get different remote names.
		String[] strarray = mFilePath.split("[/]");
		videoSaveName = strarray[strarray.length - 1];

		videoSaveName = System.currentTimeMillis() + (videoSaveName);

		m_pDialog.show();

		videoUploadTask = new VideoUploadTask(bucket, mFilePath,// 本地文件路径
				"/ttqcvideo/" + videoSaveName, // 保存到COS上的路径
				"", // 上传任务可选自定义属性(Json格式), 存放到COS对应文件中.
				videoAttr, new IUploadTaskListener() {

					@Override
					public void onUploadSucceed(final FileInfo result) {

						// Registers the remote url with the app server on a separate thread; its
						// outcome arrives later through handler.
						requestDataVideo(result.url);
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								mCurrPhotoInfo = result;

								ToastTools.showToast(getApplicationContext(),
										"上传视频成功!");
								m_pDialog.hide();
								// Finishes as soon as the storage upload succeeds, without waiting
								// for the server registration result.
								finish();
							}
						});
					}

					@Override
					public void onUploadStateChange(ITask.TaskState state) {
					}

					@Override
					public void onUploadProgress(final long totalSize,
							final long sendSize) {
						// Percentage of bytes sent, for example 250 of 1000 gives 25; the posted
						// runnable computes it again for the dialog text.
						final long p = (long) (100 * sendSize / (totalSize * 1.0f));
						Log.i("jia", "上传进度: " + p + "%");
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								long p = (long) (sendSize * 100 / (totalSize * 1.0f));
								m_pDialog.setMessage("上传进度: " + p + "%");
							}
						});
					}

					@Override
					public void onUploadFailed(final int errorCode,
							final String errorMsg) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								m_pDialog.hide();
								Toast.makeText(getApplicationContext(),
										errorCode + " msg:" + errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				});

		// The task is signed with whatever sign holds at this moment.
		videoUploadTask.setAuth(sign);
		mFileUploadManager.upload(videoUploadTask);
	}

	private void requestDataVideo(final String videourl) {
		new Thread(new Runnable() {

			public void run() {
				final String uploadResult = HttpData.uploadVideo(id, title,
						introduce, videourl, type);
				try {
					// Result code 10001 sends message 200 and any other code sends 201; an
					// exception while reading the code is swallowed and no message is sent.
					if (JsonTools.resultCode(uploadResult).equals("10001")) {
						handler.sendEmptyMessage(200);
					} else {
						handler.sendEmptyMessage(201);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	VideoUploadTask videoUploadTask = null;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				ToastTools.showToast(getApplicationContext(), "上传成功!");
				// The ismedia string event is posted only for launches that carried the ismedia
				// extra.
				if (isMedia) {
					EventBus.getDefault().post("ismedia");
				}
				finish();
				break;
			case 201:
				ToastTools.showToast(getApplicationContext(), "上传失败!");
				break;

			}
		}
	};

	/**
	 * Gives EventBus an onEventMainThread subscriber for String events; the body ignores them.
	 */
	public void onEventMainThread(String hao) {
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, which also happens when initView finished
		// early.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
