/*
 * Builds and posts a shared message made of text plus one picture, GIF or video to a server. An
 * image comes either from the launching Intent's "filePath" extra or from the gallery and camera
 * callbacks. Every route ends in showCreateImage, which stores the path with setPortraitPath. The
 * right header button checks for an image and text, then asks service "300003" for the user's pets
 * and shows a chooser dialog. Choosing a pet or submitting directly calls addMessageInfo, which
 * sets the shared tempFile and tempJPEG fields before messageInsert sends a multipart POST. On
 * success the activity sets RESULT_OK and exits.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetChooseListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.EmojiFilter;
import cn.talrolor.bt.pet.util.FileHelper;
import cn.talrolor.bt.pet.util.ViewTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

public class ShareActivity extends CustomCommonActivity implements CaremaActivityInterFace, GalleryActivityInterFace, NoTabHeaderInterface {
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	private ListView mPetInfoListView;
	private ImageButton leftBtnS;

	private ImageView mAddImageView;
	private ImageButton mAddImageFromAlbum;
	private ImageButton mAddImageFromCamera;
	private EditText mShareMessageEditText;
	private HttpUtils httpUtils;

	/**
	 * Path from the launching Intent's "filePath" extra; it stays null when none is passed, and
	 * onSuccess uses that to choose the point code.
	 */
	private String imagePath;
	private Map<String, String> conditions2;
	/**
	 * File sent as the main upload part; addMessageInfo sets it before each call to messageInsert.
	 */
	private File tempFile = null;
	/**
	 * JPEG thumbnail written to pet/temp/temp.jpg, sent as the "pic" part of video messages only.
	 */
	private File tempJPEG = null;

	private static final int CONNECTION_COMPLETE = 1;
	/**
	 * Intent extra where "1" marks a video; initActivity turns a missing value into "0" when a
	 * still image is loaded.
	 */
	private String messageType;
	private String vedioBitMapString;

	/**
	 * On CONNECTION_COMPLETE it resubmits conditions2 through messageInsert; returning false lets
	 * the Handler's own handleMessage run afterwards as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case CONNECTION_COMPLETE:
				messageInsert(conditions2);
				break;
			}
			return false;
		}
	});

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
		setContentView(R.layout.share_layout);
		super.onCreate(engineActivityData);
		// xUtils client with a 10000 ms (10 second) connection timeout, shared by every upload
		// from messageInsert.
		httpUtils = new HttpUtils(10000);

		leftBtnS = (ImageButton) findViewById(R.id.left_btn_simple);
		imagePath = engineActivityData.getIntent().getStringExtra("filePath");
		messageType = engineActivityData.getIntent().getStringExtra("messageType");

		leftBtnS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before exitApp so the caller receives RESULT_OK even when a
				// video share goes on to open DataListActivity.
				setResult(RESULT_OK);
				exitApp();

				// Only a video share ("1") reopens the data list, with the extra "share" set to
				// "1".
				if (("1").equals(messageType)) {
					Intent intent = new Intent(ShareActivity.this, DataListActivity.class);
					intent.putExtra("share", "1");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume(EngineActivityData engineActivityData) throws EngineCommonException {
		super.onResume(engineActivityData);
	}

	/**
	 * Shows the soft keyboard for the message field 998 ms later on a Timer thread; each call
	 * creates a new Timer.
	 */
	private void showKeyboard() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) mShareMessageEditText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(mShareMessageEditText, 0);
			}
		};

		timer.schedule(timerTask, 998);
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		// Camera file name built from the login name, e.g. login "user01" gives
		// "user01_message.jpg"; the camera button and the image dialog both use it.
		final String userPhotoName = getAsm().getUserInfo().getLoginName() + "_message" + ".jpg";

		mAddImageView = (ImageView) findViewById(R.id.add_image);
		mAddImageFromAlbum = (ImageButton) findViewById(R.id.add_image_from_album);
		mAddImageFromCamera = (ImageButton) findViewById(R.id.add_image_from_camera);
		mShareMessageEditText = (EditText) findViewById(R.id.share_message_edit);

		mAddImageFromAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked picture comes back through onGalleryClose, which calls
				// showCreateImage.
				openGallery();
				hideDialog(false);

				hideKeyboard(v);
			}
		});

		mAddImageFromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured photo comes back through onCaremaClose, which calls
				// showCreateImage.
				openCarema(userPhotoName);
				hideDialog(false);

				hideKeyboard(v);
			}
		});

		mAddImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// Tapping the preview reopens the image source dialog so the user can replace the
				// picture; both dialog callbacks do nothing.
				showGetImageDialog(userPhotoName, new DialogListener() {
					@Override
					public void onDialogFinish() {

					}

					@Override
					public void controlDialogElement(LinearLayout dialogLayout) {
					}
				});
			}
		});

		showKeyboard();
		// addMessageInfo later copies its location fields from addressInfo.
		getAddressInfo(true);
		if (CommonUtil.isNotEmpty(imagePath)) {
			// A missing messageType means a still image, decoded from storage with the argument
			// 600; any other value is treated as a video and shown as a 60x60 thumbnail (kind 3).
			if (CommonUtil.isEmpty(messageType)) {
				Log.i("ShareActivity", "TTTTTTTTTTTTTTTTTTT   path" + imagePath);
				Bitmap bitmap = CommonUtil.getImageFromSdcard(imagePath, 600);
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					if (bd != null) {
						showCreateImage(bd, imagePath);
					}
				}
				// Set even when decoding fails, so addMessageInfo never takes the video branch for
				// this path.
				messageType = "0";
			} else {

				// The thumbnail is also turned into a string and kept in vedioBitMapString.
				Bitmap videoImage = ViewTool.getVideoThumbnail(imagePath, 60, 60, 3);
				vedioBitMapString = ViewTool.convertIconToString(videoImage);
				if (videoImage != null) {
					BitmapDrawable bd = new BitmapDrawable(videoImage);
					if (bd != null) {
						showCreateImage(bd, imagePath);
					}
				}
			}
		}
	}

	@Override
	public void onCaremaClose(BitmapDrawable bitmapDrawable, String filePath) {
		LOG.info("onCaremaClose", "start", "drawable = " + bitmapDrawable, "filePath = " + filePath);
		showCreateImage(bitmapDrawable, filePath);
	}

	/**
	 * Replaces the album and camera buttons with the chosen picture. It records filePath as the
	 * portrait path, which the submit button checks and addMessageInfo uploads.
	 */
	private void showCreateImage(BitmapDrawable bitmapDrawable, String filePath) {
		mAddImageView.setBackgroundDrawable(bitmapDrawable);
		mAddImageView.setVisibility(View.VISIBLE);
		mAddImageFromAlbum.setVisibility(View.GONE);
		mAddImageFromCamera.setVisibility(View.GONE);
		setPortraitPath(filePath);

		showKeyboard();
	}

	@Override
	public void onGalleryClose(BitmapDrawable bitmapDrawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + bitmapDrawable, "filePath = " + filePath);
		showCreateImage(bitmapDrawable, filePath);
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	/**
	 * Fills conditions with location fields from addressInfo and the current text. It then picks
	 * the message type and upload files and hands everything to messageInsert.
	 */
	private void addMessageInfo(Map<String, String> conditions) throws IOException {
		conditions.put("latitude", addressInfo.getLatitude());
		conditions.put("longitude", addressInfo.getLongitude());
		conditions.put("province", addressInfo.getProvince());
		conditions.put("city", addressInfo.getCity());
		conditions.put("area", addressInfo.getArea());
		conditions.put("road", addressInfo.getRoad());
		String content = CommonUtil.toString(mShareMessageEditText.getText());

		conditions.put("content", content);

		// Only a "1" passed in by the Intent marks a video, while the preview still shows it. A
		// picked file is sent as a GIF (type "2") when its path contains ".gif" or ".GIF" after the
		// first character, otherwise as a still image (type "0").
		if (("1").equals(messageType) && imagePath.equals(getPortraitPath())) {
			conditions.put("messageType", messageType);
			// Path of the original file.
			tempFile = new File(imagePath); // 原图片地址
			Bitmap bitmap = ViewTool.getVideoThumbnail(imagePath, 60, 60, 3);
			// A fixed file name, so each video share deletes and rewrites the same temp.jpg.
			tempJPEG = FileHelper.getFile(getApplicationContext(), "pet/temp/temp.jpg");
			if (tempJPEG.exists()) {
				tempJPEG.delete();
			}
			// A write failure is only printed; the upload still goes ahead with tempJPEG as the
			// "pic" part.
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempJPEG));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (getPortraitPath().indexOf(".gif") > 0 || getPortraitPath().indexOf(".GIF") > 0) {

			// GIF type "2": messageInsert sends this one file as both "videoGif" and "pic".
			conditions.put("messageType", "2");
			tempFile = new File(getPortraitPath());

		} else {
			// Still image type "0": messageInsert sends this file as "pic".
			conditions.put("messageType", "0");
			tempFile = new File(getPortraitPath());

		}
		messageInsert(conditions);
	}

	/**
	 * Turns the stored "language" preference into message_area: empty or 0 gives "ch", 1 "en", 2
	 * "jp", 3 "kor", 4 "fr", and any other number "ch". A non-numeric value makes Integer.parseInt
	 * throw. It then builds the multipart body from conditions and POSTs it.
	 */
	public void messageInsert(Map<String, String> conditions) {
		String language_flg = getAsm().readSharedPreference("language", "");
		if (language_flg == null || "".equals(language_flg) || Integer.parseInt(language_flg) == 0) {
			conditions.put("message_area", "ch");
		} else if (1 == Integer.parseInt(language_flg)) {
			conditions.put("message_area", "en");
		} else if (3 == Integer.parseInt(language_flg)) {
			conditions.put("message_area", "kor");
		} else if (2 == Integer.parseInt(language_flg)) {
			conditions.put("message_area", "jp");
		} else if (4 == Integer.parseInt(language_flg)) {
			conditions.put("message_area", "fr");
		} else {
			conditions.put("message_area", "ch");
		}
		RequestParams params = new RequestParams();
		// The "file" part is added whenever tempFile is set, in addition to the type-specific
		// parts below.
		if (this.tempFile != null) {
			params.addBodyParameter("file", tempFile);
		}
		if ("0".equals(conditions.get("messageType"))) {
			params.addBodyParameter("pic", tempFile);
		} else if ("1".equals(conditions.get("messageType"))) {
			// A video sends the original file as "videoGif" and the thumbnail written by
			// addMessageInfo as "pic".
			params.addBodyParameter("videoGif", tempFile);
			params.addBodyParameter("pic", this.tempJPEG);
		} else if ("2".equals(conditions.get("messageType"))) {
			params.addBodyParameter("videoGif", tempFile);
			params.addBodyParameter("pic", tempFile);
		}
		// message_area and messageType are always sent; the text, location and pet fields below
		// are added only when non-empty.
		params.addBodyParameter("message_area", conditions.get("message_area"));
		params.addBodyParameter("messageType", conditions.get("messageType"));
		String content = conditions.get("content");
		if (CommonUtil.isNotEmpty(content)) {
			params.addBodyParameter("content", content);
		}
		if (CommonUtil.isNotEmpty(conditions.get("latitude"))) {
			params.addBodyParameter("latitude", conditions.get("latitude"));// 纬度
		}
		if (CommonUtil.isNotEmpty(conditions.get("longitude"))) {
			params.addBodyParameter("longitude", conditions.get("longitude"));// 经度
		}
		if (CommonUtil.isNotEmpty(conditions.get("province"))) {
			params.addBodyParameter("province", conditions.get("province"));// 省
		}
		if (CommonUtil.isNotEmpty(conditions.get("city"))) {
			params.addBodyParameter("city", conditions.get("city"));// 城市
		}
		if (CommonUtil.isNotEmpty(conditions.get("area"))) {
			params.addBodyParameter("area", conditions.get("area"));
		}
		if (CommonUtil.isNotEmpty(conditions.get("road"))) {
			params.addBodyParameter("road", conditions.get("road"));
		}
		// petId is present only when a pet was chosen from the list; the direct-submit button
		// leaves it out.
		if (CommonUtil.isNotEmpty(conditions.get("petId"))) {
			params.addBodyParameter("petId", conditions.get("petId"));
		}
		// User id and login name are read from the current session on every send.
		params.addBodyParameter("userId", getAsm().getUserInfo().getUserId());
		params.addBodyParameter("user_login", getAsm().getUserInfo().getLoginName());
		// Posts to the URL held in the str_upload_image_url string resource. Any HTTP failure
		// shows the illegal-character toast, and the screen stays open so the user can retry.
		httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.str_upload_image_url), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
				showToast(R.string.str_share_content_contain_illegal_character);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				showToast(R.string.str_share_result_success);
				setResult(RESULT_OK);
				// Point code "0013" when the screen was opened with an Intent file path, "0004"
				// otherwise, each with amount 1.
				if (CommonUtil.isNotEmpty(imagePath)) {
					new AddPointUtil(ShareActivity.this, "0013", 1);
				} else {
					new AddPointUtil(ShareActivity.this, "0004", 1);
				}
				exitApp();
			};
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
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public OnClickListener getRightBtnListener() {
		// Checks run in order: a missing image is reported first, then empty text, then characters
		// rejected by EmojiFilter. Only when all pass is the pet list requested.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);

				final Map<String, String> conidtions = new HashMap<String, String>();
				String content = CommonUtil.toString(mShareMessageEditText.getText());

				if (CommonUtil.isEmpty(getPortraitPath())) {
					showToast(R.string.str_share_content_must_not_empty);
				} else if (CommonUtil.isEmpty(content)) {

					showToast(R.string.str_comment_empty);

				} else {
					// Stops at the first character for which containsNonEmoji returns false. It
					// replaces the text with EmojiFilter.filterEmoji of the whole content, moves
					// the cursor to the start and returns without sending.
					int len = content.length();
					for (int i = 0; i < len; i++) {
						CharSequence c = content.subSequence(i, i + 1);
						if (!EmojiFilter.containsNonEmoji(c.toString())) {
							mShareMessageEditText.setText(EmojiFilter.filterEmoji(content));
							mShareMessageEditText.setSelection(0);
							Toast.makeText(ShareActivity.this, getString(R.string.str_input_emoji_filer), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					conidtions.put("queryUserId", getAsm().getUserInfo().getUserId());
					// Asks service "300003", type "2", for this user's pets. On a request error
					// nothing is shown and no message is sent.
					doServiceSync("300003", "2", conidtions, new InteractiveInterFace() {

						@Override
						public void httpRequestError(String serviceCode, String serviceType, String errorMessage) {
						}

						@Override
						public void getHttpInfo(String serviceCode, String serviceType, HttpResult result) {
							EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.pet_info_choose_on_share_layout);
							engineDialogParam.setListener(new DialogListener() {
								@Override
								public void onDialogFinish() {
									showKeyboard();
								}

								@Override
								public void controlDialogElement(LinearLayout dialogLayout) {

								}
							});

							showDialog(engineDialogParam);
							// One map is shared by the list click and the direct-submit button, so
							// only a list click adds petId before addMessageInfo.
							final Map<String, String> conditions = new HashMap<String, String>();
							final List<Map<String, String>> datas = result.getDatas().getList();

							PetChooseListAdapter petInfoAdapter = new PetChooseListAdapter(ShareActivity.this, datas);
							TextView noPetInfoLabel = (TextView) findViewById(R.id.no_pet_info_label);
							mPetInfoListView = (ListView) findViewById(R.id.pet_info_list);
							// An empty or missing pet list shows the no-pet label and hides the
							// list; the direct-submit button still works.
							if (datas == null || datas.size() == 0) {
								noPetInfoLabel.setVisibility(View.VISIBLE);
								mPetInfoListView.setVisibility(View.GONE);
							}
							mPetInfoListView.setAdapter(petInfoAdapter);
							mPetInfoListView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The dialog is hidden before the upload starts;
									// addMessageInfo then sends the chosen pet's "pet_id" as
									// petId.
									hideDialog(true);
									conditions.put("petId", datas.get(position).get("pet_id"));
									try {
										addMessageInfo(conditions);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});

							ImageButton closeButton = (ImageButton) findViewById(R.id.close_pet_info_btn);
							closeButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Closing only hides the dialog; nothing is sent.
									hideDialog(true);
								}
							});

							ImageButton directSubButton = (ImageButton) findViewById(R.id.direct_sub_btn);
							directSubButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									hideDialog(true);
									try {
										addMessageInfo(conditions);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				}
			}

		};
	}

	/**
	 * Hides the soft keyboard using the window token of whichever view was tapped.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns the byte count that FileInputStream.available() reports for the file at patch.
	 */
	private long gifSize(String patch) throws IOException {
		FileInputStream fis = new FileInputStream(patch);
		long total = fis.available();
		return total;
	}

	// 取视频 文件的第一桢 设置为微缩图
	private Bitmap getBitmap(String path) {
		// Reads a 4-byte type word through CommonUtil.byteToInt. Type 1 is followed by size, type
		// and time words and one H.264 frame; type 2 by length and time words and JPEG data. Any
		// exception returns null, and finally always closes the stream.
		FileInputStream in = null;
		Bitmap bitmap = null;
		File file = new File(path);
		try {
			in = new FileInputStream(file);
			byte[] fbyte = new byte[4];
			in.read(fbyte);
			int fType = CommonUtil.byteToInt(fbyte);
			Log.d("tag", "fType:" + fType);
			switch (fType) {
			case 1: // h264类型文件
				byte[] sizebyte = new byte[4];
				byte[] typebyte = new byte[4];
				byte[] timebyte = new byte[4];
				in.read(sizebyte);
				in.read(typebyte);
				in.read(timebyte);
				int len = CommonUtil.byteToInt(sizebyte);
				int type = CommonUtil.byteToInt(typebyte);
				int time = CommonUtil.byteToInt(timebyte);
				byte[] h264byte = new byte[len];
				// Sized for one 1280x720 YUV 4:2:0 frame: 1280 * 720 * 3 / 2 = 1,382,400 bytes.
				byte[] yuvbuff = new byte[1280 * 720 * 3 / 2];
				int[] wAndh = new int[2];
				in.read(h264byte);
				// A positive result means a frame was decoded and wAndh now holds its width and
				// height.
				int resu = NativeCaller.DecodeH264Frame(h264byte, 1, yuvbuff, len, wAndh);
				if (resu > 0) {
					Log.d("tag", "h264");
					int w = wAndh[0];
					int h = wAndh[1];
					Log.d("tag", "width:" + w + " height:" + h);
					// RGB565 uses 2 bytes per pixel, e.g. a 640x360 frame needs 640 * 360 * 2 =
					// 460,800 bytes.
					byte[] rgb = new byte[w * h * 2];
					NativeCaller.YUV4202RGB565(yuvbuff, rgb, w, h);
					ByteBuffer buffer = ByteBuffer.wrap(rgb);
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					bitmap.copyPixelsFromBuffer(buffer);
					Matrix matrix = new Matrix();
					float scaleFactorX = (float) w / bitmap.getWidth();
					float scaleFactorY = (float) w / bitmap.getHeight();
					matrix.postScale(scaleFactorX, scaleFactorY);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} else {
					Log.d("tag", "h264");
				}
				break;
			case 2: // jpeg
				byte[] lengthbyte = new byte[4];
				byte[] timebyte2 = new byte[4];
				in.read(lengthbyte);
				in.read(timebyte2);
				int time2 = CommonUtil.byteToInt(timebyte2);
				int length = CommonUtil.byteToInt(lengthbyte);
				byte[] databyte = new byte[length];
				in.read(databyte);
				Bitmap btp = BitmapFactory.decodeByteArray(databyte, 0, databyte.length);
				// The thumbnail edge is one fifth of the shorter screen side, e.g. a 1080x1920
				// display gives 1080 / 5 = 216.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				if (width > height) {
					width = height;
				}
				width = width / 5;
				if (btp != null) {
					Matrix matrix = new Matrix();
					// Both axes scale to the same edge, so the result is always square: a 400x300
					// JPEG with edge 216 becomes 216x216.
					float scaleFactorX = (float) width / btp.getWidth();
					float scaleFactorY = (float) width / btp.getHeight();
					matrix.postScale(scaleFactorX, scaleFactorY);
					bitmap = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(), btp.getHeight(), matrix, true);
				}
				break;
			// Unknown type words leave bitmap null, so the method returns null.
			default:
				break;
			}

		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
