/*
 * Filter screen that lets the user pick sex, neutering and vaccination options plus a pet type,
 * then hands them back to the caller as intent extras. Each option group is three TextViews kept
 * mutually exclusive through setSelected, with the chosen code held in a string field. The type is
 * picked in a dialog that walks down up to three levels. Each level is fetched from service 300001
 * with its own command code, and each item tap either loads the next level or closes the dialog.
 * The fields petParentTypeId, petTypeId, petParentName and mPetType carry the choice between
 * levels and into the result.
 */
package cn.talrolor.bt.pet.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 領養列表過濾頁面
 */
public class AdoptListFilterActivity extends CustomCommonActivity implements View.OnClickListener, NoTabHeaderInterface {

	private static final String LOG_TAG = "AdoptListFilterActivity";
	
	private ListView mFirstTypeListView;
	private ListView mSecondTypeListView;
	private ListView mThirdTypeListView;
	private ImageButton mTypeChooseBackLeftBtn;
	private ImageButton mTypeChooseCloseLeftBtn;
	private RelativeLayout petAllTypeView;
	
	
	private TextView mAdoptType;
	private TextView mPetSexAll;
	private TextView mPetSexMM;
	private TextView mPetSexGG;
	private TextView mPetJueyu;
	private TextView mPetJueyu1;
	private TextView mPetJueyu2;
	private TextView mPetYimiao; 
	private TextView mPetYimiao1;
	private TextView mPetYimiao2; 
	private TextView mFilterConfrim;
	
	/**
	 * Id of the last type chosen at level two or three, or null before any choice. It is sent as
	 * chooseId with every level request, so reopening the dialog sends the previous choice.
	 */
	private String mPetType;
	
	/**
	 * Codes for the three option groups: empty for all, otherwise "1"/"0" for sex and "1"/"2" for
	 * the other two. They stay null until an option of that group is tapped, so confirming at once
	 * puts null extras.
	 */
	private String mPetSexStr;
	private String mPetYimiaoStr;
	private String mPetJueyuStr;
	
	/**
	 * Request conditions shared by every level request. chooseId and typeId are overwritten in
	 * place rather than rebuilt, so each request carries the latest value of both, including
	 * values from an earlier opening of the dialog.
	 */
	private Map<String, String> mConditionsMap = new HashMap<String, String>();
	
	/**
	 * Result ids. petParentTypeId is set to the id of whichever item was tapped last at any level.
	 * petTypeId is set only by a third-level pick and cleared by a level-two leaf pick or any
	 * "all" row.
	 */
	private String petParentTypeId = "";
	private String petTypeId = "";
	
	/**
	 * The "all" string followed by the name of the last tapped item. It is shown as the label when
	 * the user picks the "all" row at level two or three.
	 */
	private String petParentName = "";
	
	/**
	 * Level-one handler for the "all" row, kept so the back buttons can reattach it after deeper
	 * levels replace it.
	 */
	private View.OnClickListener mFirstAllListener;

	/**
	 * Level keys 0, 1 and 2, mapped to command codes "3", "4" and "5" in setTypeListViewContent.
	 */
	private static final int FIRST_TYPE_KEY = 0;
    private static final int SECOND_TYPE_KEY = FIRST_TYPE_KEY + 1;
    private static final int THIRD_TYPE_KEY = FIRST_TYPE_KEY + 2;
    /**
	 * 获得日志标签
	 * @return 日志标签
	 */
	public String getLogTag() {
		return LOG_TAG;
	}
	
