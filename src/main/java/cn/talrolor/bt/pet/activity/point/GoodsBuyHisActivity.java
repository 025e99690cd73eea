/*
 * Shows the user's purchase history as a list. The layout is set before the base onCreate runs.
 * initActivity binds the list view, builds an adapter over an empty list, then sends request
 * "100009"/"8" with no conditions. On success the returned rows go to the adapter, and the adapter
 * is attached to the list view; failures are ignored. The header shows only a left button, and it
 * closes the screen.
 */
package cn.talrolor.bt.pet.activity.point;

import android.view.View;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.GoodsBuyHisListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsBuyHisActivity extends CustomCommonActivity implements NoTabHeaderInterface {
    private static final String LOG_TAG = "GoodsBuyHisActivity";
    private LinearListView mPointHisListView;
    private List<Map<String, String>> mGoodsHisList;
    private GoodsBuyHisListAdapter adapter;
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        setContentView(R.layout.goods_buy_his_page);
        super.onCreate(engineActivityData);
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        mPointHisListView = (LinearListView) findViewById(R.id.buy_his_list_view);
        mGoodsHisList = new ArrayList<>();
        // The adapter is not attached to the list view here, so nothing is drawn until a response
        // arrives.
        adapter = new GoodsBuyHisListAdapter(this , mGoodsHisList);
        getPointHisList();
    }

    private void getPointHisList() {
        doService("100009", "8", null, new InteractiveInterFace() {
            @Override
            public void getHttpInfo(String dispatchName, String cmd, HttpResult httpResult) {
                // The field now points at the returned rows, not at the empty list made in
                // initActivity, so setList is what hands these rows to the adapter.
                mGoodsHisList = httpResult.getDatas().getList();
                adapter.setList(mGoodsHisList);
                // The adapter is attached on every successful response rather than once during
                // setup.
                mPointHisListView.setAdapter(adapter);
            }

            @Override
            public void httpRequestError(String s, String s1, String s2) {

            }
        });
    }

    @Override
    public String getTitleName() {
        return getResources().getString(R.string.buy_his);
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this screen and returns to the screen below it on the back stack.
                finish();
            }
        };
    }

    @Override
    public boolean rightBtnVisible() {
        return false;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return null;
    }
}
