/*
 * Wraps a pull-to-refresh list and an empty-state text view in one layout, holding rows as string
 * maps in dataMaps and drawing each row through the view holder chosen by holderKey. Callers set a
 * holder key, query type and listener, then pass each page of results to notifyData. notifyData
 * replaces or appends rows, works out how many pages remain from the response header, and posts
 * that count to a handler that keeps or drops the footer and refreshes the adapter. Pull-down,
 * footer display and taps on the empty view ask the listener to reload or to load more. Row paging
 * passes a page number; date paging passes the ordering value of the last loaded row.
 */
package cn.com.telteza.think.engine.widget.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.ResourceUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.holder.ViewHolderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListViewLayout extends RelativeLayout {
	private final static String TAG = "CustomListViewLayout";
	private static final LogUtil LOG = new LogUtil(TAG, true);
	private Context context;
	private CustomListView listView;
	private TextView emptyView;
	private DataAdapter adapter;
	private List<Map<String, String>> dataMaps;
	private CustomListViewLayoutListener listener;
	private ViewHolderManager viewHolderManager;
	private String holderKey;
	private ResourceUtil resourceUtil;
	/**
	 * QUERY_TYPE_ROW selects page-number paging; any other value, including null, selects date
	 * paging keyed on the last row.
	 */
	private String queryType;
	/**
	 * Zero-based count of pages appended since the last initial load; reset by an initial
	 * notifyData and by setQueryType with row paging.
	 */
	private int pageIndex;
	public static final String QUERY_TYPE_ROW = "QUERY_TYPE_ROW";
	public static final String QUERY_TYPE_DATE = "QUERY_TYPE_DATE";

	public CustomListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListViewLayout(Context context) {
		super(context);
		init(context);
	}

	public CustomListViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		resourceUtil = ResourceUtil.getInstance(context);
		dataMaps = new ArrayList<Map<String, String>>();
		viewHolderManager = ViewHolderManager.getInstance(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resourceUtil.getLayoutId("engine_custom_list_layout"), this);
		listView = (CustomListView) this.findViewById(resourceUtil.getId("mnd_listview"));
		emptyView = (TextView) this.findViewById(resourceUtil.getId("dataNone"));
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					// Shows the header loading indicator, then asks the listener to reload from
					// the start.
					ShowLoading();
					listener.onReFresh();
				}
			}
		});
		listView.setItemsCanFocus(true);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (listener != null) {
					// The listener gets position - 1 as its row index, e.g. list position 3 is
					// passed as 2. Returning false leaves the long press unconsumed, so the list
					// may still treat the release as a normal item click.
					listener.onLongClick(adapterView, view, position - 1, id, dataMaps);
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (listener != null) {
					listener.onItemSelected(adapterView, view, position - 1, id, dataMaps);
				}
			}
		});
		listView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			public void onMorefresh() {
				if (null != listener) {
					if (QUERY_TYPE_ROW.equals(queryType)) {
						// pageIndex is zero-based and counts the pages already loaded, so the next
						// one-based page is pageIndex + 2; e.g. after the first page (pageIndex 0)
						// this requests page 2.
						listener.onMoreFresh(pageIndex + 2);
					} else {
						// Date paging sends the holder's order-by field from the last loaded row,
						// or null when no rows are held.
						if (null != dataMaps && dataMaps.size() > 0) {
							Map<String, String> dataMap = dataMaps.get(dataMaps.size() - 1);
							listener.onMoreFresh(dataMap.get(viewHolderManager.getOrderByDateParam(holderKey)));
						} else {
							listener.onMoreFresh(null);
						}
					}
				}
			}

			public void onRefresh() {
				if (null != listener) {
					listener.onReFresh();
				}
			}
		});
		adapter = new DataAdapter();
		dataMaps = new ArrayList<Map<String, String>>();
		listView.setAdapter(adapter);

		// 监听底部view显示
		listView.setOnFooterViewShowListener(new ListViewFooterView.FooterViewShowListener() {
			@Override
			public void viewShow() {
				// Runs the same load-more branch as onMorefresh, here triggered when the footer
				// view is laid out.
				if (null != listener) {
					if (QUERY_TYPE_ROW.equals(queryType)) {
						listener.onMoreFresh(pageIndex + 2);
					} else {
						if (null != dataMaps && dataMaps.size() > 0) {
							Map<String, String> dataMap = dataMaps.get(dataMaps.size() - 1);
							listener.onMoreFresh(dataMap.get(viewHolderManager.getOrderByDateParam(holderKey)));
						} else {
							listener.onMoreFresh(null);
						}
					}
				}
			}
		});
	}

	public void ShowLoading() {
		listView.showHeaderLoading();
	}

	/**
	 * 修改列表某条数据 参数 map 要修改的某条内容的数据 list 要修改的 dataMaps 中的具体项
	 * 例：changeData(saveUserVisitOrderMaps,position);
	 */
	public void changeData(Map<String, String> map, int list) {
		// Copying first matters when map is the very object stored at index list: clearing it
		// would otherwise empty the source before putAll. The row keeps its identity and only its
		// contents change.
		Map<String, String> newData = new HashMap<String, String>(map);
		dataMaps.get(list).clear();
		dataMaps.get(list).putAll(newData);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list the adapter reads, not a copy.
	 */
	public List<Map<String, String>> getDataMaps() {
		return dataMaps;
	}

	public String getQueryType() {
		return queryType;
	}

	/**
	 * Ends the header refresh and resets the footer text to the loading message.
	 */
	public void hiddenListHeader() {
		listView.onRefreshComplete();
		listView.setFooterViewText(
				context.getResources().getString(resourceUtil.getStringId("str_common_msg_center_loading")));
	}

	public void notifyData(HttpResult result, boolean IsInitial) {
		notifyData(result.getDatas().getList(), result.getHeader(), IsInitial);
	}

	/**
	 * Empty or null input leaves the rows unchanged. The empty view appears only for a null list,
	 * when no rows are held, or on an initial load, so an empty later page keeps the existing rows
	 * on screen.
	 */
	public void notifyData(List<Map<String, String>> list, HttpResult.Header header, boolean IsInitial) {
		int show = 0;
		if (null != list && 0 != list.size()) {
			if (listView.getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}
			if (emptyView.getVisibility() != View.GONE) {
				emptyView.setVisibility(View.GONE);
			}
			// An initial load replaces all rows and restarts the page count; any other load is
			// appended as the next page.
			if (IsInitial) {
				dataMaps.clear();
				pageIndex = 0;
			} else {
				pageIndex++;
			}

			dataMaps.addAll(list);

			int allow = 0;
			int total = 0;
			if (null != header) {
				if (CommonUtil.isNotEmpty(header.getTotalRows())) {
					// Integer.parseInt throws NumberFormatException if the header holds a
					// non-numeric value.
					total = Integer.parseInt(header.getTotalRows());
				}
				if (CommonUtil.isNotEmpty(header.getPageSize())) {
					allow = Integer.parseInt(header.getPageSize());
				}
				// Pages remaining, rounded up: totalRows 45 and pageSize 20 give 45/20 = 2, plus 1
				// for the remainder = 3. After the initial page (pageIndex 0), show is 3 and the
				// footer is kept; after the third page (pageIndex 2), show is 1 and the footer is
				// removed.
				if (allow != 0) {
					show = total / allow;
					if (total % allow != 0)
						show++;
					show = show - pageIndex;
				}
			}
			// show stays 0 without a header or a usable page size, which makes the handler remove
			// the footer.
			Message message = new Message();
			message.what = show;
			// The footer change and adapter refresh happen when the handler processes this
			// message, not during this call.
			handler.sendMessage(message);
		} else if (null == list || 0 == dataMaps.size() || IsInitial) {
			if (listView.getVisibility() != View.GONE) {
				listView.setVisibility(View.GONE);
			}
			if (emptyView.getVisibility() != View.VISIBLE) {
				// The text is set only when the empty view switches to visible.
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(viewHolderManager.getNoneText(holderKey));
			}
		}
		// onFinish is called whichever branch ran, including when nothing changed.
		if (null != listener) {
			listener.onFinish();
		}
	}

	public void notifyData(List<Map<String, String>> list, boolean IsInitial) {
		notifyData(list, null, IsInitial);
	}

	/**
	 * 清空数据
	 */
	public void notifyEmpty() {
		dataMaps.clear();
		// Message 0 removes the footer and redraws the now-empty list.
		handler.sendEmptyMessage(0);
	}

	public void onDestroy() {
		// Drops pending footer updates. After this, dataMaps and listView are null, so this must
		// be the last call on the layout.
		handler.removeCallbacksAndMessages(null);
		listView = null;
		dataMaps.clear();
		dataMaps = null;
	}

	/**
	 * 删除特定的某一条listviewItem
	 * 
	 * @param i
	 *            该item的index
	 */
	public void removeListViewItem(int i) {
		// Indexes dataMaps directly, without the one-position shift the click callbacks apply.
		dataMaps.remove(i);
		adapter.notifyDataSetChanged();
	}

	public void setHolderKey(String holderKey) {
		this.holderKey = holderKey;
	}

	public void setListViewListener(CustomListViewLayoutListener listener) {
		// Scrolls back to the top whenever a listener is installed.
		listView.setSelection(0);
		this.listener = listener;
	}

	public void setOnFooterViewShowListener(ListViewFooterView.FooterViewShowListener listener) {
		listView.setOnFooterViewShowListener(listener);
	}

	public void setQueryType(String queryType) {
		// Row paging restarts the page count; date paging leaves pageIndex as it is.
		if (QUERY_TYPE_ROW.equals(queryType)) {
			pageIndex = 0;
		}
		this.queryType = queryType;
	}

	/**
	 * Reads dataMaps directly, so edits to the list appear only after notifyDataSetChanged.
	 */
	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataMaps.size();
		}

		@Override
		public Object getItem(int i) {
			return dataMaps.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// holderKey must be set before the list draws, because it picks the holder that builds
			// and recycles each row view.
			View view = viewHolderManager.getViewHolder(holderKey).getView(context, position, convertView, dataMaps,
					listView);
			if (listener != null) {
				// Lets the listener adjust each row using the view's tag and that row's data.
				listener.initCustomListViewItem(view.getTag(), dataMaps.get(position), position);
			}
			return view;
		}
	}

	private Handler handler = new Handler() {
		// msg.what carries the number of pages remaining: more than one keeps the footer for
		// loading more, and one or fewer (or 0 from notifyEmpty) removes it.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 1) {
				listView.addFooterView();
			} else {
				listView.removeFooter();
			}
			adapter.notifyDataSetChanged();
		}
	};
}