	@Override
	public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
		setContentView(R.layout.adopt_list_filter);
		super.onCreate(engineActivityData);
	}
	
	@Override
	public void initActivity(EngineActivityData engineActivityData) {

		mAdoptType = (TextView)findViewById(R.id.tv_race); 
		mPetSexAll = (TextView)findViewById(R.id.tv_sex_all); 
		mPetSexMM = (TextView)findViewById(R.id.tv_sex_mm); 
		mPetSexGG = (TextView)findViewById(R.id.tv_sex_gg); 
		mPetJueyu = (TextView)findViewById(R.id.tv_jueyu_all); 
		mPetJueyu1 = (TextView)findViewById(R.id.tv_jueyu_no); 
		mPetJueyu2 = (TextView)findViewById(R.id.tv_jueyu_yes); 
		mPetYimiao = (TextView)findViewById(R.id.tv_yimiao_all); 
		mPetYimiao1 = (TextView)findViewById(R.id.tv_yimiao_no); 
		mPetYimiao2 = (TextView)findViewById(R.id.tv_yimiao_yes); 
		mFilterConfrim = (TextView)findViewById(R.id.tv_confrim); 
		
		// Each group starts on its "all" option, but only the views are selected here; the
		// matching string fields are left unset.
		mPetSexAll.setSelected(true);
		mPetSexMM.setSelected(false);
		mPetSexGG.setSelected(false);
		mPetYimiao.setSelected(true);
		mPetYimiao1.setSelected(false);
		mPetYimiao2.setSelected(false);
		mPetJueyu.setSelected(true);
		mPetJueyu1.setSelected(false);
		mPetJueyu2.setSelected(false);
		
		mAdoptType.setOnClickListener(this);
		mPetSexAll.setOnClickListener(this);
		mPetSexMM.setOnClickListener(this);
		mPetSexGG.setOnClickListener(this);
		mPetYimiao.setOnClickListener(this);
		mPetYimiao1.setOnClickListener(this);
		mPetYimiao2.setOnClickListener(this);
		mPetJueyu.setOnClickListener(this);
		mPetJueyu1.setOnClickListener(this);
		mPetJueyu2.setOnClickListener(this);
		mFilterConfrim.setOnClickListener(this);
	}

	@Override
	public String getTitleName() {
		return getString(R.string.adopt_select_filter);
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
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_race:
			setTypeListViewContent(FIRST_TYPE_KEY);
			break;
		// Each option case selects one view of its group, deselects the other two so exactly one
		// per group stays selected, then records that option's code.
		case R.id.tv_sex_all:
			mPetSexAll.setSelected(true);
			mPetSexMM.setSelected(false);
			mPetSexGG.setSelected(false);
			mPetSexStr = "";
			break;
		case R.id.tv_sex_mm:
			mPetSexAll.setSelected(false);
			mPetSexMM.setSelected(true);
			mPetSexGG.setSelected(false);
			mPetSexStr = "1";
			break;
		case R.id.tv_sex_gg:
			mPetSexAll.setSelected(false);
			mPetSexMM.setSelected(false);
			mPetSexGG.setSelected(true);
			mPetSexStr = "0";
			break;
		case R.id.tv_jueyu_all:
			mPetJueyu.setSelected(true);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr = "";
			break;
		case R.id.tv_jueyu_no:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(true);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr = "1";
			break;
		case R.id.tv_jueyu_yes:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(true);
			mPetJueyuStr = "2";
			break;
		case R.id.tv_yimiao_all:
			mPetYimiao.setSelected(true);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr = "";
			break;
		case R.id.tv_yimiao_no:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(true);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr = "1";
			break;
		case R.id.tv_yimiao_yes:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(true);
			mPetYimiaoStr = "2";
			break;
		case R.id.tv_confrim:
			// The extras go onto the intent that started this screen, which is returned as the
			// RESULT_OK data. type and typeParent carry petTypeId and petParentTypeId as they
			// stand after the last dialog action.
			Intent intent = getIntent();
			intent.putExtra("sex", mPetSexStr);
			intent.putExtra("yimiao", mPetYimiaoStr);
			intent.putExtra("jueyu", mPetJueyuStr);
			intent.putExtra("type", petTypeId);
			intent.putExtra("typeParent", petParentTypeId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置宠物三级类型分类列表
	 * @param type 宠物三级类型
	 */
	private void setTypeListViewContent(final int type){
		// 设定查询列表条件
		mConditionsMap.put("chooseId", mPetType);
        
		// The level key only picks the command code; the request always uses dispCode 300001 and
		// the shared condition map.
		String cmdCode = "";
        switch (type) {
        case FIRST_TYPE_KEY:
            cmdCode = "3";
            break;
        case SECOND_TYPE_KEY:
            cmdCode = "4";
            break;
        case THIRD_TYPE_KEY:
            cmdCode = "5";
            break;

        default:
            break;
        }
        doServiceSync("300001", cmdCode, mConditionsMap, new InteractiveInterFace() {
			
			// This callback does nothing, so on failure no list is shown, and for level one the
			// dialog is not opened.
			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String errorMessage) {
			}
			
			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult httpResult) {
				 LOG.info("getHttpInfo", "start");
				
				// The response list holds one map per type, read in the click handler through the
				// type_id, name and child keys.
				final List<Map<String, String>> datas = httpResult.getDatas().getList();
				
				PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(
						AdoptListFilterActivity.this, datas);
			
				// 当前层级对应的列表
				ListView dynamicListView = null;
				 // 详细分类事件设定
		        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 选中分类的ID
		                String typeIdString = datas.get(position).get("type_id");
							// id来保存选中的列,跳转画面是使用 
		                petParentTypeId = typeIdString;
		                // 该分类下是否有下级分类
		                String child = datas.get(position).get("child");
		                // 设定查询下层列表条件
		                mConditionsMap.put("typeId", typeIdString);
		                // Trace: tapping level-one item A loads level two with typeId A. Tapping
		                // level-two item B with child "0" closes with label B and petTypeId empty;
		                // any other child value loads level three with typeId B. Tapping
		                // level-three item C sets label C, and both petTypeId and petParentTypeId
		                // become C.
		                switch (type) {
	                    case FIRST_TYPE_KEY:
	                    	petParentName = getString(R.string.str_search_all) + datas.get(position).get("name");
		                	setTypeListViewContent(SECOND_TYPE_KEY);
	                        break;
	                    case SECOND_TYPE_KEY:
	                    	if("0".equals(child)){
		                		// 下级分类已经到最后一层，关闭选择画面
	                			String name = datas.get(position).get("name");
	                			petParentName = getString(R.string.str_search_all) + name;
		                		mAdoptType.setText(name);
		        				mAdoptType.setTag(typeIdString);
		        				mPetType = typeIdString;
		        				// A leaf at level two has no third-level id, so only typeParent
		        				// identifies the choice in the result.
		        				petTypeId = "";
		        				hideDialog(true);
		                    }else{
			                	String name = datas.get(position).get("name");
			                	petParentName = getString(R.string.str_search_all) + name;
		        				mAdoptType.setTag(typeIdString);
		        				mPetType = typeIdString;
		                    	// 获取宠物第三级别类型内容
		                    	setTypeListViewContent(THIRD_TYPE_KEY);
		                    }
	                        break;
	                    case THIRD_TYPE_KEY:
	                		hideDialog(true);
	                		String name = datas.get(position).get("name");
	                		petParentName = getString(R.string.str_search_all) + name;
	        				mAdoptType.setText(name);
	        				mAdoptType.setTag(typeIdString);
	        				mPetType = typeIdString;
	        				// 宠物所属分类ID
	        				petTypeId = typeIdString;
	                        break;

	                    default:
	                        break;
	                    }
					}
				};
				
		        // This branch runs inside the response callback, so the level-one dialog opens
		        // only after its data arrives.
		        switch (type) {
                case FIRST_TYPE_KEY:
                	// The dialog views are looked up only here and kept in fields, which the level
                	// two and three branches rely on.
                	showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));
                	mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);
                	mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);
                	mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);
                	
                	mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);
                	mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);
                	mTypeChooseCloseLeftBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideDialog(true);
						}
					});
                	
                	TextView petTypeChooseTitleText = (TextView) findViewById(R.id.choose_type_title);
                	petTypeChooseTitleText.setText(R.string.str_choose_pet_type_title);
                	
                	dynamicListView = mFirstTypeListView;
                	petAllTypeView = (RelativeLayout)findViewById(R.id.type_pet_all_id);
                	// Level-one "all" clears both ids and shows the plain "all" label. The same
                	// listener is stored in mFirstAllListener for the back buttons.
                	petAllTypeView.setOnClickListener(mFirstAllListener = new View.OnClickListener() {
						public void onClick(View v) {
							petParentTypeId = "";
							petTypeId = "";
							petParentName = getString(R.string.str_search_all);
							mAdoptType.setText(petParentName);
        					hideDialog(true);
						}
					});
                    break;
                case SECOND_TYPE_KEY:
                	// Level two swaps the close button for a back button that returns to the
                	// level-one list, restores the close button and reattaches the level-one "all"
                	// handler.
                	mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
                	mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
                	mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mTypeChooseBackLeftBtn.setVisibility(View.GONE);
                        	mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);
                        	mFirstTypeListView.setVisibility(View.VISIBLE);
                        	mSecondTypeListView.setVisibility(View.GONE);
                        	petAllTypeView.setOnClickListener(mFirstAllListener);
						}
					});
                	
                	mFirstTypeListView.setVisibility(View.GONE);
                	dynamicListView = mSecondTypeListView;
                	petAllTypeView = (RelativeLayout)findViewById(R.id.type_pet_all_id);
                	// At level two, "all" keeps petParentTypeId as the level-one id and shows the
                	// level-one name after the "all" prefix.
                	petAllTypeView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							petTypeId = "";
							mAdoptType.setText(petParentName);
        					hideDialog(true);
						}
					});
                    break;
                case THIRD_TYPE_KEY:
                	mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
                	mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
                	// 回到第二级分类选择画面
                	mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mSecondTypeListView.setVisibility(View.VISIBLE);
                        	mThirdTypeListView.setVisibility(View.GONE);
                        	// 回到第一级分类选择画面
                        	mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mTypeChooseBackLeftBtn.setVisibility(View.GONE);
		                        	mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);
		            	            mFirstTypeListView.setVisibility(View.VISIBLE);
		            	            mSecondTypeListView.setVisibility(View.GONE);
		            	            petAllTypeView.setOnClickListener(mFirstAllListener);
								}
							});
						}
					});
                	
                	mSecondTypeListView.setVisibility(View.GONE);
                	
                	dynamicListView = mThirdTypeListView;
                	petAllTypeView = (RelativeLayout)findViewById(R.id.type_pet_all_id);
                	// At level three, "all" clears only petTypeId; petParentTypeId and
                	// petParentName keep the level-two choice.
                	petAllTypeView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							petTypeId = "";
	        				// 宠物类型
							mAdoptType.setText(petParentName);
        					hideDialog(true);
						}
					});
                    break;

                default:
                    break;
                }
		        
		        // Each of the three level branches sets dynamicListView. The list for this level
		        // is shown and bound to the new adapter and the click handler built above.
		        dynamicListView.setVisibility(View.VISIBLE);
		        dynamicListView.setAdapter(petTypeAdapter);
		        dynamicListView.setOnItemClickListener(itemClickListener);
			} 
		});
	}
}
