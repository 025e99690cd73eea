/*
 * Lets the user search videos by URL and delete matching entries. The search button sends the text
 * to the server, and the returned list fills the ListView. Tapping a row whose del_flag is "0"
 * sends a delete request for its device_id and then reruns the last search. searchFlag, set by the
 * two header tabs, controls searching: the button loads results only while the left tab's value
 * "0" is set, and the right tab hides the list. inputText keeps the last searched text so that
 * deletions and the left tab can repeat the query.
 */
package cn.talrolor.bt.pet.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.VideoManageListAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.util.ClearEditText;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频删除界面
 *
 */
public class VideoDeleteActivity extends SlidingActivity implements TwoTabHeaderInterface {
    private static final String LOG_TAG = "VideoDeleteActivity";
    private String inputText;
    /**
     * "0" means the video tab is active and searching is allowed; rightTabClickListener sets "1",
     * and the search button then does nothing.
     */
    private String searchFlag = "0";
    private ClearEditText mSearchText;
    private Button mSearchBtn;
    private VideoManageListAdapter manageAdapter;

    /**
     * Each search result replaces this list as a whole, and the item click handler reads rows from
     * it by position.
     */
    private List<Map<String, String>> manageList = new ArrayList<Map<String, String>>();
    private ListView mVideoListView;
    private TextView mNoData;


    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData data) throws EngineCommonException {
        setContentView(R.layout.activity_manage_list);
        super.onCreate(data);
    }

    @Override
    public void initActivity(EngineActivityData data) {
        // This screen hides the right header button and the shortcut composer of the shared list
        // layout.
        getRightBtnView().setVisibility(View.GONE);
        //快捷发布
        findViewById(R.id.shortcut_composer).setVisibility(View.GONE);

        manageAdapter = new VideoManageListAdapter(this, manageList);

        mSearchText = (ClearEditText) findViewById(R.id.search_input_text);
        mSearchBtn = (Button) findViewById(R.id.search_btn_id);
        mVideoListView = (ListView) findViewById(R.id.main_videoListView);
        mNoData = (TextView) findViewById(R.id.no_date);

        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose del_flag is "0" react to a tap, and the delete request goes by
                // that row's device_id.
                if ("0".equals(manageList.get(position).get("del_flag"))) {
                    deleteVideo(manageList.get(position).get("device_id"));
                }
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept in the field so that later deletions and the left tab can repeat this
                // search.
                inputText = CommonUtil.toString(mSearchText.getText());
                if (CommonUtil.isEmpty(inputText)) {
                    showToast(R.string.str_search_empty_check);
                } else if ("0".equals(searchFlag)) {
                    loadVideoList(inputText);
                }
            }
        });

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_manage_list;
    }

    /**
     * 获取视频列表
     * @param inputText
     */
    private void loadVideoList(String inputText) {
        // Sends the text as video_url. An empty result shows the no-data view and hides the list;
        // otherwise the adapter receives the new list and is set on the ListView again.
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("video_url", inputText);

        doService("100093", "5", conditions,new InteractiveInterFace() {

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                manageList = result.getDatas().getList();
                if (manageList.size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                    mVideoListView.setVisibility(View.GONE);
                } else {
                    manageAdapter.setList(manageList);
                    mVideoListView.setAdapter(manageAdapter);
                    mVideoListView.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String errorMsgId) {
                System.out.print("s");
            }

        });
    }

    /**
     * 删除视频
     * @param deviceID
     */
    public void deleteVideo(String deviceID) {
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("device_id", deviceID);
        // del_flag "1" is sent with the device_id. On success the current search is rerun with
        // inputText to refresh the list.
        conditions.put("del_flag", "1");

        doService("100093", "6", conditions, new InteractiveInterFace() {

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                showToast(R.string.str_delete_device_success);
                loadVideoList(inputText);
            }

            @Override
            public void httpRequestError(String dispCode, String cmdCode,String errorMsgId) {

            }
        });

    }

    @Override
    public void leftTabClickListener() {
        // Switching back to the video tab turns search on again and reloads the list with the last
        // searched text.
        mVideoListView.setVisibility(View.VISIBLE);
        searchFlag = "0";
        loadVideoList(inputText);
    }

    @Override
    public void rightTabClickListener() {
        // The user tab only hides the list and blocks the search button; it loads no data.
        mVideoListView.setVisibility(View.GONE);
        searchFlag = "1";
    }

    @Override
    public String[] getTabsName() {
        // The tab order matches the handlers: the left tab is the video label and the right tab is
        // the user label.
        String[] hearders = {getString(R.string.str_header_video_label), getString(R.string.str_user_label)};
        return hearders;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return null;
    }

}
