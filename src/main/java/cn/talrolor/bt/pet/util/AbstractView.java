package cn.talrolor.bt.pet.util;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base of the camera screens' popup views. A view inflates its layout into itself with
 * {@link #init(int)}, which then runs the four initialisation steps in order.
 */
public abstract class AbstractView extends FrameLayout implements IInitializeStep {

	private final AbstractActivity mActivity;

	public AbstractView(AbstractActivity activity) {
		super(activity);
		this.mActivity = activity;
	}

	/**
	 * @return the screen that shows this view
	 */
	public AbstractActivity getActivity() {
		return mActivity;
	}

	/**
	 * Inflates the layout into this view, then runs initData, initView, initViewData and
	 * initViewListener, in that order.
	 */
	protected void init(int layoutId) {
		// The layout is inflated with this view as its parent, so the four steps already find its
		// views as children.
		LayoutInflater.from(getContext()).inflate(layoutId, this);
		initData();
		initView();
		initViewData();
		initViewListener();
	}
}
