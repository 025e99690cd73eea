package cn.talrolor.bt.pet.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The guide pictures that explain a screen the first time it opens.
 */
public class Tools {

	/**
	 * Lays the guide picture over the view with viewId (over the whole screen when the view is
	 * missing or not shown) until the user taps it. The guide shows once per screen: the preference file
	 * prefName remembers the screens whose guide was seen. force shows it again anyway.
	 */
	public static void setGuidImage(final Activity activity, int viewId, int drawableId,
			String prefName, boolean force) {
		final SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// The key is the screen's class name, so each screen's guide is remembered on its own.
		final String key = activity.getClass().getName();
		if (!force && sp.getBoolean(key, false)) {
			return;
		}
		final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		final View target = activity.findViewById(viewId);
		final ImageView guide = new ImageView(activity);
		guide.setImageResource(drawableId);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setClickable(true);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(guide);
				// The guide is marked seen only when it is tapped away. A screen closed before the
				// tap shows the guide again.
				sp.edit().putBoolean(key, true).commit();
			}
		});
		// Posted so that the layout has run and the target has its size and place.
		content.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// A target of zero size, whether gone or not laid out yet, falls back to the full
				// screen.
				if (target != null && target.getWidth() > 0 && target.getHeight() > 0) {
					// Place the guide on the view's area inside the content frame.
					int[] targetPos = new int[2];
					int[] contentPos = new int[2];
					target.getLocationInWindow(targetPos);
					content.getLocationInWindow(contentPos);
					params.width = target.getWidth();
					params.height = target.getHeight();
					// Window coordinates made relative to the content frame: a target at (40, 300)
					// in a frame at (0, 75) gives margins 40 and 225.
					params.leftMargin = targetPos[0] - contentPos[0];
					params.topMargin = targetPos[1] - contentPos[1];
				}
				content.addView(guide, params);
			}
		});
	}
}
