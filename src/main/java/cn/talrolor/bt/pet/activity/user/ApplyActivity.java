/*
 * Shows a paged list of applications, with buttons on each row to accept, cancel or close one.
 * initActivity sets up the list and loads the first page. queryCollectInfo sends service
 * "200002"/"6" and hands the result to the list. A null condition map means first page or refresh:
 * conditionsControl shows the loading view and flags the result as a refresh. A map with
 * currentpage requests a further page. Each row button sends service "500002" and, on success,
 * reloads from the first page.
 */
package cn.talrolor.bt.pet.activity.user;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.widget.holder.UserApplyHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyActivity extends SlidingActivity implements SimpleHeaderInterface{
	private static final String LOG_TAG = "ApplyActivity";
	/**
	 * Found and configured in initActivity before any query. Every listener callback and query
	 * result dereferences it.
	 */
	private CustomListViewLayout myApplyListView;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.user_apply_page;
	}

	@Override
	public String getLogTag() {
		return ApplyActivity.LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		myApplyListView = (CustomListViewLayout)findViewById(R.id.my_apply_list_view);
		// This key makes the list build rows with UserApplyHolder, which the cast in
		// initCustomListViewItem depends on.
		myApplyListView.setHolderKey("USER_APPLY_HOLDER_KEY");
		myApplyListView.setQueryType("QUERY_TYPE_ROW");
		initApplyListView();
		
		// A null map loads the first page and shows the loading view.
		queryCollectInfo(null);
	}
	
	/**
	 * 初始化申请的ListView
	 */
	private void initApplyListView(){
		myApplyListView.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryCollectInfo(null);
			}
			
			@Override
			public void onMoreFresh(Object... objs) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// objs[0] is the page number the list passes for loading more; for page 2 the
				// condition becomes currentpage=2.
				conditionsMap.put("currentpage", CommonUtil.toString(objs[0]));
				queryCollectInfo(conditionsMap);
			}
			
			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
			}
			
			@Override
			public void onFinish() {
				// Hides the pull header once the list reports it is finished.
				myApplyListView.hiddenListHeader();
			}
			
			@Override
			public void initCustomListViewItem(Object convertView,final Map<String, String> data,
					int position) {
				// Each call rebinds the three button listeners, so a recycled row acts on the data
				// map of its current position.
				final UserApplyHolder.ViewHodler viewHodler = (UserApplyHolder.ViewHodler) convertView;
				viewHodler.applyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsMap = new HashMap<String, String>();
						conditionsMap.put("apply_id", data.get("apply_id"));
						conditionsMap.put("deviceId", data.get("device_id"));
						conditionsMap.put("userId", data.get("apply_user_id"));
						// Accept sends status 1 with command "1", plus apply, device and user ids.
						// Cancel sends status 2 with only apply_id. Close sends status 2 with
						// command "2" and all three ids.
						conditionsMap.put("status","1");
						doServiceSync("500002", "1", conditionsMap, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String arg0, String arg1, String arg2) {
								
							}
							
							@Override
							public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
								// A success reloads the list from page one so the changed
								// application shows its new state. Errors are ignored, and the
								// list stays as it was.
								queryCollectInfo(null);
							}
						});
					}
				});
				
				viewHodler.cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsMap = new HashMap<String, String>();
						conditionsMap.put("apply_id", data.get("apply_id"));
						conditionsMap.put("status","2");
						doServiceSync("500002", "1", conditionsMap, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String arg0, String arg1, String arg2) {
								
							}
							
							@Override
							public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
								queryCollectInfo(null);
							}
						});
					}
				});
				
				viewHodler.closeApplyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsMap = new HashMap<String, String>();
						conditionsMap.put("apply_id", data.get("apply_id"));
						conditionsMap.put("deviceId", data.get("device_id"));
						conditionsMap.put("userId", data.get("apply_user_id"));
						conditionsMap.put("status","2");
						doServiceSync("500002", "2", conditionsMap, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String arg0, String arg1, String arg2) {
								
							}
							
							@Override
							public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
								queryCollectInfo(null);
							}
						});
					}
				});
				
			}
		});
	}
	
	/**
	 * 查询申请信息
	 * @param conditions
	 */
	private void queryCollectInfo(Map<String, String> conditions){
		// Compute the refresh flag before the request: the callback captures it, and the loading
		// view must appear first.
		final boolean isReFresh = conditionsControl(conditions);
		Log.i(LOG_TAG, "execute method doService...");
		String dispCode = "200002";
		String cmdCode = "6";
		doService(dispCode, cmdCode,conditions,new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(String arg0, String arg1, String arg2) {
				// Without this the refresh header would stay visible after a failed request.
				myApplyListView.hiddenListHeader();
			}
			
			@Override
			public void getHttpInfo(String arg0, String arg1, HttpResult httpResult) {
				// isReFresh is true only for first-page loads, which lets the list tell a
				// replacement from a further page.
				myApplyListView.notifyData(httpResult, isReFresh);
			}
		});
	}
	
	/**
	 * 判断是第一次加载 还是刷新方法
	 * @param conditions
	 * @return 如果是刷新方法，就显示进度条
	 */
	private boolean conditionsControl(Map<String, String> conditions){
		boolean isReFresh = false;
		// The flag is true exactly when conditions is null, and only that case shows the loading
		// view.
		isReFresh = (conditions == null);
		if(conditions == null){
			myApplyListView.ShowLoading();
		}
		
		return isReFresh;
	}
	
	@Override
	public boolean needScroll() {
		return false;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_my_apply_label);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		// Supplies no listener of its own for the left header button.
		return null;
	}
}
