/*
 * Shows a feeding history as rows with date, time, a formatted count and a success or failure
 * label. Each row's values come from the feed_start_time, feed_time and status entries of a string
 * map. The context must be a CustomCommonActivity, since its resources supply the labels and
 * format strings.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;

import java.util.List;
import java.util.Map;

public class FeedHisListAdapter extends BaseAdapter {

    private List<Map<String, String>> feedHisList;

    private LayoutInflater inflater;

    private CustomCommonActivity customCommonActivity;

    public FeedHisListAdapter(Context context, List<Map<String, String>> data) {
        this.feedHisList = data;
        this.inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException if the adapter is built with any other kind of
        // context.
        this.customCommonActivity = (CustomCommonActivity) context;
    }

    @Override
    public int getCount() {
        return feedHisList == null ? 0 : feedHisList.size();
    }

    public void setList(List<Map<String, String>> data) {
        this.feedHisList = data;
    }

    @Override
    public Object getItem(int position) {
        return feedHisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // Inflates a new row on every call without reusing contentView.
        contentView = inflater.inflate(R.layout.adapter_feed_his_list_item, null);
        TextView dataTextView = (TextView) contentView.findViewById(R.id.tv_date);
        TextView timerTextView = (TextView) contentView.findViewById(R.id.tv_timer);
        TextView numTextView = (TextView) contentView.findViewById(R.id.tv_num);
        TextView statusTextView = (TextView) contentView.findViewById(R.id.tv_status);

        // feed_start_time must be at least ten characters long. Its first ten characters become
        // the date, and the characters from length minus 10 to length minus 2 become the time. For
        // a value ending in 12:34:56.0, the last ten characters are 12:34:56.0, and dropping the
        // final two leaves 12:34:56.
        String dateTimer = feedHisList.get(position).get("feed_start_time");
        // feed_time is shown only through the str_feed_timer format string, which is filled in at
        // the end of getView.
        String num = feedHisList.get(position).get("feed_time");
        String status = feedHisList.get(position).get("status");

        // 成功
        if ("1".equals(status)) {
            statusTextView.setText(customCommonActivity.getResources().getString(R.string.str_feed_status_ok));
        } else {
            // Any status other than "1", including a missing one, shows the failure label.
            statusTextView.setText(customCommonActivity.getResources().getString(R.string.str_feed_status_error));
        }
        // 日期
        dataTextView.setText(dateTimer.substring(0, 10));
        // 时间
        timerTextView.setText(dateTimer.substring(dateTimer.length() - 10, dateTimer.length() - 2));
        // str_feed_timer is a format pattern, and the raw feed_time string is substituted into it.
        numTextView.setText(String.format(customCommonActivity.getResources().getString(R.string.str_feed_timer),
                num));

        return contentView;
    }

}
