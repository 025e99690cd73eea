/*
 * Binds a list of doctor records, each a string map, to rows showing portrait, name,
 * qualifications, department and hospital. The caller supplies the list through the constructor or
 * setList, and getView reads the entry at the given position by key. Replacing the list does not
 * refresh the view on its own, so a notify call is still needed afterwards.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocInfoAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which may
     * be null; getCount then reports zero.
     */
    private List<Map<String, String>> docInfoList = new ArrayList<Map<String, String>>();

    private LayoutInflater inflater;

    private Activity activity;

    public DocInfoAdapter(Activity activity, List<Map<String, String>> data) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.docInfoList = data;
    }

    public void setList(List<Map<String, String>> data) {
        this.docInfoList = data;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // A new row is inflated on every call and the passed-in contentView is not reused, so each
        // row's widgets are looked up again.
        contentView = inflater.inflate(R.layout.adapter_doctor_page_layout, null);
        ImageView docImg = (ImageView) contentView.findViewById(R.id.doc_img);
        TextView docName = (TextView) contentView.findViewById(R.id.doc_name);
        TextView qualifications = (TextView) contentView.findViewById(R.id.qualifications);
        TextView good_department = (TextView) contentView.findViewById(R.id.good_department);
        TextView docHospital = (TextView) contentView.findViewById(R.id.doc_hospital);

        // The portrait value is run through CommonUtil.toString and then handed to
        // CommonTool.setUrl together with the image view.
        CommonTool.setUrl(activity, docImg, CommonUtil.toString(docInfoList.get(position).get("portrait")),
                true);
        docName.setText(docInfoList.get(position).get("nickname"));
        qualifications.setText(docInfoList.get(position).get("qualifications"));
        // The good_department string resource is a format pattern, and the row's good_department
        // value is substituted into it.
        String temp = String.format(activity.getResources().getString(R.string.good_department),
                docInfoList.get(position).get("good_department"));
        good_department.setText(temp);

        docHospital.setText(docInfoList.get(position).get("hospital_name"));

        return contentView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items.
        return docInfoList == null ? 0 : docInfoList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the whole record map for the row, keyed by the same field names getView reads.
        return docInfoList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
