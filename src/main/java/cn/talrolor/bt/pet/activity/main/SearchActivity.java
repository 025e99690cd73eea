/*
 * Runs the search screen: the user picks one of three search categories (pet, friend or post),
 * types text, and can open a panel of filters for that category. The filters are pet sex and pet
 * type, friend phone and QQ, or a post date range. A search button checks the input and starts a
 * list activity with a map of conditions. The category is kept twice on mSearchTypeText: its text
 * decides which activity getSearchResult starts, and its tag decides which filter panel
 * moreSearchAreaShow reveals. Pet types are fetched level by level from the server by
 * setTypeListViewContent, which calls itself for deeper levels and shares mConditionsMap across
 * requests; mMoreSearchShowFlag controls both the empty-input check and which conditions are sent.
 */
package cn.talrolor.bt.pet.activity.main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.util.ClearEditText;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类是搜索主界面对应的Activity
 */
public class SearchActivity extends SlidingActivity implements SimpleHeaderInterface {

    /**
     * Returned by getLogTag, and also passed directly to Log.i in getSearchResult.
     */
    private static final String LOG_TAG = "SearchActivity";

    /**
     * 搜索界面搜索类型选择项目的标签
     */
    private static final String TYPE_TAG_PET = "0";
    /**
     * These tags are stored on mSearchTypeText with setTag and compared by equals.
     * showGetTypeDialog marks the post row for any tag other than the pet or friend tag, while
     * moreSearchAreaShow only logs an unknown tag.
     */
    private static final String TYPE_TAG_FRIEND = "1";
    private static final String TYPE_TAG_MESSAGE = "2";

    /**
     * 保存查询条件的Map
     */
    private Map<String, String> mConditionsMap = new HashMap<String, String>();

    /**
     * 标记查询额外条件的View是否显示
     * true - 显示
     * false - 隐藏
     */
    private boolean mMoreSearchShowFlag = false;

    /**
     * 宠物类型选择的级别
     */
    private static final int FIRST_TYPE_KEY = 0;
    /**
     * Level keys for the pet type dialog. setTypeListViewContent maps each level to a request
     * command code and to the list view that shows the result, and a click at one level requests
     * the next level.
     */
    private static final int SECOND_TYPE_KEY = 1;
    private static final int THIRD_TYPE_KEY = 2;

    /**
     * Tapping this row or searchTypeImg opens the inline category picker, which marks the category
     * held in the text view's tag.
     */
    private LinearLayout mSearchTypeView;
    /**
     * Its displayed text is matched against the category title strings in getSearchResult, and its
     * tag selects the filter panel. Each picker row sets both together, which keeps the two in
     * step.
     */
    private TextView mSearchTypeText;
    private ClearEditText mSearchText;
    /**
     * The button's text shows the chosen pet type and its tag holds the chosen type id.
     * getSearchResult only logs that tag; the pet filter is sent through petParentTypeId and
     * petTypeId instead.
     */
    private Button mPetTypeView;

    //按钮，转到搜索结果界面，正常方式
    private Button mSearchBtn;
    //更多按钮上面的搜索按钮
    private Button mSearchBtn_2;

    /**
     * The boy and girl rows behave as a radio pair. Tapping one clears the other and toggles its
     * own box, so at most one is checked and both may be clear.
     */
    private LinearLayout mSexBoyArea;
    private LinearLayout mSexGirlArea;
    private CheckBox mSexBoyCheckBox;
    private CheckBox mSexGirlCheckBox;

    /**
     * The date buttons hold their dates as yyyy-MM-dd text. getSearchResult reads that text back
     * and does not use the calendars.
     */
    private Button mStartDateButton;
    private Button mEndDateButton;

    /**
     * The last-week and last-month rows are another exclusive pair, and they fill or clear the two
     * date buttons.
     */
    private LinearLayout mCurrentWeekArea;
    private LinearLayout mCurrentMonthArea;
    private CheckBox mCurrentWeekCheckBox;
    private CheckBox mCurrentMonthCheckBox;

    /**
     * These fields are sent as tel and qq only when the filter panel is open for the friend
     * category.
     */
    private EditText mfriendPhone;
    private EditText mfriendQQ;

    /**
     * These calendars set the day each date picker opens on. initActivity sets both to today, the
     * date listeners store the picked day, lastWeek and lastMonth move mStartCal back, and both
     * shortcuts replace mEndCal with a new instance.
     */
    private Calendar mStartCal = Calendar.getInstance();
    private Calendar mEndCal = Calendar.getInstance();

