/*
 * Renders one row of the bound-device list from a string map, reusing recycled rows through a
 * ViewHodler kept in the view's tag. The owner value picks the row kind: "0" is an own camera and
 * "1" a laser device. Any other owner value is a camera row, split by apply_flag into a view label
 * ("0") or a control label ("1"). The editFalg value switches between edit and normal mode. The
 * text views receive a type label, a name, and either an id or a url.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class VideoViewBindHolder extends AbstractViewHolder {
  
  private Context mContext;
  
  public static final String VIDEO_VIEW_BIND_HOLDER_KEY = "VIDEO_VIEW_BIND_HOLDER_KEY";       
  
  private static final String UPDATE_DATE = "update_date";   
  
  public VideoViewBindHolder(Context context) {
    mContext = context;
  }
  
  @Override
  public View getView(Context context, int position, View convertView,
          List<Map<String, String>> datas, CustomListView listView) {
      // Overwrites the constructor's context, so later calls such as getQueryNoneLabel use the
      // context from the most recent getView.
      mContext = context;
      Map<String,String> map = datas.get(position);
      ViewHodler dynamicViewHodler = null;
      // A row is inflated and its views cached in the tag only when there is nothing to recycle;
      // otherwise the cached views are reused.
      if(convertView == null){
          dynamicViewHodler = new ViewHodler();
          convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_bind_list_view_item, null);
          convertView.setDrawingCacheEnabled(false);
          dynamicViewHodler.videoItemView = (RelativeLayout) convertView.findViewById(R.id.video_bind_item_id);
          dynamicViewHodler.videoTypeTextView = (TextView) convertView.findViewById(R.id.video_type);
          dynamicViewHodler.videoNameTextView = (TextView) convertView.findViewById(R.id.video_name);
          dynamicViewHodler.videoUIDTextView = (TextView) convertView.findViewById(R.id.video_uid);
          dynamicViewHodler.videoSee = (ImageView) convertView.findViewById(R.id.video_set_view);
          dynamicViewHodler.videoControl = (ImageView) convertView.findViewById(R.id.video_set_control);
          dynamicViewHodler.videoDelete = (ImageView) convertView.findViewById(R.id.video_delete);
          dynamicViewHodler.devicePlayer = (ImageView) convertView.findViewById(R.id.video_set_player);
          dynamicViewHodler.videoCamer = (ImageView) convertView.findViewById(R.id.video_camera);
          int height = context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60);
          convertView.setMinimumHeight(height);
          convertView.setMinimumWidth(listView.getWidth());
          convertView.setTag(dynamicViewHodler);
      }else{
          dynamicViewHodler = (ViewHodler) convertView.getTag();
      }
      // A laser row (owner "1") shows laser_id in the id text; every other row shows video_url.
      if("1".equals(map.get("owner"))){
      	dynamicViewHodler.videoUIDTextView.setText(CommonUtil.toString(map.get("laser_id")));
      }else{
      	dynamicViewHodler.videoUIDTextView.setText(CommonUtil.toString(map.get("video_url")));
      }
      
      // Edit mode shows only the delete icon; the type and name texts are set as in normal mode.
      if("0".equals(map.get("editFalg"))){
      	// Only editFalg "0" reaches this branch; any other value, including a missing key, takes
      	// normal mode.
      	dynamicViewHodler.videoSee.setVisibility(View.GONE);
      	dynamicViewHodler.videoCamer.setVisibility(View.GONE);
      	dynamicViewHodler.videoControl.setVisibility(View.GONE);
      	dynamicViewHodler.devicePlayer.setVisibility(View.GONE);
      	dynamicViewHodler.videoDelete.setVisibility(View.VISIBLE);
      	if("0".equals(map.get("owner"))){
      		dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_camera_ip_info));
      		dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("video_name")));
      	}else if("1".equals(map.get("owner"))){
      		dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_device_list_laser_title));
      		dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("laser_name")));
      	}else if("0".equals(map.get("apply_flag")) || "1".equals(map.get("apply_flag"))){
      		dynamicViewHodler.videoTypeTextView.setText(mContext.getString("0".equals(map.get("apply_flag")) ? R.string.str_label_video_see : R.string.str_label_video_control));
      		// The name is the owner value followed by a suffix string, so owner "abc" shows "abc"
      		// joined to str_camera_ip_info_other.
      		dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("owner") + mContext.getString(R.string.str_camera_ip_info_other)));
      	}
      }else{//说明所处模式为正常模式
      	// Normal mode hides the delete icon and shows the one action icon that matches the row
      	// kind, with the texts chosen alongside.
      	dynamicViewHodler.videoDelete.setVisibility(View.GONE);
      	if("0".equals(map.get("owner"))){//说明是来自于绑定的相机，且为自有相机
      		dynamicViewHodler.videoCamer.setVisibility(View.VISIBLE);
      		dynamicViewHodler.devicePlayer.setVisibility(View.GONE);
          dynamicViewHodler.videoSee.setVisibility(View.GONE);
          dynamicViewHodler.videoControl.setVisibility(View.GONE);
          dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_camera_ip_info));
          dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("video_name")));
      	}else if ("1".equals(map.get("owner"))){
      		dynamicViewHodler.videoCamer.setVisibility(View.GONE);
      		dynamicViewHodler.devicePlayer.setVisibility(View.VISIBLE);
          dynamicViewHodler.videoSee.setVisibility(View.GONE);
          dynamicViewHodler.videoControl.setVisibility(View.GONE);
          dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_device_list_laser_title));
  				// Sets the id text to laser_id again, the same value already set above for owner
  				// "1".
  				dynamicViewHodler.videoUIDTextView.setText(CommonUtil.toString(map.get("laser_id")));
          dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("laser_name")));
      	}else{//说明是来自于绑定的相机，且为申请相机 或 被申请相机
	      	// With apply_flag neither "0" nor "1", no icon or text is changed in this branch.
	      	if("0".equals(map.get("apply_flag"))){
	          dynamicViewHodler.videoCamer.setVisibility(View.GONE);
	          dynamicViewHodler.devicePlayer.setVisibility(View.GONE);
	          dynamicViewHodler.videoSee.setVisibility(View.VISIBLE);
	          dynamicViewHodler.videoControl.setVisibility(View.GONE);
	          dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_label_video_see));
	          dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("owner") + mContext.getString(R.string.str_camera_ip_info_other)));
	      	}else if("1".equals(map.get("apply_flag"))){
	          dynamicViewHodler.videoCamer.setVisibility(View.GONE);
	          dynamicViewHodler.devicePlayer.setVisibility(View.GONE);
	          dynamicViewHodler.videoSee.setVisibility(View.GONE);
	          dynamicViewHodler.videoControl.setVisibility(View.VISIBLE);
	          dynamicViewHodler.videoTypeTextView.setText(mContext.getString(R.string.str_label_video_control));
	          dynamicViewHodler.videoNameTextView.setText(CommonUtil.toString(map.get("owner") + mContext.getString(R.string.str_camera_ip_info_other)));          
	      	}
      	}
      }
      return convertView;
  }
  
  @Override
  public String getHolderKey() {
      return VIDEO_VIEW_BIND_HOLDER_KEY;
  }
  
  @Override
  public String getMoreParam() {
      return UPDATE_DATE;
  }
  
  @Override
  public String getQueryNoneLabel() {
      // Uses the context stored by the latest getView, or the constructor's context if getView has
      // not run yet.
      return mContext.getString(R.string.str_query_none);
  }

  /**
   * Caches the row's child views in the row's tag for reuse by getView.
   */
  public class ViewHodler {
      
      public RelativeLayout videoItemView;
      
      public TextView videoTypeTextView;
      
      public TextView videoUIDTextView;

      public ImageView videoSee;
      
      public ImageView videoControl;
      
      public ImageView videoDelete;
      
      public ImageView devicePlayer;
      
      public ImageView videoCamer;
      
      public TextView videoNameTextView;
  }
}
