/*
 * Shows a list of directories. Each row uses the first file inside a directory as a scaled
 * thumbnail and the directory's name as its label. deleteFile removes an entry's files on a worker
 * thread behind a spinner dialog that cannot be cancelled, then drops the list item and refreshes
 * on the UI thread.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.BitmapTool;
import cn.talrolor.bt.pet.util.FileHelper;

import java.io.File;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private Activity ativity;
	private List<File> data;

	public VideoAdapter(Activity ativity, List<File> data) {
		this.ativity = ativity;
		this.data = data;
	}

	/**
	 * The position is captured when the call is made. The entry at that index is read on the
	 * worker thread and removed later on the UI thread.
	 */
	public void deleteFile(final int position) {
		ProgressBar p = new ProgressBar(ativity);
		final Dialog dialog = new Dialog(ativity, R.style.progressDialog);
		dialog.setContentView(p, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileHelper.deleteFile(data.get(position).getAbsolutePath());
				// Adapter data changes and notifyDataSetChanged belong on the UI thread, so this
				// step is posted back there before the dialog closes.
				ativity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						data.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		}).start();

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ativity).inflate(R.layout.listview_video, null);
		}
		File file = data.get(position);
		ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
		TextView date = (TextView) convertView.findViewById(R.id.date);

		// listFiles returns null for a non-directory or on an I/O error, and an empty array for an
		// empty directory; in both cases no bitmap is set here.
		File[] fs = file.listFiles();
		if (fs != null && fs.length > 0) {
			ViewGroup.LayoutParams params = thumb.getLayoutParams();
			// The bitmap is requested at the width and height given in the image view's layout
			// params.
			Bitmap bitmap = BitmapTool.getBitmapFromFile(ativity, fs[0], params.width, params.height);
			thumb.setImageBitmap(bitmap);
		}
		date.setText(file.getName());

		return convertView;
	}

}
