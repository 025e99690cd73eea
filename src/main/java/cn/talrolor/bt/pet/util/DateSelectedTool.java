package cn.talrolor.bt.pet.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

/**
 * Picks the start or the end day of a report period into its text view.
 */
public class DateSelectedTool {

	/** The period starts at the beginning of the start day. */
	private static final int START_DATE = 0;

	/**
	 * Opens a date picker on the day the view shows (today when it shows none) and writes the
	 * chosen day back as "yyyy-MM-dd 00:00:00" for a start (which 0), "yyyy-MM-dd 23:59:59" for
	 * an end (which 1).
	 */
	public static void dateSet(Activity activity, final TextView dateView, final int which) {
		// The picker counts months from 0, so MONTH must count from 0 too; all three keys must be
		// present, as a missing one fails when unboxed.
		Map<String, Integer> date = DateTool.strToDateMap(dateView.getText().toString());
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The month comes back counting from 0, hence the +1: month 2 is written
						// "03". Locale.US keeps ASCII digits whatever the device language.
						String day = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
						// Any which other than START_DATE is an end, so the period takes in the
						// whole end day.
						dateView.setText(day + (which == START_DATE ? " 00:00:00" : " 23:59:59"));
					}
				}, date.get("YEAR"), date.get("MONTH"), date.get("DAY"));
		dialog.show();
	}
}
