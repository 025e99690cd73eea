/*
 * Binds pet feeding summaries to grid cells showing portrait, pet name, owner nickname, age in
 * months and daily average. Cells belonging to the logged-in user get a different colour set; the
 * comparison uses the user id from the hosting FeedListActivity's getAsm(). Tapping a portrait
 * opens UserDetailInfoActivity for that record's owner, passing the nickname and user id as
 * conditions.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.FeedListActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FeedGridAdapter extends BaseAdapter {

    /**
     * Each map carries portrait, name, nickname, age, dayAvgSum and user_id; setList swaps the
     * list without refreshing the grid.
     */
    private List<Map<String, String>> feedHisList;

    private LayoutInflater inflater;

    /**
     * Typed as FeedListActivity rather than a plain Context because getView calls its getAsm() and
     * its three-argument startActivity helper.
     */
    private FeedListActivity customCommonActivity;

    public FeedGridAdapter(FeedListActivity customCommonActivity, List<Map<String, String>> data) {
        this.feedHisList = data;
        this.inflater = LayoutInflater.from(customCommonActivity);
        this.customCommonActivity = customCommonActivity;
    }

    @Override
    public int getCount() {
        return feedHisList == null ? 0 : feedHisList.size();
    }

    public void setList(List<Map<String, String>> data) {
        this.feedHisList = data;
    }

    @Override
    public Object getItem(int arg0) {
        return feedHisList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        // A fresh cell is inflated on every call; the recycled view passed in is ignored.
        contentView = inflater.inflate(R.layout.adapter_feed_grid_layout, null);
        ImageView icon_area = (ImageView) contentView.findViewById(R.id.icon_area);
        TextView name = (TextView) contentView.findViewById(R.id.name);
        TextView nickname = (TextView) contentView.findViewById(R.id.nickname);
        TextView age = (TextView) contentView.findViewById(R.id.age);
        TextView dayAvgSum = (TextView) contentView.findViewById(R.id.dayAvgSum);

        CommonTool.setUrl(customCommonActivity, icon_area,
                CommonUtil.toString(feedHisList.get(position).get("portrait")), true);
        name.setText(feedHisList.get(position).get("name"));
        // Appends the months suffix to the raw age, so an age of "6" shows as "6个月"; a missing key
        // gives "null个月" through string concatenation.
        age.setText(feedHisList.get(position).get("age") + "个月");
        dayAvgSum.setText(feedHisList.get(position).get("dayAvgSum"));
        nickname.setText(feedHisList.get(position).get("nickname"));
        // 若是本人的宠物
        if (customCommonActivity.getAsm().getUserInfo().getUserId()
                .equals(feedHisList.get(position).get("user_id"))) {
        	// Own pets use rgb(18, 100, 112), which has lower values in every channel than the
        	// other rows' colour, and the nickname takes the report_other colour resource.
        	name.setTextColor(Color.rgb(18, 100, 112));
        	age.setTextColor(Color.rgb(18, 100, 112));
        	dayAvgSum.setTextColor(Color.rgb(18, 100, 112));
        	nickname.setTextColor(nickname.getResources().getColor(R.color.report_other));
        } else {
        	// Other users' pets use rgb(107, 199, 184) for all four text fields.
        	name.setTextColor(Color.rgb(107, 199, 184));
        	age.setTextColor(Color.rgb(107, 199, 184));
        	dayAvgSum.setTextColor(Color.rgb(107, 199, 184));
        	nickname.setTextColor(Color.rgb(107, 199, 184));
        }

        // Because position is final, the listener captures it and reads the list again at click
        // time; if setList has replaced the list by then, the record at that index in the new list
        // is used.
        icon_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String nickname = feedHisList.get(position).get("nickname");
                String queryUserId = feedHisList.get(position).get("user_id");
                // The keys nickname and queryUserId are the conditions passed to the user detail
                // screen.
                Map<String, String> conditions = new HashMap<String, String>();
                conditions.put("nickname", nickname);
                conditions.put("queryUserId", queryUserId);
                // 跳转至个人信息
                customCommonActivity.startActivity(customCommonActivity, UserDetailInfoActivity.class,
                        conditions);
            }
        });

        return contentView;
    }

}
