/*
 * A posting screen where a logged-in user writes a title and content, attaches pictures from the
 * gallery or camera, and submits. onCreate reads the stored login id, builds the views, path lists
 * and progress dialog, starts a background fetch of the upload signature, and creates the upload
 * manager. Each picture choice adds a file path to absPicPaths in onActivityResult. On submit,
 * each picture is compressed and uploaded, and each upload success calls requestData with its URL.
 * requestData posts the text on a worker thread and reports the outcome through the handler. The
 * sign field is written by the fetch thread and read when each upload task is built.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.video.online.R;
import com.zenmeza.dzdy.model.FinalConstant;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ImgCompress;
import com.zenmeza.dzdy.tool.PhotoUtil;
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

public class WriteTalkActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected static final String TAG = "WriteSnippetActivity";
	private ImageView iv_back,iv_submit,iv_add;
	private EditText et_title,et_content;
	private List<String> upPicPathsList;
	private ArrayList<String> picPaths;
	private ArrayList<String> absPicPaths;
	private static int RESULT_LOAD_IMAGE = 1;
	private File photoFile;
	private String photoPath;
	SharedPreferences prefs;
	private String id;
	String infoid, title,content;

	Context context;

	Const.FileType mFileType = Const.FileType.Video;
	protected String mFilePath = null; // 选择的文件路径
	UploadManager mFileUploadManager = null;

	String signUrl = "https://m.app-host.example/tools/result.ashx?action=sign";
	String result = null;
	String appid = null;
	String bucket = null;
	String sign = null;
	String signOne = null;
	String persistenceId = null;

	PhotoUploadTask imgUploadTask = null;
	ProgressDialog m_pDialog = null;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	private String mUploadPics = "";
	String videoSaveName;

	Const.FileType mFileType2;
	String persistenceId2 = null;
	UploadManager mFileUploadManager2 = null;

	VideoUploadTask videoUploadTask = null;

	private FileInfo mCurrPhotoInfo = null;
	
	/**
	 * Code 200 shows a success toast and closes the screen. Code 201 shows a failure toast and
	 * leaves the screen open so the user can resubmit. Code 404 shows a toast and closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				ToastTools
						.showToast(context, "发表我说成功");
				finish();
				break;
			case 201:
				ToastTools.showToast(context, "发表我说失败");
				break;
			case 404:
				ToastTools.showToast(WriteTalkActivity.this.getApplicationContext(),
						"上传图片服务器有问题!");
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_talk);
		infoid = getIntent().getStringExtra("id");
		prefs = getApplicationContext().getSharedPreferences(
				"loginmsg", Context.MODE_PRIVATE);
		// Without a stored login id the page closes.
		if (!TextUtils.isEmpty(prefs.getString("id", ""))) {
			id = prefs.getString("id", "");
		} else {
			ToastTools.showToast(this, "请先登录!");
			finish();
			return;
		}
		context = this;

		initView();

		// This call must come before uploadManager, because it sets the appid the manager is built
		// with. It also creates the path lists and the progress dialog that later steps use.
		setUploadArguments();

		signUrl = "https://m.app-host.example/tools/result.ashx?action=sign";
		// The signature arrives asynchronously, so sign stays null until the fetch thread
		// finishes.
		getUploadImageSign(signUrl);

		// 设置存储桶
		bucket = "ttqc2016";
		persistenceId = "persistenceId";
		// The manager is built for photo uploads after bucket and persistenceId are set, even
		// though the mFileType field holds Video.
		uploadManager(Const.FileType.Photo);

	}

	private void setUploadArguments() {

		// 设置你申请的APP ID
		appid = "YOUR_APP_ID";

		setGrid();

		setUI();
	}
	private void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_submit = (ImageView) findViewById(R.id.iv_submit);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		et_content = (EditText) findViewById(R.id.et_comment);
		et_title = (EditText) findViewById(R.id.et_title);
		
		iv_back.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_submit:
			// Both fields are trimmed, but only the content is required, so an empty title is
			// still posted.
			content = et_content.getText().toString().trim();
			title = et_title.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastTools.showToast(context, "内容不能为空!");
			} else {
				onUploadClicked();
			}
			break;
		case R.id.iv_add:
			showPicSelectDialog();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 初始化图片路径列表
	 */
	private void setGrid() {
		upPicPathsList = new ArrayList<String>();
		picPaths = new ArrayList<String>();
		absPicPaths = new ArrayList<String>();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position just past the last picture is the add cell. For example, with two pictures,
		// position 2 opens the picker.
		if (arg2 == picPaths.size()) {
			showPicSelectDialog();
		}
	}

	/**
	 * 初始化管理器
	 * 
	 * @param fileType
	 */
	private void uploadManager(Const.FileType fileType) {

		// 创建上传管理器
		mFileUploadManager = new UploadManager(WriteTalkActivity.this, appid, fileType,
				persistenceId);
	}

	/**
	 * The index i appears only in the failure toast. Each call shows the shared dialog, and the
	 * first upload to finish hides it.
	 */
	private void upLoadImg(final int i) {
		m_pDialog.show();
		// The constructor receives the current mFilePath value, so the loop in onUploadClicked can
		// move mFilePath on to the next image without changing this task.
		imgUploadTask = new PhotoUploadTask(mFilePath,
				new IUploadTaskListener() {

					@Override
					public void onUploadSucceed(final FileInfo result) {
						Log.i("jia", "upload succeed: " + result.url);
						// Posting to the main-looper handler runs the dialog and follow-up work on
						// the UI thread, whichever thread delivers the callback.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								m_pDialog.hide();
								requestData(result.url);
							}
						});
					}

					@Override
					public void onUploadStateChange(ITask.TaskState state) {

					}

					@Override
					public void onUploadProgress(final long totalSize,
							final long sendSize) {
						// Dividing by a float keeps the fraction. For example, 512 sent of 2048
						// gives 51200 / 2048.0 = 25. A totalSize of 0 yields Infinity or NaN
						// instead of an exception.
						long p = (long) (sendSize * 100 / (totalSize * 1.0f));
						Log.i("jia", "上传进度: " + p + "%");
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								long p = (long) (sendSize * 100 / (totalSize * 1.0f));
								Log.i("jia", "上传进度: " + p + "%");
							}
						});

					}

					@Override
					public void onUploadFailed(final int errorCode,
							final String errorMsg) {
						Log.i("Demo", "上传结果:" + "失败! ret:" + errorCode + " msg:"
								+ errorMsg);
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								m_pDialog.hide();
								Toast.makeText(getApplicationContext(),
										"上传失败第" + i + "张图片", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
		imgUploadTask.setBucket(bucket);
		// The upload uses whatever value sign holds at this moment.
		imgUploadTask.setAuth(sign);
		mFileUploadManager.upload(imgUploadTask);

	}

	/**
	 * 发表想见
	 * 
	 * @param picUrl
	 */
	private void requestData(final String picUrl) {
		// Only result code "10001" sends message 200, and any other code sends 201. An exception,
		// such as from an unparsable reply, is swallowed and sends no message, so no toast
		// appears.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpData.uploadISay(id, title,
						content, picUrl);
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

	// 选取图片资源，此处为选择本地文件
	private void chooseFile(Const.FileType fileType) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// This request code is the one onActivityResult checks to recognise a gallery pick.
		int requestCode = RESULT_LOAD_IMAGE;
		Intent i = new Intent(Intent.ACTION_PICK, uri);
		startActivityForResult(i, requestCode);
	}

	// 获取上传签名
	private void getUploadImageSign(final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(address);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					InputStreamReader in = new InputStreamReader(
							urlConnection.getInputStream());
					// 使用缓冲区
					BufferedReader buffer = new BufferedReader(in);
					String inpuLine = null;
					// Each line replaces result, so only the last line plus a newline reaches the
					// JSON parser.
					while ((inpuLine = buffer.readLine()) != null) {
						result = inpuLine + "\n";
					}

					JSONObject jsonData = new JSONObject(result);

					// If any step throws, sign keeps its previous value.
					sign = jsonData.getString("sign");

				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void onUploadClicked() {
		// With no pictures, the post is sent straight away with an empty picture URL.
		if (absPicPaths == null || absPicPaths.size() == 0) {
			requestData("");
			return;
		}
		// Every selected image is compressed into a cache copy, leaving its own file as it is,
		// before upload. Each upload's success posts its own requestData with that one URL, so
		// several images give several separate posts.
		for (int i = 0; i < absPicPaths.size(); i++) {

			Bitmap bm = ImgCompress.getimage(absPicPaths.get(i));
			String compressedPath = absPicPaths.get(i);
			if (bm != null) {
				// The index prefix keeps same-named files from different folders apart in the
				// cache, for example 0_a.jpg and 1_a.jpg. If decoding returns null, the file at
				// its own path is uploaded unchanged.
				compressedPath = new File(getCacheDir(), i + "_" + new File(compressedPath).getName())
						.getAbsolutePath();
				ImgCompress.saveBitmap2file(bm, compressedPath);
			}
			mFilePath = compressedPath;
			upLoadImg(i);
		}
	}
	private void setUI() {

		// The dialog is built once and reused by every upload.
		m_pDialog = new ProgressDialog(this);

		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		m_pDialog.setIndeterminate(false);

		m_pDialog.setCancelable(false);
	}

	private void showPicSelectDialog() {
		ActionSheetDialog ad = new ActionSheetDialog(this)
				.addSheetItem("从图库选择", sheetListener)
				.addSheetItem("拍照选择", sheetListener).setCancelable(true)
				.setCanceledOnTouchOutside(true);
		ad.show();
	}
	
	ActionSheetDialog.OnSheetItemClickListener sheetListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			switch (which) {
			// Case 1 opens the gallery picker, and case 2 starts the camera.
			case 1:
				chooseFile(mFileType);
				break;
			case 2:
				// The timestamp gives each capture its own file name. photoFile is kept in a field
				// so onActivityResult can find the captured file.
				photoPath = FinalConstant.BASE_CACHE + "/upload/"
						+ System.currentTimeMillis() + ".png";
				photoFile = new File(photoPath);
				PhotoUtil.takePhoto(WriteTalkActivity.this, photoFile);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			// 拍照返回
			if (requestCode == PhotoUtil.TAKE_PHOTO && photoFile != null
					&& photoFile.exists()) {
				String uri = "file://" + photoFile.getAbsolutePath();
				absPicPaths.add(photoFile.getAbsolutePath());

				// The preview replaces the add button's image, so only the latest picture is
				// shown.
				ImageLoader.getInstance().displayImage(uri, iv_add);

			}
			if (requestCode == RESULT_LOAD_IMAGE) {
				if(data != null){
					try {
						Uri selectedImage = data.getData();

						// This step turns the picked content URI into a file path. If it throws,
						// the catch skips both list additions, so a failed pick adds nothing.
						String filePath = Utils.getPath(getBaseContext(),
								selectedImage);
						String file = "file://" + filePath;
						picPaths.add(file);
						absPicPaths.add(filePath);
						ImageLoader.getInstance().displayImage(file, iv_add);
					}catch (Exception e) {
					}
				}
			}
		}
	}
	
}
