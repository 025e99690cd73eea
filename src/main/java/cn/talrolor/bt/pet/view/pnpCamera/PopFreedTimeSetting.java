/*
 * Shows a full-screen popup with three spinners for the most, middle and least feed durations,
 * prefilled from the user's stored settings, and sends the chosen values to a remote service on
 * confirm. initData builds the PopupWindow around this view and initViewListener then configures
 * it, so initData must run first. On a successful reply the same values are written back into the
 * stored user info and the popup closes; a failed reply only shows a toast and leaves it open.
 * Every close made through dismissPopWindow notifies the optional DismissListener.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class PopFreedTimeSetting extends AbstractView {

    /**
     * Holds this view as its content; MATCH_PARENT on both sides fills the window, and the true
     * flag makes the popup focusable so the spinners and buttons receive input.
     */
    private PopupWindow mPopupWindow;

    private Spinner mMost;

    private Spinner mMiddle;

    private Spinner mLess;

    private Button mCancel;

    private Button mConfirm;

    /**
     * Optional; while it is null, dismissPopWindow only closes the popup.
     */
    private DismissListener dismissListener;

    public PopFreedTimeSetting(AbstractActivity activity) {
        super(activity);
        init(R.layout.pop_view_freed_time_setting);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void initData() {
        mPopupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
    }

    @Override
    public void initView() {
        mMost = (Spinner) findViewById(R.id.most);
        mMiddle = (Spinner) findViewById(R.id.middle);
        mLess = (Spinner) findViewById(R.id.less);
        mCancel = (Button) findViewById(R.id.cancel);
        mConfirm = (Button) findViewById(R.id.confirm);
    }

    @Override
    public void initViewData() {
        mMost.setPrompt(getActivity().getString(R.string.str_label_feed_most));
        mMiddle.setPrompt(getActivity().getString(R.string.str_label_feed_middle));
        mLess.setPrompt(getActivity().getString(R.string.str_label_feed_least));

        // One adapter instance backs all three spinners, so they share the same list of choices
        // from the freedTime array.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.freedTime,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMost.setAdapter(adapter);
        mMiddle.setAdapter(adapter);
        mLess.setAdapter(adapter);

        UserBean userInfo = getActivity().getAsm().getUserInfo();
        String StrMostTime = userInfo.getUserInfo("video_feed_most");
        String StrMiddleTime = userInfo.getUserInfo("video_feed_middle");
        String StrLeastTime = userInfo.getUserInfo("video_feed_least");

        // 未设置时使用默认秒数
        if (StrMostTime == null || "".equals(StrMostTime)) {
            StrMostTime = "15";
        }
        if (StrMiddleTime == null || "".equals(StrMiddleTime)) {
            StrMiddleTime = "10";
        }
        if (StrLeastTime == null || "".equals(StrLeastTime)) {
            StrLeastTime = "5";
        }

        // A stored value becomes a spinner position by subtracting one, so the default "15"
        // selects position 14 and "5" selects position 4; Integer.valueOf throws
        // NumberFormatException if a stored value is not numeric.
        mMost.setSelection(Integer.valueOf(StrMostTime) - 1, true);
        mMiddle.setSelection(Integer.valueOf(StrMiddleTime) - 1, true);
        mLess.setSelection(Integer.valueOf(StrLeastTime) - 1, true);
    }

    @Override
    public void initViewListener() {
        // A touch that reaches the content view itself, rather than being consumed by a spinner or
        // button, closes the popup; returning false leaves the touch unconsumed.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopWindow();
                return false;
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request carries the device id from the stored user info plus each spinner's
                // current selection, sent as its displayed item text.
                Map<String, String> mConditions = new HashMap<String, String>();
                final UserBean userInfo = getActivity().getAsm().getUserInfo();
                mConditions.put("videoDeviceId", userInfo.getUserInfo("videoDeviceId"));
                mConditions.put("video_feed_least", mLess.getSelectedItem().toString());
                mConditions.put("video_feed_middle", mMiddle.getSelectedItem()
                        .toString());
                mConditions.put("video_feed_most", mMost.getSelectedItem().toString());

                getActivity().doService("500001", "10", mConditions, new InteractiveInterFace() {

                    @Override
                    public void httpRequestError(String requestCode, String errorCode,
                            String errorMessage) {
                        // On failure nothing is stored and the popup stays open, so the user can
                        // press confirm again.
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.str_toast_set_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void getHttpInfo(String requestCode, String responseCode,
                            HttpResult result) {
                        // The selections are copied into the user info and persisted only here,
                        // after the service has accepted them, so local storage changes only on
                        // success; the next initViewData reads these values back.
                        dismissPopWindow();
                        userInfo.setUserInfo("videoDeviceId", userInfo.getUserInfo("videoDeviceId"));
                        userInfo.setUserInfo("video_feed_most", mMost.getSelectedItem()
                                .toString());
                        userInfo.setUserInfo("video_feed_middle", mMiddle
                                .getSelectedItem().toString());
                        userInfo.setUserInfo("video_feed_least", mLess
                                .getSelectedItem().toString());
                        getActivity().getAsm().saveUserInfo(userInfo);
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.str_toast_set_success),
                                Toast.LENGTH_SHORT).show();
                    }

                });
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Centers the popup in the window that owns the given view, with no offset.
     */
    public void showPopWindow(View view) {
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the popup and then notifies the listener if one is set; cancel, background touches
     * and a successful save all close through here.
     */
    public void dismissPopWindow() {
        mPopupWindow.dismiss();
        if (dismissListener != null) {
            dismissListener.invoke();
        }
    }

    /**
     * No-argument callback, run after each dismissPopWindow call.
     */
    public interface DismissListener {

        void invoke();
    }

}
