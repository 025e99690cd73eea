/*
 * Manages the feeding alarms of one device: it lists them, adds new ones from a bottom dialog, and
 * deletes or toggles them per row. Every server call goes through doServiceSync with service
 * "500003" and a method code: "2" lists, "3" adds, "4" deletes and "5" flips enable_flag. After
 * each call succeeds, queryAlarmList reloads the list. Adding a time needs three steps in order: a
 * date picker, then a time picker, which writes "date HH:mm" into the dialog's text view, then the
 * OK button, which parses that text back. The two picker fields hold the open pickers, so repeated
 * taps reuse a picker that is still showing.
 */
package cn.talrolor.bt.pet.activity.timer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.widget.holder.AlarmHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动喂食闹钟设置.
 */
public class AlarmSettingActivity extends CustomCommonActivity {

    private static final String LOG_TAG = AlarmSettingActivity.class.getSimpleName();
    private ImageButton mCloseBtn;
    private LinearLayout mAddAlarmLayout;
    private CustomListViewLayout alarmListView;

    private String mDeviceId; // 当前电器ID，用于查询设备闹钟与提交闹钟设置
    private int feedLeastTime;//少量  默认5
    private int feedMiddleTime;//适量 默认10
    private int feedMostTime;//大量 默认15

    /**
     * Passed to notifyData on every reload; it is never reassigned in this class, so every query
     * result is handed over with true.
     */
    private boolean isRefresh = true;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData ead) throws EngineCommonException {
        super.onCreate(ead);
        setContentView(R.layout.alarm_setting_layout);
        // getStringExtra gives null when "deviceId" is absent, and that null would then be sent as
        // the deviceId parameter of the list and add calls.
        mDeviceId = ead.getIntent().getStringExtra("deviceId");
        // The feed amounts default to 15, 10 and 5 when the launching intent lacks the extras;
        // they are later sent as feedTime for the most, middle and least choices.
        feedMostTime = ead.getIntent().getIntExtra("video_feed_most", 15);
        feedMiddleTime = ead.getIntent().getIntExtra("video_feed_middle", 10);
        feedLeastTime = ead.getIntent().getIntExtra("video_feed_least", 5);
    }

    @Override
    public void initActivity(EngineActivityData ead) {
        TextView contentView = (TextView) this.findViewById(R.id.title);
        contentView.setText(this.getResources().getString(R.string.str_alarm_setting_label));

        mAddAlarmLayout = (LinearLayout) this.findViewById(R.id.add_alarm_id);
        mCloseBtn = (ImageButton) this.findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitApp();
            }
        });

        mAddAlarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSettingDialog();
            }
        });


        // The holder key and query type strings are passed through to CustomListViewLayout, which
        // uses them to build and fill its rows.
        this.alarmListView = (CustomListViewLayout) this.findViewById(R.id.alarm_list_layout_id);
        this.alarmListView.setHolderKey("ALARM_VIEW_HOLDER_KEY");
        this.alarmListView.setQueryType("QUERY_TYPE_ROW");

        setAlarmListViewListener();

        // The first load runs after the listener is attached, so the reload, paging and
        // row-binding callbacks are already in place when results arrive.
        queryAlarmList();
    }

    /**
     * Wires the list's callbacks: pull-to-refresh and load-more both reload the list, and each
     * bound row gets delete and enable handlers that act on that row's data map.
     */
    public void setAlarmListViewListener() {
        Log.i(LOG_TAG, "setAlarmListViewListener....");
        //设置监听器
        this.alarmListView.setListViewListener(new CustomListViewLayoutListener() {
            @Override
            public void onReFresh() {
                //刷新处理
                queryAlarmList();
            }

            // Load-more sends the same deviceId and userId query as a refresh, with no page or
            // offset, so it fetches the whole list again.
            @Override
            public void onMoreFresh(Object... objects) {
                //加载更多处理
                queryAlarmList();
            }

            @Override
            public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> datas) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id, List<Map<String, String>> l) {
            }

            @Override
            public void onFinish() {
                // Hides the list header once loading finishes, which is assumed to be the
                // pull-to-refresh header.
                alarmListView.hiddenListHeader();
            }

            @Override
            public void initCustomListViewItem(Object viewItem, final Map<String, String> map, int position) {
                // viewItem is cast to AlarmHolder.MyViewHolder, so the list must be built with the
                // holder type that matches the holder key set in initActivity.
                AlarmHolder.MyViewHolder holder = (AlarmHolder.MyViewHolder) viewItem;
                holder.deleteAlarmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete sends the row's whole data map as the request parameters, not
                        // just its id. The success callback shows a toast and reloads the list, so
                        // the deleted row disappears.
                        doServiceSync("500003", "4", map, new InteractiveInterFace() {
                            @Override
                            public void httpRequestError(String serviceId, String errorCode, String error) {
                            }

                            @Override
                            public void getHttpInfo(String serviceId, String methodName, HttpResult result) {
                                showToast(getResources().getString(R.string.str_delete_msg_success));
                                queryAlarmList();
                            }
                        });
                    }
                });

                holder.enabledView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> param = new HashMap<String, String>();
                        // Flips the flag: a stored "0" sends "1", and any other value, including a
                        // missing one, sends "0". Only the flag and alarm_id are sent, and the
                        // list is reloaded to show the server's new state.
                        if ("0".equals(map.get("enable_flag"))) {
                            param.put("enable_flag", "1");
                        } else {
                            param.put("enable_flag", "0");
                        }
                        param.put("alarm_id", map.get("alarm_id"));
                        doServiceSync("500003", "5", param, new InteractiveInterFace() {
                            @Override
                            public void httpRequestError(String serviceId, String errorCode, String error) {
                            }

                            @Override
                            public void getHttpInfo(String serviceId, String methodName, HttpResult result) {
                                queryAlarmList();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 查询当前闹钟列表
     */
    private void queryAlarmList() {
        Log.i(LOG_TAG, "queryAlarmList....");
        // The list is fetched for this device and the logged-in user. Failures are passed to
        // httpRequestError, which does nothing, so the list keeps its old content.
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceId", mDeviceId);
        param.put("userId", getAsm().getUserInfo().getUserId());

        doServiceSync("500003", "2", param, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String serviceId, String errorCode, String error) {
            }

            @Override
            public void getHttpInfo(String serviceId, String methodName, HttpResult result) {
                alarmListView.notifyData(result, isRefresh);
            }
        });
    }

    /**
     * 显示时间选择注册窗口
     */
    private void showTimeSettingDialog() {
        // A new Dialog is built on each tap of the add row; the pickers use its context so they
        // show above it.
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.petDialogStyle);//设置时间需要的弹出框
        mBottomSheetDialog.setContentView(R.layout.dialog_set_alarm_time_layout);
        TextView titleSimpleText = (TextView) mBottomSheetDialog.findViewById(R.id.title);
        titleSimpleText.setText(getString(R.string.str_video_time_title));
        View rightBtn = mBottomSheetDialog.findViewById(R.id.left_btn_simple);
        rightBtn.setVisibility(View.GONE);
        final TextView dateView = (TextView) mBottomSheetDialog.findViewById(R.id.alarm_date_id);//显示日期与时间的输入框

        Button okBtn = (Button) mBottomSheetDialog.findViewById(R.id.set_alarm_btn);
        Button cancleBtn = (Button) mBottomSheetDialog.findViewById(R.id.cancle_alarm_btn);

        LinearLayout feedMostLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.feed_most_lay_id);
        LinearLayout feedMiddleLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.feed_middle_lay_id);
        LinearLayout feedLeastLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.feed_least_lay_id);

        // The three feed boxes act as one radio group through the row click handlers below, each
        // of which ticks one box and clears the other two.
        final CheckBox feedCheckMost = (CheckBox) mBottomSheetDialog.findViewById(R.id.feed_check_most_id);
        final CheckBox feedCheckMiddle = (CheckBox) mBottomSheetDialog.findViewById(R.id.feed_check_middle_id);
        final CheckBox feedCheckLeast = (CheckBox) mBottomSheetDialog.findViewById(R.id.feed_check_least_id);

        Spinner autoFeedTime = (Spinner) mBottomSheetDialog.findViewById(R.id.time_set);
        autoFeedTime.setPrompt(getString(R.string.str_label_feed_auto));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.freedTime, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoFeedTime.setAdapter(adapter);

        final CheckBox feedCheckRound = (CheckBox) mBottomSheetDialog.findViewById(R.id.feed_check_round);

        feedMostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedCheckMost.setChecked(true);
                feedCheckMiddle.setChecked(false);
                feedCheckLeast.setChecked(false);
            }
        });

        feedMiddleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedCheckMost.setChecked(false);
                feedCheckMiddle.setChecked(true);
                feedCheckLeast.setChecked(false);
            }
        });

        feedLeastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedCheckMost.setChecked(false);
                feedCheckMiddle.setChecked(false);
                feedCheckLeast.setChecked(true);
            }
        });

        feedCheckRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles itself on each click, so its current state is kept and is_day
                // follows whether "round" is ticked.
                feedCheckRound.setChecked(feedCheckRound.isChecked());
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is empty until a date and a time have both been picked, because only
                // the time callback writes it; OK then shows the "not allowed empty" toast.
                String timeStr = (String) dateView.getText();
                if (CommonUtil.isEmpty(timeStr)) {
                    showToast(getResources().getString(R.string.str_alarm_not_allow_none_lable));
                } else {
                    // The choice falls back to the least amount when neither most nor middle is
                    // ticked. For example, with middle ticked and no intent extra, feedTime is 10.
                    int feedCheckTime = 0;
                    if (feedCheckMost.isChecked()) {
                        feedCheckTime = feedMostTime;
                    } else if (feedCheckMiddle.isChecked()) {
                        feedCheckTime = feedMiddleTime;
                    } else {
                        feedCheckTime = feedLeastTime;
                    }

                    // Sent as is_day: "1" when the round box is ticked, otherwise "0".
                    String isRound = "0";
                    if (feedCheckRound.isChecked()) {
                        isRound = "1";
                    }
                    // 时间选择器为24小时制
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date d1 = df.parse(timeStr);
                        Date d2 = new Date();
                        // The parsed time has no seconds, so picking the current minute is almost
                        // always earlier than now and is rejected with the date error toast. A
                        // time at least a minute ahead is accepted.
                        if (d1.before(d2)) {
                            AlarmSettingActivity.this.showToast(R.string.str_toast_date_error);
                        } else {
                            AlarmSettingActivity.this.addAlarm(timeStr, feedCheckTime, isRound);
                            // The dialog is hidden only after a valid future time has been sent.
                            // On the error toasts it stays open so the user can pick again.
                            mBottomSheetDialog.hide();
                        }
                    } catch (ParseException e) {
                        // A parse failure only prints the stack trace: no alarm is added and the
                        // dialog stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(mBottomSheetDialog.getContext(), dateView);
            }
        });
        mBottomSheetDialog.show();
        // The date picker opens right after the dialog shows, so a new alarm starts with choosing
        // a date. Tapping the date field later reopens the same chain.
        showDatePickerDialog(mBottomSheetDialog.getContext(), dateView);
    }


    /**
     * Each field holds its picker from creation until its set callback clears it, and lets a
     * picker that is still showing be reused.
     */
    private DatePickerDialog mDPG = null;
    private TimePickerDialog mTPG = null;

    /**
     * Both pickers open on today's date and the current time. Choosing a date leads straight to
     * the time picker, and only the time step writes the combined text.
     */
    private void showDatePickerDialog(final Context context, final TextView dateView) {
        // 初始化默认显示
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // The null check stops a second picker being built while one is still showing, since mDPG
        // is only cleared once a date has been set. If the picker is cancelled instead, a
        // picker that is no longer showing is rebuilt for the current caller.
        if (mDPG == null || !mDPG.isShowing()) {
            mDPG = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months start at 0, so one is added. For example, monthOfYear 2
                    // and day 7 become "03" and "07" in the date string.
                    String dateStr = String.format("%1$d-%2$02d-%3$02d", year, (monthOfYear + 1), dayOfMonth);
                    showTimePickerDialog(context, dateView, dateStr);
                    // The time picker is opened before this picker is dismissed and cleared, so
                    // the next tap on the date field builds a fresh date picker.
                    mDPG.dismiss();
                    mDPG = null;
                }
            }, mYear, mMonth, mDay);
        }
        mDPG.show();
    }

    private void showTimePickerDialog(final Context context, final TextView textView, final String dateStr) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Works like the date picker: a picker that is still showing is reused, and a missing or
        // closed one is rebuilt with this call's date string. The final true selects 24-hour mode,
        // which matches the HH in the parse pattern.
        if (mTPG == null || !mTPG.isShowing()) {
            mTPG = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Joins the picked date with a zero-padded time. For example, hour 9 and
                    // minute 5 give the date followed by " 09:05".
                    String strTem = String.format("%1$s %2$02d:%3$02d", dateStr, hourOfDay, minute);
                    textView.setText(strTem);
                    mTPG.dismiss();
                    mTPG = null;
                }
            }, hour, minute, true);
        }
        mTPG.show();
    }

    /**
     * 添加闹钟
     *
     * @param timeStr
     * @param feedCheckTime
     * @param isRound
     */
    public void addAlarm(final String timeStr, int feedCheckTime, String isRound) {
        // All values are sent as strings. feedTime is the chosen amount turned into text, and
        // alarmTime is the exact text shown in the dialog.
        Map<String, String> param = new HashMap<String, String>();
        param.put("alarmTime", timeStr);
        param.put("deviceId", mDeviceId);
        param.put("feedTime", feedCheckTime + "");
        param.put("userId", getAsm().getUserInfo().getUserId());
        param.put("is_day", isRound);

        // On success the toast shows the submitted time text and the list is reloaded to show the
        // new alarm. Failures are passed to httpRequestError, which does nothing, so no message
        // appears.
        doServiceSync("500003", "3", param, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String serviceId, String errorCode, String error) {
            }

            @Override
            public void getHttpInfo(String serviceId, String methodName, HttpResult result) {
                showToast(String.format(AlarmSettingActivity.this.getResources().getString(
                        R.string.str_alarm_auto_send_http_lable), timeStr));
                queryAlarmList();
            }
        });
    }
}
