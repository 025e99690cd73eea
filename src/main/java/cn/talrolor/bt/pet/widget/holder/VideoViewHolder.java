/*
 * Renders one row of a video list from a string map: the videoName value goes in the name text and
 * the cameraid value in the ip text. It reuses recycled rows through a ViewHodler kept in the
 * view's tag. Its other overrides return a fixed holder key, the update_date field name, and the
 * empty-list label from the constructor's context.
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

public class VideoViewHolder extends AbstractViewHolder {
    
  private Context mContext;
  
  public static final String VIDEO_VIEW_HOLDER_KEY = "VIDEO_VIEW_HOLDER_KEY";       
  
  private static final String UPDATE_DATE = "update_date";   
  
  public VideoViewHolder(Context context) {
      mContext = context;
  }
  
  @Override
  public View getView(Context context, int position, View convertView,
          List<Map<String, String>> datas, CustomListView listView) {
      
  	Map<String,String> map = datas.get(position);
      
      ViewHodler dynamicViewHodler = null;
      // Views are looked up once per inflated row and stored in the tag; recycled rows read them
      // back instead of searching again.
      if(convertView == null){
          dynamicViewHodler = new ViewHodler();
          convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_list_view_item, null);
          convertView.setDrawingCacheEnabled(false);
          dynamicViewHodler.videoNameTextView = (TextView) convertView.findViewById(R.id.video_name);
          dynamicViewHodler.videoIpTextView = (TextView) convertView.findViewById(R.id.video_ip);
          dynamicViewHodler.videoIconImageView = (ImageView) convertView.findViewById(R.id.video_icon);
          dynamicViewHodler.videoSettingButton = (Button) convertView.findViewById(R.id.video_set_btn);
          int height = context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60);
          convertView.setMinimumHeight(height);
          // The minimum height comes from the widgetHeight_60 dimension, and the minimum width
          // from the list width when the row is created.
          convertView.setMinimumWidth(listView.getWidth());
          convertView.setTag(dynamicViewHodler);
      }else{
          dynamicViewHodler = (ViewHodler) convertView.getTag();
      }
      // Only the two texts are refreshed for each row; the icon and setting button are left as
      // inflated.
      dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("videoName")));
      dynamicViewHodler.videoIpTextView.setText(CommonUtil.toString(map.get("cameraid")));
      
      return convertView;
  }
  
  @Override
  public String getHolderKey() {
      return VIDEO_VIEW_HOLDER_KEY;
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
   * Holds the row's views cached by getView; the icon and button are looked up but not changed in
   * this class.
   */
  public class ViewHodler {
      
      public TextView videoNameTextView;
      
      public TextView videoIpTextView;

      public ImageView videoIconImageView;
      
      public Button videoSettingButton;
  }
}
