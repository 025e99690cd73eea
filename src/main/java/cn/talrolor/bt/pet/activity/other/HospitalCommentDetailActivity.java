/*
 * Shows a hospital's comments. The detail map passed in by the caller supplies the hospital_id.
 * Each onResume puts the screen into its loading state and requests the comment list for that id.
 * A successful reply replaces the stored detail map and fills the list before revealing it. The
 * enter button opens HospitalCommentActivity for the same hospital, and a back-key finish hands
 * the current detail map and position back, with RESULT_OK, to the class that opened this screen.
 */
package cn.talrolor.bt.pet.activity.other;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.widget.holder.HospitalMessageViewHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalCommentDetailActivity extends CustomCommonActivity implements SimpleHeaderInterface{
    private static final String LOG_TAG = "HospitalCommentDetailActivity";

    /**
     * Static, so one value is shared by every instance of this screen; onCreate, initActivity and
     * onResume each overwrite it, and requests send the value read from the detail map.
     */
    private static String hospital_id = "";

    private LinearListView mCommentListView;
    private CommentListAdapter adapter;
    public static final String MSG_DETAIL_RESULT_DATA_KEY = "MSG_DETAIL_RESULT_DATA_KEY";
    public static final String MSG_DETAIL_RESULT_POSITION_KEY = "MSG_DETAIL_RESULT_POSITION_KEY";

    private LinearLayout mListContentLayout;
    private LinearLayout mLoadingLayout;
    private Button mEnterButton;    //输入评论内容
    private View mConnectLayout;
    /**
     * Starts as the map the caller passed under HOSPITAL_INFO_VIEW_HOLDER_KEY and is replaced by
     * the server's item after each successful load; the enter button, the next resume and the
     * back-key result all read whichever copy is current.
     */
    private Map<String, String> mDetaiDataMap;
    private HospitalMessageViewHolder.ViewHodler viewHodler;
    /**
     * Target of the result in onBackKeyFinish; HospitalDetailInfoActivity passes its own class
     * here.
     */
    private Class<? extends Context> mInvokingClass;
    private int mPosition;

    private LayoutInflater inflater;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData engineActivityData)
            throws EngineCommonException {
        super.onCreate(engineActivityData);
        setContentView(R.layout.hospital_detail_main_page);
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        LinearLayout detailContent = (LinearLayout) findViewById(R.id.detail_content_layout);
        View view = inflater.inflate(R.layout.hpl_cmt_detail_info_layout, null);
        detailContent.addView(view);
        hospital_id = engineActivityData.getIntent().getStringExtra("hospital_id");
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        // The detail map extra must be present, or the hospital_id lookup just below throws a
        // NullPointerException.
        this.mDetaiDataMap = (Map<String, String>)engineActivityData.getIntent().getSerializableExtra("HOSPITAL_INFO_VIEW_HOLDER_KEY");
        this.mInvokingClass = (Class<? extends Context>)engineActivityData.getIntent().getSerializableExtra("HOSPITAL_DETAIL_CLASS_KEY");
        hospital_id = mDetaiDataMap.get("hospital_id");
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.service_detail_storeinfo);

        mEnterButton = (Button) findViewById(R.id.enter);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading);
        mListContentLayout = (LinearLayout) findViewById(R.id.listContentLayout);
        mConnectLayout = (RelativeLayout) this.findViewById(R.id.connectLayout);
        // ViewHodler is an inner class, so it is built through a new HospitalMessageViewHolder
        // instance; it is bound to the connect layout now and handed data later in
        // initCommentListView.
        viewHodler = new HospitalMessageViewHolder(this).new ViewHodler(
                mConnectLayout);
        mCommentListView = (LinearListView) findViewById(R.id.comment_list_view);
        adapter = new CommentListAdapter(this, null);
        mCommentListView.setAdapter(adapter);

        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so after a load this is the server's hospital_id rather than
                // the one passed in.
                String hospital_id = mDetaiDataMap.get("hospital_id");
                Map<String, String> map = new HashMap<String, String>();
                map.put("hospital_id", hospital_id);
                startActivity(HospitalCommentDetailActivity.this, HospitalCommentActivity.class, map);
            }
        });
        left_btn_simple = (ImageButton)findViewById(R.id.left_btn_simple);
        left_btn_simple.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HospitalCommentDetailActivity.this.exitApp();
            }
        });
    }
    private ImageButton right_btn;
    private ImageButton left_btn_simple;
    private ImageButton imgView_forward;

    @Override
    public void onResume(EngineActivityData engineActivityData)
            throws EngineCommonException {
        super.onResume(engineActivityData);
        // Loading is shown before every request; only a successful reply hides it again, while an
        // error leaves the screen through exitApp.
        showListLoading();

        // If the previous reply's item had no hospital_id, this reads null and the request is sent
        // with a null id.
        hospital_id = mDetaiDataMap.get("hospital_id");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("hospital_id", hospital_id);
        doService("100023", "5", paramMap, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String errCode) {
                exitApp();
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode,
                                    HttpResult result) {
                // Comment rows come from the commentList entry of the list map and the hospital
                // data from the item, so a reply without commentList passes null on to
                // initCommentListView.
                List<Map<String, String>> commentMapList = (List) result.getDatas().getListMap().get("commentList");
                mDetaiDataMap = result.getDatas().getItem();
                initCommentListView(commentMapList);
                hideListLoading();
            }
        });
    }

    private void showListLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);

        mListContentLayout.setVisibility(View.GONE);
    }

    private void hideListLoading() {
        mLoadingLayout.setVisibility(View.GONE);

        mListContentLayout.setVisibility(View.VISIBLE);
    }

    private void initCommentListView(List<Map<String, String>> commentMapList) {

        // The holder gets the fresh detail map before the rows are set, so both parts of the page
        // reflect the same reply.
        viewHodler.createHodlerListener(mDetaiDataMap);

        adapter.setList(commentMapList);

        mCommentListView.setAdapter(adapter);
    }

    @Override
    public void onBackKeyFinish() {
        super.onBackKeyFinish();
        // The result carries the current detail map, which after a load is the server's copy, plus
        // mPosition, under the two public keys the caller reads back.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(MSG_DETAIL_RESULT_DATA_KEY, mDetaiDataMap);
        data.put(MSG_DETAIL_RESULT_POSITION_KEY, mPosition);
        this.setResult(this, mInvokingClass, data, Activity.RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here: an empty isPush exits the screen, anything else
        // reloads address info and logs in; in both cases the key still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommonUtil.isEmpty(isPush)) {
                exitApp();
            } else {
                getAddressInfo(true);
                userLogin(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private String isPush;

    @Override
    public String getTitleName() {
        return getResources().getString(R.string.service_detail_storeinfo);
    }

    /**
     * The header's left button is reported hidden; left_btn_simple is wired to exitApp in
     * initActivity instead.
     */
    @Override
    public boolean leftBtnVisible() {
        return false;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                finish();
            }
        };
    }


}
