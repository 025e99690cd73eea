/*
 * Shows the system settings screen: initActivity attaches a click handler to each settings row,
 * and most of them open another activity, show a dialog or change a stored setting. Night mode and
 * language changes write to the settings store through getAsm() and then rebuild this screen so
 * the new theme or locale takes effect. Version checking runs as a chain: checkVersion asks the
 * server, hasNewVersion shows the offered version, startUpdate hands the download path to
 * DownLoadActivity, and onActivityResult exits the app when that activity returns with request and
 * result code 0. The calling activity class arrives in the intent and is used to go back to it.
 */
package cn.talrolor.bt.pet.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.user.NomalQuestionActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.activity.welcome.DownLoadActivity;
import cn.talrolor.bt.pet.activity.welcome.NavigationActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.SettingBean;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 系统设置
 *
 */
@SuppressLint("NewApi")
public class SystemSettingActivity extends SlidingActivity implements SimpleHeaderInterface {
    private static final String LOG_TAG = "SystemSettingActivity";

    //返回上一级
    public static final String INVOKING_ACTIVITY_KEY = "INVOKING_ACTIVITY_KEY";
    // 从何而来
    private Class<? extends Context> mInvokingClass;

    // 用户
    private RelativeLayout mUserSettingLayout;
    // 系统通知
    private RelativeLayout mNotificationModuleLayout;
    // 图片加载
    private RelativeLayout mImageLoadLayout;
    // 夜间模式
    private RelativeLayout mNightModuleLayout;
    /**
     * Its checked state starts from SettingBean.isNightModel, and the night-mode row handler reads
     * it to decide which way to toggle.
     */
    private CheckBox mNightBox;
    //常见问题
    private RelativeLayout mQuestionLayout;
    // 意见反馈
    private RelativeLayout mFeedbackLayout;
    //版本检查
    private RelativeLayout mVersionCheckLayout;
    // 关于
    private RelativeLayout mAboutLayout;
    // 引导页面
    private RelativeLayout mIntroduceLayout;
    //语言设置
    private RelativeLayout mEn_language;

    /**
     * Resources, Configuration and DisplayMetrics are fetched again into these three fields each
     * time a language is picked, just before updateConfiguration; no other method reads them.
     */
    private Resources resources;
    private Configuration config;
    private DisplayMetrics dm;

    @Override
    public int getContentLayoutId() {
        return R.layout.system_setting_layout;
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Reads the calling activity class from the intent, then binds every settings row. The night
     * checkbox is set from the stored SettingBean before any listener is attached, so the screen
     * shows the saved state first.
     */
    @Override
    public void initActivity(EngineActivityData data) {
        // 获取前一级Activity
        mInvokingClass = (Class<? extends Context>) data.getIntent().getSerializableExtra(INVOKING_ACTIVITY_KEY);

        // 先更改表现层，再做其他操作
        final SettingBean settingBean = getAsm().getSettingInfo();
        mNightBox = (CheckBox) findViewById(R.id.isNight);
        // 表现层
        if (settingBean.isNightModel()) {
            mNightBox.setChecked(true);
        }
        // 夜间模式
        mNightModuleLayout = (RelativeLayout) findViewById(R.id.night_module);
        // A click anywhere on the row toggles the checkbox by hand and saves both the SettingBean
        // flag and the theme name "Day" or "Night". It then restarts the screen so the theme is
        // applied.
        mNightModuleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换到日间模式
                if (mNightBox.isChecked()) {
                    mNightBox.setChecked(false);
                    settingBean.setNightModel(false);
                    getAsm().saveSettingInfo(settingBean);
                    getAsm().saveAppTheme("Day");
                }
                // 切换到夜间模式
                else {
                    mNightBox.setChecked(true);
                    settingBean.setNightModel(true);
                    getAsm().saveSettingInfo(settingBean);
                    getAsm().saveAppTheme("Night");
                }

                // 重启此Activity
                Intent intent = getIntent();
                // The invoking class is put back into this activity's own intent so that the
                // restarted instance can still return to the same caller on back.
                Bundle bundle = new Bundle();
                bundle.putSerializable(INVOKING_ACTIVITY_KEY, mInvokingClass);
                intent.putExtras(bundle);

                // 减少重起页面哪怕一丁点的动画效果和过渡
                overridePendingTransition(0, 0);
                // Together with the two overridePendingTransition(0, 0) calls, this flag removes
                // the transition, so finishing and restarting looks like an in-place refresh.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // finish comes before startActivity. The new instance runs initActivity again and
                // reads the setting that was just saved.
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });

