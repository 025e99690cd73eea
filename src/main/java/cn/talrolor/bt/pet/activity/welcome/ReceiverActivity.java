/*
 * Handles an activity opened from a JPush notification by reading the title, alert and JSON extras
 * of the launching intent and routing on which extra key is present. A non-empty message_id opens
 * MsgDetailActivity for a result. Failing that, a non-empty feedUpdate opens CameraPlayActivity.
 * Failing both, a lookVideo value of "1" shows a confirm dialog whose buttons send a YES or NO
 * reply carrying user_login through SocketClient and then call exitApp. The socket address sits in
 * a static field filled in onCreate, so the dialog handlers rely on onCreate having run first.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.util.SocketClient;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.jpush.android.api.JPushInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverActivity extends CustomCommonActivity {

    /**
     * Request code for the message detail screen; it is also passed as the position entry in the
     * data map.
     */
    public static final int ACTIVITY_RESULT_MESSAGE_DETAIL = 0;
    public static final String MESSAGE_DETAIL_DATA_KEY = "MESSAGE_DETAIL_DATA_KEY";
    public static final String MESSAGE_DETAIL_CLASS_KEY = "MESSAGE_DETAIL_CLASS_KEY";
    public static final String MESSAGE_DETAIL_POSITION_KEY = "MESSAGE_DETAIL_POSITION_KEY";
    public static final String MESSAGE_VIEW_HOLDER_KEY = "MESSAGE_VIEW_HOLDER_KEY";



    /**
     * Socket address read from a string resource in onCreate and read again by the dialog button
     * handlers; being static, it is shared by every instance of this activity.
     */
    private static String url;

    @Override
    public void initActivity(EngineActivityData activityData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getString(R.string.str_socket_url);
        TextView tv = new TextView(this);
        tv.setText("用户自定义打开的Activity");
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            try {
                // Reverses URL encoding of the alert text, e.g. "a%20b" or "a+b" both become "a
                // b"; if decoding fails the raw text is kept.
                content = URLDecoder.decode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Defaults to "{}" when the extra is absent, so parsing gives an empty object and each
            // getString below throws for its missing key.
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
            // Starts empty so that a missing key, bad JSON or any other failure below leaves it
            // empty and the message-detail branch is skipped.
            String message_id = "";
            try {
                JSONObject jason = new JSONObject(extras);
                message_id = jason.getString("message_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e) {
                e.printStackTrace();
            }
            if(!"".equals(message_id)){
                tv.setText("Title : " + title + "  " + "Content : " + content);
                // The detail screen receives a string map with the message id and a push flag,
                // plus this class and the request code, all wrapped in an object map under the key
                // constants above.
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("message_id", message_id);
                dataMap.put("push", "true");
                Map<String,Object> data = new HashMap<String,Object>();
                data.put(MESSAGE_DETAIL_DATA_KEY, dataMap);
                data.put(MESSAGE_DETAIL_CLASS_KEY, getClass());
                data.put(MESSAGE_DETAIL_POSITION_KEY,ACTIVITY_RESULT_MESSAGE_DETAIL);
                startActivityForResult(this, MsgDetailActivity.class,data, ACTIVITY_RESULT_MESSAGE_DETAIL);
            }

            String feedUpdate = "";

            // Checked only when no message id was found, so a notification carrying both keys
            // opens just the message detail.
            if(CommonUtil.isEmpty(message_id)){
                try {
                    JSONObject jason = new JSONObject(extras);
                    feedUpdate = jason.getString("feedUpdate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!"".equals(feedUpdate)){
                    Map<String, String> conditionsMap = new HashMap<String, String>();
                    conditionsMap.put("isPush", "true");
                    startActivity(this, CameraPlayActivity.class, conditionsMap);
                }
            }

            // Tried last, only when neither message_id nor feedUpdate was found; a missing
            // lookVideo or user_login key throws and is caught, so no dialog appears.
            if(CommonUtil.isEmpty(message_id) && CommonUtil.isEmpty(feedUpdate)){
                try {
                    JSONObject jason = new JSONObject(extras);
                    String lookVideo = jason.getString("lookVideo");
                    if("1".equals(lookVideo)){
                        showVideoApplyAlertDialog(jason.getString("user_login"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the video request prompt from a shared dialog layout, hiding its back button and
     * relabelling its two buttons; user_login is captured by both click handlers.
     */
    public void showVideoApplyAlertDialog(final String user_login) {
        final Dialog alertDialog = new Dialog(this, R.style.promptDialogStyle);
        alertDialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) alertDialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
        TextView msgView = (TextView) alertDialog.findViewById(R.id.tip_text_id);
        msgView.setText(getString(R.string.str_video_apply_confirm));
        ImageButton backImg = (ImageButton) alertDialog.findViewById(R.id.left_btn_simple);
        backImg.setVisibility(View.GONE);
        Button confirmBtn = (Button) alertDialog.findViewById(R.id.video_delete_ok_id);
        confirmBtn.setText(getString(R.string.str_video_apply_confrim_ok));
        Button cancelBtn = (Button) alertDialog.findViewById(R.id.video_delete_cancel_id);
        cancelBtn.setText(getString(R.string.str_video_apply_cancle));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is "YES-" followed by the login, e.g. "YES-abc"; the activity exits
                // right after start() returns, without waiting for any answer.
                new SocketClient("YES-" + user_login, url).start();
                exitApp();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the confirm path but with the "NO-" prefix.
                new SocketClient("NO-" + user_login, url).start();
                exitApp();
            }
        });
        alertDialog.show();
    }
    @Override
    public String getLogTag() {
        return null;
    }

}
