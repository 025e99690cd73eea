/*
 * Runs a grading screen. It fetches one message through service "600001" method "1" and shows the
 * message's picture and URL-decoded text, or a no-message label when no id comes back. Three
 * buttons submit a grade through method "2". Once the server answers, points are added and the
 * query runs again, so messages are handled one at a time. messageId carries the shown message
 * from the query callback to the submit call.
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
public class CheckActivity extends CustomCommonActivity {

    private final String LOG_TAG = "CheckActivity";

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
     * This is set from each query response. While it is null or empty there is nothing to grade,
     * and a submission only runs the query again.
     */
    private String messageId;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onCreate(engineActivityData);
        setContentView(R.layout.check_message_layout);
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
        textView.setText(getString(R.string.str_main_bottom_check));
        checkPageView = (RelativeLayout) findViewById(R.id.check_page_id);

        verifyLoadingBar = (ProgressBar) this.findViewById(R.id.query_msg_loading_bar);
        verifyContentId = (TextView) findViewById(R.id.verify_content_id);
        verifyPicId = (AsyncImageView) findViewById(R.id.verify_message_pic_id);
        verifyNoMsgId = (TextView) findViewById(R.id.verify_no_message_id);

        findViewById(R.id.left_btn_simple).setVisibility(View.GONE);
        imgBack = (ImageButton) findViewById(R.id.left_btn_sliding);
        imgBack.setVisibility(View.VISIBLE);
        // Back closes this activity without submitting anything.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        verifyPassId = (LinearLayout) findViewById(R.id.verify_pass_id);
        verifyNoPassId = (LinearLayout) findViewById(R.id.verify_no_pass_id);
        verifyNoideaId = (LinearLayout) findViewById(R.id.verify_no_idea_id);
    }

    /**
     * 初始化事件
     */
    public void initViewEvent() {
        // These grade codes are sent as verifyGrade: "0" for pass, "1" for no pass, and an empty
        // string for the no-idea choice.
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

        verifyNoideaId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertVerifyMsg("");
            }
        });
    }


    /**
     * 查询验证记录
     */
    public void queryVerifyMsg() {
        // The bar is hidden only in the success callback; the error callback leaves the screen as
        // it is.
        verifyLoadingBar.setVisibility(View.VISIBLE);
        doService("600001", "1", null, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String service, String method, String errorcode) {
            }

            @Override
            public void getHttpInfo(String service, String method, HttpResult result) {
                verifyLoadingBar.setVisibility(View.GONE);
                // All fields are read from the single item map of the response.
                Map<String, String> map = result.getDatas().getItem();
                //设置图片
                if (CommonUtil.isEmpty(map.get("pic"))) {
                    verifyPicId.setVisibility(View.GONE);
                } else {
                    verifyPicId.setUrl(map.get("pic"));
                    verifyPicId.setVisibility(View.VISIBLE);
                }

                messageId = map.get("message_id");
                // With no message id, the picture is hidden even if a "pic" value came back, so
                // only the no-message label remains.
                if (CommonUtil.isEmpty(messageId)) {
                    verifyNoMsgId.setVisibility(View.VISIBLE);
                    verifyContentId.setVisibility(View.GONE);
                    verifyPicId.setVisibility(View.GONE);
                } else {
                    verifyNoMsgId.setVisibility(View.GONE);
                    verifyContentId.setVisibility(View.VISIBLE);
                    // The picture's visibility is recomputed here so it matches the "pic" check
                    // above when a message exists.
                    verifyPicId.setVisibility(CommonUtil.isEmpty(map.get("pic")) ? View.GONE : View.VISIBLE);
                    String content = map.get("content");
                    String strGBK;
                    try {
                        // The content arrives URL-encoded. For example, "hi%21+there" decodes to
                        // "hi! there", with "+" turning into a space.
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
        // Without a loaded message id nothing is submitted; the screen just asks for a message
        // again.
        if (CommonUtil.isNotEmpty(messageId)) {
            paramMap.put("messageId", messageId);
            paramMap.put("verifyGrade", verify);
            doService("600001", "2", paramMap, new InteractiveInterFace() {

                @Override
                public void httpRequestError(String service, String method, String error) {
                }

                @Override
                public void getHttpInfo(String service, String method, HttpResult result) {
                    // This runs only after the server answers the submission. It then reloads, so
                    // whatever message the server returns next replaces the graded one.
                    new AddPointUtil(CheckActivity.this, "0012",3);
                    queryVerifyMsg();
                }
            });
        } else {
            queryVerifyMsg();
        }
    }
}
