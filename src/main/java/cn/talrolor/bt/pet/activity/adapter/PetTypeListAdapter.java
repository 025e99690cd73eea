/*
 * Shows pet types as rows with name, description and a check mark. The check mark is driven by a
 * per-record choose flag, so selection state lives in the data maps. To move the selection, the
 * caller updates the choose values, passes the list back through setList if needed, and refreshes
 * the list.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class PetTypeListAdapter extends BaseAdapter {

    private List<Map<String, String>> petTypeList;

    private LayoutInflater inflater;

    public PetTypeListAdapter(Context context, List<Map<String, String>> data) {
        petTypeList = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return petTypeList == null ? 0 : petTypeList.size();
    }

    public void setList(List<Map<String, String>> data) {
        petTypeList = data;
    }

    @Override
    public Object getItem(int position) {
        return petTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // A new row is inflated on each call, so the check mark's visibility is set from the data
        // every time and never carried over.
        contentView = inflater.inflate(R.layout.adapter_type_info_layout, null);
        TextView typeName = (TextView) contentView.findViewById(R.id.type_name);
        TextView typeDescribe = (TextView) contentView.findViewById(R.id.type_describe);
        ImageView checkImageView = (ImageView) contentView.findViewById(R.id.type_check);

        // Only the exact value "yes" shows the check mark; any other value, or a missing one,
        // hides it with GONE.
        String chooseFlgString = CommonUtil.toString(petTypeList.get(position).get("choose"));
        if ("yes".equals(chooseFlgString)) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.GONE);
        }

        typeName.setText(petTypeList.get(position).get("name"));
        typeDescribe.setText(petTypeList.get(position).get("describe"));
        return contentView;
    }

}
