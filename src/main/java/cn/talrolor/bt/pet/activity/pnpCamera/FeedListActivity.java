/*
 * Shows a feeder's feeding history and a ranking of pets in two tabs, both filled by request
 * 500003/7 with the device id, the user id and a type. Switching tabs flips the tab selection,
 * swaps which of the list and grid is visible, and queries again, and each reply fills only the
 * adapter of the type that was requested. The three portion durations come from the extras in
 * milliseconds and are shown in whole seconds.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.FeedGridAdapter;
import cn.talrolor.bt.pet.activity.adapter.FeedHisListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 喂食记录: the feeder's feeding history (FeedHisListAdapter) and the ranking of pets by daily
 * feeding (FeedGridAdapter), both from 500003/7 with type "1" history and "2" ranking.
 */
public class FeedListActivity extends CustomCommonActivity {

	private static final String LOG_TAG = FeedListActivity.class.getSimpleName();

	private static final String QUERY_TYPE_HISTORY = "1";
	private static final String QUERY_TYPE_RANK = "2";

	/**
	 * The device whose feedings are queried, taken from the deviceId extra and sent with every
	 * request.
	 */
	private String mDeviceId;

	/** Portion durations in milliseconds, as the feed popup gives them */
	private int feedMostTime;
	private int feedMiddleTime;
	private int feedLeastTime;

	private Button mHistoryTab;
	private Button mRankTab;
	private ListView mHistoryList;
	private GridView mRankGrid;
	private FeedHisListAdapter mHistoryAdapter;
	private FeedGridAdapter mRankAdapter;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.feed_list_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		mDeviceId = data.getIntent().getStringExtra("deviceId");
		// Missing extras fall back to 15000, 10000 and 5000 ms, which the label shows as 15, 10
		// and 5.
		feedMostTime = data.getIntent().getIntExtra("video_feed_most", 15 * 1000);
		feedMiddleTime = data.getIntent().getIntExtra("video_feed_middle", 10 * 1000);
		feedLeastTime = data.getIntent().getIntExtra("video_feed_least", 5 * 1000);

		TextView title = (TextView) findViewById(R.id.feed_list_title);
		title.setText(getString(R.string.str_feed_list_title));
		TextView portions = (TextView) findViewById(R.id.feed_list_portions);
		// Integer division drops any fraction of a second, so for example 2500 ms shows as 2.
		portions.setText(String.format(getString(R.string.str_feed_list_portions), feedMostTime / 1000,
				feedMiddleTime / 1000, feedLeastTime / 1000));

		ImageButton closeBtn = (ImageButton) findViewById(R.id.feed_list_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});

		mHistoryList = (ListView) findViewById(R.id.feed_list_history);
		mRankGrid = (GridView) findViewById(R.id.feed_list_rank);
		// Both adapters start with a null list until their first reply arrives.
		mHistoryAdapter = new FeedHisListAdapter(this, null);
		mRankAdapter = new FeedGridAdapter(this, null);
		mHistoryList.setAdapter(mHistoryAdapter);
		mRankGrid.setAdapter(mRankAdapter);

		mHistoryTab = (Button) findViewById(R.id.feed_list_tab_history);
		mRankTab = (Button) findViewById(R.id.feed_list_tab_rank);
		mHistoryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHistory();
			}
		});
		mRankTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRank();
			}
		});

		// The history tab is selected first, which also sends the first request.
		showHistory();
	}

	private void showHistory() {
		mHistoryTab.setSelected(true);
		mRankTab.setSelected(false);
		mHistoryList.setVisibility(View.VISIBLE);
		mRankGrid.setVisibility(View.GONE);
		// Each tab tap sends a new request; results are not kept between switches.
		queryFeedList(QUERY_TYPE_HISTORY);
	}

	private void showRank() {
		mHistoryTab.setSelected(false);
		mRankTab.setSelected(true);
		mHistoryList.setVisibility(View.GONE);
		mRankGrid.setVisibility(View.VISIBLE);
		queryFeedList(QUERY_TYPE_RANK);
	}

	/**
	 * 查询喂食记录 / 喂食排行
	 */
	private void queryFeedList(final String type) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("deviceId", mDeviceId);
		// The signed-in user's id comes from getAsm and goes with each request next to the device
		// id.
		param.put("userId", getAsm().getUserInfo().getUserId());
		param.put("type", type);

		doServiceSync("500003", "7", param, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// The final type decides which adapter gets the rows, so a reply arriving after
				// the user switched tabs still goes to the tab that asked for it.
				if (QUERY_TYPE_HISTORY.equals(type)) {
					mHistoryAdapter.setList(result.getDatas().getList());
					mHistoryAdapter.notifyDataSetChanged();
				} else {
					mRankAdapter.setList(result.getDatas().getList());
					mRankAdapter.notifyDataSetChanged();
				}
			}

			// Request errors are ignored, so each list keeps whatever it showed before.
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			}
		});
	}
}
