/*
 * Plays one video, either straight from the videoPath extra or, when a messageId is given, from a
 * cached copy at VideoCache/<messageId>.mp4 on external storage. onCreate reads the extras, builds
 * the download dialog and picks a branch: loadLocalView for no message, otherwise shows the dialog
 * and calls loadView, which runs autoLoad. autoLoad plays the cache when its byte count equals the
 * remote Content-Length from getFileSize, and otherwise calls download, which reports progress
 * into the dialog and plays the file once it is saved. The dialog is closed when playback is
 * prepared, on a player error, when the download fails, or by its cancel button.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.PhotoListActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.util.CommonUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoLookActivity extends AbstractActivity{

	private ImageButton leftBtn;
	private ImageButton leftBtnS;
	private ImageButton right_btn;
	private TextView title;
	private VideoView vv_player;
	private SeekBar sb_progress;
	private TextView text_confrim;
	private boolean flag = true;
	private String videoFile;
	private String isShare;
	private String path;
	private ProgressBar pDialog;
	private TextView downLoadPercent;
	private TextView downLoadSize;
	private Button cancelButton;
	private Button installButton;
	private LinearLayout downloadSuccessLayout, downloadingLayout;
	private Dialog dialog;
	/**
	 * Dismisses the download dialog when a message with what 0 arrives; other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Holds the messageId extra; when CommonUtil.isEmpty reports it empty the video is local,
	 * otherwise it also names the cache file.
	 */
	private String message = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_look);
		leftBtn = (ImageButton) this.findViewById(R.id.left_btn_sliding);
		leftBtnS = (ImageButton) this.findViewById(R.id.left_btn_simple);
		leftBtnS.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		right_btn = (ImageButton) this.findViewById(R.id.right_btn);
		text_confrim = (TextView) this.findViewById(R.id.text_confrim);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.str_video_record_list);
		videoFile = getIntent().getStringExtra("videoPath");
		isShare = getIntent().getStringExtra("isShare");
		message = getIntent().getStringExtra("messageId");
		// Both branches hide text_confrim; only local playback gets the share button.
		if (CommonUtil.isEmpty(message)) {
			text_confrim.setVisibility(View.GONE);
			right_btn.setVisibility(View.VISIBLE);
		} else {
			text_confrim.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
		}
		// For messageId "42" this gives <external storage>/VideoCache/42.mp4; with no messageId
		// the name ends in null.mp4, but path is only read by autoLoad and download, which run
		// only when a messageId is present.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/VideoCache/" + message + ".mp4";

		leftBtnS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShare "1" goes back to DataListActivity and "2" to PhotoListActivity, each
				// with a matching share extra; any other value just closes this screen.
				if ("1".equals(isShare)) {
					Intent intent = new Intent(VideoLookActivity.this,
							DataListActivity.class);
					intent.putExtra("share", "1");
					startActivity(intent);
				} else if ("2".equals(isShare)) {
					Intent intent = new Intent(VideoLookActivity.this,
							PhotoListActivity.class);
					intent.putExtra("share", "2");
					startActivity(intent);
				}
				finish();
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoLookActivity.this,
						ShareActivity.class);
				intent.putExtra("filePath", videoFile);
				intent.putExtra("messageType", "1");
				// Request code 0 is the one onActivityResult checks to close this screen once
				// sharing returns RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});
		// The dialog and its views are built before either branch runs, because the cancel
		// listener and the download callbacks all use them.
		dialog = new Dialog(this, R.style.promptDialogStyle);
		dialog.setContentView(R.layout.video_downloading);
		pDialog = (ProgressBar) dialog.findViewById(R.id.download_progressbar);
		downLoadPercent = (TextView) dialog
				.findViewById(R.id.download_percent_text);
		downLoadSize = (TextView) dialog
				.findViewById(R.id.download_file_size_text);
		cancelButton = (Button) dialog.findViewById(R.id.download_cancel_btn);
		installButton = (Button) dialog.findViewById(R.id.install_btn);
		downloadSuccessLayout = (LinearLayout) dialog
				.findViewById(R.id.download_success_layout);
		downloadingLayout = (LinearLayout) dialog
				.findViewById(R.id.downloading_layout);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// no download may have been started when the cached file was used
				if (handlerdown != null) {
					handlerdown.cancel();
				}
				finish();
			}
		});
		vv_player = (VideoView) findViewById(R.id.vv_player);
		if (CommonUtil.isEmpty(message)) {
			text_confrim.setVisibility(View.GONE);
			right_btn.setVisibility(View.VISIBLE);
			loadLocalView();
		} else {
			text_confrim.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
			dialog.show();
			loadView();
		}
	}

	@Override
	public String getLogTag() {
		return null;
	}

	/**
	 * The engine hooks are left empty; this activity does all of its setup directly in onCreate.
	 */
	@Override
	public void initActivity(EngineActivityData arg0) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initViewListener() {

	}

	/**
	 * 播放本地视频
	 */
	private void loadLocalView() {
		// videoFile is passed unchanged here, while the cached branches play path instead.
		vv_player.setVideoPath(videoFile);// 设置视频路径
		vv_player.setMediaController(new MediaController(this));// 设置视频控制器
		vv_player.requestFocus();// 获得视频焦点
		vv_player.start();// 播放
		vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// 播放器背景
				vv_player.setBackgroundColor(Color.argb(0, 0, 255, 0));
			}
		});
		vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false hands the error on to VideoView's default handling.
				return false;
			}
		});
	}

	/*
	 * 进行视频加载
	 */
	public void loadView() {
		autoLoad();
	}

	/**
	 * Stays null until download runs; the cancel button checks this before cancelling.
	 */
	private HttpHandler<File> handlerdown;

	private void download() {
		HttpUtils http = new HttpUtils();

		// videoFile is used as the source URL and path as the target file; the two true flags are
		// xUtils's resume and rename options, and the returned handler lets the cancel button stop
		// the transfer.
		handlerdown = http.download(videoFile, path, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						System.out.println("1");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.println("1");
						int percent = 0;

						// The product is taken in long before dividing; for total 2,000,000 and
						// current 500,000 this gives 50,000,000 / 2,000,000 = 25.
						percent = (int) (current * 100 / total);
						pDialog.setProgress(percent);
						// Shows the raw total byte count, not a formatted size.
						downLoadSize.setText(String.valueOf(total));
						downLoadPercent.setText(String.valueOf(String
								.valueOf(percent)) + "%");
						// The dialog closes as soon as the transfer reaches 100%, before onSuccess
						// starts playback.
						if (100 == percent) {
							dialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("1");

						// 播放本地视频
						vv_player.setVideoPath(path);// 设置视频路径
						vv_player
								.setMediaController(new MediaController(VideoLookActivity.this));// 设置视频控制器
						vv_player.requestFocus();// 获得视频焦点
						vv_player.start();// 播放
						vv_player
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									public void onPrepared(
											MediaPlayer mp) {
										// 播放器背景
										vv_player.setBackgroundColor(Color
												.argb(0, 0, 255, 0));
										dialog.dismiss();
									}
								});
						vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								dialog.dismiss();
								return false;
							}
						});
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog closes and a network error toast appears; no
						// playback starts.
						dialog.dismiss();
						showToast(R.string.str_common_network_error);
					}

					@Override
					public Object getUserTag() {
						System.out.println("1");
						return super.getUserTag();
					}
				});
	}
	
	/**
	 * Picks between the cache and a new download: no file at path means download, and a file whose
	 * size differs from the remote size is fetched again.
	 */
	public void autoLoad() {  
		File file = new File(path);  
        FileInputStream fis;  
        if (!file.exists()) {  
            download();  
        } else {  
            try {  
                fis = new FileInputStream(file);  
                // The size request runs on its own thread, which the calling thread, here the UI
                // thread in onCreate, waits for.
                System.out.println(file.length() + fis.available());  
  
                // available() on a freshly opened stream gives the bytes left, here the whole
                // file; remote 1,048,576 against a local 1,048,576 plays the cache, while a
                // partial local 524,288 downloads again, as does a 0 or -1 remote size.
                if (getFileSize(videoFile) == fis.available()) { 
                    vv_player.setVideoPath(path);// 设置视频路径
            		vv_player.setMediaController(new MediaController(VideoLookActivity.this));// 设置视频控制器
    				vv_player.requestFocus();// 获得视频焦点
    				vv_player.start();// 播放
                    vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    					public void onPrepared(MediaPlayer mp) {
    						// 播放器背景
    						vv_player.setBackgroundColor(Color.argb(0, 0, 255, 0));
    						dialog.dismiss();   
    					}
    					});
                    vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    					public boolean onError(MediaPlayer mp, int what,
    							int extra) {
    						dialog.dismiss();
    						return false;
    					}
    				});
                } else {  
                    download();  
                }  
            } catch (IOException e) {  
                // On an exception the trace is printed and nothing plays, so the dialog stays up
                // until cancelled.
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
	}
	
	/** 
	 * 获取文件大小 
	 * @param urlString 文件地址
	 * @return 文件长度，请求失败时为 0
	 */  
	public long getFileSize(final String urlString) throws IOException,  
	 Exception {  
		 // A one-element array lets the anonymous thread write a result that the enclosing method,
		 // which can only capture final locals, can read back.
		 final long[] lenght = {0};  
		 // The platform refuses network access on the main thread, so the request runs on a
		 // thread of its own, and this one waits for it; a request that throws leaves 0.
		 Thread request = new Thread() {
			 @Override
			 public void run() {
				 try {
					 HttpGet get = new HttpGet(urlString);  
					 DefaultHttpClient client = new DefaultHttpClient();  
					 HttpResponse response = client.execute(get);  
					 // Only a 200 response sets the length; getContentLength gives -1 when the
					 // server sends none, and other statuses leave 0.
					 if (response.getStatusLine().getStatusCode() == 200) {  
						 HttpEntity entity = response.getEntity();  
						 lenght[0] = entity.getContentLength();  
					 }  
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 };
		 request.start();
		 // join blocks until the request ends; an InterruptedException from it passes on through
		 // the throws clause.
		 request.join();
		 return lenght[0];  
	 }
	
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the share request with code 0 that ends in RESULT_OK closes this screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			this.finish();
		}

	}
}
