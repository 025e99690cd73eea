/*
 * Shows one help picture full-screen in a TouchImageView, chosen by a view id passed as a string
 * intent extra. onCreate sets the layout, reads the id and sets the matching drawable as the
 * view's background. initActivity then finds the close-button layout and attaches a touch listener
 * that reveals it. initActivity reads mTouchImageView, so it relies on onCreate having assigned it
 * first.
 */
package cn.talrolor.bt.pet.activity.image;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.widget.TouchImageView;

public class HelpImageViewActivity extends CustomCommonActivity{
	private ImageView cancelBtn;
    private LinearLayout imgCloseLayout;
    private TouchImageView mTouchImageView;

    @Override
    public void onCreate(EngineActivityData savedInstanceState) throws EngineCommonException {
        super.onCreate(savedInstanceState);
        // 设置界面
        setContentView(R.layout.image_view_layout);
        // The imageSrc extra must hold an R.id value written as a decimal string; if it is missing
        // or not numeric, Integer.valueOf throws and the picture is never set.
        int imageSrc = Integer.valueOf(savedInstanceState.getIntent().getStringExtra("imageSrc"));
        
        //初始化画面显示对象
        mTouchImageView = (TouchImageView) findViewById(R.id.touchimageview);
        
        // Each listed id selects its own picture; any other id falls to the default, which shows
        // the same first-step picture as first_step_image.
        switch(imageSrc){
        case R.id.video_set_install_image:
        	mTouchImageView.setBackgroundResource(R.drawable.video_setting_1);
        	break;
        case R.id.first_step_image:
        	mTouchImageView.setBackgroundResource(R.drawable.video_set_help_first);
        	break;
        case R.id.second_step_image:
        	mTouchImageView.setBackgroundResource(R.drawable.video_set_help_second);
        	break;
        case R.id.third_step_image:
        	mTouchImageView.setBackgroundResource(R.drawable.video_set_help_third);
        	break;
        case R.id.video_set_wifi_image:
        	mTouchImageView.setBackgroundResource(R.drawable.video_set_help_forth);
        	break;
        case R.id.video_set_router_TP:
        	mTouchImageView.setBackgroundResource(R.drawable.tplink_setting);
        	break;
        case R.id.video_set_router_D:
        	mTouchImageView.setBackgroundResource(R.drawable.dlink_setting);
        	break;
        default:
        	mTouchImageView.setBackgroundResource(R.drawable.video_set_help_first);
        	break;
        }
    }

	@Override
	public String getLogTag() {
		return "ImageViewActivity";
	}

	@Override
	public void initActivity(EngineActivityData savedInstanceState) {
        imgCloseLayout = (LinearLayout) findViewById(R.id.img_close_layout_id);
        
        //点击图片事件
        mTouchImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				//如果图片下面按钮隐藏则显示
				if (!imgCloseLayout.isShown()) {
					imgCloseLayout.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the touch unconsumed, so the image view's own touch
				// handling still runs; the close layout is only ever made visible here, never
				// hidden.
				return false;
			}
        });
	}
}
