/*
 * Shows a full-screen live view from the shared camera returned by CameraCenter. onCreate sets the
 * layout, runs init, attaches a MyRender to the GLSurfaceView and starts playback. Decoded bitmaps
 * are drawn on an ImageView, while H.264 frames go to the renderer after the GL surface is sized
 * to the display. Touches on the ImageView feed a GestureDetector whose listener wraps the same
 * camera. An offline report shows a toast and closes the screen.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.CameraControlGestureListener;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.MyRender;

public class VideoFullActivity  extends AbstractActivity{
	
	private ImageView mVideoView;
	private IPCamera mIPCamera;
	private MyRender myRender;
	private Button mBack;
	private GLSurfaceView playSurface=null;
	private GestureDetector mGestureDetector;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_full);
		init();
		playSurface	    = (GLSurfaceView) findViewById(R.id.mysurfaceview);
		// myRender keeps the surface it draws into; refreshH264 later writes each frame into this
		// renderer.
		myRender	    = new MyRender(playSurface);
		playSurface.setRenderer(myRender);
		// playCamera calls mIPCamera, which only initData assigns, so initData must have run by
		// this point.
		playCamera();
	}


	@Override
	public void initData() {
		mIPCamera = CameraCenter.getInstance();
		// The gesture listener gets the same camera instance that plays here, so gestures act on
		// the streamed camera.
		mGestureDetector = new GestureDetector(this, new CameraControlGestureListener(mIPCamera));
	}
	
	protected void onDestroy() {
		languageSet();
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		mBack = (Button) findViewById(R.id.back);
		mVideoView = (ImageView) findViewById(R.id.videoView);
		
	}

	@Override
	public void initViewData() {
		
	}


	@Override
	public void initViewListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}

		});
		
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, including ACTION_DOWN, so the detector
				// receives whole gesture sequences.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
	}

	private void playCamera() {
		mIPCamera.playCamera(this, new IPCamera.PlayCameraCalback() {
			
			@Override
			public void offline() {
				// Offline camera: tell the user, then leave this screen.
				Toast.makeText(VideoFullActivity.this, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void refreshBitmap(Bitmap mBitmap, byte[] videobuf, int length, int type) {
				// Bitmap path: only the decoded frame is used; the raw buffer, length and type are
				// ignored.
				mVideoView.setImageBitmap(mBitmap);
			}
			
			@Override
			public void videoDataH264(byte[] h264, int type, int size) {
				
			}

			@Override
			public void refreshH264(byte[] videodata, int nVideoWidths,	int nVideoHeights) {
				// Layout params are rebuilt on every H.264 frame, stretching the GL surface to the
				// full display size, centred, whatever the video size; the video width and height
				// go only to the renderer.
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
				lp.gravity = Gravity.CENTER;
				playSurface.setLayoutParams(lp);
				myRender.writeSample(videodata, nVideoWidths, nVideoHeights);
			}
			
		});
	}

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void initActivity(EngineActivityData paramEngineActivityData) {
		languageSet();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			languageSet();
		} catch (Exception e) {
		}
	}

}
