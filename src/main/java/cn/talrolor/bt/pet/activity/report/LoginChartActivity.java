/*
 * Shows a line chart of daily counts for three row types over a date range fetched from a service.
 * onCreate picks the request command and header name from the "tag" intent extra, then sets up the
 * views, the chart styling and the click listeners. No data loads until a button is pressed. The
 * previous/next buttons shift the month offset in time and request a whole calendar month, while
 * the set-time button requests the range shown in the two date fields. Both requests share the
 * condtions map and pass a non-empty result list to setdatas, which builds one data set per type
 * and redraws the chart.
 */
package cn.talrolor.bt.pet.activity.report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.bean.pnpCamera.report.ReportListBean;
import cn.talrolor.bt.pet.util.DateSelectedTool;
import cn.talrolor.bt.pet.util.DateTool;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginChartActivity extends CustomCommonActivity implements
		NoTabHeaderInterface {

	private LineChart chart;

	private Typeface mTf;
	private Button mBack;
	private ImageButton left_btn_sliding;
	private ImageButton left_btn_simple;
	private TextView text_confrim;
	private TextView titleView;
	private RelativeLayout change_layout;
	private TextView mStartDate;
	private TextView mEndtDate;
	private Button mTimeSet;
	private TextView weixin_count;
	private TextView zhuce_count;
	private Button button_day_l;
	private Button button_day_r;
	private List<ReportListBean> listdata;
	/**
	 * Request parameters reused by every request; each call overwrites startDate and endDate
	 * before sending.
	 */
	private Map<String, String> condtions = new HashMap<String, String>();
	private String[] counts;
	private String starttimes;
	private String Times;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView mTitle;
	private String tag; // 1 登录报表, 2 喂食报表
	/**
	 * Command code sent with each request; it stays "1" when tag is neither "1" nor "2".
	 */
	private String cmd="1";
	private String title="";
	/**
	 * Returned by getTitleName, so the header title is empty unless tag is "1" or "2".
	 */
	private String name="";
	/**
	 * Month offset from the current month used by the previous/next buttons: 0 is this month and
	 * -1 is last month. Each button changes it before its request.
	 */
	private int time = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_zx);
		super.onCreate(savedInstanceState);
		tag=this.getIntent().getStringExtra("tag");
		if ("1".equals(tag)) {
			cmd="1";
			title="登录人数";
			name="登录报表";
		}else if("2".equals(tag)){
			cmd="2";
			title="喂食次数";
			name="喂食报表";
		}
		initView();
	}

	public void initView() {
		chart = (LineChart) findViewById(R.id.chart);
		button_day_l = (Button) findViewById(R.id.button_day_l);
		button_day_r = (Button) findViewById(R.id.button_day_r);
		left_btn_sliding = (ImageButton) findViewById(R.id.left_btn_sliding);
		left_btn_simple = (ImageButton) findViewById(R.id.left_btn_simple);
		text_confrim = (TextView) findViewById(R.id.text_confrim);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("每日登录/喂食/注册");
		mStartDate = (TextView) findViewById(R.id.startDate);
		mEndtDate = (TextView) findViewById(R.id.EndtDate);
		// The default range covers all of today and includes time parts, which getData() sends
		// unchanged.
		mStartDate
				.setText(DateTool.dateToStr1(new Date()) + " 00:00:00");
		mEndtDate.setText(DateTool.dateToStr1(new Date()) + " 23:59:59");
		mTimeSet = (Button) findViewById(R.id.timeSet);
		change_layout = (RelativeLayout) findViewById(R.id.change_layout);
		change_layout.setVisibility(View.GONE);
		initViewData();
		initViewListener();
	}

	public void initViewData() {
		left_btn_sliding.setVisibility(View.GONE);
		left_btn_simple.setVisibility(View.VISIBLE);
		text_confrim.setVisibility(View.GONE);
		// no description text
		chart.setDescription("");
		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);
		chart.setDrawYValues(true);

		XLabels xl = chart.getXLabels();
		xl.setCenterXLabelText(true);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(mTf);

		YLabels yl = chart.getYLabels();
		yl.setTypeface(mTf);
		yl.setLabelCount(7);
	}

	/**
	 * Shifts the current date by time months, then sets the day to 1, returning that month's first
	 * day as yyyy-MM-dd; time -2 gives the first day of the month two months back.
	 */
	private String getFirstDay(int time) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, time);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = format.format(c.getTime());
		System.out.println("===============first:" + first);
		return first;
	}

	private String getEndDay(int time) {
		Calendar ca = Calendar.getInstance();
		// The month is shifted before the day is chosen so getActualMaximum reads the length of
		// the target month, for example 30 for a 30-day month, rather than of the current one.
		ca.add(Calendar.MONTH, time);
		// 设置为当月最后一天
		ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
		String last = format.format(ca.getTime());
		System.out.println("===============last:" + last);
		return last;
	}

	/**
	 * Requests one whole calendar month at offset time. A non-empty list is charted; a null or
	 * empty list only shows a no-data toast and leaves the chart as it was.
	 */
	private void getData(int time) {
		condtions.put("startDate", getFirstDay(time));
		condtions.put("endDate", getEndDay(time));
		doServiceSync("100091", cmd, condtions, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				List<Map<String, String>> list = result.getDatas().getList();
				if (list != null && list.size() > 0) {
					setdatas(list);
				} else {
					Toast toast = Toast
							.makeText(LoginChartActivity.this,
									getString(R.string.str_no_data),
									Toast.LENGTH_LONG);
					toast.show();
				}
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {

			}
		});
	}

	/**
	 * Builds the chart from rows keyed type, num and create_date. Dates of type "1" rows become
	 * the x labels, and each type's entries are numbered 0, 1, 2… in list order, so the nth row of
	 * each type lines up with the nth label.
	 */
	private void setdatas(List<Map<String, String>> list) {
		List<String> registerList = new ArrayList<String>();
		ArrayList<String> xVals = new ArrayList<String>();
		for (Map<String, String> bean : list) {
			if ("1".equals(bean.get("type"))) {
				xVals.add(bean.get("create_date"));
			}
			if ("2".equals(bean.get("type"))) {
				registerList.add(bean.get("create_date"));
			}
		}

		Map<String, String> map = new HashMap<String, String>();
		// 没有注册数据的日期补 0
		for (String date : xVals) {
			if (!registerList.contains(date)) {
				Map<String, String> newMap = new HashMap<String, String>();
				newMap.put("type", "2");
				newMap.put("num", "0");
				newMap.put("create_date", date);
				// Inserts a zero row for each labelled date that has no type "2" row, so the third
				// line gets a point for every label. The index 2n plus the date's position assumes
				// the list begins with n rows of each of the other two types; with n = 3 and the
				// second date missing, the row goes in at index 7. That index must not exceed the
				// list's current size.
				list.add(xVals.size() * 2 + xVals.indexOf(date), newMap);
			}
		}

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// One data set per type 0, 1 and 2; z serves both as the type string matched in each row
		// and as the index into mColors.
		for (int z = 0; z < 3; z++) {

			ArrayList<Entry> values = new ArrayList<Entry>();

			int i = 0;

			for (Map<String, String> bean : list) {
				if (String.valueOf(z).equals(bean.get("type"))) {
					// num is parsed as a double and narrowed to float; a non-numeric num throws
					// NumberFormatException.
					double val = Double.valueOf(bean.get("num"));
					values.add(new Entry((float) val, i));
					i++;
				}
			}

			String label = "";
			switch (z) {
			case 0:
				label = "喂食人数";
				break;
			case 1:
				label = "登陆人数";
				break;
			case 2:
				label = "注册人数";
				break;
			}
			LineDataSet d = new LineDataSet(values, label);
			int color;
			d.setLineWidth(2.5f);
			d.setCircleSize(4f);
			color = mColors[z];
			d.setColor(color);
			d.setCircleColor(color);
			dataSets.add(d);
		}

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		// set data
		chart.setData(data);
		// animate calls invalidate()...
		chart.animateX(3000);
	}

	/**
	 * Colors by type index: blue for 0, red for 1, grey for 2.
	 */
	private int[] mColors = new int[] { Color.rgb(0, 0, 255),
			Color.rgb(255, 0, 0), Color.rgb(170, 170, 170) };

	public void initViewListener() {
		left_btn_simple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_day_l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prefix decrement changes the offset first, so each press requests the month
				// before the last one these buttons asked for.
				getData(--time);
			}
		});

		button_day_r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(++time);
			}
		});

		mStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSelectedTool.dateSet(LoginChartActivity.this, mStartDate, 0);
			}
		});

		mEndtDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSelectedTool.dateSet(LoginChartActivity.this, mEndtDate, 1);
			}
		});

		mTimeSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	/**
	 * Uses the same request and result handling as getData(int), but takes the range from the date
	 * fields' text, time parts included, instead of computing a month.
	 */
	private void getData() {
		condtions.put("startDate", mStartDate.getText().toString());
		condtions.put("endDate", mEndtDate.getText().toString());
		doServiceSync("100091", cmd, condtions, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				List<Map<String, String>> list = result.getDatas().getList();
				if (list != null && list.size() > 0) {
					setdatas(list);
				} else {
					Toast toast = Toast
							.makeText(LoginChartActivity.this,
									getString(R.string.str_no_data),
									Toast.LENGTH_LONG);
					toast.show();
				}
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {

			}
		});
	}

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public String getTitleName() {
		return  name;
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
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public boolean leftBtnVisible() {
		return false;
	}

}
