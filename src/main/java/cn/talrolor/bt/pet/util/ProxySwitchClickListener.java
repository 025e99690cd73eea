package cn.talrolor.bt.pet.util;

import android.view.View;

/**
 * Turns a button into a switch: each click flips the view's selected state and then hands the
 * click to the wrapped listener, which reads the new state with isSelected().
 */
public class ProxySwitchClickListener implements View.OnClickListener {

	private final View.OnClickListener target;

	public ProxySwitchClickListener(View.OnClickListener target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		// Flipped before the target runs, so the target reads the new state. A null target only
		// toggles.
		v.setSelected(!v.isSelected());
		if (target != null) {
			target.onClick(v);
		}
	}
}
