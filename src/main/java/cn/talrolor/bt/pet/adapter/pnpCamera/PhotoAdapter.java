/*
 * Shows a list of image files as a grid of rows, each with three square thumbnails sized to a
 * third of the screen width. getCount turns the file count into a row count, and getView maps row
 * n to files 3n, 3n+1 and 3n+2, hiding cells that fall past the end of the list. A tap opens the
 * file through the hosting activity. A long press asks for confirmation before deleting the file
 * from disk and from the list, after which notifyDataSetChanged makes the rows regroup.
 */
package cn.talrolor.bt.pet.adapter.pnpCamera;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.PhotoListActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.util.BitmapTool;
import cn.talrolor.bt.pet.util.FileHelper;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{

    /**
     * Holds the caller's list itself, not a copy, so deletions made here also show in the list the
     * caller passed in.
     */
    private List<File> data;

    private Activity ativity;

    public PhotoAdapter(Activity ativity, List<File> data)
    {
        this.ativity = ativity;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        int count;
        if (this.data == null)
        {
            count = 0;
        }
        else
        {
            // Rounds up to whole rows: 7 files give 7 / 3 = 2 with remainder 1, so 3 rows, and the
            // last row holds one photo.
            count = this.data.size() / 3;
            if (this.data.size() % 3 != 0)
            {
                count += 1;
            }
        }
        return count;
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
            // A view is inflated only for a new row. A recycled view keeps its old images,
            // visibility and listeners, which is why every cell below is set again on each call.
            convertView = LayoutInflater.from(ativity).inflate(R.layout.listview_photo, null);
        }

        ImageView photo1 = (ImageView) convertView.findViewById(R.id.photo1);
        ImageView photo2 = (ImageView) convertView.findViewById(R.id.photo2);
        ImageView photo3 = (ImageView) convertView.findViewById(R.id.photo3);

        DisplayMetrics dm = new DisplayMetrics();
        this.ativity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each decode is requested at one third of the screen width, for example 360 by 360 pixels
        // on a display 1080 pixels wide.
        int size = dm.widthPixels / 3;
        // The first cell always has a file because position is below getCount; with 7 files, row 2
        // starts at index 6, and its second and third cells are hidden.
        int newPosition = position * 3;
        Bitmap bm1 = BitmapTool.getBitmapFromFile(ativity, this.data.get(newPosition), size, size);
        photo1.setImageBitmap(bm1);
        this.setImageViewListener(photo1, this.data.get(newPosition));

        if (newPosition + 1 < this.data.size())
        {
            // The cell must be made visible again because a recycled row may have had it hidden
            // for a short last row.
            photo2.setVisibility(View.VISIBLE);
            Bitmap bm2 = BitmapTool.getBitmapFromFile(ativity, this.data.get(newPosition + 1), size, size);
            photo2.setImageBitmap(bm2);
            this.setImageViewListener(photo2, this.data.get(newPosition + 1));
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the empty cell's space, so the cells before it keep
            // their one-third width.
            photo2.setVisibility(View.INVISIBLE);
        }
        if (newPosition + 2 < this.data.size())
        {
            photo3.setVisibility(View.VISIBLE);
            Bitmap bm3 = BitmapTool.getBitmapFromFile(ativity, this.data.get(newPosition + 2), size, size);
            photo3.setImageBitmap(bm3);
            this.setImageViewListener(photo3, this.data.get(newPosition + 2));
        }
        else
        {
            photo3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Listeners are set anew on each bind so that a recycled view acts on the file it now shows,
     * not the one it showed before.
     */
    private void setImageViewListener(ImageView imageView, final File file)
    {
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only these two host activity types are handled; in any other activity a tap does
                // nothing.
                if (PhotoAdapter.this.ativity instanceof DataListActivity)
                {
                    ((DataListActivity) PhotoAdapter.this.ativity).toPictureInfoActivity(file);
                }
                else if (PhotoAdapter.this.ativity instanceof PhotoListActivity)
                {
                    ((PhotoListActivity) PhotoAdapter.this.ativity).toPictureInfoActivity(file);
                }
            }

        });
        imageView.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // 确认对话框
                final Dialog deleteDialog = new Dialog(PhotoAdapter.this.ativity, R.style.promptDialogStyle);
                // The dialog uses a shared alert layout with its close button hidden, which leaves
                // the choice to the OK and cancel buttons.
                deleteDialog.setContentView(R.layout.dialog_alart_layout);
                TextView titleView = (TextView) deleteDialog.findViewById(R.id.title);
                titleView.setText(PhotoAdapter.this.ativity.getString(R.string.str_common_alert_dialog_title));
                TextView tipView = (TextView) deleteDialog.findViewById(R.id.tip_text_id);
                tipView.setText(PhotoAdapter.this.ativity.getString(R.string.str_label_delete_pic));

                ImageButton closeImageButton = (ImageButton) deleteDialog.findViewById(R.id.left_btn_simple);
                closeImageButton.setVisibility(View.GONE);

                Button okBtn = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);
                Button cancelBtn = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);
                okBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The file is deleted from storage first, then the same File is removed
                        // from the list by equality. notifyDataSetChanged then recomputes the
                        // rows, so later photos each move up one cell.
                        FileHelper.deleteFile(file.getAbsolutePath());
                        PhotoAdapter.this.data.remove(file);
                        PhotoAdapter.this.notifyDataSetChanged();
                        deleteDialog.hide();
                    }

                });

                cancelBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        deleteDialog.hide();
                    }
                });

                deleteDialog.show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
