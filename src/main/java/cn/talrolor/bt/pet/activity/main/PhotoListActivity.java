/*
 * Lists photos and video recordings under two header tabs: the left tab shows the photo list and
 * the right tab shows the video list. Each tab click hides the other list and builds a new adapter
 * from the current contents of a storage directory. mLiveViewFlag decides which directories are
 * read: when true, the live directories are used instead of the regular ones. Tapping a video
 * opens the player with its absolute path. A long press opens a confirm dialog, and deletion is
 * handed to the video adapter.
 */
package cn.talrolor.bt.pet.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoLookActivity;
import cn.talrolor.bt.pet.adapter.pnpCamera.PhotoAdapter;
import cn.talrolor.bt.pet.adapter.pnpCamera.VideoAdapter;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片列表预览
 */
public class PhotoListActivity extends SlidingActivity implements TwoTabHeaderInterface{

    private static final String LOG_TAG = "PhotoListActivity";
    private ListView mPhotoListView;
    private ListView mVideoListView;
    private TextView mLiveView;
    //直播或备录flag，备录：false，直播：true
    private boolean mLiveViewFlag = false;
    //照片页显示flag，照片：true，视频：false
    private boolean mPhotoShowFlag = true;
    
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }
    
    @Override
    public void onCreate(EngineActivityData activityData)
            throws EngineCommonException {
        this.setContentView(R.layout.activity_photo_list);
        super.onCreate(activityData);
    }
    
    /**
     * Runs when the page is set up, so the photo list from the regular directory is what shows
     * first.
     */
    @Override
    public void initActivity(EngineActivityData activityData){
        //不显示右侧按钮
        this.getRightBtnView().setVisibility(View.GONE);
        mPhotoListView = (ListView)findViewById(R.id.main_photoListView);
        mVideoListView = (ListView)findViewById(R.id.main_videoListView);
        // Only photos are loaded here; the video list stays empty until the right tab is clicked.
        loadPhoto();
        //删除
        mVideoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on loadVideo and loadLiveVideo being the only code that sets
                // this list's adapter, and both of them set a VideoAdapter.
                VideoAdapter adapter = (VideoAdapter)parent.getAdapter();
                deleteVideo(adapter,position);
                // Returning true consumes the long press, so the item click that would start
                // playback is not also fired.
                return true;
            }
        });
        
        //播放
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // This relies on the video adapter returning a File from getItem for each row.
               File path = (File) parent.getItemAtPosition(position);
               toVideoPlayActivity(path);
            }
            
        });
        this.mLiveView = (TextView) findViewById(R.id.zhibo);
        this.mLiveView.setVisibility(View.GONE);
    }

    /** 
     * 图片查看
     * @param   file
     */
    public void toPictureInfoActivity(File file) {
        Intent i = new Intent(PhotoListActivity.this, ImageViewActivity.class);
        // The image viewer receives the absolute path as a string under "filePath", not the File
        // object.
        i.putExtra("filePath", file.getAbsolutePath());
        PhotoListActivity.this.startActivity(i);
        
    }
    
    /** 
     * 视频播放
     * @param file
     */
    public void toVideoPlayActivity(File file) {
        Intent i = new Intent(PhotoListActivity.this, VideoLookActivity.class);
        i.putExtra("videoPath", file.getAbsolutePath());
        //从相册页跳转
        i.putExtra("isShare", "2");
        PhotoListActivity.this.startActivity(i);
        
    }
    
    private void loadPhoto(){
        // File.listFiles gives no guaranteed order and nothing sorts this list, so photos appear
        // in whatever order the file system returns.
        List<File> files = Arrays.asList(CommonApplication.sTakePictureFile.listFiles());
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the adapter gets
        // it, which leaves the adapter a resizable list.
        PhotoAdapter adapter = new PhotoAdapter(PhotoListActivity.this,new ArrayList<File>(files));
        mPhotoListView.setAdapter(adapter);
    }
    
    private void loadVideo(){
        List<File> files = new ArrayList<File>();
        File[] fs = CommonApplication.sVideoRecoderFile.listFiles();
        // The reversed order is not what the user sees, because the sort below decides the final
        // order.
        for(int i=fs.length-1;i>=0;i--){
            files.add(fs[i]);
        }
        List<File> filesLive = new ArrayList<File>();
        File[] fsLive = CommonApplication.sViewVideoRecoderFile.listFiles();
        for(int i=fsLive.length-1;i>=0;i--){
            filesLive.add(fsLive[i]);
        }
        // Regular and live recordings share one list, so after sorting, entries from both
        // directories are interleaved by time.
        files.addAll(filesLive);
        // Newest first. For example, files modified at times 100 and 200 end up as 200, then 100.
        // Collections.sort is stable, so files with equal timestamps keep their insertion order.
        Collections.sort(files, new FileComparator());
        VideoAdapter adapter = new VideoAdapter(PhotoListActivity.this,new ArrayList<File>(files));
        mVideoListView.setAdapter(adapter);
       
    }
    
    
    private void loadLivePhoto(){
        List<File> files = Arrays.asList(CommonApplication.sViewTakePictureFile.listFiles());
        PhotoAdapter adapter = new PhotoAdapter(PhotoListActivity.this,new ArrayList<File>(files));
        mPhotoListView.setAdapter(adapter);
    }
    
    private void loadLiveVideo(){
        List<File> files = new ArrayList<File>();
        // Only the live directory is read here, unlike loadVideo, which also reads the regular
        // recordings.
        File[] fs = CommonApplication.sViewVideoRecoderFile.listFiles();
        for(int i=fs.length-1;i>=0;i--){
            files.add(fs[i]);
        }
        Collections.sort(files, new FileComparator());
        VideoAdapter adapter = new VideoAdapter(PhotoListActivity.this,new ArrayList<File>(files));
        mVideoListView.setAdapter(adapter);
    
    }
    
    /** 
     * 文件排序（按修改时间由新到旧）
     */
    public class FileComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            // Swapping the arguments gives descending order. For example, o1=100 and o2=200 gives
            // Long.compare(200,100)=1, so o1 sorts after o2.
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
        
    }
    
    /** 
     * 打开删除视频确认框
     * @param   adapter
     * @param   pos
     */
    private void deleteVideo(final VideoAdapter adapter,final int pos){
        // A new dialog is built on each long press, and the clicked position is captured for the
        // OK handler.
        final Dialog deleteDialog = new Dialog(this,R.style.promptDialogStyle);
        deleteDialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) deleteDialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
        TextView tipView = (TextView) deleteDialog.findViewById(R.id.tip_text_id);
        tipView.setText(getString(R.string.str_label_delete_video));
        ImageButton deleteCloseBtn = (ImageButton) deleteDialog.findViewById(R.id.left_btn_simple);
        // The close icon is hidden, so the dialog can only be left through OK or cancel.
        deleteCloseBtn.setVisibility(View.GONE);
        Button okBtn = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);
        Button cancelBtn = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The adapter performs the deletion using the position captured when the dialog
                // was opened.
                adapter.deleteFile(pos);
                deleteDialog.hide();
            }
        });
        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                deleteDialog.hide();
            }
        });
        deleteDialog.show();
    }
    
    /** 
     * 左标签单击处理
     */
    @Override
    public void leftTabClickListener(){
        mPhotoListView.setVisibility(View.VISIBLE);
        mVideoListView.setVisibility(View.GONE);
        mPhotoShowFlag = true;
        // In live mode the live photos are loaded and the return skips the regular load. Without
        // it, both would load and the regular list would replace the live one.
        if(mLiveViewFlag){
            loadLivePhoto();
            return;
        }
        loadPhoto();
    }
    
    /** 
     * 右标签单击处理
     */
    @Override
    public void rightTabClickListener(){
        mPhotoListView.setVisibility(View.GONE);
        mVideoListView.setVisibility(View.VISIBLE);
        mPhotoShowFlag = false;
        // Same choice as the left tab, but for recordings.
        if(mLiveViewFlag){
            loadLiveVideo();
            return;
        }
        loadVideo();
    }
    
    @Override
    public String[] getTabsName() {
        // Photos are named first and recordings second.
        return new String[]{getString(R.string.str_video_photo_list),
                getString(R.string.str_video_record_list)};
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        // The same layout that onCreate sets as the content view.
        return R.layout.activity_photo_list;
    }
}