    //“更多”搜索条件开关按钮
    private Button mSearchMoreInfoBtnImg;
    /**
     * There is one filter panel per category. moreSearchAreaShow makes at most one of them
     * visible.
     */
    private RelativeLayout mPetMoreInfoSearchArea;

    private RelativeLayout mFriendMoreInfoSearchArea;

    private RelativeLayout mPostMoreInfoSearchArea;

    /**
     * This is the inline category picker. showGetTypeDialog shows it, and it is hidden again after
     * a pick or by moreSearchAreaShow.
     */
    private LinearLayout searchTypeArea;
    private ImageView searchTypeImg;
    private CustomListViewLayout searchTypeListView;
    //宠物类型选择的相关参数
    private String petParentTypeId = "";
    /**
     * Both ids are sent with a pet search, and an empty string means nothing was picked. Every
     * item click at any level overwrites petParentTypeId, so it holds the id of the deepest level
     * clicked. Empty petParentTypeId is read as "no pet type filter" during validation.
     */
    private String petTypeId = "";
    //搜索类型选择参数
    private ListView mSearchTypeListView;

    /**
     * The three level lists live inside the pet type dialog. They are looked up only when a
     * first-level result arrives, so the second and third levels depend on a first-level request
     * having run before them.
     */
    private ListView mFirstTypeListView;
    private ListView mSecondTypeListView;
    private ListView mThirdTypeListView;

    /**
     * At levels two and three the back button replaces the close button. Going back from level two
     * to level one restores the close button.
     */
    private ImageButton mTypeChooseBackLeftBtn;
    private ImageButton mTypeChooseCloseLeftBtn;
    private RelativeLayout petAllTypeView;

    /**
     * Holds the id of the last second- or third-level pick and is sent as chooseId with every
     * later type request. It is null until the first such pick, and HashMap accepts null as a
     * value.
     */
    private String mPetType;

    private ImageButton mSearchTypeChooseCloseLeftBtn;
    private RelativeLayout mSearchTypeChooseArea;
    /**
     * This label is shown on the pet type button when the "all" row is picked at level two or
     * three. Item clicks build it as the "all" string plus the clicked name, and initActivity
     * gives it its starting value.
     */
    private String petParentName = "";

