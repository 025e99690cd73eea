/*
 * Builds one row for a laser play mode: a label with the mode number, a rounds spinner and a time
 * spinner filled from string arrays, an on/off image toggled by clicks, and a delete icon exposed
 * for callers. The layout is inflated without a parent and is not added to this LinearLayout, so
 * callers take it from getView. The map constructor prefills the row from saved values instead of
 * taking an index.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.Map;

public class LaserModeSetView extends LinearLayout {

	public ImageView deleteMode;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private View mView;
	private TextView mText;
	private Spinner mRound;
	private Spinner mTime;
	private ImageView mOnOff;
	private int index = 0;
	private Map<String, String> data;

	public LaserModeSetView(Activity activity, int index) {
		super(activity);
		mActivity = activity;
		this.index = index;
		mInflater = LayoutInflater.from(activity);
		mView = mInflater.inflate(R.layout.adapter_laser_mode_set, null);
		initView();
	}
	
	public LaserModeSetView(Activity activity,Map<String, String> data){
		super(activity);
		this.mActivity=activity;
		this.data=data;
		mInflater=LayoutInflater.from(activity);
		mView=mInflater.inflate(R.layout.adapter_laser_mode_set, null);
		initView();
	}

	public void initView() {
		mText = (TextView) mView.findViewById(R.id.player_text);
		// In the map constructor index is still 0 here; the label is rewritten from data's index
		// entry below.
		mText.setText(String.format(mActivity.getString(R.string.str_laser_player_text), String.valueOf(index)));
		mRound = (Spinner) mView.findViewById(R.id.player_round_next);
		mTime = (Spinner) mView.findViewById(R.id.player_timer_next);
		deleteMode = (ImageView) mView.findViewById(R.id.delete_mode_next);
		mOnOff = (ImageView) mView.findViewById(R.id.player_on_off);
		// Rows start selected; each click flips the selection.
		mOnOff.setSelected(true);
		mOnOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(arg0.isSelected()){
					arg0.setSelected(false);
				}else {
					arg0.setSelected(true);
				}
			}
		});
		mRound.setPrompt(mActivity.getString(R.string.str_laser_player_round_set));
		mTime.setPrompt(mActivity.getString(R.string.str_laser_player_timer_set));
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity, R.array.laser_round,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRound.setAdapter(adapter);
		
		adapter = ArrayAdapter.createFromResource(mActivity, R.array.laser_time,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTime.setAdapter(adapter);
		if(CommonUtil.isNotEmpty(data)){
			// laser_round is stored as the spinner position itself, while laser_time is one-based,
			// e.g. a stored "3" selects position 2; a missing or non-numeric entry makes
			// Integer.valueOf throw.
			mRound.setSelection(Integer.valueOf(data.get("laser_round")));
			mTime.setSelection(Integer.valueOf(data.get("laser_time"))-1);
			mText.setText(String.format(mActivity.getString(R.string.str_laser_player_text), data.get("index")));
			// Only the string "0" selects the image; any other value, or a missing entry, clears
			// it.
			if("0".equals(data.get("laser_onoff"))){
				mOnOff.setSelected(true);
			}else {
				mOnOff.setSelected(false);
			}
		}
	}

	public View getView() {
		return mView;
	}
}
