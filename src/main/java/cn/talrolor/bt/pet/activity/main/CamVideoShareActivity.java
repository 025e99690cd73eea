/*
 * Publishes a shared message built from a picture, animated GIF or video plus typed text and
 * location. A file path can arrive with the launching intent; a non-empty messageType extra marks
 * it as a video, otherwise it is shown as an image. A picture can also come from the camera or
 * gallery callbacks. Whichever source is used, showCreateImage stores the path as the portrait
 * path, and the right header button requires that path before building the request. Stills and
 * GIFs are posted at once through messageInsert. Videos are uploaded on a background thread first,
 * and the request map waits in conditions2 until the handler receives the upload outcome.
 */
package cn.talrolor.bt.pet.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.ViewTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分享消息发布
 */
public class CamVideoShareActivity extends CustomCommonActivity implements
		CaremaActivityInterFace, GalleryActivityInterFace,
		NoTabHeaderInterface {

	// 打开相册按钮
	private ImageButton mAddImageFromAlbum;

	// 打开相机按钮
	private ImageButton mAddImageFromCamera;

	// 添加照片组件
	private ImageView mAddImageView;

	// 分享消息输入框
	private EditText mShareMessageEditText;

	private ImageButton leftBtnS;

	private ListView mPetInfoListView;

	/**
	 * Ends up holding "0" for an image or "1" for a video; any non-empty value from the intent is
	 * replaced by "1".
	 */
	private String messageType;

	/**
	 * Text form of the video thumbnail, sent as the pic field of a video message.
	 */
	private String  vedioBitMapString;

	// 文件路径
	private String  imagePath;

	/**
	 * Holds the video message conditions between starting the upload and the handler posting them.
	 */
	private Map<String, String> conditions2;

	/**
	 * Gives the 14-digit timestamp used to name uploaded .mp4 and .gif files.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	@Override
	public String getLogTag() {

		return null;
	}

	@Override
	public void onCreate(EngineActivityData commonData)
			throws EngineCommonException {
		this.setContentView(R.layout.share_layout);
		super.onCreate(commonData);

		// The simple back button sets RESULT_OK and closes the screen without publishing.
		leftBtnS = (ImageButton) this.findViewById(R.id.left_btn_simple);
		// 获取上一页的文件路径
		imagePath = commonData.getIntent().getStringExtra("filePath");
		messageType = commonData.getIntent().getStringExtra("messageType");



		leftBtnS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CamVideoShareActivity.this.setResult(Activity.RESULT_OK);
				exitApp();
			}
		});

	}

	@Override
	public void onResume(EngineActivityData arg0)
			throws EngineCommonException {

		super.onResume(arg0);
	}

	/**
	 * 显示键盘
	 */

	private void showKeyboard() {
		// Opens the soft keyboard once, 998 ms later, on the Timer's own thread. Every call
		// creates a new Timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)
				mShareMessageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mShareMessageEditText, 0);
			}
		}, 998);
	}

	@Override
	public void initActivity(EngineActivityData commonData){

		// The camera saves to a file named from the login name plus _message.jpg, so each capture
		// by the same user reuses that name.
		final String  userPhotoName = this.getAsm().getUserInfo()
		.getLoginName()+ "_message" + ".jpg";

		mAddImageView = (ImageView) this.findViewById(R.id.add_image);

		mAddImageFromAlbum = (ImageButton) this
				.findViewById(R.id.add_image_from_album);
		mAddImageFromCamera = (ImageButton) this
				.findViewById(R.id.add_image_from_camera);

		mShareMessageEditText = (EditText) this
				.findViewById(R.id.share_message_edit);

		// 打开相册时
		mAddImageFromAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
				hideDialog(false);
				hideKeyboard(v);
			}
		});

		// 打开相机时
		mAddImageFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCarema(userPhotoName);
				hideDialog(false);
				hideKeyboard(v);
			}
		});

		mAddImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				showGetImageDialog(userPhotoName, new DialogListener() {

					@Override
					public void onDialogFinish() {
					}

					@Override
					public void controlDialogElement(LinearLayout layout) {
					}
				});

			}
		});

        showKeyboard();

		//获取地址信息
		getAddressInfo(true);

		// With no incoming path the screen starts empty, and the user adds a picture from the
		// camera or gallery.
		if (CommonUtil.isNotEmpty(imagePath)) {
			// 匹配 图片
			if(CommonUtil.isEmpty(messageType)){
				Log.i("ShareActivity", "TTTTTTTTTTTTTTTTTTT   path" + imagePath);

				// The image is loaded with 600 as the size argument. Nothing is shown if loading
				// returns null, but messageType still becomes "0".
				Bitmap bImage = CommonUtil.getImageFromSdcard(imagePath, 600);
				if (bImage != null) {
					BitmapDrawable bd = new BitmapDrawable(bImage);
					if (bd != null) {
						showCreateImage(bd, imagePath);
					}
				}
				// A path arriving without messageType is a still image.
				messageType = "0";
			} else{
				//视频类型消息
				messageType = "1";
				// A 60 by 60 thumbnail is taken from the video. It is converted to text before the
				// null check, and only the preview is skipped if it is null.
				Bitmap bitmap = ViewTool.getVideoThumbnail(imagePath, 60, 60, 3);
				vedioBitMapString = ViewTool.convertIconToString(bitmap);

				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					if (bd != null) {
						showCreateImage(bd, imagePath);
					}
				}
			}
		}


	}

	/**
	 * 关闭照相后回调事件
	 */
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onCaremaClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		this.showCreateImage(drawable, filePath);
	}

	/**
	 * 显示创建图片
	 * 
	 * @param drawable
	 * @param filePath
	 */
	private void showCreateImage(BitmapDrawable drawable, String filePath) {
		// Once a picture is shown, the album and camera buttons are hidden, so one message carries
		// at most one picture.
		mAddImageView.setBackgroundDrawable(drawable);
		mAddImageView.setVisibility(View.VISIBLE);
		mAddImageFromAlbum.setVisibility(View.GONE);
		mAddImageFromCamera.setVisibility(View.GONE);
		// 保存路径
		this.setPortraitPath(filePath);
		this.showKeyboard();
	}

	/**
	 * 关闭相册后回调事件
	 */
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		this.showCreateImage(drawable, filePath);
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	// 用户分享内容添加
	private void addMessageInfo() {
		// Location fields come from addressInfo, which getAddressInfo(true) in initActivity
		// requests.
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("latitude", addressInfo.getLatitude());
		conditions.put("longitude", addressInfo.getLongitude());
		conditions.put("province", addressInfo.getProvince());
		conditions.put("city", addressInfo.getCity());
		conditions.put("area", addressInfo.getArea());
		// 增加路段信息
		conditions.put("road", addressInfo.getRoad());

		String content = CommonUtil.toString(mShareMessageEditText.getText());

		// 消息内容
		conditions.put("content", content);

		//视频类型消息处理
		if("1".equals(messageType)){
			// Video branch: the message is not posted here. It is posted by the handler only after
			// ViewTool.videoUpload reports success.
			conditions.put("messageType" , messageType);
			conditions.put("pic" , vedioBitMapString);
			final String videoName = formatter.format(new Date()) +".mp4";
			final String userName = this.getAsm().getUserInfo().getLoginName().toUpperCase();

			// The server path uses backslashes and the upper-cased login name: for login tom it is
			// upload\video\TOM\ followed by the timestamp and .mp4.
			String videoPath = "upload\\video\\" + userName + "\\" + videoName;
			conditions.put("videoPath" , videoPath);

			// Kept in a field because the handler posts the map later, outside this method.
			conditions2 = conditions;

			// The success toast appears as the upload starts, before its outcome is known.
			showToast(R.string.share_video_success);

			// 上传完成后通过handler登录消息
			new Thread(){
				// The upload target is the configured upload URL with the upper-cased login name
				// appended, using the same file name as videoPath.
				public void run(){
					boolean uploaded = ViewTool.videoUpload(imagePath ,
							getString(R.string.str_upload_url) + userName,
							videoName);
					// The outcome goes back through the handler, which runs messageInsert or shows
					// the error toast on the handler's looper.
					Message msg = new Message();
					// Without the video on the server no message is sent for it.
					msg.what = uploaded ? CONNECTION_COMPLETE : UPLOAD_FAILED;
					handler.sendMessage(msg);
				}
			} .start();
			// The data list screen opens with share=1 right away, while the upload is still
			// running.
			Intent it = new Intent(this , DataListActivity.class);
			it.putExtra("share" , "1");
			startActivity(it);
		}else{

			// The pic value is computed by CommonUtil from the portrait path with 1200 as the
			// argument, for both GIF and still images.
			final String portraitCode = CommonUtil.getBitmapStringCodeByPath(
					this.getPortraitPath(), 1200);

			// The check is case-sensitive for .gif or .GIF found after the first character:
			// /sdcard/a.gif becomes type 2, but photo.Gif falls through to a still image, type 0.
			if(getPortraitPath().indexOf(".gif") > 0 || getPortraitPath().indexOf(".GIF") > 0){
				//是动态图
				conditions.put("messageType" , "2");

				final String gifName = formatter.format(new Date()) + ".gif";

				final String userName = this.getAsm().getUserInfo().getLoginName().toUpperCase();

				// GIFs use the same upload folder as videos. The message is posted at once,
				// without waiting for the GIF upload, whose result is ignored.
				String gifPath =  "upload\\video\\" + userName + "\\" + gifName;
				new Thread(){
					public void run(){
						ViewTool.videoUpload(getPortraitPath() ,
								getString(R.string.str_upload_url) + userName,
								gifName);


					}
				} .start();

				conditions.put("videoPath" , gifPath);
				conditions.put("pic" , portraitCode);

				messageInsert(conditions);
			}else{
				//图片类型消息
				conditions.put("pic", portraitCode);

				conditions.put("messageType" , "0");

				messageInsert(conditions);
			}
		}
	}


	public void messageInsert(Map<String, String> conditions){
		// The stored language must be empty or numeric text; any other text makes Integer.parseInt
		// throw NumberFormatException.
		String lang = this.getAsm().readSharedPreference("language", "");

		// Mapping: empty or 0 gives ch, 1 gives en, 2 gives jp, 3 gives kor, 4 gives fr, and any
		// other number falls back to ch.
		if(lang == null || "".equals(lang) || Integer.parseInt(lang) == 0){
			conditions.put("message_area" , "ch");
		}else if(1 == Integer.parseInt(lang)){
			conditions.put("message_area" , "en");
		}else if(3 == Integer.parseInt(lang)){
			conditions.put("message_area" , "kor");
		}else if(2 == Integer.parseInt(lang)){
			conditions.put("message_area" , "jp");
		}else if(4 == Integer.parseInt(lang)){
			conditions.put("message_area" , "fr");
		}else{
			conditions.put("message_area" , "ch");
		}


		// Dispatch 200001 option 1 posts the message, and each outcome shows a different toast.
		doServiceSync("200001", "1", conditions,
				new CheckInteractiveInterFace() {

					public void getHttpInfo(String dispatchCode,
                                            String optionCode, HttpResult result) {

						showToast(R.string.str_share_result_success);
						CamVideoShareActivity.this.setResult(Activity.RESULT_OK);
						// 创建完图片后
						if (CommonUtil.isNotEmpty(imagePath)) {
							// Point code 0013 is used when the screen was opened with a file path,
							// and 0004 when the picture came from the camera or gallery.
							new AddPointUtil(CamVideoShareActivity.this,
									"0013", 1);
						} else {
							new AddPointUtil(CamVideoShareActivity.this,
									"0004", 1);
						}
						exitApp();

					}
					@Override
					public void getHttpCheckErr(String dispatchCode,
                                                String optionCode, HttpResult result) {
						// A server-side check failure is reported with the empty-content message.
						showToast(R.string.str_share_content_must_not_empty);

					}
					@Override
					public void httpRequestError(String dispatchCode,
                                                 String optionCode, String errorMessage) {
						// A transport failure is reported with the illegal-character message; the
						// screen stays open so the user can retry.
						showToast(R.string.str_share_content_contain_illegal_character);

					}
				});
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_share_release_btn);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {

		// Publishing needs a picture: the portrait path is set only by showCreateImage, so without
		// one only a toast is shown.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);

				Map<String, String> conditions = new HashMap<String, String>();

				// 设定消息内容
				String content = CommonUtil.toString(mShareMessageEditText
						.getText());

				// 发送消息
				if (CommonUtil.isEmpty(getPortraitPath())) {
					showToast(R.string.str_share_content_must_not_empty);
					return;
				} else {
					addMessageInfo();
				}
			}
		};
	}

	private void hideKeyboard(View v) {
		// Hides the keyboard using the window token of the tapped view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 动图大小判断
	 */

	private long gifSize(String path) throws IOException {
		// Reads the file size through FileInputStream.available.
		FileInputStream fis = new FileInputStream(path);
		//文件大小;


		long size = fis.available();
		return size;
	}

	// 视频上传完成消息
	private static final int   CONNECTION_COMPLETE = 1;
	/**
	 * Sent by the video upload thread when ViewTool.videoUpload returns false.
	 */
	private static final int   UPLOAD_FAILED = 2;
	/**
	 * Created with the activity, so its callback runs on the looper of the thread that builds the
	 * activity rather than on the upload thread.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg){
			switch(msg.what){
				case CONNECTION_COMPLETE:
						// conditions2 was filled in the video branch of addMessageInfo just before
						// the upload thread started.
						messageInsert(conditions2);
					break;
				case UPLOAD_FAILED:
						showToast(R.string.str_video_upload_error);
					break;
			}
			return false;
		}
	});
}