    @Override
    public boolean needScroll() {
        return false;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.str_search_title);
    }

    @Override
    public OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.search_page_layout;
    }

    @Override
    public void initActivity(EngineActivityData savedInstanceState) {
        // This is the label used before any pet type has been picked.
        petParentName = getString(R.string.str_search_type);

        searchTypeArea = (LinearLayout) findViewById(R.id.search_type_area_id);
        searchTypeImg = (ImageView) findViewById(R.id.search_type_choose);
        mSearchTypeView = (LinearLayout) findViewById(R.id.search_type_view);
        mSearchTypeText = (TextView) findViewById(R.id.search_type_text);
        // The tag starts as pet, so the pet filter panel is the one revealed until the picker
        // changes the tag.
        mSearchTypeText.setTag(TYPE_TAG_PET);

        mSearchText = (ClearEditText) findViewById(R.id.search_input_text);
        mSearchBtn = (Button) findViewById(R.id.search_start_btn);
        mSearchBtn_2 = (Button) findViewById(R.id.search_btn_id);

        mSearchTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current tag lets the picker put its check mark on the category that
                // is already active.
                showGetTypeDialog(mSearchTypeText.getTag().toString());
            }
        });
        searchTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetTypeDialog(mSearchTypeText.getTag().toString());
            }
        });
        /**
         * 搜索的主要入口，当无附加条件时，查询条件为输入的文本信息。
         * 当点击更多按钮打开更多查询条件选项时，将查询信息输入并选择需要的查询条件，点击搜索后进入查询流程。
         */
        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The category is read from the displayed text, not the tag, because
                // getSearchResult matches against the title strings.
                String searchType = mSearchTypeText.getText().toString();
                String inputText = CommonUtil.toString(mSearchText.getText());
                // Empty text is accepted only while the filter panel flag is set. In that case
                // getSearchResult checks that at least one filter for the category was filled in.
                if (CommonUtil.isEmpty(inputText) && !mMoreSearchShowFlag) {
                    showToast(R.string.str_search_empty_check);
                    return;
                }
                getSearchResult(searchType, inputText);
            }
        });
        // The search button on the filter panel uses the same check and the same entry point as
        // the main search button.
        mSearchBtn_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String searchType = mSearchTypeText.getText().toString();
                String inputText = CommonUtil.toString(mSearchText.getText());
                if (CommonUtil.isEmpty(inputText) && !mMoreSearchShowFlag) {
                    showToast(R.string.str_search_empty_check);
                    return;
                }
                getSearchResult(searchType, inputText);
            }
        });

        mPetTypeView = (Button) findViewById(R.id.pet_type_view);
        mPetTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the pet type chooser always starts at the first level, which creates the
                // dialog and looks up its views again.
                setTypeListViewContent(FIRST_TYPE_KEY);
            }
        });
        mSexBoyArea = (LinearLayout) findViewById(R.id.sex_boy_area);
        mSexGirlArea = (LinearLayout) findViewById(R.id.sex_girl_area);
        mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);
        mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);
        mSexBoyArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other box is cleared first to keep the pair exclusive. Toggling its own box
                // means a second tap on the same row leaves both boxes clear.
                mSexGirlCheckBox.setChecked(false);
                if (mSexBoyCheckBox.isChecked()) {
                    mSexBoyCheckBox.setChecked(false);
                } else {
                    mSexBoyCheckBox.setChecked(true);
                }
            }
        });
        mSexGirlArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexBoyCheckBox.setChecked(false);
                if (mSexGirlCheckBox.isChecked()) {
                    mSexGirlCheckBox.setChecked(false);
                } else {
                    mSexGirlCheckBox.setChecked(true);
                }
            }
        });
        //日期相关编辑
        mStartDateButton = (Button) findViewById(R.id.pickDate_start_date);
        mEndDateButton = (Button) findViewById(R.id.pickDate_end_date);
        //绑定事件
        mStartDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on mStartCal's day: today, the last picked start day, or the
                // day set by lastWeek or lastMonth.
                Dialog startDialog = new DatePickerDialog(SearchActivity.this,
                        mStartDateSetListener,
                        mStartCal.get(Calendar.YEAR),
                        mStartCal.get(Calendar.MONTH),
                        mStartCal.get(Calendar.DAY_OF_MONTH));
                startDialog.setTitle(getString(R.string.str_search_date_start));
                startDialog.show();
            }
        });
        mEndDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog endDialog = new DatePickerDialog(SearchActivity.this,
                        mEndDateSetListener,
                        mEndCal.get(Calendar.YEAR),
                        mEndCal.get(Calendar.MONTH),
                        mEndCal.get(Calendar.DAY_OF_MONTH));
                endDialog.setTitle(getString(R.string.str_search_date_end));
                endDialog.show();
            }
        });
        // str is formatted only once here. The week and month shortcuts therefore fill the end
        // date with the day initActivity ran, not the day of the tap.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String str = f.format(curDate);

        // Both calendars start at today, so the first picker opens on the current day.
        mStartCal.setTime(curDate);
        mEndCal.setTime(curDate);
        //最近操作（周、月）
        mCurrentWeekArea = (LinearLayout) findViewById(R.id.current_week_area);
        mCurrentMonthArea = (LinearLayout) findViewById(R.id.current_month_area);
        mCurrentWeekCheckBox = (CheckBox) findViewById(R.id.current_week_check);
        mCurrentMonthCheckBox = (CheckBox) findViewById(R.id.current_month_check);
        mCurrentWeekArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month box is cleared before toggling, which keeps the shortcuts exclusive.
                // Turning the week shortcut off empties both buttons and restores their hints, so
                // getSearchResult then sees empty dates.
                mCurrentMonthCheckBox.setChecked(false);
                if (mCurrentWeekCheckBox.isChecked()) {
                    mCurrentWeekCheckBox.setChecked(false);
                    mStartDateButton.setText("");
                    mEndDateButton.setText("");
                    mStartDateButton.setHint(getString(R.string.str_search_date_start));
                    mEndDateButton.setHint(getString(R.string.str_search_date_end));

                } else {
                    mCurrentWeekCheckBox.setChecked(true);
                    // lastWeek also moves mStartCal and replaces mEndCal, so later pickers open on
                    // those days.
                    mStartDateButton.setText(lastWeek());
                    mEndDateButton.setText(str);
                }

            }
        });
        mCurrentMonthArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentWeekCheckBox.setChecked(false);
                if (mCurrentMonthCheckBox.isChecked()) {
                    mCurrentMonthCheckBox.setChecked(false);
                    mStartDateButton.setText("");
                    mEndDateButton.setText("");
                    mStartDateButton.setHint(getString(R.string.str_search_date_start));
                    mEndDateButton.setHint(getString(R.string.str_search_date_end));

                } else {
                    mCurrentMonthCheckBox.setChecked(true);
                    // lastMonth updates the calendars in the same way, so the start picker then
                    // opens one month back.
                    mStartDateButton.setText(lastMonth());
                    mEndDateButton.setText(str);
                }
            }
        });
        //朋友信息
        mfriendPhone = (EditText) findViewById(R.id.user_extend_tel_edit);
        mfriendQQ = (EditText) findViewById(R.id.user_extend_qq_edit);
        //”更多“搜索开关相关按钮样式
        mPetMoreInfoSearchArea = (RelativeLayout) findViewById(R.id.pet_moreInfo_search);
        mFriendMoreInfoSearchArea = (RelativeLayout) findViewById(R.id.friend_moreInfo_search);
        mPostMoreInfoSearchArea = (RelativeLayout) findViewById(R.id.post_moreInfo_search);

        // All three filter panels start hidden, matching the flag's initial false value.
        mPetMoreInfoSearchArea.setVisibility(View.GONE);
        mFriendMoreInfoSearchArea.setVisibility(View.GONE);
        mPostMoreInfoSearchArea.setVisibility(View.GONE);

        mSearchMoreInfoBtnImg = (Button) findViewById(R.id.more_info_btn);
        //设置按钮点击事件
        mSearchMoreInfoBtnImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变按钮样式，并设置标志，显示或隐藏相应view
                if (mMoreSearchShowFlag) {
                    //初始化为false，当点击第一次时，为true，显示相应view
                    //如果已经显示，则标志为false
                    mMoreSearchShowFlag = false;
                    // The flag flips on each tap and the arrow icon follows it. getSearchResult
                    // and the category picker read this flag.
                    mSearchMoreInfoBtnImg.setBackgroundResource(R.drawable.icon_more_down);

                } else {
                    //第一次点击，出现
                    mMoreSearchShowFlag = true;
                    mSearchMoreInfoBtnImg.setBackgroundResource(R.drawable.icon_more_up);

                }
                // Panel visibility is toggled separately from the flag. If no panel is showing,
                // the panel for the current tag is revealed; otherwise all three are hidden.
                // isShown also returns false when an ancestor is hidden. Because the flag starts
                // false and all panels start hidden, the two change together.
                if ((!mPetMoreInfoSearchArea.isShown()) && (!mFriendMoreInfoSearchArea.isShown()) && (!mPostMoreInfoSearchArea.isShown())) {
                    moreSearchAreaShow();
                } else {
                    mPetMoreInfoSearchArea.setVisibility(View.GONE);
                    mFriendMoreInfoSearchArea.setVisibility(View.GONE);
                    mPostMoreInfoSearchArea.setVisibility(View.GONE);

                }

            }
        });

    }

    /**
     * 获取查询结果
     *
     * @param searchType        查询类型
     * @param inputSearchText   通用输入查询条件
     */
    private void getSearchResult(String searchType, String inputSearchText) {

        // A new map is built for every search, so conditions from an earlier search never carry
        // over. Only inputText is always included.
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("inputText", inputSearchText);

        String petSex = "";
        // The sex code is "1" for girl, "0" for boy and "" for none. The girl box is checked
        // first, but the row handlers never leave both boxes checked.
        if (mSexGirlCheckBox.isChecked()) {
            petSex = "1";
        } else if (mSexBoyCheckBox.isChecked()) {
            petSex = "0";
        }

        // The tag is read only for logging; the type ids below carry the pet filter.
        String petType = CommonUtil.toString(mPetTypeView.getTag());
        Log.i(LOG_TAG, "查询的petType = " + petType);
        Log.i(LOG_TAG, "查询的petSex = " + petSex);
        String tel = CommonUtil.toString(mfriendPhone.getText());
        String qq = CommonUtil.toString(mfriendQQ.getText());
        // The dates come from the button text, which is either yyyy-MM-dd or empty after a
        // shortcut is turned off.
        String startDate = CommonUtil.toString(mStartDateButton.getText());
        String endDate = CommonUtil.toString(mEndDateButton.getText());

        //对若没有填写有效信息的情况进行判别
        if (CommonUtil.isEmpty(inputSearchText) && !mMoreSearchShowFlag) {
            // This repeats the check in the click handlers, so any call with empty text and a
            // closed panel is rejected the same way.
            showToast(R.string.str_search_empty_check);
        } else if (getString(R.string.str_pet_search_title).equals(searchType)) {

            //宠物搜索
            if (!mMoreSearchShowFlag) {
                // With the panel closed only inputText is sent, and any values left in the hidden
                // filters are ignored.
                startActivity(SearchActivity.this, SearchPetListActivity.class, conditions);
            } else {

                // With the panel open, at least one of text, sex or pet type must be set. Picking
                // "all" at level one clears petParentTypeId, so that choice counts as no pet type.
                if (CommonUtil.isEmpty(inputSearchText) &&
                        CommonUtil.isEmpty(petSex) &&
                        CommonUtil.isEmpty(petParentTypeId)) {
                    showToast(R.string.str_search_empty_check);
                } else {
                    // petTypeId is sent as "" unless a third-level item was picked.
                    conditions.put("petSex", petSex);
                    conditions.put("petParentTypeId", petParentTypeId);
                    conditions.put("petTypeId", petTypeId);
                    startActivity(SearchActivity.this, SearchPetListActivity.class, conditions);
                }
            }

        } else if (getString(R.string.str_friend_search_title).equals(searchType)) {
            //友人搜索
            if (!mMoreSearchShowFlag) {
                startActivity(SearchActivity.this, SearchFriendListActivity.class, conditions);
            } else {

                // A friend search with the panel open needs text, a phone number or a QQ number.
                if (CommonUtil.isEmpty(inputSearchText) &&
                        CommonUtil.isEmpty(tel) &&
                        CommonUtil.isEmpty(qq)) {
                    showToast(R.string.str_search_empty_check);
                } else {
                    conditions.put("tel", tel);
                    conditions.put("qq", qq);
                    startActivity(SearchActivity.this, SearchFriendListActivity.class, conditions);
                }
            }

        } else if (getString(R.string.str_post_search_title).equals(searchType)) {
            //帖子搜索
            if (!mMoreSearchShowFlag) {
                startActivity(SearchActivity.this, SearchMessageListActivity.class, conditions);
            } else {

                // A post search with the panel open needs text or at least one date.
                if (CommonUtil.isEmpty(inputSearchText) &&
                        CommonUtil.isEmpty(startDate) &&
                        CommonUtil.isEmpty(endDate)) {
                    showToast(R.string.str_search_empty_check);
                } else {
                    // Both dates are zero-padded yyyy-MM-dd, so string order matches day order. A
                    // start on day 15 and an end on day 09 of the same month compare greater than
                    // zero and are rejected. When the end date is empty the order check is skipped
                    // and the search uses only a start date.
                    if (!CommonUtil.isEmpty(endDate) && startDate.compareTo(endDate) > 0) {
                        showToast(R.string.str_search_date_check);
                    } else {
                        conditions.put("startDate", startDate);
                        // endDate is left out only when it equals startDate, so a one-day range
                        // sends startDate alone. An empty start with a set end sends both keys,
                        // with the start empty.
                        if (!startDate.equals(endDate)) {
                            conditions.put("endDate", endDate);
                        }
                        startActivity(SearchActivity.this, SearchMessageListActivity.class, conditions);
                    }
                }
            }

        } else {
            // Category text that matches no title is only logged, and no activity is started.
            LOG.info("searchType invalid------end", null);
        }
    }

    /**
     * Marks the current category row by its tag, binds new click listeners to the three rows on
     * every call, then shows the picker. Each row sets the tag and the title text together and
     * clears the input. If the filter panel is open, the row then calls moreSearchAreaShow to swap
     * in that category's panel.
     */
    public void showGetTypeDialog(String typeTag) {
        ImageView typePetChecked = (ImageView) findViewById(R.id.type_pet_checked_id);
        ImageView typeFriendChecked = (ImageView) findViewById(R.id.type_friend_checked_id);
        ImageView typeMessageChecked = (ImageView) findViewById(R.id.type_message_checked_id);

        RelativeLayout petLayout = (RelativeLayout) findViewById(R.id.type_pet_area_id);
        RelativeLayout friendLayout = (RelativeLayout) findViewById(R.id.type_friend_area_id);
        RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.type_message_area_id);


        //判定显示样式不同按钮的显示状态,和所需要的控件

        if (TYPE_TAG_PET.equals(typeTag)) {
            typePetChecked.setVisibility(View.VISIBLE);
            typeFriendChecked.setVisibility(View.GONE);
            typeMessageChecked.setVisibility(View.GONE);
        } else if (TYPE_TAG_FRIEND.equals(typeTag)) {
            typePetChecked.setVisibility(View.GONE);
            typeFriendChecked.setVisibility(View.VISIBLE);
            typeMessageChecked.setVisibility(View.GONE);
        } else {
            typePetChecked.setVisibility(View.GONE);
            typeFriendChecked.setVisibility(View.GONE);
            typeMessageChecked.setVisibility(View.VISIBLE);
        }

        petLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypeArea.setVisibility(View.GONE);
                mSearchTypeText.setTag(TYPE_TAG_PET);
                mSearchTypeText.setText(getString(R.string.str_pet_search_title));
                // The input is cleared on every pick. A search right after switching therefore
                // needs new text or, with the panel open, a filled filter.
                mSearchText.setText("");
                // The panel is swapped only when it is open. moreSearchAreaShow hides
                // searchTypeArea again, which repeats the line above without harm.
                if (mMoreSearchShowFlag) {
                    moreSearchAreaShow();
                }
            }
        });
        friendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypeArea.setVisibility(View.GONE);
                mSearchTypeText.setTag(TYPE_TAG_FRIEND);
                mSearchTypeText.setText(getString(R.string.str_friend_search_title));
                mSearchText.setText("");
                if (mMoreSearchShowFlag) {
                    moreSearchAreaShow();
                }
            }
        });
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypeArea.setVisibility(View.GONE);
                mSearchTypeText.setTag(TYPE_TAG_MESSAGE);
                mSearchTypeText.setText(getString(R.string.str_post_search_title));
                mSearchText.setText("");
                if (mMoreSearchShowFlag) {
                    moreSearchAreaShow();
                }
            }
        });
        // The picker stays visible until a row is picked or moreSearchAreaShow hides it.
        searchTypeArea.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three row maps in a fixed order: pet, friend, post. Each has a name, an empty
     * describe, and a choose value of "yes" only when the name equals selectedType exactly. When
     * selectedType matches none of them, all three rows get "no".
     */
    private List<Map<String, String>> getData(String selectedType) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

        Map<String, String> mapString1 = new HashMap<String, String>();
        mapString1.put("name", getString(R.string.str_search_type_pet));
        mapString1.put("describe", "");
        if (getString(R.string.str_search_type_pet).equals(selectedType)) {
            mapString1.put("choose", "yes");
        } else {
            mapString1.put("choose", "no");
        }

        Map<String, String> mapString2 = new HashMap<String, String>();
        mapString2.put("name", getString(R.string.str_search_type_friend));
        mapString2.put("describe", "");
        if (getString(R.string.str_search_type_friend).equals(selectedType)) {
            mapString2.put("choose", "yes");
        } else {
            mapString2.put("choose", "no");
        }

        Map<String, String> mapString3 = new HashMap<String, String>();
        // The if/else below replaces this value, because a HashMap keeps only one value per key.
        mapString3.put("choose", "no");
        mapString3.put("name", getString(R.string.str_search_type_post));

        mapString3.put("describe", "");
        if (getString(R.string.str_search_type_post).equals(selectedType)) {
            mapString3.put("choose", "yes");
        } else {
            mapString3.put("choose", "no");
        }

        // Adding at indices 0, 1 and 2 of a new list gives the same order as plain appends.
        datas.add(0, mapString1);
        datas.add(1, mapString2);
        datas.add(2, mapString3);

        return datas;
    }

    //宠物类型的选择相关控制函数
    private void setTypeListViewContent(final int type) {
        //按级别查询宠物类型
        mConditionsMap.put("chooseId", mPetType);
        // mConditionsMap is shared across levels. chooseId is refreshed from mPetType on every
        // call, and typeId comes from the item click that opened the deeper level. So the
        // level-two request carries the level-one id and the level-three request carries the
        // level-two id, while a new first-level request still holds typeId from the last click of
        // an earlier opening.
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
        // The result comes back through getHttpInfo. The error callback has no body, so a failed
        // request neither opens the dialog nor moves it to another level.
        doServiceSync("300001", cmdCode, mConditionsMap, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String serviceCode, String cmdCode, String errorMessage) {

            }

            @Override
            public void getHttpInfo(String serviceCode, String cmdCode, HttpResult result) {
                LOG.info("getHttpInfo", "start");
                // The list is captured as final so item clicks index the same rows the adapter
                // displays, and position maps straight to a row.
                final List<Map<String, String>> datas = result.getDatas().getList();

                PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(SearchActivity.this, datas);

                ListView dynamicListView = null;

                switch (type) {
                    case FIRST_TYPE_KEY:
                        // Only level one creates the dialog. Its views are looked up after
                        // showDialog because they belong to that dialog's layout, and levels two
                        // and three reuse these fields.
                        showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));

                        mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);
                        mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);
                        mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);
                        mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);
                        mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);
                        // Close hides the dialog without changing any selection.
                        mTypeChooseCloseLeftBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog(true);
                            }
                        });
                        ((TextView) findViewById(R.id.choose_type_title)).setText(R.string.str_choose_pet_type_title);
                        dynamicListView = mFirstTypeListView;
                        //添加事件相关辅助操作

                        petAllTypeView = (RelativeLayout) findViewById(R.id.type_pet_all_id);
                        // "All" at level one clears both ids and resets the label. The button's
                        // tag and mPetType keep their earlier values.
                        petAllTypeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                petParentTypeId = "";
                                petTypeId = "";
                                petParentName = getString(R.string.str_search_all);
                                mPetTypeView.setText(petParentName);
                                hideDialog(true);
                            }
                        });

                        break;
                    case SECOND_TYPE_KEY:
                        // At level two, back replaces close. Back shows the first list again and
                        // hides the second, and the first list keeps its adapter.
                        mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
                        mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
                        //添加事件
                        mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTypeChooseBackLeftBtn.setVisibility(View.GONE);
                                mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);

                                mFirstTypeListView.setVisibility(View.VISIBLE);
                                mSecondTypeListView.setVisibility(View.GONE);
                            }
                        });
                        // The first list is hidden so that only one level is visible at a time.
                        mFirstTypeListView.setVisibility(View.GONE);
                        dynamicListView = mSecondTypeListView;


                        // "All" at level two clears only petTypeId. petParentTypeId keeps the
                        // level-one id from the click that opened this level, and the label shows
                        // "all" plus that item's name.
                        petAllTypeView = (RelativeLayout) findViewById(R.id.type_pet_all_id);
                        petAllTypeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                petTypeId = "";
                                mPetTypeView.setText(petParentName);
                                hideDialog(true);
                            }
                        });

                        break;
                    case THIRD_TYPE_KEY:
                        mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
                        mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
                        //添加事件
                        mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSecondTypeListView.setVisibility(View.VISIBLE);
                                mThirdTypeListView.setVisibility(View.GONE);
                                //添加事件
                                mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTypeChooseBackLeftBtn.setVisibility(View.GONE);
                                        mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);
                                        mFirstTypeListView.setVisibility(View.VISIBLE);
                                        mSecondTypeListView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        mSecondTypeListView.setVisibility(View.GONE);
                        dynamicListView = mThirdTypeListView;
                        //添加事件相关辅助操作
                        petAllTypeView = (RelativeLayout) findViewById(R.id.type_pet_all_id);
                        petAllTypeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                petTypeId = "";
                                mPetTypeView.setText(petParentName);
                                hideDialog(true);
                            }
                        });
                        break;
                    default:
                        break;
                }
                //设置显示
                dynamicListView.setVisibility(View.VISIBLE);
                dynamicListView.setAdapter(petTypeAdapter);
                dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //记录选中的类型并进行相应的操作
                        final String typeIdString = datas.get(position).get("type_id");
                        // Trace of a full pick: level-one id A, then level-two id B whose child is
                        // not "0", then level-three id C. This ends with petParentTypeId,
                        // petTypeId, mPetType and the button tag all equal to C.
                        petParentTypeId = typeIdString;
                        final String child = datas.get(position).get("child");
                        // The id is stored before the recursive call because the next request
                        // reads typeId from mConditionsMap.
                        mConditionsMap.put("typeId", typeIdString);
                        switch (type) {
                            case FIRST_TYPE_KEY:
                                // A level-one click only builds the label and fetches level two.
                                // The button's text and tag are left unchanged at this point.
                                petParentName = getString(R.string.str_search_all) + datas.get(position).get("name");
                                setTypeListViewContent(SECOND_TYPE_KEY);
                                break;
                            case SECOND_TYPE_KEY:
                                // A child value of "0" ends the choice at level two: the label,
                                // tag and mPetType are set, petTypeId is cleared, and the dialog
                                // closes. Any other child value fetches level three, with this id
                                // as chooseId.
                                if ("0".equals(child)) {
                                    final String petType = datas.get(position).get("name");
                                    petParentName = getString(R.string.str_search_all) + petType;
                                    mPetTypeView.setText(petType);
                                    mPetTypeView.setTag(typeIdString);
                                    mPetType = typeIdString;
                                    petTypeId = "";
                                    hideDialog(true);
                                } else {
                                    final String petType = datas.get(position).get("name");
                                    petParentName = getString(R.string.str_search_all) + petType;
                                    mPetTypeView.setTag(typeIdString);
                                    mPetType = typeIdString;
                                    setTypeListViewContent(THIRD_TYPE_KEY);
                                }
                                break;
                            case THIRD_TYPE_KEY:
                                // Only a level-2 pick sets petTypeId. A level-1 pick that ends the
                                // choice clears it.
                                hideDialog(true);
                                final String petType = datas.get(position).get("name");
                                petParentName = getString(R.string.str_search_all) + petType;
                                mPetTypeView.setText(petType);

                                mPetTypeView.setTag(typeIdString);
                                mPetType = typeIdString;
                                petTypeId = typeIdString;
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 更多搜索条件区域的显示内容调整。
     */
    private void moreSearchAreaShow() {
        //隐藏搜索类型选择区域
        searchTypeArea.setVisibility(View.GONE);
        //显示相应的区域
        String tag = mSearchTypeText.getTag().toString();
        // Shows only the panel that matches the tag and hides the other two. An unknown tag is
        // logged and the panels are left as they were. The method also hides the category picker
        // first.
        if (TYPE_TAG_PET.equals(tag)) {
            mPetMoreInfoSearchArea.setVisibility(View.VISIBLE);
            mFriendMoreInfoSearchArea.setVisibility(View.GONE);
            mPostMoreInfoSearchArea.setVisibility(View.GONE);
        } else if (TYPE_TAG_FRIEND.equals(tag)) {
            mFriendMoreInfoSearchArea.setVisibility(View.VISIBLE);
            mPetMoreInfoSearchArea.setVisibility(View.GONE);
            mPostMoreInfoSearchArea.setVisibility(View.GONE);
        } else if (TYPE_TAG_MESSAGE.equals(tag)) {
            mPostMoreInfoSearchArea.setVisibility(View.VISIBLE);
            mPetMoreInfoSearchArea.setVisibility(View.GONE);
            mFriendMoreInfoSearchArea.setVisibility(View.GONE);
        } else {
            LOG.info("mSearchMoreInfoArea", "tag = " + tag);
        }
    }

    /**
     * DatePicker months and Calendar.MONTH are both zero-based, so the month passes straight
     * through. The calendar is updated so the next picker opens on the picked day. Picking a date
     * does not uncheck the week or month shortcut boxes.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mStartCal.set(Calendar.YEAR, year);
                    mStartCal.set(Calendar.MONTH, monthOfYear);
                    mStartCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    mStartDateButton.setText(f.format(mStartCal.getTime()));
                }
            };

    /**
     * This mirrors the start listener for the end button and mEndCal.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mEndCal.set(Calendar.YEAR, year);
                    mEndCal.set(Calendar.MONTH, monthOfYear);
                    mEndCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    mEndDateButton.setText(f.format(mEndCal.getTime()));
                }
            };

    /**
     * Replaces mEndCal with a new instance set to now, sets mStartCal to now, then lowers its
     * month by one. The default lenient Calendar turns month -1 into December of the previous
     * year. A 31st moved into a 30-day month becomes the 1st of the following month. The returned
     * text is yyyy-MM-dd.
     */
    private String lastMonth() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        mEndCal = Calendar.getInstance();
        mStartCal.setTime(new Date(System.currentTimeMillis()));
        mStartCal.set(Calendar.MONTH, mEndCal.get(Calendar.MONTH) - 1);
        String lastWeek = df.format(mStartCal.getTime());
        return lastWeek;
    }

    /**
     * Subtracts seven from the day of the month, and the lenient Calendar normalizes the result.
     * Day 3 becomes -4, which is four days before day 0, the last day of the previous month. With
     * a 30-day previous month that gives day 26, exactly seven days earlier.
     */
    private String lastWeek() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        mEndCal = Calendar.getInstance();
        mStartCal.setTime(new Date(System.currentTimeMillis()));
        mStartCal.set(Calendar.DAY_OF_MONTH, mEndCal.get(Calendar.DAY_OF_MONTH) - 7);
        String lastWeek = df.format(mStartCal.getTime());
        return lastWeek;
    }

}