        // 系统通知
        mNotificationModuleLayout = (RelativeLayout) findViewById(R.id.notification_module);
        mNotificationModuleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are no notification settings; this row only shows an informational toast.
                showToast(getResources().getString(R.string.str_no_system_notification_label));
            }
        });

        // 图片加载设置
        mImageLoadLayout = (RelativeLayout) findViewById(R.id.imageload);
        mImageLoadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 用户资料设置
        mUserSettingLayout = (RelativeLayout) findViewById(R.id.userSetting);
        mUserSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(SystemSettingActivity.this, UserActivity.class);
            }
        });

        // 意见反馈
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
        mFeedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so text typed earlier is not kept between
                // openings.
                final Dialog dialog = new Dialog(SystemSettingActivity.this, R.style.petDialogStyle);
                dialog.setContentView(R.layout.suggestion_layout);

                TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_id);
                ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.cancel_id);
                final EditText suggestionContentEditText = (EditText) dialog.findViewById(R.id.suggestion_id);

                confirmBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String suggestion = suggestionContentEditText.getText().toString();
                        Log.i(LOG_TAG, "suggestion = " + suggestion);
                        // Empty input only shows a toast. In either case the dialog is hidden
                        // after confirm.
                        if (CommonUtil.isEmpty(suggestion)) {
                            showToast(R.string.str_comment_empty);
                        } else {
                            // The request is asynchronous; the success toast comes later from the
                            // callback in sumitSuggestion.
                            sumitSuggestion(suggestion);
                        }
                        dialog.hide();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                    }
                });
                dialog.show();
            }
        });

        // 系统更新
        mVersionCheckLayout = (RelativeLayout) findViewById(R.id.versioncheck);
        mVersionCheckLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });

        // 关于
        mAboutLayout = (RelativeLayout) findViewById(R.id.about);
        mAboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        // 引导页面
        mIntroduceLayout = (RelativeLayout) findViewById(R.id.introduce);
        mIntroduceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSettingActivity.this, NavigationActivity.class);
                startActivity(intent);
            }
        });
        //常见问题
        mQuestionLayout = (RelativeLayout) findViewById(R.id.normal_question);
        mQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSettingActivity.this, NomalQuestionActivity.class);
                startActivity(intent);
            }
        });

        // 语言切换
        mEn_language = (RelativeLayout) findViewById(R.id.en_language);
        mEn_language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new language dialog is built on each tap. It preselects the stored choice, and
                // picking a different radio button applies that language at once.
                final Dialog languageDialog = new Dialog(SystemSettingActivity.this, R.style.promptDialogStyle);
                languageDialog.setContentView(R.layout.dialog_language_layout);

                TextView titleView = (TextView) languageDialog.findViewById(R.id.title);
                titleView.setText(getString(R.string.str_system_set));

                Button button = (Button) languageDialog.findViewById(R.id.video_delete_ok_id);
                Button cancel = (Button) languageDialog.findViewById(R.id.video_delete_cancel_id);
                ImageButton backBtn = (ImageButton) languageDialog.findViewById(R.id.left_btn_simple);
                // The back button of the shared header layout is hidden inside this dialog.
                backBtn.setVisibility(View.GONE);

                RadioGroup group = (RadioGroup) languageDialog.findViewById(R.id.radioG);
                // The stored value is a numeric code string: 0 Chinese, 1 English, 2 Japanese, 3
                // Korean, 4 French, the same codes that onCheckedChanged writes below.
                String temp = getAsm().readSharedPreference("language", "");
                // An empty value means nothing has been saved yet and falls back to Chinese. Any
                // code other than 0, 1, 3 or 4 selects Japanese; for example "2" reaches the final
                // else.
                if ("".equals(temp) || 0 == Integer.parseInt(temp)) {
                    group.check(R.id.radioCh);
                } else if (1 == Integer.parseInt(temp)) {
                    group.check(R.id.radioEn);
                } else if (3 == Integer.parseInt(temp)) {
                    group.check(R.id.radioKo);
                } else if (4 == Integer.parseInt(temp)) {
                    group.check(R.id.radioFr);
                } else {
                    group.check(R.id.radioJp);
                }
                // The listener is attached after group.check, so preselecting the saved option
                // does not fire it; only a change made by the user does.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // i becomes the code saved under "language". Each branch also sets the
                        // matching Locale on the current Configuration and applies it with
                        // updateConfiguration.
                        int i = 0;
                        if (checkedId == R.id.radioCh) {
                            i = 0;
                            resources = getResources();
                            config = resources.getConfiguration();
                            dm = resources.getDisplayMetrics();
                            config.locale = Locale.CHINESE;
                            resources.updateConfiguration(config, dm);
                        } else if (checkedId == R.id.radioEn) {
                            i = 1;
                            resources = getResources();
                            config = resources.getConfiguration();
                            dm = resources.getDisplayMetrics();
                            config.locale = Locale.US;
                            resources.updateConfiguration(config, dm);
                        } else if (checkedId == R.id.radioKo) {
                            i = 3;
                            resources = getResources();
                            config = resources.getConfiguration();
                            dm = resources.getDisplayMetrics();
                            config.locale = Locale.KOREA;
                            resources.updateConfiguration(config, dm);
                        } else if (checkedId == R.id.radioFr) {
                            i = 4;
                            resources = getResources();
                            config = resources.getConfiguration();
                            dm = resources.getDisplayMetrics();
                            config.locale = Locale.FRANCE;
                            resources.updateConfiguration(config, dm);
                        } else {
                            i = 2;
                            resources = getResources();
                            config = resources.getConfiguration();
                            dm = resources.getDisplayMetrics();
                            config.locale = Locale.JAPAN;
                            resources.updateConfiguration(config, dm);
                        }
                        // Saving the code lets the next opening of the dialog preselect this
                        // choice.
                        getAsm().writeSharedPreference("language", String.valueOf(i));
                        languageDialog.dismiss();
                        // recreate() rebuilds the activity so that its strings load under the new
                        // locale.
                        recreate();// 刷新页面
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        languageDialog.hide();
                    }
                });
                languageDialog.show();
            }
        });
    }

    /**
     * 检查新版本
     */
    public void checkVersion() {
        // Sends the version query with no conditions. A network error shows the no-new-version
        // label, and a reply is checked against getCurrentVersion().
        doService("100001", "3", null,
                new InteractiveInterFace() {

                    @Override
                    public void httpRequestError(String dispCode,
                                                 String cmdCode, String errorMsgId) {

                        // 网络问题
                        showToast(getResources().getString(
                                R.string.str_no_new_version_label));
                    }

                    @Override
                    public void getHttpInfo(String dispCode, String cmdCode,
                                            HttpResult result) {
                        Map<String, String> dataMap = result.getDatas()
                                .getItem();
                        String versionNo = dataMap.get("version_no");
                        Log.i(LOG_TAG, "获取到的最新version = " + versionNo);
                        // The check is plain string equality. Any non-empty version_no that
                        // differs from the installed versionName, for example "1.0.2" against
                        // "1.0.3", opens the update dialog. An empty value shows the no-update tip
                        // instead.
                        if (CommonUtil.isNotEmpty(versionNo)
                                && !getCurrentVersion().equals(versionNo)) {
                            hasNewVersion(dataMap);
                        } else {
                            showToast(getResources().getString(
                                    R.string.str_no_new_version_tip));
                        }
                    }
                });
    }

    /**
     * 调用系统升级
     * @param dataMap
     */
    public void hasNewVersion(final Map<String, String> dataMap) {

        // The dialog shows version_no and version_content, and version_content is parsed as HTML.
        // OK passes the same map to startUpdate without closing the dialog.
        final Dialog dialog = new Dialog(SystemSettingActivity.this, R.style.promptDialogStyle);
        dialog.setContentView(R.layout.update_version_dialog);

        Log.i(LOG_TAG, "dataMap : " + dataMap.get("version_no"));
        // 版本号
        TextView VersionNum = (TextView) dialog.findViewById(R.id.update_ver_number);
        // 版本好描述
        EditText updateContent = (EditText) dialog.findViewById(R.id.update_content);

        VersionNum.setText(dataMap.get("version_no"));
        updateContent.setText(Html.fromHtml(dataMap.get("version_content")));

        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancle);
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startUpdate(dataMap);
            }
        });
        dialog.show();
    }

    /**
     * 升级
     * @param map
     */
    public void startUpdate(Map<String, String> map) {
        // apkPath stays empty and is passed on as is; only downLoadPath comes from the map.
        String apkPath = "";
        String downLoadPath = map.get("version_path");

        if (CommonUtil.isEmpty(downLoadPath)) {
            showToast(getResources().getString(R.string.str_invalid_download_path));
        } else {
            // 将URL中的'\'替换成'/'
            Log.i(LOG_TAG, "源URL = " + downLoadPath);
            // The regex "\\\\" matches a single backslash, so "files\app\new.apk" becomes
            // "files/app/new.apk".
            downLoadPath = downLoadPath.replaceAll("\\\\", "/");
            Log.i(LOG_TAG, "传递的URL = " + downLoadPath);
            Intent intent = new Intent(SystemSettingActivity.this, DownLoadActivity.class);
            intent.putExtra("apkPath", apkPath);
            intent.putExtra("downLoadPath", downLoadPath);
            intent.putExtra("backActivity", "SettingActivity");
            // Request code 0 here is the value that onActivityResult checks for.
            SystemSettingActivity.this.startActivityForResult(intent, 0);
        }
    }

    /**
     * 提交意见反馈
     * @param suggestion
     */
    private void sumitSuggestion(String suggestion) {
        // The suggestion is sent together with the stored user's id. Failures are only logged, and
        // success shows a toast.
        UserBean userBean = getAsm().getUserInfo();
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("user_id", userBean.getUserId());
        conditions.put("suggestion", suggestion);

        doService("100001", "10", conditions, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String errorMsgId) {
                Log.e(LOG_TAG, "suggestion submit error = " + errorMsgId);
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                showToast(R.string.str_toast_suggestion_success);
            }
        });
    }

    /**
     * Reads the versionName of this app's own package from PackageManager. If the lookup throws,
     * the stack trace is printed and null is returned.
     */
    public String getCurrentVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        String strVerNum = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            strVerNum = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "当前版本：" + strVerNum);
        return strVerNum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LOG_TAG, "onActivityResult");
        // Request code 0 matches startUpdate. Result code 0 is Activity.RESULT_CANCELED, which is
        // also what a started activity returns when it finishes without setting a result; in that
        // case the whole app exits.
        if (requestCode == 0 && resultCode == 0) {
            exitApp();
        }
    }

    @Override
    public void onBackKeyFinish() {
        // After the base handling, changes to the class recorded in mInvokingClass from the
        // launching intent.
        super.onBackKeyFinish();
        // 返回前一个页面
        changeActivity(this, mInvokingClass);
    }

    @Override
    public String getTitleName() {
        return getString(R.string.str_common_set);
    }

    @Override
    public boolean leftBtnVisible() {
        // The header's left button is hidden, so getLeftBtnListener returning null is never used
        // for a click.
        return false;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

}
