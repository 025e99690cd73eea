/*
 * Shows one goods item and lets the user buy it, paying part of the price with points if they
 * choose. initActivity reads goods_id and is_bonus from the intent, binds the views and queries
 * "100009"/"7" with goods_id; onResume runs the same query again. Each response replaces
 * mGoodsInfoMap, and initGoodsDetailValue fills the views and sets the listeners. Typed points
 * lower the amount to pay at 100 points per price unit, capped by goods_max_point, and the confirm
 * button is enabled only when the saved point total exceeds the entry. When is_bonus is "1",
 * confirm sends an exchange request at once and does not open the order screen.
 */
package cn.talrolor.bt.pet.activity.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailInfoActivity extends CustomCommonActivity implements
        NoTabHeaderInterface {
    private static final String LOG_TAG = "GoodsDetailInfoActivity";
    private AsyncImageView goods_pic;
    private TextView title;
    private TextView goods_num;
    private TextView goods_price;
    private TextView goods_pay;
    private TextView goods_rule;
    private TextView goods_brand;
    private TextView goods_kind;
    private TextView goods_components;
    private Button buy_confirm;
    private TextView goods_description;
    private EditText userPointNum;
    private CheckBox userPointCheckBox;
    private TextView pointLimutPrice ;
    private TextView pointUseMax;
    private Map<String, String> mGoodsInfoMap;
    /**
     * These are the parameters for the detail query. They hold only goods_id, which is set once in
     * initActivity and reused on every query.
     */
    private Map<String, String> mConditions = new HashMap<String, String>();
    private String goods_id = "";
	/**
	 * Only the exact string "1" makes the confirm button exchange at once; any other value, null
	 * included, follows the order-confirm path.
	 */
	private String mIsBonus;

    @Override
    public void onResume(EngineActivityData args) throws EngineCommonException {
        super.onResume(args);
        // The detail query runs again on every resume, so stock, price and limits are reloaded
        // when the user returns from another screen.
        queryGoodsDetailInfo();
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData args) throws EngineCommonException {
        setContentView(R.layout.goods_detail_info_page);
        super.onCreate(args);
    }

    @Override
    public void initActivity(EngineActivityData args) {
        goods_id = args.getIntent().getStringExtra("goods_id");
        mIsBonus = args.getIntent().getStringExtra("is_bonus");
        mConditions.put("goods_id", goods_id);
        initGoodsDetailViewId();
        // The right header button is hidden here directly, in addition to rightBtnVisible
        // returning false.
        getRightBtnView().setVisibility(View.GONE);
        queryGoodsDetailInfo();
    }

    private void queryGoodsDetailInfo() {
        // Both error callbacks are empty, so a failed query leaves the views as they were: empty
        // on first load, or showing the previous values after that.
        doServiceSync("100009", "7", mConditions,
                new CheckInteractiveInterFace() {
                    @Override
                    public void httpRequestError(String cmdCode,
                                                 String actionCode, String requestCode) {
                    }
                    @Override
                    public void getHttpInfo(String cmdCode, String actionCode,
                                            HttpResult httpResult) {
                        // The single item map of the response becomes the source for every view
                        // and for both listeners set up below.
                        mGoodsInfoMap = httpResult.getDatas().getItem();
                        initGoodsDetailValue();
                    }
                    @Override
                    public void getHttpCheckErr(String cmdCode,
                                                String actionCode, HttpResult httpResult) {

                    }
                });
    }

    /**
     * Must run before initGoodsDetailValue, which uses every field bound here; initActivity calls
     * it before the first query.
     */
    public void initGoodsDetailViewId() {
        goods_pic = (AsyncImageView) findViewById(R.id.goods_pic);
        title = (TextView) findViewById(R.id.title);
        goods_num = (TextView) findViewById(R.id.goods_num);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_pay = (TextView) findViewById(R.id.goods_pay);
        goods_rule = (TextView) findViewById(R.id.goods_rule);
        goods_brand = (TextView) findViewById(R.id.goods_brand);
        goods_kind = (TextView) findViewById(R.id.goods_kind);
        goods_components = (TextView) findViewById(R.id.goods_components);
        buy_confirm = (Button) findViewById(R.id.buy_confirm);
        goods_description = (TextView) findViewById(R.id.goods_description);
        userPointCheckBox = (CheckBox)findViewById(R.id.use_point_check);
        userPointNum = (EditText)findViewById(R.id.input_point_edit);
        pointLimutPrice = (TextView) findViewById(R.id.goods_point_use_price);
        pointUseMax = (TextView) findViewById(R.id.point_use_max);
    }

    @SuppressLint("NewApi")
    private void initGoodsDetailValue() {
        goods_pic.setUrl(mGoodsInfoMap.get("goods_pic"));
        title.setText(mGoodsInfoMap.get("goods_name"));
        goods_num.setText(mGoodsInfoMap.get("goods_num"));
        goods_price.setText(mGoodsInfoMap.get("goods_price"));
        // The amount to pay starts at the full price, and the point watcher lowers it as points
        // are typed.
        goods_pay.setText(mGoodsInfoMap.get("goods_price"));
        goods_rule.setText(String.format(getResources().getString(R.string.str_buy_rule),mGoodsInfoMap.get("goods_rule")));
        goods_brand.setText(String.format(getResources().getString(R.string.str_buy_brand),mGoodsInfoMap.get("goods_brand")));
        goods_kind.setText(String.format(getResources().getString(R.string.str_buy_kind),mGoodsInfoMap.get("goods_kind")));
        goods_components.setText(String.format(getResources().getString(R.string.str_buy_components),mGoodsInfoMap.get("goods_components")));
        goods_description.setText(String.format(getResources().getString(R.string.str_goods_des),mGoodsInfoMap.get("goods_description")));
        pointUseMax.setText(String.format(getResources().getString(R.string.str_price_use_max),mGoodsInfoMap.get("goods_max_point")));
        // The point total is read once per fill and captured by both listeners, so they compare
        // against this value, not against later changes to the stored user info.
        final String point_total = getAsm().getUserInfo().getUserInfo("pointNum");
        // Sold out when goods_num parses to 0: the button is greyed, relabelled and disabled, and
        // the point checkbox is disabled so no points can be entered.
        if(Integer.valueOf(mGoodsInfoMap.get("goods_num")) == 0){
        	goods_num.setTextColor(getResources().getColor(R.color.red));
        	buy_confirm.setBackgroundResource(R.drawable.buy_confirm_disabled);
        	buy_confirm.setText(getString(R.string.str_goods_sales_out));
        	buy_confirm.setTextColor(getResources().getColor(R.color.vote));
        	buy_confirm.setEnabled(false);
        	userPointCheckBox.setEnabled(false);
        }
        buy_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The checks run in this order: bonus goods skip the stock and point checks, and
            	// otherwise a sold-out item or a missing point total makes the click do nothing.
            	if("1".equals(mIsBonus)){
            		showPointChangeSuccessDiag();
            	} else if (Integer.valueOf(mGoodsInfoMap.get("goods_num")) == 0){
            		return ;
            	} else if (point_total == null || "".equals(point_total)){
            		return ;
            	} else {
	                // goods_point is the raw text typed for points, which is empty when points are
	                // not used. goods_pay is the displayed amount left after the point offset.
	                Map<String,String> conditionsMap = new HashMap<String,String>();
	                conditionsMap.put("goods_id",goods_id);
	                conditionsMap.put("goods_price",mGoodsInfoMap.get("goods_price"));
	                conditionsMap.put("goods_name",mGoodsInfoMap.get("goods_name"));
	                conditionsMap.put("goods_point", userPointNum.getText().toString());
	                conditionsMap.put("goods_pay", goods_pay.getText().toString());
	                startActivity(GoodsDetailInfoActivity.this, GoodsBuyConfrimActivity.class, conditionsMap);
            	}
            }
        });
        userPointCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checking the box only enables the point field; the price changes come from the
				// text watcher once digits are typed.
				if(userPointCheckBox.isChecked()){
					userPointNum.setEnabled(true);
				}else{
					userPointNum.setEnabled(false);
					// Clearing the text fires onTextChanged with an empty string, which resets
					// the price, offset and button; the price and offset are also reset just below.
					userPointNum.setText("");
					goods_pay.setText(mGoodsInfoMap.get("goods_price"));
					pointLimutPrice.setText("0");
				}
			}
		});
        userPointNum.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(CommonUtil.isNotEmpty(s)){
					// The whole text is parsed on every change, so each keystroke recomputes the
					// offset from scratch.
					int pointNum = Integer.valueOf(s.toString());
					int maxUsePoint = 0;
					// If goods_max_point is missing or empty, the cap stays 0, so any positive
					// entry counts as over the limit.
					if(CommonUtil.isNotEmpty(mGoodsInfoMap.get("goods_max_point"))) {
						maxUsePoint = Integer.valueOf(mGoodsInfoMap.get("goods_max_point"));
					}
					// Integer division gives one price unit per 100 points and drops the
					// remainder. With goods_price 50, typing 250 gives an offset of 2 and a pay of
					// 48, while 99 gives an offset of 0.
					int price = pointNum/100;
					pointLimutPrice.setText(String.valueOf(price));
					int goodsPrice = Integer.valueOf(mGoodsInfoMap.get("goods_price"));
					goods_pay.setText(String.valueOf(goodsPrice-price));
					// Over the cap, the text is replaced with goods_max_point. That setText fires
					// this callback again with the capped value, which overwrites the offset and
					// pay just shown and sets the button state.
					if(pointNum > maxUsePoint ) {
						userPointNum.setText(mGoodsInfoMap.get("goods_max_point"));
						showToast(R.string.str_point_to_change);
					} else {
						// The button is enabled only when the saved total is strictly greater than
						// the entry. With a total of 300, typing 299 enables it, while 300 or a
						// missing total disables it and shows the error label.
						if(!CommonUtil.isEmpty(point_total) && Integer.valueOf(point_total) > pointNum) {
							buy_confirm.setBackground(getResources().getDrawable(R.drawable.top_bar_bg));
							buy_confirm.setText(getResources().getString(R.string.buy_confrim));
							buy_confirm.setTextColor(getResources().getColor(R.color.white));
							buy_confirm.setEnabled(true);
						} else {
							buy_confirm.setBackground(getResources().getDrawable(R.drawable.buy_confirm_disabled));
							buy_confirm.setText(getResources().getString(R.string.buy_order_confrim_error));
							buy_confirm.setTextColor(getResources().getColor(R.color.vote));
							buy_confirm.setEnabled(false);
						}
					}
				} else {
					// Empty input restores the full price, sets the offset to 0 and re-enables the
					// confirm button.
					pointLimutPrice.setText("0");
					goods_pay.setText(mGoodsInfoMap.get("goods_price"));
					buy_confirm.setBackground(getResources().getDrawable(R.drawable.top_bar_bg));
					buy_confirm.setText(getResources().getString(R.string.buy_confrim));
					buy_confirm.setTextColor(getResources().getColor(R.color.white));
					buy_confirm.setEnabled(true);
				}
			}
        });
    }

    /**
     * Sends exchange request "100009"/"5" with goods_point taken from the detail map rather than
     * from the typed field. On success it shows the returned bonus_id in a dialog, saves the new
     * point total and sends a mail; failures do nothing.
     */
    private void showPointChangeSuccessDiag() {
    	Map<String,String> conditions = new HashMap<String, String>();
    	conditions.put("is_bonus", "1");
    	conditions.put("goods_id", goods_id);
    	conditions.put("goods_point", mGoodsInfoMap.get("goods_point"));
    	conditions.put("user_id", getAsm().getUserInfo().getUserId());
        doServiceSync("100009", "5", conditions,
                new CheckInteractiveInterFace() {
                    @Override
                    public void httpRequestError(String cmdCode,
                                                 String actionCode, String requestCode) {
                    }
                    @Override
                    public void getHttpInfo(String cmdCode, String actionCode,
                                            HttpResult httpResult) {
                        final Dialog changeSuccessDiag = new Dialog(GoodsDetailInfoActivity.this,R.style.promptDialogStyle);
                        changeSuccessDiag.setContentView(R.layout.point_change_success_dialog);
                        TextView tvCoinGet = (TextView) changeSuccessDiag.findViewById(R.id.tv_coin_get);
                        TextView tvCode = (TextView) changeSuccessDiag.findViewById(R.id.tv_invite_code);
                        tvCode.setText(httpResult.getDatas().getItem().get("bonus_id"));
                        tvCoinGet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                changeSuccessDiag.hide();
                                // Closing the dialog also calls exitApp, so the user does not
                                // return to this details screen.
                                exitApp();
                            }
                        });
                        changeSuccessDiag.show();
                        final UserBean userBean = getAsm().getUserInfo();
                		// The cached point total is replaced with the server's point_num and
                		// saved, so later screens read the new value. The point_total captured
                		// above changes only when the details are filled again.
                		userBean.setUserInfo("pointNum", httpResult.getDatas().getItem().get("point_num"));
                		getAsm().saveUserInfo(userBean);
                		// The mail is sent on its own thread to keep it off the UI thread, and its
                		// outcome is never checked here.
                		new Thread(new Runnable() {
							
							@Override
							public void run() {
								CommonTool.sendMailByJavaMail(GoodsDetailInfoActivity.this,userBean.getNickname(), userBean.getNickname(), mGoodsInfoMap.get("goods_name"),null,null,null);								
							}
						}).start();
                    }
                    @Override
                    public void getHttpCheckErr(String cmdCode,
                                                String actionCode, HttpResult httpResult) {

                    }
                });
    }

    // 修改头部名称和两侧按钮的显示样式
    @Override
    public String getTitleName() {
        return getString(R.string.buy_goods_detail);
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public boolean rightBtnVisible() {
        return false;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
    }
}
