/*
 * Shows one message fetched through service "600001" method "1" on the delete_message_layout
 * screen. The message appears as its picture and URL-decoded text, or as a no-message label.
 * Unlike CheckActivity, this screen wires only two grade buttons, pass and no pass, and both
 * submit through method "2". A successful submission adds points and reloads the message, and
 * messageId links the displayed message to the submission.
 */
package cn.talrolor.bt.pet.activity.checkMessage;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证消息界面实现类
 *
 */
public class DeleteActivity extends CustomCommonActivity {

    private final String LOG_TAG = "DeleteActivity";

    private RelativeLayout checkPageView;

    private ImageButton imgBack;
    private ProgressBar verifyLoadingBar;
    private LinearLayout verifyBackId;


    private TextView verifyContentId;
    private AsyncImageView verifyPicId;
    private TextView verifyNoMsgId;

    private LinearLayout verifyPassId;
    private LinearLayout verifyNoPassId;
    private LinearLayout verifyNoideaId;
    /**
     * This holds the id from the latest query; submissions are skipped while it is null or empty.
     */
    private String messageId;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onCreate(engineActivityData);
        setContentView(R.layout.delete_message_layout);
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        initViewId();
        queryVerifyMsg();
        initViewEvent();
    }

    /**
     * 初始化控件
     */
    public void initViewId() {
        TextView textView = (TextView) findViewById(R.id.title);
        // The title reuses the same string as the check screen.
        textView.setText(getString(R.string.str_main_bottom_check));
        checkPageView = (RelativeLayout) findViewById(R.id.check_page_id);

        //消息
        verifyLoadingBar = (ProgressBar) findViewById(R.id.query_msg_loading_bar);
        verifyContentId = (TextView) findViewById(R.id.verify_content_id);
        verifyPicId = (AsyncImageView) findViewById(R.id.verify_message_pic_id);
        verifyNoMsgId = (TextView) findViewById(R.id.verify_no_message_id);

        findViewById(R.id.left_btn_simple).setVisibility(View.GONE);
        imgBack = (ImageButton) findViewById(R.id.left_btn_sliding);
        imgBack.setVisibility(View.VISIBLE);
        // The back button only finishes the activity.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        verifyPassId = (LinearLayout) findViewById(R.id.verify_pass_id);
        // Only the pass and no-pass controls are looked up on this screen.
        verifyNoPassId = (LinearLayout) findViewById(R.id.verify_no_pass_id);
    }

    /**
     * 初始化事件
     */
    public void initViewEvent() {
        // Pass sends verifyGrade "0"; the no-pass control below sends "1".
        verifyPassId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                insertVerifyMsg("0");
            }
        });

        verifyNoPassId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                insertVerifyMsg("1");
            }
        });
    }


    /**
     * 查询验证记录
     */
    public void queryVerifyMsg() {
        // The bar is shown before the request, and only a successful response hides it again.
        verifyLoadingBar.setVisibility(View.VISIBLE);
        doService("600001", "1", null, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String service, String method, String errorcode) {
            }

            @Override
            public void getHttpInfo(String service, String method, HttpResult result) {
                verifyLoadingBar.setVisibility(View.GONE);
                // The response's single item map supplies pic, message_id and content.
                Map<String, String> map = result.getDatas().getItem();
                if (CommonUtil.isEmpty(map.get("pic"))) {
                    verifyPicId.setVisibility(View.GONE);
                } else {
                    verifyPicId.setUrl(map.get("pic"));
                    verifyPicId.setVisibility(View.VISIBLE);
                }

                messageId = map.get("message_id");
                // An empty or missing message id switches to the no-message label and hides the
                // picture regardless of "pic".
                if (CommonUtil.isEmpty(messageId)) {
                    verifyNoMsgId.setVisibility(View.VISIBLE);
                    verifyContentId.setVisibility(View.GONE);
                    verifyPicId.setVisibility(View.GONE);
                } else {
                    verifyNoMsgId.setVisibility(View.GONE);
                    verifyContentId.setVisibility(View.VISIBLE);
                    // The picture is rechecked so that a message without one keeps the image
                    // hidden.
                    verifyPicId.setVisibility(CommonUtil.isEmpty(map.get("pic")) ? View.GONE : View.VISIBLE);
                    String content = map.get("content");
                    String strGBK;
                    try {
                        // URL decoding turns "+" into a space and %XX escapes into bytes read as
                        // UTF-8. For example, "a+b%2Cc" becomes "a b,c".
                        strGBK = URLDecoder.decode(content, "UTF-8");
                        verifyContentId.setText(strGBK);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 提交验证
     *
     * @param verify--到底是通过还是不通过
     */
    public void insertVerifyMsg(String verify) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Without a message id the grade is dropped, and the message query simply runs again.
        if (CommonUtil.isNotEmpty(messageId)) {
            paramMap.put("messageId", messageId);
            paramMap.put("verifyGrade", verify);
            doService("600001", "2", paramMap, new InteractiveInterFace() {

                @Override
                public void httpRequestError(String service, String method, String error) {
                }

                @Override
                public void getHttpInfo(String service, String method, HttpResult result) {
                    // Points are added only after the server replies, followed by a fresh query
                    // for the next message to show.
                    new AddPointUtil(DeleteActivity.this, "0012",3);
                    queryVerifyMsg();
                }
            });
        } else {
            queryVerifyMsg();
        }
    }
}
