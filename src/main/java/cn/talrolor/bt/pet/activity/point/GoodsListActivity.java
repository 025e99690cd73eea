/*
 * Shows a paged list of goods and opens one of two detail screens for a tapped row, chosen by its
 * is_bonus field. Every query shares mConditions. A refresh, from initActivity, onResume or
 * pull-down, resets currentpage to "1" and shows the loading state. Loading more sets currentpage
 * to the page the list supplies, and the response is appended. Rows are drawn through the holder
 * key set at setup, and both the right header listener and the right_btn view open the purchase
 * history.
 */
package cn.talrolor.bt.pet.activity.point;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends SlidingActivity implements NoTabHeaderInterface{
    private static final String LOG_TAG = "GoodsListActivity";
    private CustomListViewLayout mGoodsListView;
    /**
     * Holds only currentpage. Because it is kept between calls, the last page requested stays in
     * place until the next refresh resets it.
     */
    private Map<String, String> mConditions = new HashMap<String, String>();
    private ImageButton mHisBtn;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onResume(EngineActivityData args) throws EngineCommonException {
        super.onResume(args);
        queryGoodsInfo(true);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.goods_list_layout;
    }

    @Override
    public void initActivity(EngineActivityData args) {
        // The list must be set up before the first query, because queryGoodsInfo calls ShowLoading
        // on it.
        initMessageListView();
        queryGoodsInfo(true);
    }

    private void initMessageListView() {
        mHisBtn = (ImageButton) findViewById(R.id.right_btn);
        mGoodsListView = (CustomListViewLayout) findViewById(R.id.goods_list_view);
        // 设置 list cell 对应的holder类
        mGoodsListView.setHolderKey("GOODS_INFO_VIEW_HOLDER_KEY");
        // 设置 查询类型
        mGoodsListView.setQueryType("QUERY_TYPE_ROW");
        mGoodsListView.setListViewListener(new CustomListViewLayoutListener() {
            @Override
            public void onReFresh() {
                queryGoodsInfo(true);
            }

            @Override
            public void onMoreFresh(Object... objects) {
                // objects[0] is the page the list wants next; it is stored as a string before the
                // query runs without a reset.
                mConditions.put("currentpage",
                        CommonUtil.toString(objects[0]));
                queryGoodsInfo(false);
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3, List<Map<String, String>> rowList) {
                Map<String,String> conditionsMap = new HashMap<String,String>();
                // is_bonus is passed on so the detail screen can choose between exchanging at once
                // and opening the order flow.
                conditionsMap.put("goods_id",rowList.get(arg2).get("goods_id"));
                conditionsMap.put("is_bonus",rowList.get(arg2).get("is_bonus"));
                // Only the exact string "0" opens GoodsDetailInfoActivity. Any other value,
                // including a missing one, opens PointGoodsDetailInfoActivity.
                if("0".equals(rowList.get(arg2).get("is_bonus"))){
                	startActivity(GoodsListActivity.this, GoodsDetailInfoActivity.class, conditionsMap);
                }else{
                	startActivity(GoodsListActivity.this, PointGoodsDetailInfoActivity.class, conditionsMap);
                }
                
            }
			
			@Override
			public void onLongClick(AdapterView<?> arg1, View arg2, int arg3, long arg4, List<Map<String, String>> rowList) {
				
			}

            @Override
            public void onFinish() {
                // Hides the pull-down header once the list reports it has finished loading.
                mGoodsListView.hiddenListHeader();
            }

            @Override
            public void initCustomListViewItem(Object arg0, Map<String, String> arg1,
                                               int arg2) {
            }
        });

        // The history button found by id gets the same action as the header's right button
        // listener below.
        mHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(GoodsListActivity.this, GoodsBuyHisActivity.class);
            }
        });

    }

    private void showPointChangeSuccessDiag() {
        final Dialog changeSuccessDiag = new Dialog(this,R.style.promptDialogStyle);
        changeSuccessDiag.setContentView(R.layout.point_change_success_dialog);
        TextView tvCoinGet = (TextView) changeSuccessDiag.findViewById(R.id.tv_coin_get);
        tvCoinGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSuccessDiag.hide();
            }
        });
        changeSuccessDiag.show();
    }

    private void queryGoodsInfo(final boolean isRefresh) {
        // Only a refresh resets the page to "1" and shows loading; a load-more call keeps the page
        // set in onMoreFresh.
        if (isRefresh) {
            mConditions.put("currentpage", "1");
            mGoodsListView.ShowLoading();
        }
        doService("100009", "6", mConditions,
                new InteractiveInterFace() {
					@Override
					public void getHttpInfo(String cmdCode, String actionCode,
											HttpResult httpResult) {
						// isRefresh tells the list to replace its rows instead of appending the
						// next page. On an error the loading header is hidden.
						mGoodsListView.notifyData(httpResult, isRefresh);
					}

					@Override
					public void httpRequestError(String cmdCode, String actionCode, String requestCode) {
						mGoodsListView.hiddenListHeader();
					}
                });
    }

    // 修改头部名称和两侧按钮的显示样式
    @Override
    public String getTitleName() {
        return getResources().getString(R.string.buy_title);
    }

    @Override
    public boolean leftBtnVisible() {
    	return true;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public boolean rightBtnVisible() {
        return true;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(GoodsListActivity.this, GoodsBuyHisActivity.class);
            }
        };
    }
}
