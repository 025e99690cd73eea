/*
 * Registers a new account, optionally tied to a Sina, QQ or SeePet sign-in passed in through the
 * intent. onCreate reads the register type, token, expiry, share source and a SeePet user id from
 * extras. initView wires the form and, for SeePet, checks the id's format and fills it in as the
 * user name. Pressing register checks the user name locally and sends the form plus fields
 * specific to the register type. On success it saves the account into the shared user bean,
 * reports the device location and moves on. Validation errors from the server come back per field
 * and are shown on the matching input.
 */
package cn.talrolor.bt.pet.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.user.AgreementActivity;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends CustomCommonActivity {
    private final String LOG_TAG = "RegistActivity";
    // 关闭按钮
    private ImageButton mCloseBtn;
    // 用户名
    private EditText mUserName;
    // 密码
    private EditText mUserPassword;
    // 确认密码
    private EditText mUserRePassword;
    // email地址
    private EditText emailAddress;
    // 注册按钮
    private Button mRegistBtn;
    private Context mContext = null;
    // 登录链接
    private LinearLayout mLoginLayout;
    /**
     * onCreate overwrites this from the LoginType extra, which can leave it null. Every comparison
     * below is written as constant.equals(registerType), so a null value falls into the default
     * branches.
     */
    private String registerType = LoginType.LOGIN_DEFAULT;
    // 微博登录的Access Token
    private String accessToken;
    // Token有效期
    private long expiresTime;
    // 推广来源
    private String shareSource;
    //SeePet附带的UID
    private String setUID;

    @Override
    public void onCreate(EngineActivityData arg0) throws EngineCommonException {
        super.onCreate(arg0);
        setContentView(R.layout.activity_register);
        mContext = this;
        registerType = arg0.getIntent().getStringExtra("LoginType");

        // This one token field feeds either the Sina or the QQ conditions, depending on
        // registerType.
        accessToken = arg0.getIntent().getStringExtra("sinaToken");

        String expiresStr = arg0.getIntent().getStringExtra("expiresTime");
        // A missing or empty expiry leaves 0. A non-numeric value makes Long.parseLong throw
        // NumberFormatException out of onCreate.
        if (CommonUtil.isNotEmpty(expiresStr)) {
            expiresTime = Long.parseLong(expiresStr);
        } else {
            expiresTime = 0;
        }
        // The value otherApp makes skipActivity exit the app instead of opening the next screen.
        shareSource = arg0.getIntent().getStringExtra("shareSource");
        setUID = arg0.getIntent().getStringExtra("userID");

    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void initActivity(EngineActivityData arg0) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.str_regist_btn));
        setLocationFlag(true);
        initView();
    }

    public void initView() {
        findViewById(R.id.aggreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistActivity.this,
                        AgreementActivity.class);
                startActivity(intent);
            }
        });

        mUserName = (EditText) findViewById(R.id.userName);

        // A SeePet id must be exactly 15 characters and start with VST. For example, VST followed
        // by 12 characters passes, while VST123 fails on length.
        if (LoginType.BUY_SEEPET.equals(registerType) && CommonUtil.isNotEmpty(setUID)) {
            //必须要是VST起头，而且15位的字符，否则提示错误
            if (15 != setUID.length() || setUID.startsWith("VST") == false) {
                Toast.makeText(this, getString(R.string.str_toast_qrcode_error), Toast.LENGTH_SHORT).show();
                // Returning here skips all the wiring below, including the password and email
                // fields, the register button, the close button and the login link.
                return;
            }

            mUserName.setText(setUID);
        }

        mUserPassword = (EditText) findViewById(R.id.passwd);
        mUserRePassword = (EditText) findViewById(R.id.rePassWord);
        emailAddress = (EditText) findViewById(R.id.emailAddress);

        mRegistBtn = (Button) findViewById(R.id.next);
        mRegistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conditions are built before the user-name check, and an invalid name
                // discards them.
                Map<String, String> conditions = new HashMap<String, String>();
                String deviceIdentification = AppCommonUtil.getDeviceIdentification(RegistActivity.this);
                // If the device gives no identification, the entered user name is used instead.
                // Because that name must then pass the pattern, the value sent is at least one
                // character.
                if (deviceIdentification == null || "".equals(deviceIdentification)) {
                    deviceIdentification = mUserName.getText().toString();
                }
                conditions.put("userName", mUserName.getText().toString());
                conditions.put("passWord", mUserPassword.getText().toString());
                conditions.put("rePassWord", mUserRePassword.getText().toString());
                conditions.put("emailAddress", emailAddress.getText().toString());
                conditions.put("deviceIdentification", deviceIdentification);
                conditions.put("LoginType", registerType);

                // Allows 1 to 20 ASCII letters, digits or underscores. For example, pet_01
                // matches, pet-01 fails on the hyphen, and a 21-character name fails on length.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_]{1,20}+$");
                Matcher match = pattern.matcher(mUserName.getText().toString());
                if (!match.matches()) {
                    mUserName.setError(getString(R.string.str_label_name_error));
                    return;
                }

                // 新浪，腾讯登录
                if (LoginType.LOGIN_SINA.equals(registerType)) {
                    conditions.put("sinaToken", accessToken);
                    conditions.put("expiresTime", "" + expiresTime);
                } else if (LoginType.LOGIN_QQ.equals(registerType)) {
                    conditions.put("tencentToken", accessToken);
                    conditions.put("tencentExpiresIn", expiresTime + "");
                } else if (LoginType.BUY_SEEPET.equals(registerType)) {
                    // SeePet registration also sends the validated id as the video URL, plus a
                    // fixed video name and default video credentials.
                    conditions.put("videoUrl", setUID);
                    conditions.put("videoName", "Seepet");
                    conditions.put("videoUser", "admin");//admin为默认用户名密码
                    conditions.put("videoPwd", "888888");
                } else {
                    // Covers a null or unrecognised registerType: the LoginType value put above is
                    // replaced with the default 0.
                    conditions.put("LoginType", "0");
                }

                // Service 100002/1 performs the registration. This callback type adds
                // getHttpCheckErr for validation failures reported by the server, and transport
                // errors are ignored here.
                doServiceSync("100002", "1", conditions, new CheckInteractiveInterFace() {

                            @Override
                            public void httpRequestError(String respCode, String dispCode,
                                                         String errMsg) {
                            }

                            @Override
                            public void getHttpInfo(String respCode, String dispCode,
                                                    HttpResult result) {
                                Map<String, String> dataMap = result.getDatas().getItem();
                                // The video fields are written for every register type, so
                                // accounts other than SeePet store whatever setUID holds, null
                                // when no userID extra was passed.
                                UserBean userBean = getAsm().getUserInfo();
                                userBean.setUserInfo("videoUserId", "admin");
                                userBean.setUserInfo("videoUserPwd", "888888");
                                userBean.setUserInfo("videoUrl", setUID);
                                userBean.setLoginName(mUserName.getText().toString());
                                userBean.setPassword(mUserPassword.getText().toString());
                                userBean.setMail(emailAddress.getText().toString());
                                // The new account id comes only from the response; all other
                                // fields are taken from the form inputs.
                                userBean.setUserId(dataMap.get("userId"));
                                // The stored loginType mirrors registerType, and null or unknown
                                // types are saved as the default.
                                if (LoginType.LOGIN_SINA.equals(registerType)) {
                                    userBean.setUserInfo("loginType", LoginType.LOGIN_SINA);
                                } else if (LoginType.LOGIN_QQ.equals(registerType)) {
                                    userBean.setUserInfo("loginType",LoginType.LOGIN_QQ);
                                } else if (LoginType.BUY_SEEPET.equals(registerType)) {
                                    userBean.setUserInfo("loginType",LoginType.BUY_SEEPET);
                                } else {
                                    userBean.setUserInfo("loginType", LoginType.LOGIN_DEFAULT);
                                }
                                // The bean is saved before the location report and navigation
                                // start in skipActivity.
                                getAsm().saveUserInfo(userBean);

                                skipActivity();

                            }

                            @Override
                            public void getHttpCheckErr(String respCode, String dispCode, HttpResult result) {
                                // Codes 101 and 102 are shown as one toast with the header
                                // message. Any other code is read as a list of per-field errors.
                                String resCodeString = result.getHeader().getResCode();
                                if ("101".equals(resCodeString)
                                        || "102".equals(resCodeString)) {
                                    showToast(result.getHeader().getHeaderMsg());
                                } else {
                                    List<HttpResult.ErrData> errDatas = result.getDatas().getErrDatas();
                                    // Each error's targetId names a conditions key, and several
                                    // errors can mark several inputs at once. Unmatched targetIds
                                    // are skipped.
                                    for(int i=0;i< errDatas.size();i++) {
                                        HttpResult.ErrData errData = errDatas.get(i);
                                        if("userName".equals(errData.getTargetId())) {
                                            mUserName.setError(errData.getDetailMsg());
                                        }else if("passWord".equals(errData.getTargetId())) {
                                            mUserPassword.setError(errData.getDetailMsg());
                                        }else if("rePassWord".equals(errData.getTargetId())) {
                                            mUserRePassword.setError(errData.getDetailMsg());
                                        }else if("emailAddress".equals(errData.getTargetId())) {
                                            emailAddress.setError(errData.getDetailMsg());
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        });

        // 关闭按钮
        mCloseBtn = (ImageButton) findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the form opens the main page rather than returning to the previous
                // screen.
                changeActivity(RegistActivity.this, MainPageActivity.class);
            }
        });

        // 登陆链接
        mLoginLayout = (LinearLayout) findViewById(R.id.login);
        mLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivity(RegistActivity.this, LoginActivity.class);
            }
        });

    }

    /**
     * 跳转页面
     */
    private void skipActivity() {
        // Reports the location fields of the inherited addressInfo through service 100001/6. Both
        // callbacks navigate the same way, so a failed report does not hold the user on this page.
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("latitude", addressInfo.getLatitude());
        conditions.put("longitude", addressInfo.getLongitude());
        conditions.put("province", addressInfo.getProvince());
        conditions.put("city", addressInfo.getCity());
        conditions.put("area", addressInfo.getArea());
        conditions.put("road", addressInfo.getRoad());
        conditions.put("system", "android");
        doService("100001", "6", conditions, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String respCode, String dispCode,
                                         String errMsg) {
                // A user who came from another app (shareSource otherApp) is taken out of the app.
                // Everyone else goes on to UserExtendInfoActivity.
                if ("otherApp".equals(shareSource)) {
                    exitApp();
                } else {
                    changeActivity(RegistActivity.this,
                            UserExtendInfoActivity.class);
                }
            }

            @Override
            public void getHttpInfo(String respCode, String dispCode,
                                    HttpResult result) {
                if ("otherApp".equals(shareSource)) {
                    exitApp();
                } else {
                    changeActivity(RegistActivity.this,
                            UserExtendInfoActivity.class);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键跳转到登录页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens the login page and still passes the key event on to the superclass.
            changeActivity(this, LoginActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

}
