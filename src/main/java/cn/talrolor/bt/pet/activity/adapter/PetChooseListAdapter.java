/*
 * Backs a pet picker where each row shows a pet picture and name from the pic and name keys of a
 * string map. The picture is loaded through the AsyncImageView widget's setUrl. setList swaps the
 * data, and the caller must refresh the list afterwards.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;

import java.util.List;
import java.util.Map;

public class PetChooseListAdapter extends BaseAdapter {

    private List<Map<String, String>> petList;

    private LayoutInflater inflater;

    /**
     * Only the inflater is kept from the context; rows need no activity access.
     */
    public PetChooseListAdapter(Context context, List<Map<String, String>> data) {
        petList = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return petList == null ? 0 : petList.size();
    }

    public void setList(List<Map<String, String>> data) {
        petList = data;
    }

    @Override
    public Object getItem(int position) {
        return petList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        // Inflates a new row per call, ignoring the recycled view.
        contentView = inflater.inflate(R.layout.adapter_pet_info_on_share_layout, null);
        // The layout's pet_img must be an AsyncImageView, or the cast throws ClassCastException.
        AsyncImageView petImage = (AsyncImageView) contentView.findViewById(R.id.pet_img);
        TextView petName = (TextView) contentView.findViewById(R.id.pet_name);

        petImage.setUrl(petList.get(position).get("pic"));
        petName.setText(petList.get(position).get("name"));
        return contentView;
    }

}
