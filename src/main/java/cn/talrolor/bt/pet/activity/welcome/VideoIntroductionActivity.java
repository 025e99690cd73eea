/*
 * Shows a video setup help page: onCreate sets the layout, and initActivity looks up views in it,
 * wires the back button to exitApp and sets the title. It also attaches a click listener to seven
 * help images. Each click opens HelpImageViewActivity with the tapped view's resource id,
 * converted to text, under the key imageSrc. The next screen therefore receives a view id rather
 * than an image reference.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.image.HelpImageViewActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoIntroductionActivity extends CustomCommonActivity {
    private ImageButton backImg;

    private TextView title;

    private ImageView secondStepImage;

    private ImageView thirdStepImage;


    @Override
    public void onCreate(EngineActivityData activityData) throws EngineCommonException {
        super.onCreate(activityData);
        setContentView(R.layout.video_help_layout);
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void initActivity(EngineActivityData activityData) {
        backImg = (ImageButton) findViewById(R.id.left_btn_simple);

        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               exitApp();
            }
        });
        title = (TextView) findViewById(R.id.title);

        title.setText(getResources().getString(
                R.string.str_video_setting_instruction_lable));

        // Each view gets its own listener instance from imageClickListener, but all of them behave
        // the same; only the view id tells the clicks apart.
        findViewById(R.id.video_set_install_image).setOnClickListener(imageClickListener());
        findViewById(R.id.first_step_image).setOnClickListener(imageClickListener());
        findViewById(R.id.second_step_image).setOnClickListener(imageClickListener());
        findViewById(R.id.third_step_image).setOnClickListener(imageClickListener());
        findViewById(R.id.video_set_wifi_image).setOnClickListener(imageClickListener());
        findViewById(R.id.video_set_router_TP).setOnClickListener(imageClickListener());
        findViewById(R.id.video_set_router_D).setOnClickListener(imageClickListener());
    }


    protected View.OnClickListener imageClickListener() {

        return new View.OnClickListener() {

            public void onClick(View v) {

                ImageView view = (ImageView) findViewById(v.getId());

                Map<String,String> conditions = new HashMap<String,String>();
                // The value is the id of the tapped view v turned into a string, so adding a new
                // help image here needs no other change in this class.
                conditions.put("imageSrc", CommonUtil.toString(v.getId()));
                startActivity(VideoIntroductionActivity.this,HelpImageViewActivity.class,conditions);
            }

        };

    }

}
