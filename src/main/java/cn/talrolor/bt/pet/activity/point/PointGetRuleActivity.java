/*
 * Displays the user's avatar, name and point balance, today's earned points and a list of point
 * rules, with links to the history screen and the goods shop. initActivity binds views and fills
 * the header from cached user info, then starts a chain: getPointToday requests interface 9 of
 * service 100009 and, from its success callback, getPointList requests interface 3. The rule list
 * therefore loads only after today's total has been shown. The adapter is created before either
 * request and receives its rows through setList.
 */
package cn.talrolor.bt.pet.activity.point;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PointListAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.util.List;
import java.util.Map;

public class PointGetRuleActivity extends SlidingActivity implements
        SimpleHeaderInterface {
    private static final String LOG_TAG = "PointGetRuleActivity";
    
    private ImageView  mHisBtn;
    private ImageButton mPointShop;
    private LinearListView mPointListView;
    private List<Map<String, String>> mPointList;
    private AbstractAsyncImageView mUserImage;
    private TextView  mUserName;
    private TextView mUserPointNum;
    private PointListAdapter adapter;
    private TextView mPointGetToday;
    
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.point_get_rule_page;
    }

    @SuppressLint("NewApi")
	@Override
    public void initActivity(EngineActivityData activiyData) {
    	mUserImage = (AbstractAsyncImageView) findViewById(R.id.iv_head);
    	mUserName = (TextView) findViewById(R.id.tv_name);
    	mUserPointNum = (TextView) findViewById(R.id.tv_coin_added);
    	mPointGetToday = (TextView) findViewById(R.id.tv_coin_get_today);
    	mPointShop = (ImageButton) findViewById(R.id.tv_mycoin_shop);
    	getAsm().readSharedPreference(
                "language", "");
    	
    	mPointListView = (LinearListView)findViewById(R.id.coin_list_view);
    	
    	mHisBtn = (ImageView)findViewById(R.id.coin_get_his_icon);
    	// The history icon opens PointGetHisActivity through the engine's startActivity helper,
    	// passing this activity as the context.
    	mHisBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(PointGetRuleActivity.this, PointGetHisActivity.class);
			}
		});
    	
    	// The shop button opens GoodsListActivity the same way.
    	mPointShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(PointGetRuleActivity.this, GoodsListActivity.class);
			}
		});
 
    	UserBean userBean = getAsm().getUserInfo();
    	mUserImage.setUrl(userBean.getPortrait());
        String nickname = userBean.getNickname();
        // The nickname is preferred; when it is empty, the login name is shown instead.
        if (CommonUtil.isNotEmpty(nickname)) {
            mUserName.setText(nickname);
        } else {
            mUserName.setText(userBean.getLoginName());
        }
        // Unlike the history screen, the raw pointNum string goes straight to setText without
        // String.valueOf.
        mUserPointNum.setText(userBean.getUserInfo("pointNum"));
    	
        // mPointList is still unset at this point; the adapter's data arrives later through
        // setList.
        adapter = new PointListAdapter(this,mPointList);
        // the point list is loaded once today's total has arrived
        getPointToday();
    }

    private void getPointList() {
        doService("100009", "3", null, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String serverId, String interfaceId, HttpResult data) {
				
				// Each response replaces both the list field and the adapter's list, then the
				// adapter is attached to the list view.
				mPointList = data.getDatas().getList();
                adapter.setList(mPointList);
                mPointListView.setAdapter(adapter);
			}

			@Override
			public void httpRequestError(String serverId, String interfaceId, String errInfo) {
				
			}
        });
	}
    
    private void getPointToday() {
        doServiceSync("100009", "9", null, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String serverId, String interfaceId, HttpResult data) {
				
				// Today's total comes from the response's single item map, not from its list.
				String point_total = data.getDatas().getItem().get("point_total");
				mPointGetToday.setText(point_total.toString());
				getPointList();
			}

			// This callback is empty, and getPointList is only called on success, so a failed
			// total request leaves the rule list unloaded.
			@Override
			public void httpRequestError(String serverId, String interfaceId, String errInfo) {
				
			}
			
		});
}

    
    @Override
    public String getTitleName() {
        Resources res = getResources();
        // The title text comes from string resources.
        String title = res.getString(R.string.coin_get_title);
        return title;
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public OnClickListener getLeftBtnListener() {
        return null;
    }

}
