/*
 * Runs the profile step after login, where the signed-in user can fill in extra details and a
 * portrait, or skip them. initActivity fills the form from the user record that getAsm() holds and
 * wires the portrait, confirm and skip clicks. The camera and gallery callbacks show the picked
 * image and store its path with setPortraitPath. The confirm handler will not send anything until
 * that path is set; after a successful doServiceSync it copies the form into the local user
 * record, saves it and switches to MainPageActivity. Skip blanks those fields locally, saves and
 * goes to the same screen without any request.
 */
package cn.talrolor.bt.pet.activity.login;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.HeaderTextActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExtendInfoActivity extends CustomCommonActivity implements HeaderTextActivityInterFace, MainActivityInterFace, CaremaActivityInterFace, GalleryActivityInterFace {

    /**
     * LOG对象用日志标识
     */
    private static final String LOG_TAG = "UserExtendInfoActivity";

    /**
     * UserId UI组件
     */
    private TextView mUserID;

    /**
     * 昵称 输入框
     */
    private EditText mNickNameEditText;

    /**
     * 电话 输入框
     */
    private EditText mTelEditText;

    /**
     * 邮箱 输入框
     */
    private EditText mMailEditText;

    /**
     * QQ 输入框
     */
    private EditText mQQEditText;

    /**
     * 个人描述 输入框
     */
    private EditText mDescriptionEditText;

    /**
     * 头像 ImageView 点击弹出相册或照相选择使用哪个
     */
    private ImageView mPortraitImageView;

    /**
     * 确认 按钮
     */
    private Button mConfirmBtn;

    /**
     * 跳过 按钮
     */
    private Button mSkipBtn;

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onCreate(engineActivityData);
        // Every view that initActivity looks up by id comes from this layout.
        setContentView(R.layout.user_extend_info_layout);
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public String getHeaderText() {
        return getResources().getString(R.string.str_user_extend_header_info_text);
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        // 获得 UserId
        mUserID = (TextView) findViewById(R.id.user_extend_userID);

        // 获得 昵称
        mNickNameEditText = (EditText) findViewById(R.id.user_extend_nickname_edit);

        // 获得 电话
        mTelEditText = (EditText) findViewById(R.id.user_extend_tel_edit);

        // 获得 邮箱
        mMailEditText = (EditText) findViewById(R.id.user_extend_mail_edit);

        // 获得 QQ
        mQQEditText = (EditText) findViewById(R.id.user_extend_qq_edit);

        // 获得 个人描述
        mDescriptionEditText = (EditText) findViewById(R.id.user_extend_description_edit);

        // 获得 头像
        mPortraitImageView = (ImageView) findViewById(R.id.user_extend_portrait_ibtn);

        // The form starts from the user record already held by getAsm(), so fields the user has
        // filled in before show up here again.
        UserBean userBean = this.getAsm().getUserInfo();
        // UserId 赋值
        mUserID.setText(userBean.getLoginName());
        mUserID.setEnabled(true);

        // 昵称 赋值
        mNickNameEditText.setText(userBean.getNickname());

        // 电话 赋值
        mTelEditText.setText(userBean.getTel());

        // 邮箱 赋值
        mMailEditText.setText(userBean.getMail());

        // QQ 赋值
        mQQEditText.setText(userBean.getQq());

        // 个人描述 赋值
        mDescriptionEditText.setText(userBean.getDescription());

        // 设置头像 点击弹出相册或照相选择使用哪个
        mPortraitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image does not come back here; it arrives through onCaremaClose or
                // onGalleryClose below.
                showGetImageDialog("test_portrait.jpg");
            }
        });
        // 确认 按钮事件
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获得 登录用户信息
                UserBean userBean = getAsm().getUserInfo();
                // 画像文件路径不为空才可提交
                if(CommonUtil.isNotEmpty(getPortraitPath())){
                    // Each text field is sent under its own key, and an empty field is sent as an
                    // empty string.
                    Map<String,String> conditions = new HashMap<String,String>();
                    conditions.put("nickname",mNickNameEditText.getText().toString());
                    conditions.put("tel",mTelEditText.getText().toString());
                    conditions.put("mail",mMailEditText.getText().toString());
                    conditions.put("qq",mQQEditText.getText().toString());
                    conditions.put("description",mDescriptionEditText.getText().toString());
                    // 调用公共方法获得 图片 String 形式
                    String portraitCode = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(),200);
                    // The image at the stored portrait path is turned into a string by CommonUtil,
                    // with 200 as its size argument, and sent under "portrait".
                    conditions.put("portrait",portraitCode);

                    // Sends the form to the server under the service codes "110001" and "1"; the
                    // three callbacks below handle a request error, success and a check error.
                    doServiceSync("110001", "1", conditions, new CheckInteractiveInterFace() {

                        @Override
                        public void httpRequestError(String dispCode, String cmdCode, String resultCode) {

                        }

                        @Override
                        public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                            // On success the record is filled from the fields as they read now,
                            // not from the map that was sent; the portrait is taken from the
                            // server's reply item rather than from the local file path.
                            UserBean userBean = getAsm().getUserInfo();
                            userBean.setNickname(mNickNameEditText.getText().toString());
                            userBean.setTel(mTelEditText.getText().toString());
                            userBean.setMail(mMailEditText.getText().toString());
                            userBean.setQq(mQQEditText.getText().toString());
                            userBean.setDescription(mDescriptionEditText.getText().toString());
                            userBean.setPortrait(result.getDatas().getItem().get("portrait"));

                            // The record has to be saved before the switch, so the main screen
                            // reads the new values.
                            getAsm().saveUserInfo(userBean);

                            // 画面转换到主画面
                            changeActivity(UserExtendInfoActivity.this, MainPageActivity.class);
                        }

                        @Override
                        public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
                            // Only errors whose target id is "nickname" are shown, as an error on
                            // that field; other targets are not shown. A null list shows nothing.
                            List<HttpResult.ErrData> errList = result.getDatas().getErrDatas();
                            if (errList != null) {
                                for (int i = 0; i < errList.size(); i++) {
                                    HttpResult.ErrData errData = errList.get(i);
                                    if ("nickname".equals(errData.getTargetId())) {
                                        mNickNameEditText.setError(errData.getDetailMsg());
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // With no portrait path, only this toast appears and no request is made.
                    showToast(R.string.str_user_extend_portrait_empty_toast);
                }
            }
        });
        // 跳过 按钮事件
        mSkipBtn = (Button) findViewById(R.id.skip_btn);
        // Skip never calls the server: it blanks the six profile fields, including the portrait,
        // on the local record only.
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获得 登录用户信息
                UserBean userBean = getAsm().getUserInfo();
                // 昵称 置空
                userBean.setNickname("");
                // 电话 置空
                userBean.setTel("");
                // 邮箱 置空
                userBean.setMail("");
                // QQ 置空
                userBean.setQq("");
                // 个人描述 置空
                userBean.setDescription("");
                // 头像 置空
                userBean.setPortrait("");
                // Saved before the switch, the same as on confirm.
                getAsm().saveUserInfo(userBean);

                // 画面转换到主画面
                changeActivity(UserExtendInfoActivity.this, MainPageActivity.class);
            }
        });
    }

    @Override
    public void onCaremaClose(BitmapDrawable drawable, String filePath) {
        // Both the camera and gallery callbacks show the image as the view's background and store
        // its path; the confirm handler checks that path.
        LOG.info("onCaremaClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        // 设置 画像
        mPortraitImageView.setBackgroundDrawable(drawable);
        // 记录 画像路径
        setPortraitPath(filePath);
    }

    @Override
    public void onGalleryClose(BitmapDrawable drawable, String filePath) {
        LOG.info("onGalleryClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        // 设置 画像
        mPortraitImageView.setBackgroundDrawable(drawable);
        // 记录 画像路径
        setPortraitPath(filePath);
    }

}
