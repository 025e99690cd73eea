/*
 * Lists the lasers bound to the current user and lets the user open, add or delete one. The list
 * is filled from service "100097" with query type "2". That query runs again on each resume, on
 * pull-to-refresh, when the add screen returns RESULT_OK, and after a delete succeeds. Tapping a
 * row opens LaserPlayActivity with that row's laser_id. A row's delete button opens a confirmation
 * dialog that sends query type "3" with the row's data and del_flag "1", and the header's right
 * button starts AddLaserViewActivity for a result.
 */
package cn.talrolor.bt.pet.activity.laser;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.widget.holder.LaserViewBindHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已绑定激光灯列表
 *
 */
public class LaserListActivity extends SlidingActivity implements SimpleHeaderInterface {
    private String LOG_TAG = "LaserListActivity";

    private CustomListViewLayout mBindLaserListViewLayout;

    /**
     * Request code for AddLaserViewActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private final static int  ADD_LASER_INFO_FOR_RESULT = 101;

    private ProgressBar progressBar = null;
    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        setContentView(R.layout.laser_list_layout);
        super.onCreate(engineActivityData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取Activity log对象Tag
     *
     * @return Activity log对象Tag
     */
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        progressBar = (ProgressBar)this.findViewById(R.id.main_model_progressBar1);
        // The header's confirm text is hidden on this screen, and the right button is turned into
        // the add button instead.
        findViewById(R.id.text_confrim).setVisibility(View.GONE);
        getRightBtnView().setVisibility(View.VISIBLE);
        getRightBtnView().setBackgroundResource(R.drawable.icon_laser_add);
        getRightBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(LaserListActivity.this, AddLaserViewActivity.class,
                        ADD_LASER_INFO_FOR_RESULT);
            }
        });
        createBindLaserListView();
        // The loading state shows until a query fills the list or fails; the query itself is sent
        // from onResume, not here.
        mBindLaserListViewLayout.ShowLoading();
    }

    @Override
    public void onResume(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onResume(engineActivityData);
        // Reloads the list each time this resume hook runs, in addition to the explicit reloads
        // after an add or a delete.
        queryUserLaserInfos();
    }

    public void queryUserLaserInfos() {
        // Service "100097" with query type "2" loads the user's bound lasers. On error the refresh
        // header is hidden, and the list keeps its previous contents.
        doService("100097", "2", null,
                new InteractiveInterFace() {
                    @Override
                    public void httpRequestError(String queryType, String httpCode, String resultMsg) {
                        mBindLaserListViewLayout.hiddenListHeader();
                    }

                    /**
                     * 服务请求成功回调
                     * @param httpResult 返回数据
                     */
                    @Override
                    public void getHttpInfo(String queryType, String pingCode, HttpResult httpResult) {
                        mBindLaserListViewLayout.notifyData(httpResult, true);
                    }
                });
    }

    private void createBindLaserListView() {
        mBindLaserListViewLayout = (CustomListViewLayout) this.findViewById(R.id.laser_bind_list_view);
        mBindLaserListViewLayout.setQueryType("QUERY_TYPE_ROW");
        mBindLaserListViewLayout.setHolderKey("LASER_VIEW_BIND_HOLDER_KEY");
        mBindLaserListViewLayout.setListViewListener(new CustomListViewLayoutListener() {

            @Override
            public void onReFresh() {
                // Pull-to-refresh runs the same query as onResume.
                queryUserLaserInfos();
            }
            // Load-more and long press do nothing here; the whole list comes from the single
            // query.
            @Override
            public void onMoreFresh(Object... params) {
            }

            @Override
            public void onLongClick(AdapterView<?> parent, View view,
                                 int position, long id, List<Map<String, String>> dataList) { }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                  int position, long id, List<Map<String, String>> dataList) {

                // 跳转至激光点播界面
                Map<String, String> conditionsMap = new HashMap<String, String>();
                // position indexes dataList directly, and only laser_id is passed on to the play
                // screen.
                conditionsMap.put("laser_id", dataList.get(position)
                        .get("laser_id"));

                startActivity(LaserListActivity.this, LaserPlayActivity.class, conditionsMap);
            }

            @Override
            public void onFinish() {
                // When the list finishes a refresh, only its header is hidden.
                mBindLaserListViewLayout.hiddenListHeader();
            }

            @Override
            public void initCustomListViewItem(Object holder, final Map<String, String> data, int position) {
                // The holder is cast to LaserViewBindHolder.ViewHodler, so the holder key set on
                // the list must produce that type, or this cast fails.
                LaserViewBindHolder.ViewHodler viewHodler =
                        (LaserViewBindHolder.ViewHodler) holder;
                // Set on each bind, replacing any listener from an earlier bind of the same view,
                // so the button acts on the data of the latest bind.
                viewHodler.laserDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(data);
                    }
                });
            }
        });
    }

    /**
     * Builds a confirmation dialog from dialog_alart_layout with its left button hidden, so only
     * OK and cancel remain.
     */
    public void showDeleteDialog(final Map<String, String> data) {
        final Dialog deleteDialog = new Dialog(this, R.style.promptDialogStyle);
        deleteDialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) deleteDialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));


        ImageButton leftBtn = (ImageButton) deleteDialog.findViewById(R.id.left_btn_simple);
        leftBtn.setVisibility(View.GONE);


        Button okBtn = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);


        Button cancelBtn = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);

        // Written into the row's own map when the dialog opens, not on confirm, so the flag stays
        // in the list data even if the user cancels.
        data.put("del_flag", "1");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Query type "3" sends the whole row map, including del_flag, to the same service
                // as the list query; the error callback does nothing.
                doServiceSync("100097", "3",
                        data, new InteractiveInterFace() {
                            @Override
                            public void httpRequestError(String queryType, String httpCode,
                                                         String resultMsg) {
                            }

                            @Override
                            public void getHttpInfo(String method, String queryType, HttpResult httpResult) {
                                // On success a toast is shown and the list is queried again, so
                                // the removed laser drops out.
                                showToast(LaserListActivity.this.getString(R.string.str_delete_msg_success));
                                queryUserLaserInfos();
                            }
                        });

                // The dialog is hidden as soon as doServiceSync returns, without waiting for the
                // result callbacks.
                deleteDialog.hide();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.hide();
            }
        });
        deleteDialog.show();
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        // Back closes this screen without setting a result.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        return listener;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.str_laser_set_list_title);
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK such as a cancelled add, leaves
        // the list unchanged here.
        if(requestCode == ADD_LASER_INFO_FOR_RESULT && resultCode == RESULT_OK){
            queryUserLaserInfos();
        }
    }

    @Override
    public int getContentLayoutId() {
        // Same layout as the one set in onCreate.
        return R.layout.laser_list_layout;
    }
}
