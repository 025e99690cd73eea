/*
 * Shows the signed-in user's point balance and a list of point history entries fetched from the
 * server. initActivity finds the views, fills the balance from the cached user info and builds the
 * adapter on an empty list, then getPointHisList requests service 100009, interface 2. The
 * response list replaces the field, and the callback either shows the empty-state text or hands
 * the list to the adapter and attaches it. The header supplies a title from resources and a back
 * button that finishes the screen.
 */
package cn.talrolor.bt.pet.activity.point;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PointHisListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PointGetHisActivity extends CustomCommonActivity implements SimpleHeaderInterface {
	private static final String LOG_TAG = "PointGetHisActivity";
    private ImageButton infoImage;
    private TextView mUserPointNum;
    private LinearListView mPointHisListView;
    private List<Map<String, String>> mPointHisList;
    private PointHisListAdapter adapter;
    private TextView mNoHisList;
    
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}
	
	@Override
	public void onCreate(final EngineActivityData activiyData) throws EngineCommonException {
		// Every findViewById in initActivity assumes this layout is already set, so it goes in
		// before delegating to the superclass.
		setContentView(R.layout.point_get_his_page);
		super.onCreate(activiyData);
	}

	@Override
	public void initActivity(EngineActivityData activiyData) {
		mNoHisList = (TextView)findViewById(R.id.no_his_list);
		infoImage = (ImageButton) findViewById(R.id.right_btn);
        // The header's right button has no use on this screen, so it is removed from layout rather
        // than just made invisible.
        infoImage.setVisibility(View.GONE);
		
		mUserPointNum = (TextView)findViewById(R.id.tv_coin_get);
		mPointHisListView = (LinearListView)findViewById(R.id.coin_his_list_view);
		
		UserBean userBean = getAsm().getUserInfo();
		// String.valueOf turns a missing pointNum entry into the text null rather than throwing.
		mUserPointNum.setText(String.valueOf(userBean.getUserInfo("pointNum")));
		
		mPointHisList = new ArrayList<Map<String, String>>();
		// The adapter starts on an empty list; the real entries reach it only through setList in
		// the response callback.
		adapter = new PointHisListAdapter(this, mPointHisList);
		
		getPointHisList();
	}
	
	private void getPointHisList() {
        doService("100009", "2", null, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String serverId, String interfaceId, HttpResult data) {
				
                mPointHisList = data.getDatas().getList();
                // An empty response hides the list view and shows the no-history text instead, and
                // the adapter is then never attached.
                if (mPointHisList.size() == 0) {
                	mNoHisList.setVisibility(View.VISIBLE);
                	mPointHisListView.setVisibility(View.GONE);
                }else{
                	mNoHisList.setVisibility(View.GONE);
                	adapter.setList(mPointHisList);
                	// The same adapter instance is re-attached on each non-empty response, after
                	// its list has been replaced.
                	mPointHisListView.setAdapter(adapter);
                }
			}

			@Override
			public void httpRequestError(String serverId, String interfaceId, String errInfo) {
				
			}
        });
	}

	@Override
	public String getTitleName() {
		Resources res = getResources();
        String title = res.getString(R.string.coin_get_his_title);
        return title;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        return listener;
	}
}
