/*
 * Lets the user pick or record a video, shows its first frame, and publishes it with a caption and
 * an optional location. onCreate reads the stored user id, starts a background fetch of the upload
 * signature, builds the upload manager and then opens the video picker straight away. Picker and
 * camera results both arrive in onActivityResult, which sets mFilePath, the Base64 cover in
 * upBitmapFile, duration and typeid. Submitting runs upLoadVideo, which sends the file through a
 * VideoUploadTask authorised with sign. On success, requestDataVideo posts the returned URL and
 * the collected fields from a worker thread and reports back through handler. Location fields are
 * filled by mListener while the toggle is on; it is registered in onStart and released in onStop.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dailycar.baidumap.sdk.LocationService;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.video.online.R;
import com.zenmeza.dzdy.app.AppApplication;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.PhotoUtil;
import com.zenmeza.dzdy.tool.Base64Coder;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.json.JsonTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 
 * @description  发表随手拍视频界面
 *
 */
public class ReleaseVideoActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private ImageView iv_back,iv_thumbnail;
	private TextView et_num,iv_submit;
	private EditText et_content;
	private ToggleButton mToggleButton;
	/**
	 * Fixed output path for camera recordings. startSysVideoCamera deletes any old file here, and
	 * the request-code-0 branch of onActivityResult reads it back.
	 */
	private static final String FILE_PATH = "/sdcard/sysvideocamera.mp4";
	
	/**
	 * Request code for the gallery picker. onActivityResult tells it apart from the camera's code
	 * 0.
	 */
	private static int RESULT_LOAD_VIDEO = 2;
	SharedPreferences prefs;
	/**
	 * Base64 JPEG of the chosen clip's first frame, set as a side effect of getVideoThumbnail and
	 * sent as the cover in requestDataVideo.
	 */
	String upBitmapFile;
	
	/**
	 * Remote file name: upload time in milliseconds followed by the local file name, so two
	 * uploads of the same file get different names.
	 */
	String videoSaveName;
	String persistenceId2 = null;
	
	Const.FileType mFileType2;
	
	UploadManager mFileUploadManager2 = null;
	VideoUploadTask videoUploadTask = null;
	private FileInfo mCurrPhotoInfo = null;
	
	private String title;
	private String userid;
	private String typeid;
	
	private String signUrl = "http://m.videoapp.example/tools/result.ashx?action=videosign";

	/**
	 * Filled asynchronously by getUploadImageSign. It stays null if that request fails or has not
	 * finished when upLoadVideo reads it.
	 */
	private String sign = null;
	/**
	 * Raw response text from the sign request. It is overwritten on each line read, so only the
	 * last line plus a newline is parsed.
	 */
	private String result = null;
	private String bucket = "ttqcvideo";
	private String persistenceId = "videPersistenceId";
	String appid = "YOUR_APP_ID";
	UploadManager mFileUploadManager = null;
	
	/**
	 * Local path of the clip to upload. onUploadClicked2 refuses to upload while it is empty.
	 */
	protected String mFilePath = null;

	//单个文件上传，上传中显示进度条
	ProgressDialog m_pDialog = null;
	/**
	 * Bound to the main looper so the upload listener, which may be called on another thread, can
	 * touch the dialog and views.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	//定位服务
	private LocationService locationService;
	/**
	 * Sent as "0"/"0"/"" unless a location fix arrives; logMsg resets them to these values on any
	 * failed fix.
	 */
	private String latitude = "0";// 纬度
	private String longitude = "0";// 经度
	private String addr = "";// 地址
	/**
	 * Replaced by formatDuration once a clip is chosen. The same call also sets typeid.
	 */
	private String duration = "00:00";
	/**
	 * Labels for selectType's single-choice dialog: index 0 opens the camera, index 1 opens the
	 * gallery picker.
	 */
	private String[] mArrType ={"摄像","本地"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view lookups in initView come after setContentView, and the picker launched by
		// chooseFile2 comes last, so the activity opens straight into video selection.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_video);
		prefs = getApplicationContext().getSharedPreferences("loginmsg",MODE_PRIVATE);
		userid = prefs.getString("id", "");
		
		initView();
		setUI();
		initSign();
		chooseFile2(mFileType2);
	}

	private void setUI() {
		// One non-cancellable spinner is reused for each upload: upLoadVideo shows it, the
		// progress callback updates its text, and success or failure hides it.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
	}
	
	/**
	 * The signature fetch runs on its own thread, so the upload manager is built before sign is
	 * known.
	 */
	private void initSign() {//获取腾讯上传视频接口签名
		getUploadImageSign(signUrl);
		uploadManager(Const.FileType.Video);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
		et_num = (TextView) findViewById(R.id.et_num);
		
		iv_submit = (TextView) findViewById(R.id.iv_submit);
		et_content = (EditText) findViewById(R.id.et_comment);
		mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the caption length against the 30-character hint, e.g. "12/30". Nothing
				// here blocks longer input.
				et_num.setText(s.length() + "/30");
			}
		});
		iv_back.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
		iv_thumbnail.setOnClickListener(this);
		mToggleButton.setOnCheckedChangeListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_submit://发表
			// The caption is captured at submit time, so requestDataVideo sends the text as it was
			// when publish was pressed.
			title = et_content.getText().toString().trim();
			onUploadClicked2();
			break;
		case R.id.iv_thumbnail:
			selectType();
			break;
		default:
			break;
		}
	}
	
	private void selectType(){
		AlertDialog.Builder build = new AlertDialog.Builder(this); 
		// Item 0 is preselected. Tapping an item dismisses the dialog before the camera or picker
		// is launched.
		build.setSingleChoiceItems(mArrType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
		});
		build.show();
	}
	
	/****************腾讯上传视频************************/
	protected void startSysVideoCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Deleting the old recording first means the file found at FILE_PATH afterwards comes from
		// this capture.
		File file = new File(FILE_PATH);
		if (file.exists()) {
			file.delete();
		}

		Uri uri = PhotoUtil.uri(this, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 0 routes the result to the camera branch of onActivityResult.
		startActivityForResult(intent, 0);
	}

	private void getUploadImageSign(final String requestUrl) {// 获取腾讯上传所需sign
		// Runs the HTTP request off the main thread; any failure, including a missing "sign" key,
		// is swallowed and leaves sign as it was.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(requestUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					InputStreamReader in = new InputStreamReader(
							urlConnection.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					String inpuLine = null;
					while ((inpuLine = buffer.readLine()) != null) {
						result = inpuLine + "\n";
					}
					// 将获取的数据转成JSONObject对象
					JSONObject jsonData = new JSONObject(result);
					sign = jsonData.getString("sign");
				} catch (Exception e) {
				}
			}
		});
		t.start();
	}
	
	private void uploadManager(Const.FileType fileType){
		// Every upload in upLoadVideo goes through this manager, built with the fixed appid and
		// persistenceId.
		mFileUploadManager = new UploadManager(this, appid,fileType, persistenceId);
	}
	
	private void chooseFile2(Const.FileType type) {
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		int requestCode = RESULT_LOAD_VIDEO;
		// The defaults already equal the Video branch, so any type, including null, opens the
		// video picker with request code 2.
		if (type == Const.FileType.Video) {
			videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			requestCode = RESULT_LOAD_VIDEO;
		}

		Intent i = new Intent(
				Intent.ACTION_PICK,
				videoUri);
		startActivityForResult(i, requestCode);
	}
	
	private void onUploadClicked2() {
		Log.d("jia", "onUploadClicked");

		if (TextUtils.isEmpty(mFilePath)) {
			Toast.makeText(this, "请先选择文件",
					Toast.LENGTH_SHORT).show();
		} else {
			upLoadVideo();
		}
	}
	
	private void upLoadVideo() {
		VideoAttr videoAttr = new VideoAttr();
		videoAttr.isCheck = false;
		videoAttr.title = "red-1";
		videoAttr.desc = "cos-video-desc" + mFilePath;
		
		// Takes the segment after the last slash. For example, "/sdcard/DCIM/clip.mp4" at time
		// 1234 gives "1234clip.mp4", stored remotely as "/ttqcvideo/1234clip.mp4".
		String[] strarray = mFilePath.split("[/]");
		videoSaveName = strarray[strarray.length - 1];
		videoSaveName = String.valueOf(System.currentTimeMillis()) + videoSaveName;

		m_pDialog.show();
		videoUploadTask = new VideoUploadTask(bucket, mFilePath, "/" + bucket
				+ "/" + videoSaveName, "", videoAttr,
				new IUploadTaskListener() {

					@Override
					public void onUploadStateChange(ITask.TaskState state) {
					}

					@Override
					public void onUploadSucceed(final FileInfo result) {// 完成后回调，返回
						// The upload URL is handed to the server submission before the main-thread
						// post finishes this screen; that submission runs on its own worker
						// thread.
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
					public void onUploadProgress(final long totalSize,
							final long sendSize) {// 显示上传进度

						// Float division gives a whole percentage, e.g. 512 of 2048 bytes sent
						// gives 25.
						final long progress = (long) (100 * sendSize / (totalSize * 1.0f));
						Log.i("jia", "上传进度: " + progress + "%");
						// 显示进度条
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								long progress = (long) (100 * sendSize / (totalSize * 1.0f));
								String message = "上传进度: " + progress + "%";
								m_pDialog.setMessage(message);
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
								Toast.makeText(
										getApplicationContext(),
										errorCode + " msg:" + errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});

		// The signature from getUploadImageSign must be in place before the task is queued.
		videoUploadTask.setAuth(sign);
		mFileUploadManager.upload(videoUploadTask);
	}
	
	private void requestDataVideo(final String videourl) {// 提交随手拍视频信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends caption, location, Base64 cover, the uploaded URL, the formatted duration
				// and typeid. Result code "10001" counts as success (message 200); any other code
				// sends 201, and an exception sends nothing.
				final String result = HttpData.uploadSuiShouPai(userid,
						title, addr, latitude, longitude, upBitmapFile,
						videourl, duration, typeid);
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
	
	/**
	 * 获取视频第一帧的缩略图
	 */
	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String filePath){
		Bitmap bitmap = null;
		// Reads the first available frame. Any runtime failure is logged and null is returned,
		// which leaves upBitmapFile unchanged; the retriever is released on every path.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			bitmap = retriever.getFrameAtTime();
			showResizeImage(bitmap);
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
	
	
	private void showResizeImage(Bitmap photo) {
		if (photo != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 60 keeps the Base64 cover string smaller than a lossless encoding
			// would.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			byte[] b = baos.toByteArray();
			String file = new String(Base64Coder.encodeLines(b));
			upBitmapFile = file;
		}
	}
	
	
	/**
	 * 请求系统的内存卡视频
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_LOAD_VIDEO) {
				try {
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column; a failed lookup or duration parse lands in the catch and shows a
					// toast.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					mFilePath = cursor.getString(columnIndex);
					cursor.close();
					iv_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv_thumbnail.setImageBitmap(getVideoThumbnail(mFilePath));
					// A null duration from getRingDuring throws inside formatDuration here and is
					// caught by the surrounding catch.
					duration = formatDuration(getRingDuring(mFilePath));
				} catch (Exception e) {
					ToastTools.showToast(getApplicationContext(), "获取视频失败!");
				}
			}
			if (requestCode == 0) {
				// The camera wrote to FILE_PATH, so the path is taken from there rather than from
				// the returned intent.
				mFilePath = FILE_PATH;
				iv_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_thumbnail.setImageBitmap(getVideoThumbnail(mFilePath));
				String during = getRingDuring(mFilePath);
				// Outside any try block, so a null duration is checked here instead of being
				// allowed to throw.
				if (during != null) {
					duration = formatDuration(during);
				}
				Toast.makeText(this, "0", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Prepares a MediaPlayer synchronously on the path just to read the clip length.
	 */
	@SuppressLint("NewApi")
	public String getRingDuring(String path) {
		String duration = null;

		MediaPlayer mediaPlayer = new MediaPlayer();

		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// Duration in milliseconds as a string. It stays null when prepare fails, and
			// formatDuration's parseInt then throws.
			duration = "" + mediaPlayer.getDuration();// 获取媒体时长
		} catch (IOException e) {
			e.printStackTrace();
		}
		return duration;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// locationService is assigned in onStart, which runs before the user can reach this
		// toggle.
		if (isChecked) {
			locationService.start();
		} else {
			locationService.stop();
		}
	}
	
	/**
	 * 根据定位结果类型保存位置信息并停止定位
	 */
	public void logMsg(int loctype, String lat, String lon, String addr) {
		// Code 63 is handled as a network failure and 161 as a successful network fix, matching
		// the toasts. Every branch stops the service, so each toggle-on yields a single fix.
		if (63 == loctype) {
			ToastTools.showToast(getApplicationContext(), "网络异常,定位失败!");
			latitude = "0";
			longitude = "0";
			ReleaseVideoActivity.this.addr = "";
			locationService.stop();
		} else if (161 == loctype) {
			ToastTools.showToast(getApplicationContext(), "网络定位成功!");
			latitude = lat;
			longitude = lon;
			ReleaseVideoActivity.this.addr = addr;
			locationService.stop();
		} else {
			ToastTools.showToast(getApplicationContext(), "网络定位失败!");
			latitude = "0";
			longitude = "0";
			ReleaseVideoActivity.this.addr = "";
			locationService.stop();
		}
	}

	@Override
	protected void onStop() {
		// Unregistering in onStop pairs with registering in onStart, so coming back to the screen
		// registers the listener again.
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
		super.onStop();
	}
	
	/*****
	 * 
	 * 定位结果回调，重写onReceiveLocation方法
	 * 
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Server-error results are ignored without stopping the service, so it keeps
				// trying until another result type arrives.
				if (location.getLocType() == BDLocation.TypeServerError) {
					return;
				}
				logMsg(location.getLocType(),
						location.getLatitude() + "",// 纬度
						location.getLongitude() + "",// 经度
						location.getCity() + location.getDistrict()
								+ location.getStreet());// 当前位置
			}
		}

		public void onConnectHotSpotMessage(String s, int i) {
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		locationService = ((AppApplication) getApplication()).locationService;
		// 获取locationservice实例
		locationService.registerListener(mListener);
		// 注册监听
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	private String formatDuration(String dur) {
		// Clips of up to 21000 ms are tagged typeid "2" and longer ones "1"; for example, "15000"
		// gives "2".
		if (Integer.parseInt(dur) <= 21000) {
			typeid = "2";
		} else {
			typeid = "1";
		}
		DateFormat formatter;
		// Only minutes and seconds are shown. In a time zone offset by whole hours, 15000 ms
		// formats as "00:15", and 3725000 ms (1 h 2 min 5 s) formats as "02:05".
		formatter = new SimpleDateFormat("mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(dur));
		String timeString = formatter.format(calendar.getTime());
		return timeString;
	}
	
	/**
	 * Created on the thread that builds the activity, so messages sent from requestDataVideo's
	 * worker thread are handled there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				ToastTools.showToast(ReleaseVideoActivity.this, "发表成功");
				ReleaseVideoActivity.this.finish();
				break;
			case 201:
				ToastTools.showToast(ReleaseVideoActivity.this, "发表失败");
				break;
			case 404:
				ToastTools.showToast(getApplicationContext(), "上传图片服务器有问题!");
				ReleaseVideoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
