/*
 * Shows one hospital's details. initActivity stores the hospital_id from the intent in
 * mConditions, binds the views and makes a synchronous detail request. Only a successful reply
 * stores the item in mHospitalInfoMap and fills the text, rating, picture and distance. That same
 * step attaches the click listeners, so after a failed request the fields keep their layout
 * content and neither the location row nor the comment text responds. The comment text opens
 * HospitalCommentDetailActivity for a result, handing over the whole detail map and this class.
 */
package cn.talrolor.bt.pet.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HospitalDetailInfoActivity extends CustomCommonActivity implements NoTabHeaderInterface{
	private static final String LOG_TAG = "HospitalDetailInfoActivity";
	/**
	 * Parameters for the detail query; holds only hospital_id, which is null if the intent lacked
	 * it.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	private Map<String, String> mHospitalInfoMap;//保存医院详细信息的map
	private TextView tv_address;//医院地址
	private TextView tv_phone;//医院电话
	private TextView tv_comment;//医院用户评价
	private TextView tv_opentime;//营业时间
	private TextView tv_store_des;//商家介绍
	private TextView tv_loc;//距离
	private LinearLayout ll_loc;
	private RatingBar ratingbar;
	private ImageView hospital_img;
	
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.hospital_detail_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		String hospital_id = data.getIntent().getStringExtra("hospital_id");
		mConditions.put("hospital_id", hospital_id);
		initHospitalDetailViewId();
		getRightBtnView().setVisibility(View.GONE);//设置右侧按钮隐藏
		queryHospitalDetailInfo();
	}
	private void queryHospitalDetailInfo(){
		doServiceSync("100023", "2", mConditions, new CheckInteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String errCode) {
			}
			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult result) {
				mHospitalInfoMap = result.getDatas().getItem();
				initUserDetailValue();
			}
			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode,
					HttpResult result) {}
		});
	}
	public void initHospitalDetailViewId() {
		tv_address = (TextView)this.findViewById(R.id.tv_address);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		ratingbar = (RatingBar) this.findViewById(R.id.ratingbar);
		tv_comment = (TextView)this.findViewById(R.id.tv_comment);
		tv_opentime = (TextView) this.findViewById(R.id.tv_opentime);
		tv_store_des = (TextView) this.findViewById(R.id.tv_store_des);
		ll_loc = (LinearLayout) this.findViewById(R.id.ll_loc);
		tv_loc = (TextView) this.findViewById(R.id.tv_loc);
		hospital_img=(ImageView)findViewById(R.id.hospital_img);
	}
	private void initUserDetailValue(){
		tv_address.setText(mHospitalInfoMap.get("address"));
		tv_phone.setText(mHospitalInfoMap.get("tel"));
		// The rating is set only when the evaluation is non-empty; a non-numeric value would make
		// Float.valueOf throw NumberFormatException.
		if(!"".equals(CommonUtil.toString(mHospitalInfoMap.get("hospital_evaluation")))){
			ratingbar.setRating(Float.valueOf(CommonUtil.toString(mHospitalInfoMap.get("hospital_evaluation"))));
		}
		tv_comment.setText(mHospitalInfoMap.get("comment"));
		tv_opentime.setText(mHospitalInfoMap.get("open_time"));
		tv_store_des.setText(mHospitalInfoMap.get("hospital_info"));
		CommonTool.setUrl(this, hospital_img, CommonUtil.toString(mHospitalInfoMap.get("hospital_pic")), true);
		
		// The user's coordinates come from the stored user info and the hospital's from the reply;
		// the distance line is written only when all four are non-blank, otherwise tv_loc keeps
		// its layout text.
		String latitude = getAsm().getUserInfo().getUserInfo("latitude");
		String longitude = getAsm().getUserInfo().getUserInfo("longitude");
		//如果经纬度都不为空
		if(StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude) &&
				StringUtils.isNotBlank(CommonUtil.toString(mHospitalInfoMap.get("latitude"))) &&
				StringUtils.isNotBlank(CommonUtil.toString(mHospitalInfoMap.get("longitude")))){
			// DistanceUtil.getDistance returns metres; the int cast applies first and integer
			// division by 1000 then drops the remainder, so 2750.6 m becomes 2750 and then 2, and
			// anything under 1000 m shows 0, set between the two string resources.
			tv_loc.setText(CommonUtil.toString(getString(R.string.lingyang_julin)+(int)DistanceUtil.getDistance(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), new LatLng(Double.valueOf(CommonUtil.toString(mHospitalInfoMap.get("latitude"))), Double.valueOf(CommonUtil.toString(mHospitalInfoMap.get("longitude")))))/1000)+getString(R.string.lingyang_qianmi));
		}
		ll_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen opens only when the hospital's own coordinates are present; the
				// user's location is not needed for it.
				if(StringUtils.isNotBlank(CommonUtil.toString(mHospitalInfoMap.get("latitude"))) &&
						StringUtils.isNotBlank(CommonUtil.toString(mHospitalInfoMap.get("longitude")))){
					Map<String, String> data = new HashMap<String, String>();
					data.put("longitude", mHospitalInfoMap.get("longitude"));
					data.put("latitude", mHospitalInfoMap.get("latitude"));
					data.put("hospital_name", mHospitalInfoMap.get("hospital_name"));
					data.put("hospital_id", mHospitalInfoMap.get("hospital_id"));
					startActivity(HospitalDetailInfoActivity.this, hospitalDetailMapActivity.class, data);
				}
			}
		});
		
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("HOSPITAL_INFO_VIEW_HOLDER_KEY", mHospitalInfoMap);
				// HospitalCommentDetailActivity sends its result back to the class passed here and
				// reads the detail map from the first key.
				data.put("HOSPITAL_DETAIL_CLASS_KEY",HospitalDetailInfoActivity.this.getClass());
				data.put("hospital_id", mHospitalInfoMap.get("hospital_id"));
				startActivityForResult(HospitalDetailInfoActivity.this, HospitalCommentDetailActivity.class, data, 0);
			}
		});
	}
	@Override
	public boolean leftBtnVisible() {
		// The left button is shown with no listener of its own, and the right one is hidden both
		// here and in initActivity.
		return true;
	}
	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}
	@Override
	public boolean rightBtnVisible() {
		return false;
	}
	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
	@Override
	public String getTitleName() {
		return getString(R.string.service_detail_storeinfo);
	}
}
