/*
 * Lets the user add a video source made of a title, a background image and two checkboxes for
 * rotation control and voice. During setup, four permission values read from the user info decide
 * whether each checkbox can change; a locked row shows a notice dialog instead of toggling. The
 * camera and gallery callbacks both show the picked image and store its file path. The header's
 * right button later reads that path, the title and the checkboxes, and sends them to the server
 * through doServiceSync.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加视频源页面。
 */
@SuppressLint("NewApi")

public class AddVideoViewActivity extends CustomCommonActivity implements CaremaActivityInterFace,
        GalleryActivityInterFace, NoTabHeaderInterface {

    private LinearLayout mRoundArea;
    private LinearLayout mVoiceArea;
    private ImageView mViewBg;
    private TextView mViewUID;
    private EditText mViewTitle;

    private CheckBox mRoundCheckBox;
    private CheckBox mVoiceCheckBox;

    /**
     * Name passed to showGetImageDialog each time the background image is tapped.
     */
    private final String videoViewImageName = "video_bg.jpg";

    /**
     * Permission values copied from the user info in initActivity; only the exact string "1" locks
     * a checkbox, and null or any other value leaves it usable.
     */
    private String upDownFlag = "";
    private String leftRightFlag = "";
    private String voiceFlag = "";
    private String soundFlag = "";

    @Override
    public String getLogTag() {
        return "AddVideoViewActivity";
    }

    @Override
    public void onCreate(EngineActivityData data) throws EngineCommonException {
        // 在此设置MAIN页面LAYOUT
        this.setContentView(R.layout.add_video_view_layout);
        super.onCreate(data);
    }

    @Override
    public void initActivity(EngineActivityData data) {

        // 获取上下左右和声音的权限
        UserBean userInfo = this.getAsm().getUserInfo();
        upDownFlag = userInfo.getUserInfo("device_control_up_down");
        leftRightFlag = userInfo.getUserInfo("device_control_left_right");
        voiceFlag = userInfo.getUserInfo("device_voice_speak");
        soundFlag = userInfo.getUserInfo("device_voice_listen");

        mViewUID = (TextView) findViewById(R.id.video_view_uid);
        // The uid label shows the stored videoUrl entry of the user info, not a value entered on
        // this page.
        String viewID = this.getAsm().getUserInfo().getUserInfo("videoUrl");
        mViewUID.setText(viewID);
        mViewBg = (ImageView) findViewById(R.id.video_view_bg);
        mViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any soft keyboard the title field opened before the image picker appears.
                hideKeyboard(view);
                AddVideoViewActivity.this.showGetImageDialog(videoViewImageName);
            }
        });
        mViewTitle = (EditText) findViewById(R.id.video_view_add_title);

        // 圆圈是否可转动的选择
        mRoundCheckBox = (CheckBox) findViewById(R.id.video_view_check_round);
        // 声音是否开启的选择
        mVoiceCheckBox = (CheckBox) findViewById(R.id.video_view_check_voice);

        mRoundArea = (LinearLayout) findViewById(R.id.video_view_round);
        mVoiceArea = (LinearLayout) findViewById(R.id.video_view_voice);

        // Round is locked when either direction value is "1", and voice when either the speak or
        // the listen value is "1"; for example, up_down "0" with left_right "1" still disables the
        // round checkbox.
        if ("1".equals(upDownFlag) || "1".equals(leftRightFlag)) {
            mRoundCheckBox.setEnabled(false);
        }
        if ("1".equals(voiceFlag) || "1".equals(soundFlag)) {
            mVoiceCheckBox.setEnabled(false);
        }

        mRoundArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click repeats the setup test, so a locked row only shows the notice dialog
                // and never toggles; otherwise a tap anywhere in the row flips its checkbox.
                if ("1".equals(upDownFlag) || "1".equals(leftRightFlag)) {
                    mRoundCheckBox.setEnabled(false);
                    showPointChangeDiag();
                } else {
                    if (mRoundCheckBox.isChecked()) {
                        mRoundCheckBox.setChecked(false);
                    } else {
                        mRoundCheckBox.setChecked(true);
                    }
                }
            }
        });

        mVoiceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ("1".equals(voiceFlag) || "1".equals(soundFlag)) {
                    mVoiceCheckBox.setEnabled(false);
                    showPointChangeDiag();
                } else {
                    if (mVoiceCheckBox.isChecked()) {
                        mVoiceCheckBox.setChecked(false);
                    } else {
                        mVoiceCheckBox.setChecked(true);
                    }
                }
            }
        });

        // left_btn_sliding is hidden here on its own, while leftBtnVisible still returns true.
        findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
    }

    /**
     * 点击不可操作的按钮时，显示提示对话框
     */
    private void showPointChangeDiag() {
        // Builds a new dialog on each call; only tv_coin_get stays visible and closes it, the
        // other two texts are hidden, and tv_notice gets the not-usable message.
        final Dialog pointChangeDiag = new Dialog(this,
                R.style.promptDialogStyle);
        pointChangeDiag.setContentView(R.layout.point_to_round_dialog);

        TextView tvCoinPoint = (TextView) pointChangeDiag
                .findViewById(R.id.tv_coin_get);
        TextView tvCoinNot = (TextView) pointChangeDiag
                .findViewById(R.id.tv_coin_empty);
        TextView tvCoinNotNotice = (TextView) pointChangeDiag
                .findViewById(R.id.tv_invite_code);
        TextView tvNotice = (TextView) pointChangeDiag
                .findViewById(R.id.tv_notice);
        tvNotice.setText(getString(R.string.str_device_not_use));
        tvCoinPoint.setVisibility(View.VISIBLE);
        tvCoinNot.setVisibility(View.GONE);
        tvCoinNotNotice.setVisibility(View.GONE);

        tvCoinPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointChangeDiag.hide();
            }
        });
        pointChangeDiag.show();
    }

    /**
     * 拍照完成时显示返回的位图
     */
    @Override
    public void onCaremaClose(BitmapDrawable drawable, String filePath) {
        LOG.info("onCaremaClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        picListRefresh(drawable, filePath);
    }

    /**
     * 图库选择完成时显示返回的位图
     */
    @Override
    public void onGalleryClose(BitmapDrawable drawable, String filePath) {
        LOG.info("onGalleryClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        picListRefresh(drawable, filePath);
    }

    /**
     *  背景图设置
     */
    private void picListRefresh(BitmapDrawable drawable, String filePath) {
        // Shows the picked image as the background and keeps its path through setPortraitPath;
        // addVideoView reads it back with getPortraitPath, so the last pick from either source is
        // the one sent.
        mViewBg.setBackground(drawable);
        setPortraitPath(filePath);
    }

    /**
     * 设置Header中右按钮的监听器
     */
    @Override
    public View.OnClickListener getRightBtnListener() {
        // Each call returns a new listener, and every press re-reads the title, checkboxes and
        // stored image, so edits made after a failed request go out on the next press.
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                addVideoView();

            }
        };
    }

    /**
     * 保存视频源
     */
    private void addVideoView() {
        Map<String, String> paramMap = new HashMap<String, String>();

        // Turns the stored image path into the string sent as pic; an empty result blocks the
        // request just as an empty title does.
        final String videoBg = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(), 800);
        if (!CommonUtil.isEmpty(mViewTitle.getText().toString()) && !CommonUtil.isEmpty(videoBg)){
            paramMap.put("title", mViewTitle.getText().toString());
            paramMap.put("pic",videoBg);
            // The flags are inverted relative to the boxes: checked sends "0" and unchecked sends
            // "1", so a checked voice box with an unchecked round box gives voice_flag "0" and
            // control_flag "1".
            if (mVoiceCheckBox.isChecked()) {
                paramMap.put("voice_flag", "0");
            } else {
                paramMap.put("voice_flag", "1");
            }
            if (mRoundCheckBox.isChecked()) {
                paramMap.put("control_flag", "0");
            } else {
                paramMap.put("control_flag", "1");
            }

            doServiceSync(
                    "100090",
                    "1",
                    paramMap, new InteractiveInterFace() {

                        @Override
                        public void getHttpInfo(String dispatchCode, String actionCode,
                                                HttpResult result) {
                            // -1 is Activity.RESULT_OK, returned to whatever started this page;
                            // live_id is then set to a fixed value in the shared user info.
                            setResult(-1);
                            AddVideoViewActivity.this.getAsm().getUserInfo().setUserInfo("live_id","LI001");
                            // Success closes the page; a request failure says so and keeps the page
                            // open with the entered data.
                            AddVideoViewActivity.this.exitApp();
                        }

                        @Override
                        public void httpRequestError(String dispatchCode, String actionCode,
                                                     String resultCode) {
                            // Only a toast appears; no field is cleared, so the user can press the
                            // right button again.
                            Toast.makeText(AddVideoViewActivity.this, R.string.str_toast_set_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }else{
            // Reached when the title or the image string is empty; no request is sent.
            Toast.makeText(AddVideoViewActivity.this,
                    getResources().getString(R.string.str_input_view_not_empty),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置Header中标题。
     */
    @Override
    public String getTitleName() {
        return getString(R.string.str_add_video_view_title);
    }

    /**
     * 设置Header中左按钮是否可见。
     * @return true，设置左按钮可见；false，左按钮不可见
     */
    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    /**
     * 设置Header中右按钮是否可见。
     * @return true，设置右按钮可见；false，右按钮不可见
     */
    @Override
    public boolean rightBtnVisible() {
        return true;
    }

    /**
     * 设置Header中左按钮的监听器
     *
     * @return 返回左按钮监听器，默认返回null
     */
    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
