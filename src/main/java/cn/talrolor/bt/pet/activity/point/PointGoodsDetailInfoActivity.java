/*
 * Shows one redeemable goods item and lets the user exchange points for it. initActivity reads the
 * goods id and bonus type from the intent and four device feature flags from cached user info,
 * then binds the views. queryGoodsDetailInfo fetches the item, and onResume repeats that fetch;
 * the returned map fills every view and decides whether the buy button stays enabled. A click
 * re-checks stock and points, then routes by bonus type: types 3 to 6 need a stored videoUrl and a
 * matching flag not equal to 0, and type 1 goes to a redemption directly. Both redemption methods
 * post to interface 5, show a code dialog, store the new point balance and send mail with the
 * goods name from a background thread.
 */
package cn.talrolor.bt.pet.activity.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

import java.util.HashMap;
import java.util.Map;

public class PointGoodsDetailInfoActivity extends CustomCommonActivity implements
		NoTabHeaderInterface {
	private static final String LOG_TAG = "PointGoodsDetailInfoActivity";

	private TextView goods_kind;// 产品品种
	private TextView goods_components;// 产品成份
	private TextView goods_name;
	private TextView goods_num;
	private TextView goods_point;
	private TextView goods_rule;
	private TextView goods_brand;
	private TextView goods_text;
	private ImageView bug_icon;
	private Button buy_confirm;
	private AbstractAsyncImageView goods_pic;
	private ImageView goods_detail_image;
	private TextView goods_description;

	private TextView tv_mycoin_shop;

	/**
	 * Item map from the last interface 7 response; read by initGoodsDetailValue, the click
	 * listener and both redemption requests.
	 */
	private Map<String, String> mGoodsInfoMap;

	/**
	 * Query parameters for the detail request; holds only goods_id.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	private String goods_id = "";
	/**
	 * Bonus type taken from the is_bonus extra; compared as the strings 1, 3, 4, 5 and 6.
	 */
	private String bonusID;
	/**
	 * Copies of the user's four device feature flags, read once in initActivity; a value of 0
	 * makes the matching bonus type show an error toast instead of redeeming.
	 */
	private String upDownFlag = "";
	private String leftRightFlag ="";
	private String voiceFlag = "";
	private String soundFlag ="";
	
	@Override
	public void onResume(EngineActivityData activiyData) throws EngineCommonException {
		super.onResume(activiyData);
		// Refetches the item each time the screen resumes, so the stock and price shown come from
		// the latest response.
		queryGoodsDetailInfo();
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(final EngineActivityData activiyData) throws EngineCommonException {
		setContentView(R.layout.point_goods_detail_info_page);
		super.onCreate(activiyData);
	}
	
	@Override
	public void initActivity(EngineActivityData activiyData) {
		// A missing goods_id extra leaves null, which is still put into the query map.
		goods_id = activiyData.getIntent().getStringExtra("goods_id");
		bonusID = activiyData.getIntent().getStringExtra("is_bonus");
		UserBean user = getAsm().getUserInfo();
		upDownFlag = user.getUserInfo("device_control_up_down");
		leftRightFlag = user.getUserInfo("device_control_left_right");
		voiceFlag = user.getUserInfo("device_voice_speak");
		soundFlag = user.getUserInfo("device_voice_listen");
		mConditions.put("goods_id", goods_id);

		// Views are bound before the request because its success callback writes straight into
		// them.
		initGoodsDetailViewId();
		
		View right_btn  = getRightBtnView();
		// The header's right button is hidden here as well as through rightBtnVisible.
		right_btn.setVisibility(View.GONE);
		
		queryGoodsDetailInfo();
	}

	
	/**
	 * 获取产品信息
	 */
	private void queryGoodsDetailInfo() {

		doServiceSync("100009", "7", mConditions,
				new CheckInteractiveInterFace() {

					@Override
					public void httpRequestError(String serverId,
							String interfaceId, String errCode) {

					}

					@Override
					public void getHttpInfo(String serverId, String interfaceId,
							HttpResult result) {
						// The response's item map replaces the previous one before the views are
						// refilled.
						mGoodsInfoMap = result.getDatas().getItem();

						initGoodsDetailValue();
					}

					@Override
					public void getHttpCheckErr(String serverId,
							String interfaceId, HttpResult result) {

					}
				});
	}

	/**
	 * Looks up every view that initGoodsDetailValue writes to, so it must run before any detail
	 * response is handled.
	 */
	public void initGoodsDetailViewId() {
		goods_pic = (AbstractAsyncImageView) findViewById(R.id.goods_pic);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_num = (TextView) findViewById(R.id.goods_num);
		goods_point = (TextView) findViewById(R.id.goods_point);
		goods_rule = (TextView) findViewById(R.id.goods_rule);
		goods_brand = (TextView) findViewById(R.id.goods_brand);
		goods_text = (TextView) findViewById(R.id.attText);
		bug_icon = (ImageView) findViewById(R.id.bug_icon);
		goods_kind = (TextView) findViewById(R.id.goods_kind);
		goods_components = (TextView) findViewById(R.id.goods_components);
		buy_confirm = (Button) findViewById(R.id.buy_confirm);
		goods_detail_image = (ImageView) findViewById(R.id.goods_detail_image);
		goods_description = (TextView) findViewById(R.id.goods_description);
	}

	/**
	 * 给商品详细页面上属性赋值
	 */
	@SuppressLint("NewApi")
	private void initGoodsDetailValue() {
		goods_pic.setUrl(mGoodsInfoMap.get("goods_pic"));
		goods_name.setText(mGoodsInfoMap.get("goods_name"));
		goods_num.setText(mGoodsInfoMap.get("goods_num"));
		goods_point.setText(mGoodsInfoMap.get("goods_point"));
		goods_rule.setText(mGoodsInfoMap.get("goods_rule"));
		goods_brand.setText(mGoodsInfoMap.get("goods_brand"));
		goods_kind.setText(mGoodsInfoMap.get("goods_kind"));
		goods_components.setText(mGoodsInfoMap.get("goods_components"));
		goods_description.setText(mGoodsInfoMap.get("goods_description"));
		// The detail image URL is turned into a string, normalized by formatUrl and then loaded
		// through CommonTool.setUrl.
		String url = CommonUtil.toString(mGoodsInfoMap.get("goods_detail_image"));
        url = CommonUtil.formatUrl(url);
        CommonTool.setUrl(PointGoodsDetailInfoActivity.this, goods_detail_image, url,false);
        // The balance comes from the cached user info, not from the response, and is final so the
        // click listener can capture it.
        final String point_total = getAsm().getUserInfo().getUserInfo("pointNum");
		//判断金币
		if( point_total == null || "".equals(point_total) || Integer.valueOf(point_total) < Integer.valueOf(mGoodsInfoMap.get("goods_point"))){
			buy_confirm.setBackground(getResources().getDrawable(R.drawable.buy_confirm_disabled));
			buy_confirm.setText(getResources().getString(R.string.buy_order_confrim_error));
			buy_confirm.setTextColor(getResources().getColor(R.color.vote));
			buy_confirm.setEnabled(false);
		}
		// This runs after the balance check, so a sold-out item with too few points ends with the
		// sold-out text and a red stock count.
		if(Integer.valueOf(mGoodsInfoMap.get("goods_num")) ==0){
			goods_num.setTextColor(getResources().getColor(R.color.red));
			buy_confirm.setBackgroundResource(R.drawable.buy_confirm_disabled);
			buy_confirm.setText(getString(R.string.str_goods_sales_out));
			buy_confirm.setTextColor(getResources().getColor(R.color.vote));
			buy_confirm.setEnabled(false);
		}
		buy_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click repeats both checks on the same captured balance and current item map
				// before any device redemption can start.
				if(Integer.valueOf(mGoodsInfoMap.get("goods_num")) !=0 && point_total != null && !"".equals(point_total)
						&& Integer.valueOf(point_total) >= Integer.valueOf(mGoodsInfoMap.get("goods_point"))){
				
					// Device bonus types need a non-empty videoUrl in user info; otherwise the
					// no-device toast is shown.
					if((CommonUtil.isNotEmpty(getAsm().getUserInfo().getUserInfo("videoUrl")))){
						
						
						// Types 3, 4, 5 and 6 check the flags read from device_control_up_down,
						// device_control_left_right, device_voice_speak and device_voice_listen. A
						// flag of 0 gives the error toast, and any other value, null included,
						// redeems. Other types do nothing in this branch.
						if("3".equals(bonusID)){
							if("0".equals(upDownFlag)){
								showToast(R.string.str_goods_change_point_err);
								return;
							}else{
								showPointChangeSuccessDiag2(bonusID);
							}
						}else if("4".equals(bonusID)){
							if("0".equals(leftRightFlag)){
								showToast(R.string.str_goods_change_point_err);
								return;
							}else{
								showPointChangeSuccessDiag2(bonusID);
							}
						}else if("5".equals(bonusID)){
							if("0".equals(voiceFlag)){
								showToast(R.string.str_goods_change_point_err);
								return;
							}else{
								showPointChangeSuccessDiag2(bonusID);
							}
						}else if("6".equals(bonusID)){
							if("0".equals(soundFlag)){
								showToast(R.string.str_goods_change_point_err);
								return;
							}else{
								showPointChangeSuccessDiag2(bonusID);
							}
						}
					
					}else{
						showToast(R.string.str_goods_change_no_device);
					}
				}
				
				// Bonus type 1 is tested after and outside the stock and balance block, and goes
				// to the redemption that has no device flag.
				if("1".equals(bonusID)){
					showPointChangeSuccessDiag();
				}

			}
		});
	}

	private void showPointChangeSuccessDiag2(String bonusID) {
		// Request body: the bonus type, the goods id, the price from the item map and the current
		// user id.
		Map<String, String> Conditions = new HashMap<String, String>();
		Conditions.put("is_bonus", bonusID);
		Conditions.put("goods_id", goods_id);
		Conditions.put("goods_point", mGoodsInfoMap.get("goods_point"));
		Conditions.put("user_id", getAsm().getUserInfo().getUserId());
		doServiceSync("100009", "5", Conditions,
				new CheckInteractiveInterFace() {

					@Override
					public void getHttpInfo(String serverId, String interfaceId,
							HttpResult result) {
						// The dialog shows the bonus_id returned by the server as the code.
						final Dialog changeSuccessDiag = new Dialog(
								PointGoodsDetailInfoActivity.this,
								R.style.promptDialogStyle);
						changeSuccessDiag
								.setContentView(R.layout.point_change_success_device_dialog);
						TextView tvCoinGet = (TextView) changeSuccessDiag
								.findViewById(R.id.tv_coin_get);
						TextView tvCode = (TextView) changeSuccessDiag
								.findViewById(R.id.tv_invite_code);
						tvCode.setText((CharSequence) result.getDatas().getItem()
								.get("bonus_id"));
						final UserBean userBean = getAsm().getUserInfo();

						// the purchased device feature can no longer be bought again
						if ("3".equals(bonusID)) {
							userBean.setUserInfo("device_control_up_down", "0");
						} else if ("4".equals(bonusID)) {
							userBean.setUserInfo("device_control_left_right", "0");
						} else if ("5".equals(bonusID)) {
							userBean.setUserInfo("device_voice_speak", "0");
						} else if ("6".equals(bonusID)) {
							userBean.setUserInfo("device_voice_listen", "0");
						}
						
						// Saving right after clearing the flag stores it in the cached user info.
						getAsm().saveUserInfo(userBean);
						tvCoinGet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dismissing the dialog hides it and then calls exitApp.
								changeSuccessDiag.hide();
								exitApp();

							}

						});
						changeSuccessDiag.show();

						UserBean userInfo = getAsm().getUserInfo();
						// The new balance is the server's point_num rather than a local
						// subtraction. It is saved into the same cached user info that
						// initGoodsDetailValue reads.
						userInfo.setUserInfo("pointNum",
								result.getDatas().getItem().get("point_num"));
						getAsm().saveUserInfo(userInfo);

						// The mail goes out on a new thread, so the callback returns without
						// waiting. It passes the nickname twice and the goods name, and the last
						// three arguments are null.
						new Thread(new Runnable() {

							public void run() {

								CommonTool
										.sendMailByJavaMail(
												PointGoodsDetailInfoActivity.this,
												userBean.getNickname(),
												userBean.getNickname(),
												mGoodsInfoMap
														.get("goods_name"),
												null, null, null);

							}
						}).start();
					}

					@Override
					public void httpRequestError(String serverId,
							String interfaceId, String errCode) {
						

					}

					@Override
					public void getHttpCheckErr(String serverId,
							String interfaceId, HttpResult result) {
						

					}

				});
	}

	/**
	 * Sends the same redemption request as showPointChangeSuccessDiag2, but with is_bonus fixed to
	 * 1. It uses the plain success layout and leaves the device flags untouched.
	 */
	private void showPointChangeSuccessDiag() {
		Map<String, String> Conditions = new HashMap<String, String>();
		Conditions.put("is_bonus", "1");
		Conditions.put("goods_id", goods_id);
		Conditions.put("goods_point", mGoodsInfoMap.get("goods_point"));
		Conditions.put("user_id", getAsm().getUserInfo().getUserId());
		doServiceSync("100009", "5", Conditions,
				new CheckInteractiveInterFace() {

					@Override
					public void getHttpInfo(String serverId, String interfaceId,
							HttpResult result) {
						final Dialog changeSuccessDiag = new Dialog(
								PointGoodsDetailInfoActivity.this,
								R.style.promptDialogStyle);
						changeSuccessDiag
								.setContentView(R.layout.point_change_success_dialog);
						TextView tvCoinGet = (TextView) changeSuccessDiag
								.findViewById(R.id.tv_coin_get);
						TextView tvCode = (TextView) changeSuccessDiag
								.findViewById(R.id.tv_invite_code);
						tvCode.setText((CharSequence) result.getDatas().getItem()
								.get("bonus_id"));

						tvCoinGet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								changeSuccessDiag.hide();
								exitApp();

							}

						});
						changeSuccessDiag.show();
						// As in the device variant, the response's point_num becomes the stored
						// balance and is saved.
						final UserBean userBean = getAsm().getUserInfo();
						userBean.setUserInfo("pointNum",
								result.getDatas().getItem().get("point_num"));
						getAsm().saveUserInfo(userBean);

						new Thread(new Runnable() {

							public void run() {

								CommonTool
										.sendMailByJavaMail(
												PointGoodsDetailInfoActivity.this,
												userBean.getNickname(),
												userBean.getNickname(),
												mGoodsInfoMap
														.get("goods_name"),
												null, null, null);

							}
						}).start();
					}

					@Override
					public void httpRequestError(String serverId,
							String interfaceId, String errCode) {
						

					}

					@Override
					public void getHttpCheckErr(String serverId,
							String interfaceId, HttpResult result) {
						

					}

				});
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public boolean rightBtnVisible() {
		// The right header button is declared hidden, matching the visibility change made in
		// initActivity.
		return false;
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public OnClickListener getRightBtnListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public String getTitleName() {
		 return getString(R.string.buy_goods_detail);
	}
}
