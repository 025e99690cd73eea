/*
 * Single callback to run when an alert dialog is clicked.
 */
package cn.com.telteza.think.engine.widget.face;

public interface AlertDialogListener {
	
	public void onClickListener();

}
