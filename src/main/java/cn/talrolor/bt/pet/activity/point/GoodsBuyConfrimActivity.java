package cn.talrolor.bt.pet.activity.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Confirms a goods item bought with money and points (GoodsDetailInfoActivity passes goods_id,
 * goods_price, goods_name, goods_point = the points used, goods_pay = the money left to pay):
 * takes the contact, phone and address, places the order as PointGoodsDetailInfoActivity places a
 * points exchange, and mails it.
 */
public class GoodsBuyConfrimActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	private static final String LOG_TAG = "GoodsBuyConfrimActivity";

	private String goods_id;
	private String goods_name;
	private String goods_point;

	private EditText mContactEdit;
	private EditText mTelEdit;
	private EditText mAddressEdit;
	private Button buy_confirm;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.goods_buy_confrim_layout);
		super.onCreate(data);
	}

	/**
	 * Covers setBackground below, which needs API 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initActivity(EngineActivityData data) {
		goods_id = data.getIntent().getStringExtra("goods_id");
		goods_name = data.getIntent().getStringExtra("goods_name");
		// No points typed on the detail page means none are used.
		goods_point = CommonUtil.isEmpty(data.getIntent().getStringExtra("goods_point")) ? "0"
				: data.getIntent().getStringExtra("goods_point");

		((TextView) findViewById(R.id.confrim_goods_name)).setText(goods_name);
		((TextView) findViewById(R.id.confrim_goods_price)).setText(getString(
				R.string.str_goods_confrim_price, data.getIntent().getStringExtra("goods_price")));
		((TextView) findViewById(R.id.confrim_goods_point)).setText(getString(
				R.string.str_goods_confrim_point, goods_point));
		((TextView) findViewById(R.id.confrim_goods_pay)).setText(getString(
				R.string.str_goods_confrim_pay, data.getIntent().getStringExtra("goods_pay")));

		// The order goes to the user's own name, phone and address unless changed here.
		UserBean userBean = getAsm().getUserInfo();
		mContactEdit = (EditText) findViewById(R.id.confrim_contact_edit);
		mTelEdit = (EditText) findViewById(R.id.confrim_tel_edit);
		mAddressEdit = (EditText) findViewById(R.id.confrim_address_edit);
		mContactEdit.setText(userBean.getNickname());
		mTelEdit.setText(userBean.getTel());
		mAddressEdit.setText(userBean.getUserInfo("address"));

		buy_confirm = (Button) findViewById(R.id.confrim_buy_btn);

		// The balance is read once, when the screen opens. Both the button state and each click
		// check this same value.
		final String point_total = userBean.getUserInfo("pointNum");
		// With fewer points than the order uses, the order is refused, as on the points page.
		if (!hasPoints(point_total)) {
			buy_confirm.setBackground(getResources().getDrawable(R.drawable.buy_confirm_disabled));
			buy_confirm.setText(getResources().getString(R.string.buy_order_confrim_error));
			buy_confirm.setTextColor(getResources().getColor(R.color.vote));
			buy_confirm.setEnabled(false);
		}

		buy_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is already off in this case, but the click keeps the same rule.
				if (!hasPoints(point_total)) {
					return;
				}
				// The fields are checked in order, and only the first empty one is marked, so one
				// error shows at a time.
				if (CommonUtil.isEmpty(mContactEdit.getText())) {
					mContactEdit.setError(getString(R.string.str_goods_confrim_input_empty));
				} else if (CommonUtil.isEmpty(mTelEdit.getText())) {
					mTelEdit.setError(getString(R.string.str_goods_confrim_input_empty));
				} else if (CommonUtil.isEmpty(mAddressEdit.getText())) {
					mAddressEdit.setError(getString(R.string.str_goods_confrim_input_empty));
				} else {
					placeOrder();
				}
			}
		});
	}

	/**
	 * Whether the user's points cover the points this order uses.
	 */
	private boolean hasPoints(String point_total) {
		// Both values must be whole numbers, or Integer.valueOf throws NumberFormatException. For
		// example, pointNum "120" and goods_point "100" give true, and an empty balance gives
		// false. goods_point is never empty, because initActivity defaults it to "0".
		return CommonUtil.isNotEmpty(point_total)
				&& Integer.valueOf(point_total) >= Integer.valueOf(goods_point);
	}

	/**
	 * Places the order (is_bonus "0": a goods item bought with money), shows its code, stores the new
	 * point balance and mails the order with its contact, phone and address.
	 */
	private void placeOrder() {
		// The text is taken at the tap, so the mail carries what was confirmed even if the fields
		// change later.
		final String contact = mContactEdit.getText().toString();
		final String tel = mTelEdit.getText().toString();
		final String address = mAddressEdit.getText().toString();

		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("is_bonus", "0");
		conditions.put("goods_id", goods_id);
		conditions.put("goods_point", goods_point);
		conditions.put("user_id", getAsm().getUserInfo().getUserId());
		doServiceSync("100009", "5", conditions, new CheckInteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				final Dialog changeSuccessDiag = new Dialog(GoodsBuyConfrimActivity.this,
						R.style.promptDialogStyle);
				changeSuccessDiag.setContentView(R.layout.point_change_success_dialog);
				TextView tvCoinGet = (TextView) changeSuccessDiag.findViewById(R.id.tv_coin_get);
				TextView tvCode = (TextView) changeSuccessDiag.findViewById(R.id.tv_invite_code);
				// bonus_id is shown as the order's code.
				tvCode.setText(result.getDatas().getItem().get("bonus_id"));
				tvCoinGet.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Closing the dialog also closes this screen.
						changeSuccessDiag.hide();
						exitApp();
					}
				});
				changeSuccessDiag.show();

				// The balance the server returns replaces the stored one, so later screens check
				// against it.
				final UserBean userBean = getAsm().getUserInfo();
				userBean.setUserInfo("pointNum", result.getDatas().getItem().get("point_num"));
				getAsm().saveUserInfo(userBean);

				// The mail does network I/O, so it is sent off the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						CommonTool.sendMailByJavaMail(GoodsBuyConfrimActivity.this, userBean.getLoginName(),
								userBean.getNickname(), goods_name, contact, tel, address);
					}
				}).start();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			}

			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
				// The server refuses an order it cannot fill (points, stock) and says why.
				List<HttpResult.ErrData> errDatas = result.getDatas().getErrDatas();
				// Only the first error's text is shown. Nothing is shown when the list is null or
				// empty.
				if (errDatas != null && errDatas.size() > 0) {
					showToast(errDatas.get(0).getDetailMsg());
				}
			}
		});
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_goods_confrim_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
