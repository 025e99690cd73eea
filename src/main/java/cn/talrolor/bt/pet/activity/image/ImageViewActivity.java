/*
 * Shows one picture full-screen, decoded from a local file path or loaded from a URL, and lets the
 * user save what is on screen. onCreate picks the source from the intent extras; initActivity
 * makes a touch on the picture close the screen and wires the save button. A save grabs the view's
 * drawing cache on the UI thread and writes it with TakePictureTool on a worker thread. The worker
 * then posts to messageHandler, which finishes the save on the handler's thread. mSaveDialog and
 * mSaveMessage are shared between the click handler, the worker and the handler.
 */
package cn.talrolor.bt.pet.activity.image;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.engine.TouchImageView;
import cn.talrolor.bt.pet.util.TakePictureTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;

public class ImageViewActivity extends CustomCommonActivity{
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";
	private ImageView cancelBtn;
    private LinearLayout imgCloseLayout;
    private ImageView img_save_btn;
    private TouchImageView mTouchImageView;
    private String imgurl = "";
    private String mFileName;
    private String mSaveMessage;
	private ProgressDialog mSaveDialog = null;
	private Bitmap mBitmap;

    /**
     * The handler is built in a field initializer, so it is bound to the looper of the thread that
     * constructs the activity. handleMessage ignores the message contents and just closes out a
     * save: it turns the cache off, dismisses the dialog and shows mSaveMessage as a toast.
     */
    private Handler messageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		mTouchImageView.setDrawingCacheEnabled(false);
    		mSaveDialog.dismiss();
    		Toast.makeText(ImageViewActivity.this, mSaveMessage, Toast.LENGTH_SHORT).show();
    	}
    };

    @Override
    public void onCreate(EngineActivityData savedInstanceState) throws EngineCommonException {
        super.onCreate(savedInstanceState);
        //设置界面
        setContentView(R.layout.image_view_layout);
        //初始化画面显示对象
        mTouchImageView = (TouchImageView) findViewById(R.id.touchimageview);
        String imageUrl = savedInstanceState.getIntent().getStringExtra("imageUrl");
        //图片下载用
        String imagePath = savedInstanceState.getIntent().getStringExtra("filePath");
        // A non-empty filePath extra takes priority over imageUrl, and that file is decoded and
        // set as the background. Only the URL branch records imgurl, so imgurl stays empty when a
        // file is shown.
        if(CommonUtil.isNotEmpty(imagePath)){
        	Bitmap bmp = CommonUtil.getImageFromSdcard(imagePath);
    		BitmapDrawable drawable = new BitmapDrawable(bmp);
    		mTouchImageView.setBackgroundDrawable(drawable);
        }else{
            mTouchImageView.loaDrawable(imageUrl);
            imgurl = imageUrl;
        }
        

    }

	@Override
	public String getLogTag() {
		return "ImageViewActivity";
	}

	@Override
	public void initActivity(EngineActivityData savedInstanceState) {
        imgCloseLayout = (LinearLayout) findViewById(R.id.img_close_layout_id);
        img_save_btn = (ImageView)findViewById(R.id.img_save_btn);
        //点击图片则退出当前画面
        mTouchImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				// Any touch event on the picture calls exitApp, including the first ACTION_DOWN,
				// not just a completed tap.
				ImageViewActivity.this.exitApp();
				return false;
			}
        });
        
        img_save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is indeterminate and is kept in mSaveDialog so that messageHandler
				// can dismiss it after the worker finishes.
				mSaveDialog = ProgressDialog.show(ImageViewActivity.this, 
	        			getString(R.string.str_label_pic_save), 
	        			getString(R.string.str_label_pic_saving), 
	        			true);
				System.out.println("sssssss");
		        	// The drawing cache must be on before getDrawingCache returns the rendered
		        	// view, and the handler turns it off after the save so the cached bitmap is not
		        	// kept.
		        	mTouchImageView.setDrawingCacheEnabled(true);
					mBitmap = mTouchImageView.getDrawingCache();
					// The save runs on a thread of its own, so the screen and the dialog stay live.
					new Thread() {
						@Override
						public void run() {
							// The Boolean result is unboxed by the if below to pick the success or
							// error string. mSaveMessage is set here, before the message is sent,
							// because the handler toasts whatever it holds.
							Boolean result = TakePictureTool.takePicture(mBitmap, false);

							if(result){
								mSaveMessage = getString(R.string.str_label_pic_save_success);
							}else{
								mSaveMessage = getString(R.string.str_label_pic_save_error);
							}
							// The dialog is dismissed by this message right after the save finishes.
							ImageViewActivity.this.messageHandler.sendMessage(messageHandler.obtainMessage());
						}
					}.start();
			}
		});
	}
}
