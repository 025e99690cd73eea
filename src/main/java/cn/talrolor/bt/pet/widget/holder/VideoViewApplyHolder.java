/*
 * Renders one row of a video list from a string map, reusing recycled row views through a
 * ViewHodler kept in the view's tag. Each row shows the video_name and video_url values. It also
 * shows one of three states chosen from the applied and appling flags: a default marker, an
 * applying label, or a setting button. The other overrides return fixed values for the list
 * framework: the holder key, the update_date field name and the empty-list label.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class VideoViewApplyHolder extends AbstractViewHolder {
    
    /**
     * Kept from the constructor and used only for the empty-list label.
     */
    private Context mContext;
    
    public static final String VIDEO_VIEW_APPLY_HOLDER_KEY = "VIDEO_VIEW_APPLY_HOLDER_KEY";       
    
    private static final String UPDATE_DATE = "update_date";   
    
    public VideoViewApplyHolder(Context context) {
        mContext = context;
    }
    
    @Override
    public View getView(Context context, int position, View convertView,
            List<Map<String, String>> datas, CustomListView listView) {
        
        // position must be a valid index into datas, or List.get throws.
        Map<String,String> map = datas.get(position);
        
        ViewHodler dynamicViewHodler = null;
        // A row is inflated and its child views cached in the tag only when there is no recycled
        // view; recycled rows read the cached views back.
        if(convertView == null){
            dynamicViewHodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_apply_list_item, null);
            convertView.setDrawingCacheEnabled(false);
            dynamicViewHodler.videoTypeTextView = (TextView) convertView.findViewById(R.id.video_type);
            dynamicViewHodler.videoUIDTextView = (TextView) convertView.findViewById(R.id.video_uid);
            dynamicViewHodler.videoSettingButton = (Button) convertView.findViewById(R.id.video_set_btn);
            dynamicViewHodler.videoDefault = (ImageView) convertView.findViewById(R.id.video_default);
            dynamicViewHodler.videoApplyingTextView = (TextView) convertView.findViewById(R.id.video_applying);
            int height = context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60);
            convertView.setMinimumHeight(height);
            // The minimum width is the list's width at the moment the row is first created.
            convertView.setMinimumWidth(listView.getWidth());
            convertView.setTag(dynamicViewHodler);
        }else{
            dynamicViewHodler = (ViewHodler) convertView.getTag();
        }
        
        String isApplay = map.get("applied");
        String isAppling = map.get("appling");
        
        // Every branch sets all three status views, since a recycled row may still show another
        // row's state. For example, applied "0" with appling "0" shows only the applying label,
        // and applied "1" shows only the default marker whatever appling holds.
        if("1".equals(isApplay)){
            dynamicViewHodler.videoDefault.setVisibility(View.VISIBLE);
            dynamicViewHodler.videoSettingButton.setVisibility(View.GONE);
            dynamicViewHodler.videoApplyingTextView.setVisibility(View.GONE);
        }else{
            if("0".equals(isAppling)){
                dynamicViewHodler.videoSettingButton.setVisibility(View.GONE);
                dynamicViewHodler.videoApplyingTextView.setVisibility(View.VISIBLE);
            }else{
                dynamicViewHodler.videoSettingButton.setVisibility(View.VISIBLE);
                dynamicViewHodler.videoApplyingTextView.setVisibility(View.GONE);
            }
            dynamicViewHodler.videoDefault.setVisibility(View.GONE);
        }
        
        dynamicViewHodler.videoTypeTextView.setText(CommonUtil.toString(map.get("video_name")));
        dynamicViewHodler.videoUIDTextView.setText(CommonUtil.toString(map.get("video_url")));
        
        return convertView;
    }
    
    @Override
    public String getHolderKey() {
        return VIDEO_VIEW_APPLY_HOLDER_KEY;
    }

    @Override
    public String getMoreParam() {
        return UPDATE_DATE;
    }

    @Override
    public String getQueryNoneLabel() {
        return mContext.getString(R.string.str_query_none);
    }

    /**
     * Caches the row's child views so getView does not look them up on every call.
     */
    public class ViewHodler {
        
        public TextView videoTypeTextView;
        
        public TextView videoUIDTextView;

        public Button videoSettingButton;
        
        public ImageView videoDefault;
        
        public TextView videoApplyingTextView;
        
        public TextView videoNameTextView;
    }
}
