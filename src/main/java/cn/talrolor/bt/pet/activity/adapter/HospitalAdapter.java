/*
 * Lists hospitals by name, one text row per record, reading hospital_name from each string map.
 * setList replaces the data, and a notify call is still needed to redraw.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HospitalAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced in the constructor by the caller's list, which may be
     * null.
     */
    private List<Map<String, String>> hospitalList = new ArrayList<Map<String, String>>();

    private LayoutInflater inflater;

    private Activity activity;

    public HospitalAdapter(Activity activity, List<Map<String, String>> data) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.hospitalList = data;
    }

    public void setList(List<Map<String, String>> data) {
        this.hospitalList = data;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // A row is inflated on every call; the recycled contentView is not reused.
        contentView = inflater.inflate(R.layout.adapter_hospital_list_layout, null);
        TextView hospital = (TextView) contentView.findViewById(R.id.hospital_name);

        hospital.setText(hospitalList.get(position).get("hospital_name"));
        return contentView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for one.
        return hospitalList == null ? 0 : hospitalList.size();
    }

    @Override
    public final Object getItem(int position) {
        return hospitalList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
