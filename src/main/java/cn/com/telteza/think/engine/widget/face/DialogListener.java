/*
 * Lets a host fill in a dialog's layout and hear when it finishes.
 */
package cn.com.telteza.think.engine.widget.face;

import android.widget.LinearLayout;

public interface DialogListener {

	public void controlDialogElement(LinearLayout dialogLayout);
	
	public void onDialogFinish();
}
