package cn.talrolor.bt.pet.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.talrolor.bt.pet.R;

/**
 * Dialogs of the camera screens.
 */
public class DialogTool {

	/**
	 * A waiting dialog with a spinner and the loading text; the caller shows and dismisses it.
	 */
	public static Dialog getProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(context.getString(R.string.str_common_msg_center_loading));
		// It is not shown yet. The caller calls show() and must dismiss it before its activity
		// goes, or the window leaks.
		return dialog;
	}
}
