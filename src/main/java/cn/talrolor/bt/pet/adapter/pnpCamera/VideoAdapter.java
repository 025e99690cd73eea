/*
 * Lists video files one per row, each row showing a small frame from the video behind a play icon,
 * with the file name as text. deleteFile removes the file on a worker thread behind a progress
 * dialog, then updates the list and refreshes on the UI thread. Static helpers build a thumbnail
 * by reading frames with MediaMetadataRetriever, and a private helper shrinks image files by
 * sampling before it crops them.
 */
package cn.talrolor.bt.pet.adapter.pnpCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.util.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class VideoAdapter extends BaseAdapter
{

    private List<File> data;
    private static final int OPTIONS_NONE = 0x0;

    public static final int TARGET_SIZE_MINI_THUMBNAIL = 320;
    public static final int OPTIONS_RECYCLE_INPUT = 0x2;
    public static final int TARGET_SIZE_MICRO_THUMBNAIL = 96;

    private Activity ativity;

    public VideoAdapter(Activity ativity, List<File> data)
    {
        this.ativity = ativity;
        this.data = data;
    }

    /**
     * The position is captured when the method is called. The worker thread deletes the file at
     * that index, and the list entry at the same index is removed afterwards on the UI thread,
     * where the adapter's list is changed and redrawn.
     */
    public void deleteFile(final int position)
    {
        final Dialog dialog = DialogTool.getProgressDialog(this.ativity);
        dialog.show();
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                FileHelper.deleteFile(VideoAdapter.this.data.get(position).getAbsolutePath());

                VideoAdapter.this.ativity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        VideoAdapter.this.data.remove(position);
                        VideoAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public int getCount()
    {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(ativity).inflate(R.layout.listview_video, null);
        }
        final File file = this.data.get(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        String videoPath = file.getAbsolutePath();
        // The frame is cropped to 60 by 60 and set as the background, so the play icon set as the
        // image sits on top of it. setBackground needs API 16, which the NewApi suppression on the
        // class covers.
        thumb.setBackground(new BitmapDrawable(this.getVideoThumbnail(videoPath, 60, 60, MediaStore.Images.Thumbnails.MICRO_KIND)));
        thumb.setImageDrawable(this.ativity.getResources().getDrawable(R.drawable.play));
        date.setText(file.getName());
        return convertView;
    }

    private Bitmap getImageThumbnail(String imagePath, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        int w = options.outWidth;
        // The sample factor is the smaller of the two ratios, so neither side drops below the
        // target. For example, a 1920 by 1080 image with a 60 by 60 target gives ratios of 32 and
        // 18, so 18 is used.
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        if (beWidth < beHeight)
        {
            be = beWidth;
        }
        else
        {
            be = beHeight;
        }
        // An image smaller than the target gives a ratio of 0, which is raised to 1 so the image
        // decodes at full size.
        if (be <= 0)
        {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // Center-crops to exactly width by height. OPTIONS_RECYCLE_INPUT lets ThumbnailUtils
        // recycle the decoded bitmap when it makes a new one.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, OPTIONS_RECYCLE_INPUT);
    }

    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind)
    {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // Uses the platform ThumbnailUtils to get the frame, then crops it to the requested size
        // and recycles the uncropped frame.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(String filePath, int kind)
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(filePath, new HashMap<String, String>());
            // 取得视频的长度(单位为秒)
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds, so "7500" becomes 7 whole seconds. A missing
            // value makes Integer.valueOf throw, the catch blocks below absorb the exception, and
            // null is returned.
            int videoLength = Integer.valueOf(time) / 1000;
            // Each pass replaces bitmap, so only the frame from the last whole second is kept
            // (second 7 in the example). A clip under one second runs no pass and yields null.
            // Frame times are passed in microseconds.
            for (int i = 1; i <= videoLength; i++)
            {
                // 取得第i秒时刻的视频帧
                bitmap = retriever.getFrameAtTime(i * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        }
        catch (IllegalArgumentException ex)
        {
        }
        catch (RuntimeException ex)
        {
        }
        finally
        {
            try
            {
                // The retriever is released in finally, so it is freed whether or not a frame was
                // read.
                retriever.release();
            }
            catch (RuntimeException | java.io.IOException ex)
            {
            }
        }

        // Only micro thumbnails are cropped to 96 by 96; other kinds return the frame at its own
        // size.
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null)
        {
            bitmap = extractThumbnail(bitmap, TARGET_SIZE_MICRO_THUMBNAIL,
                    TARGET_SIZE_MICRO_THUMBNAIL);
        }
        return bitmap;
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height)
    {
        // OPTIONS_NONE leaves the source bitmap intact, unlike the recycling crop used by the
        // instance helpers.
        return ThumbnailUtils.extractThumbnail(source, width, height, OPTIONS_NONE);
    }

}
