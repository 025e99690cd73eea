package cn.talrolor.bt.pet.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;

import vstc2.nativecaller.IPCamera;

/**
 * Turns the camera with a swipe over the picture: a swipe to the left turns it left, up turns it
 * up, and so on. An axis whose flag is "1" (the device cannot turn that way, or the user has not
 * unlocked it with points) does not move; the screen set with setActivity then says so.
 */
public class CameraControlGestureListener extends GestureDetector.SimpleOnGestureListener {

	/** The shortest swipe, in pixels, that turns the camera. */
	private static final int MIN_DISTANCE = 50;

	private static final String AXIS_LOCKED = "1";

	private final IPCamera ipCamera;

	private String upDownFlag = "";

	private String leftRightFlag = "";

	private Activity activity;

	public CameraControlGestureListener(IPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}

	public void setUpDownFlag(String upDownFlag) {
		this.upDownFlag = upDownFlag;
	}

	public void setLeftRightFlag(String leftRightFlag) {
		this.leftRightFlag = leftRightFlag;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here lets the detector go on to report the fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The first event of a fling can be null; without it there is no distance to measure.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// The longer axis decides the direction, and an exact tie counts as sideways.
		if (Math.abs(dx) >= Math.abs(dy)) {
			// A swipe shorter than MIN_DISTANCE on its axis is ignored and not reported as
			// handled.
			if (Math.abs(dx) < MIN_DISTANCE) {
				return false;
			}
			if (AXIS_LOCKED.equals(leftRightFlag)) {
				showLocked();
			} else {
				ipCamera.moveCameraDirection(dx < 0 ? IPCamera.CameraDirection.LEFT
						: IPCamera.CameraDirection.RIGHT);
			}
		} else {
			if (Math.abs(dy) < MIN_DISTANCE) {
				return false;
			}
			if (AXIS_LOCKED.equals(upDownFlag)) {
				showLocked();
			} else {
				// Screen y grows downwards, so a negative dy is a swipe up.
				ipCamera.moveCameraDirection(dy < 0 ? IPCamera.CameraDirection.UP
						: IPCamera.CameraDirection.BOTTOM);
			}
		}
		return true;
	}

	private void showLocked() {
		// Without a screen set, a locked swipe does nothing at all.
		if (activity != null) {
			Toast.makeText(activity, R.string.str_camera_direction_locked, Toast.LENGTH_SHORT).show();
		}
	}
}
