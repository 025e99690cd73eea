package cn.talrolor.bt.pet.activity.pet;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加宠物: a new pet of the user, with the fields EditPetInfoActivity edits (picture, name, sex,
 * age, height, weight, type from the 300001/3-5 type tree). It is saved with EditPetInfoActivity's
 * request 300001/6, sent without a petId; UserActivity reloads its pets on RESULT_OK.
 */
public class AddPetInfoActivity extends CustomCommonActivity implements CaremaActivityInterFace,
		GalleryActivityInterFace, SimpleHeaderInterface {

	// 按键项常量 - 第一层, 第二层, 第三层 (300001/3, /4, /5)
	private static final int FIRST_TYPE_KEY = 0;
	/**
	 * A level is both the index into mTypeListViews and the offset of its request, 3 + level:
	 * level 0 asks 300001/3 and level 2 asks 300001/5.
	 */
	private static final int SECOND_TYPE_KEY = 1;
	private static final int THIRD_TYPE_KEY = 2;

	// 头像
	private AsyncImageView mPetIconImageView;

	// 宠物姓名编辑框
	private EditText mPetNameEditText;

	private CheckBox mSexBoyCheckBox;

	private CheckBox mSexGirlCheckBox;

	// 滑动宠物年龄条
	private SeekBar mPetAgeSeek;

	private TextView mPetAgeTextView;

	private EditText mPetHeightEdit;

	private EditText mPetWeightEdit;

	// 宠物类型视图 (its tag holds the chosen type ID)
	private Button mPetTypeView;

	// 类型选择的条件 (chooseId = current type, typeId = the item picked on the level above)
	private Map<String, String> mConditionsMap = new HashMap<String, String>();

	// 类型选择对话框的三层列表
	private ListView[] mTypeListViews;

	private ImageButton mTypeChooseBackLeftBtn;

	private ImageButton mTypeChooseCloseLeftBtn;

	// 当前显示的类型层
	private int mTypeLevel;

	@Override
	public String getLogTag() {
		return "AddPetInfoActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.add_pet_info_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		mPetIconImageView = (AsyncImageView) findViewById(R.id.pet_pic_img);
		mPetIconImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showGetImageDialog("pet_portrait.jpg");
			}
		});

		mPetNameEditText = (EditText) findViewById(R.id.pet_name_edit);

		mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);
		mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);
		findViewById(R.id.sex_boy_area).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two check boxes act as one choice: tapping an area checks its box and clears
				// the other.
				mSexBoyCheckBox.setChecked(true);
				mSexGirlCheckBox.setChecked(false);
			}
		});
		findViewById(R.id.sex_girl_area).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSexBoyCheckBox.setChecked(false);
				mSexGirlCheckBox.setChecked(true);
			}
		});

		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_text);
		mPetAgeSeek = (SeekBar) findViewById(R.id.pet_age_seek);
		// 0为初生，1~11为月龄，12以上为年龄 (as on EditPetInfoActivity)
		mPetAgeSeek.setMax(12 + 15);
		mPetAgeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showPetBirthday(progress);
			}
		});
		// The listener fires only on changes, so the text for position 0 is set here.
		showPetBirthday(0);

		mPetHeightEdit = (EditText) findViewById(R.id.pet_height_edit);
		mPetWeightEdit = (EditText) findViewById(R.id.pet_weight_edit);

		mPetTypeView = (Button) findViewById(R.id.pet_type_view);
		mPetTypeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTypeListViewContent(FIRST_TYPE_KEY);
			}
		});

		findViewById(R.id.submit_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPet();
			}
		});
	}

	/**
	 * Loads one level of the type tree into the type dialog (the first level opens it): a pick on the
	 * first level opens the second, a pick on the second opens the third unless its child is "0", and
	 * a pick on the third, or such a second-level pick, becomes the pet's type.
	 */
	private void setTypeListViewContent(final int type) {
		// Every level's request carries the type now held in the button's tag.
		mConditionsMap.put("chooseId", CommonUtil.toString(mPetTypeView.getTag()));

		doServiceSync("300001", String.valueOf(3 + type), mConditionsMap, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// Captured for the click listener below: a click position indexes this list.
				final List<Map<String, String>> datas = result.getDatas().getList();

				// Only the first level opens the dialog, and mTypeListViews exists only once it is
				// open. Deeper levels reuse the lists of the dialog already showing.
				if (type == FIRST_TYPE_KEY) {
					openTypeDialog();
				}
				showTypeLevel(type);

				ListView dynamicListView = mTypeListViews[type];
				dynamicListView.setAdapter(new PetTypeListAdapter(AddPetInfoActivity.this, datas));
				dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String typeIdString = datas.get(position).get("type_id");
						// typeId stays in the map and goes with the next level's request as the
						// item whose children are loaded.
						mConditionsMap.put("typeId", typeIdString);

						// A second-level item whose child is "0" has no third level, so picking it
						// ends the choice.
						if (type == THIRD_TYPE_KEY
								|| (type == SECOND_TYPE_KEY && "0".equals(datas.get(position).get("child")))) {
							mPetTypeView.setText(datas.get(position).get("name"));
							// submitPet sends this tag as "type", and the next opening of the
							// dialog sends it as chooseId.
							mPetTypeView.setTag(typeIdString);
							hideDialog(true);
						} else {
							// Going back with the back button only changes the visible list, so
							// typeId keeps the last pick until the next click.
							setTypeListViewContent(type + 1);
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the type dialog (EditPetInfoActivity's pet_type_choose_layout, without its "all types"
	 * row) and binds its lists and buttons.
	 */
	private void openTypeDialog() {
		showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));

		// Adding a pet needs one real type, so the "all types" row is hidden.
		findViewById(R.id.type_pet_all_id).setVisibility(View.GONE);
		((TextView) findViewById(R.id.choose_type_title)).setText(R.string.str_choose_pet_type_title);

		mTypeListViews = new ListView[] { (ListView) findViewById(R.id.pet_first_type_list),
				(ListView) findViewById(R.id.pet_second_type_list), (ListView) findViewById(R.id.pet_third_type_list) };

		mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);
		mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button is hidden on the first level, so the level never goes below 0.
				showTypeLevel(mTypeLevel - 1);
			}
		});

		mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);
		mTypeChooseCloseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDialog(true);
			}
		});
	}

	/**
	 * Shows the list of one level; the back button goes up a level, the close button shows on the
	 * first.
	 */
	private void showTypeLevel(int level) {
		mTypeLevel = level;
		for (int i = 0; i < mTypeListViews.length; i++) {
			mTypeListViews[i].setVisibility(i == level ? View.VISIBLE : View.GONE);
		}
		mTypeChooseBackLeftBtn.setVisibility(level == FIRST_TYPE_KEY ? View.GONE : View.VISIBLE);
		mTypeChooseCloseLeftBtn.setVisibility(level == FIRST_TYPE_KEY ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示宠物年龄
	 */
	private void showPetBirthday(int progress) {
		if (progress == 0) {
			mPetAgeTextView.setText(getString(R.string.str_label_age_baby));
		} else if (progress < 12) {
			mPetAgeTextView.setText(progress + getString(R.string.str_label_age_month));
		} else {
			// Position 12 shows 1 year and 27 shows 16 years.
			mPetAgeTextView.setText((progress - 11) + getString(R.string.str_label_age));
		}
	}

	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		showPortrait(drawable, filePath);
	}

	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		showPortrait(drawable, filePath);
	}

	/**
	 * Shows the chosen picture and keeps its path for the upload.
	 */
	@SuppressWarnings("deprecation")
	private void showPortrait(BitmapDrawable drawable, String filePath) {
		mPetIconImageView.setBackgroundDrawable(drawable);
		setPortraitPath(filePath);
	}

	/**
	 * 添加宠物信息: EditPetInfoActivity's fields of 300001/6, without petId.
	 */
	private void submitPet() {
		String petName = CommonUtil.toString(mPetNameEditText.getText());

		if (CommonUtil.isEmpty(petName)) {
			mPetNameEditText.setError(getString(R.string.str_add_pet_info_no_name_error));
			return;
		}
		// the match and adoption forms take the pet's picture for granted
		if (CommonUtil.isEmpty(getPortraitPath())) {
			showToast(R.string.str_add_pet_info_no_pic_error);
			return;
		}

		Map<String, String> conditions = new HashMap<String, String>();

		// 宠物的头像图片
		String petPicCode = "";
		if (CommonUtil.isNotEmpty(getPortraitPath())) {
			petPicCode = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(), 800);
		}
		conditions.put("petPicCode", petPicCode);
		conditions.put("name", petName);
		// Only a checked girl box sends "1"; with neither box checked the pet is sent as "0".
		conditions.put("sex", mSexGirlCheckBox.isChecked() ? "1" : "0");
		conditions.put("height", CommonUtil.toString(mPetHeightEdit.getText()));
		conditions.put("weight", CommonUtil.toString(mPetWeightEdit.getText()));
		conditions.put("type", CommonUtil.toString(mPetTypeView.getTag()));

		// The seek bar position back to months: 0-12 are months, 13 and up are years plus 11.
		int birthday = mPetAgeSeek.getProgress();
		// Position 12 stays 12 months (one year). Position 13 gives (13 - 11) * 12 = 24 and 27
		// gives 192, matching the years shown by showPetBirthday.
		if (birthday > 12) {
			birthday = (birthday - 11) * 12;
		}
		conditions.put("birthday", CommonUtil.toString(Integer.valueOf(birthday)));

		doServiceSync("300001", "6", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				showToast(R.string.str_add_pet_success);
				// The result has to be set before the screen closes for the opener to see
				// RESULT_OK.
				setResult(RESULT_OK);
				exitApp();
			}
		});
	}

	@Override
	protected boolean hideToastOnStop() {
		// The success toast shown before exitApp stays visible.
		return false;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_add_pet_title);
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
