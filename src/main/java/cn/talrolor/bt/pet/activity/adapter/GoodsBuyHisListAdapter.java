/*
 * Shows a goods purchase history as rows with goods name, status and date. It reuses a shared
 * layout and hides that layout's coin-total, score and progress widgets. Tapping a row whose
 * is_bonus is "1" opens a dialog that displays the record's bonus_id as a code. The context must
 * be a CustomCommonActivity, which owns the dialog and supplies its strings.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;

import java.util.List;
import java.util.Map;

public class GoodsBuyHisListAdapter extends BaseAdapter {

    /**
     * Despite the field name, each map is a purchase record holding goods_name, status, date,
     * is_bonus and bonus_id.
     */
    private List<Map<String, String>> pointHisList;

    private LayoutInflater inflater;

    private CustomCommonActivity customCommonActivity;

    public GoodsBuyHisListAdapter(Context context, List<Map<String, String>> data) {
        this.pointHisList = data;
        this.inflater = LayoutInflater.from(context);
        // Cast needed for the dialog owner and the title string; any other context type throws
        // ClassCastException.
        this.customCommonActivity = (CustomCommonActivity) context;
    }

    @Override
    public int getCount() {
        return pointHisList == null ? 0 : pointHisList.size();
    }

    public void setList(List<Map<String, String>> data) {
        this.pointHisList = data;
    }

    @Override
    public Object getItem(int position) {
        return pointHisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        // Inflated fresh on every call; the three widgets hidden next are not used by purchase
        // rows.
        contentView = inflater.inflate(R.layout.adapter_goods_buy_list_view_item, null);

        ((TextView) contentView.findViewById(R.id.buy_coin_all)).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.buy_score)).setVisibility(View.GONE);
        ((ProgressBar) contentView.findViewById(R.id.buy_seekbar_out)).setVisibility(View.GONE);

        TextView titleTextView = (TextView) contentView.findViewById(R.id.buy_title);
        TextView pointGetTextView = (TextView) contentView.findViewById(R.id.buy_coin_one);
        TextView statusTextView = (TextView) contentView.findViewById(R.id.buy_text1);
        LinearLayout bugHisItem = (LinearLayout) contentView.findViewById(R.id.buy_id);

        // The whole row container is clickable, but only bonus records react; for other records
        // the click does nothing.
        bugHisItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(pointHisList.get(position).get("is_bonus"))) {
                    // A new dialog is built on each qualifying tap.
                    final Dialog changeSuccessDiag = new Dialog(customCommonActivity,
                            R.style.promptDialogStyle);
                changeSuccessDiag.setContentView(R.layout.point_change_success_dialog);
                TextView tvTitle = (TextView) changeSuccessDiag.findViewById(R.id.tv_notice);
                tvTitle.setText(customCommonActivity.getString(R.string.str_get_code_title));
                TextView tvCoinGet = (TextView) changeSuccessDiag.findViewById(R.id.tv_coin_get);
                TextView tvCode = (TextView) changeSuccessDiag.findViewById(R.id.tv_invite_code);
                // The bonus_id is shown as the code text in the dialog.
                tvCode.setText(pointHisList.get(position).get("bonus_id"));
                // The tv_coin_get view acts as the close control and hides the dialog when tapped.
                tvCoinGet.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeSuccessDiag.hide();
                    }
                });
                changeSuccessDiag.show();
            }
            }

        });

        String typeInfo = pointHisList.get(position).get("goods_name");
        String status = pointHisList.get(position).get("status");
        String pointDate = pointHisList.get(position).get("date");

        titleTextView.setText(typeInfo);
        // The status string fills the buy_coin_one slot and the date fills buy_text1.
        // String.valueOf turns a missing value into the text "null".
        pointGetTextView.setText(String.valueOf(status));
        statusTextView.setText(String.valueOf(pointDate));

        return contentView;
    }
}
