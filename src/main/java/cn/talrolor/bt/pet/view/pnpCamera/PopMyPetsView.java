/*
 * Shows a dropdown popup listing the user's pets and lets the user pick one, sending it to a
 * remote service together with a video device id. The list starts from the pet list given to the
 * constructor; pull-to-refresh and load-more both re-query the same service and pass a refresh
 * flag to the list. After a successful pick the popup closes and, when the host is a
 * CameraPlayActivity, the pet's name, picture and id are handed to that activity's handler.
 * Request errors are dropped, so a failed pick leaves the popup open and unchanged.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopMyPetsView extends AbstractView {

    private PopupWindow mPopupWindow;

    private CustomListViewLayout mMyPetList;

    private final Handler mHandler = new Handler();

    private AbstractActivity mActivity;

    private List<Map<String, String>> mPetList;

    private String mDeviceID;

    public PopMyPetsView(AbstractActivity activity, List<Map<String, String>> petList,
            String deviceID) {
        super(activity);
        mActivity = activity;
        mPetList = petList;
        mDeviceID = deviceID;
        init(R.layout.pop_view_my_pets);
    }

    @Override
    public void initData() {
        // WRAP_CONTENT lets the popup size itself to the list, and the true flag makes it
        // focusable.
        mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
    }

    /**
     * Fetches the pet list with no conditions; isFresh is true for pull-to-refresh and false for
     * load-more, and is passed to notifyData along with the result. Errors are ignored, leaving
     * the list as it was.
     */
    private void queryUserPetList(final boolean isFresh) {
        mActivity.doService("500004", "2", null, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String requestCode, String errorCode, String errorMessage) {

            }

            @Override
            public void getHttpInfo(String requestCode, String responseCode, HttpResult result) {
                mMyPetList.notifyData(result, isFresh);

            }

        });
    }

    @Override
    public void initView() {
        mMyPetList = (CustomListViewLayout) findViewById(R.id.pet_list);
        mMyPetList.setHolderKey("FEED_PET_INFO_VIEW_HOLDER_KEY");
        mMyPetList
                .setQueryType("QUERY_TYPE_ROW");
        mMyPetList.setListViewListener(new CustomListViewLayoutListener() {

            @Override
            public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3,
                    List<Map<String, String>> arg4) {

            }

            @Override
            public void onReFresh() {
                queryUserPetList(true);
            }

            @Override
            public void onMoreFresh(Object... arg) {
                queryUserPetList(false);
            }

            @Override
            public void initCustomListViewItem(Object arg0, Map<String, String> arg1, int arg2) {

            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3,
                    List<Map<String, String>> arg4) {
                // arg2 is the selected position, used directly as an index into the row list arg4,
                // so position 0 picks arg4.get(0).
                setUserFeedPet(arg4.get(arg2));
            }

            @Override
            public void onFinish() {
                // Hides the list header once the list reports it has finished.
                mMyPetList.hiddenListHeader();
            }

        });
    }

    /**
     * petInfo is final because the success callback reads its name, pic and pet_id after the
     * request returns.
     */
    private void setUserFeedPet(final Map<String, String> petInfo) {
        Map<String, String> mConditions = new HashMap<String, String>();
        mConditions
                .put("pet_id", petInfo.get("pet_id"));
        // The device id comes from the constructor, not from stored user info.
        mConditions.put("videoDeviceId", mDeviceID);

        mActivity.doService("500004", "3", mConditions, new InteractiveInterFace() {

            @Override
            public void httpRequestError(String requestCode, String errorCode, String errorMessage) {

            }

            @Override
            public void getHttpInfo(String requestCode, String responseCode, HttpResult result) {
                dismissPopWindow();
                // Other host activities get no notification; for a CameraPlayActivity the Bundle
                // goes to its handler as a message with what set to 4.
                if (mActivity instanceof CameraPlayActivity) {
                    Bundle b = new Bundle();
                    b.putString("petName", petInfo.get("name"));
                    b.putString("petPic", petInfo.get("pic"));
                    b.putString("pet_id", petInfo.get("pet_id"));
                    Message msg = new Message();
                    msg.setData(b);
                    msg.what = 4;
                    ((CameraPlayActivity) mActivity).mHandler.sendMessage(msg);
                }
            }

        });
    }

    @Override
    public void initViewData() {
        // Fills the list from the constructor's pets without a request; false is the same flag
        // load-more passes.
        mMyPetList.notifyData(mPetList, false);
    }

    @Override
    public void initViewListener() {
        // A touch that reaches the content view itself, rather than being consumed by the list,
        // closes the popup; returning false leaves the touch unconsumed.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopWindow();
                return false;
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopWindow(View view) {
        // Places the popup below the given view, shifted 8 pixels down and not sideways.
        mPopupWindow.showAsDropDown(view, 0, 8);
    }

    /**
     * Only closes the popup; no listener is notified.
     */
    public void dismissPopWindow() {
        mPopupWindow.dismiss();
    }

    public interface FeedDismissListener {

        void invoke();
    }
}
