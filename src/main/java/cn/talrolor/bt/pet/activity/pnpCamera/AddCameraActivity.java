/*
 * Lets the user find, bind and hand off an IP camera: a native LAN search fills a list, and a
 * manual dialog accepts a UID typed in by hand. Search results come back through BridgeService's
 * AddCameraInterface into callBackSearchResultData. They are posted onto mHandler and filtered
 * into mSearchVideoList, which updateListHandler shows once the three-second search window ends. A
 * bind runs a chain of server checks and then setServiceDeviceInfo, which saves the device to the
 * UserBean. After that, mHandler steps through the success dialog, the point award in changePoint
 * and getVideoType, which stores control flags and opens CameraPlayActivity. Shared state such as
 * mBindVideoUID, pointNum and isLimit is written by one step of this chain and read by a later
 * one, so the steps must run in this order.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.util.Tools;
import cn.talrolor.bt.pet.widget.holder.VideoViewHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import vstc2.nativecaller.BridgeService;
import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.NativeCaller;

/**
 * BridgeService hands each search result to this activity through AddCameraInterface, and only
 * while onCreate's registration is in place.
 */
public class AddCameraActivity extends CustomCommonActivity implements BridgeService.AddCameraInterface{

    private static final String STR_MSG_PARAM = "msgparam";
    private static final String STR_DID = "did";
    /**
     * The what-codes below each select one case in mHandler.handleMessage, so every value must
     * stay distinct. FRESH_VIDEO_LIST_VIEW is 0, and updateListHandler uses its own codes on a
     * separate handler.
     */
    private final static int ADD_POINT = 95;
    private final static int FRESH_VIDEO_LIST_VIEW = 0;
    private final static int VIDEO_PWD_CHANGE = 100;   //按鈕修改視頻密碼
    private final static int SHOW_SETTINGS_SUCCESS = 98; //綁定成功提示對話框
    private final static int SHOW_SETTINGS_WAITTING = 99; //正在設置狀態
    private final static int SHOW_SETTINGS_FAILED = 97; //綁定失敗狀態
    private final static int GET_VIDEO_TYPE = 96;
    private static final int SHOW_POINT_SUCCESS = 94;
    /**
     * Each entry is one camera found on the LAN, keyed camera_type, camera_mac, cameraid,
     * videoName, ip and port. It is cleared at the start of every search and only changed on the
     * main thread.
     */
    private List<Map<String, String>> mSearchVideoList = new ArrayList<Map<String, String>>();   //搜尋到的摄像头列表
    /**
     * Filled from the server's device list (command 3) by queryUserVideoInfos.
     */
    private List<Map<String, String>> mUserVideoList;         //绑定的影像设备列表数据
    private CustomListViewLayout mBindCustomListViewLayout;
    /**
     * Holds the last item map returned by the apply-status queries (commands 9 and 7). A non-empty
     * map means the camera is already tied to another account.
     */
    private Map<String, String> mUserApplyInfo;
    private CustomListViewLayout mCustomListViewLayout;
    /**
     * Length of one search window in milliseconds; updateThread is posted with this delay to stop
     * the native search.
     */
    private static final int SEARCH_TIME = 3000;
    /**
     * Reset to zero by freshListView before a list refresh.
     */
    private int mSearchCount;
    private Button mLeftTabView;
    private Button mLeftTabActiveView;
    private Button mRightTabView;
    private Button mRightTabActiveView;
    private RelativeLayout bindCameraByIdBtn;
    /**
     * Set from CameraCenter.getInstance() on each manual bind attempt, and used to open the test
     * connection.
     */
    private IPCamera mIPCamera;
    /**
     * Read at the end of onCreate. checkUID and the manual-bind click dereference it, so it must
     * be set before any search result is handled.
     */
    private UserBean userInfo;
    private LinearLayout searchCameraLayout;
    /**
     * Upper-cased UID of the camera just bound; setServiceDeviceInfo writes it and getVideoType
     * sends it as device_uid.
     */
    private String mBindVideoUID = "";
    /**
     * True while a pull-to-refresh search is running, so onReFresh does not start a second one;
     * cleared when the search window closes.
     */
    private boolean mStartSearchFlag = false;
    /**
     * Written by changePoint from the server reply; showAddPointSuccessDiag reads both to choose
     * its text.
     */
    private String pointNum;
    private String isLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be looked up in findView before startSearch runs, because startSearch
        // calls ShowLoading on the list created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_camera);
        View mall = findViewById(R.id.buy);
        mall.setVisibility(View.VISIBLE);
        View confirm = findViewById(R.id.text_confrim);
        confirm.setVisibility(View.GONE);
        mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Hands the shop link to whatever app handles ACTION_VIEW, normally a browser, so
                // this activity stays in the back stack.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://shop.example");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        findView();
        manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // 设置添加摄像头接口的数据返回
        BridgeService.setAddCameraInterface(this);
        receiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with action "finish" closes this screen through MyBroadCast; the
        // registration is undone in onDestroy.
        filter.addAction("finish");
        registerReceiver(receiver, filter);
        intentbrod = new Intent("drop");
        // The first search starts right away. Its results are posted to mHandler, so they are
        // handled only after onCreate returns and userInfo has been set below.
        startSearch();
        // checkUID depends on this being set, and it is, because the posted search results cannot
        // run until this method finishes.
        userInfo = getAsm().getUserInfo();

        Tools.setGuidImage(this, R.id.search_video_layout, R.drawable.binding_guide, "FirstLogin", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the loop flag that MyWifiThread checks each second.
        blagg = true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the receiver must be unregistered exactly once,
        // or Android reports a leaked receiver.
        super.onDestroy();
        //关闭广播接收
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        // 退出时终止搜索
        if (myWifiThread != null) {
            blagg = false;
        }
        // Ends any native search still running when the screen leaves the foreground, so results
        // stop arriving while it is hidden.
        NativeCaller.StopSearch();
        super.onStop();
    }

    /**
     * Created during construction on the main thread, so it runs every message and posted Runnable
     * there. This lets it touch views and mSearchVideoList without locking.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FRESH_VIDEO_LIST_VIEW:
                    // Pushes the current search list into the list view; the true argument is
                    // passed through to CustomListViewLayout as is.
                    mCustomListViewLayout.notifyData(mSearchVideoList,true);
                    break;
                case VIDEO_PWD_CHANGE:
                    // Expects a Bundle with UID, videoName, videoUser, videoPwd and videoDeviceID.
                    // These are renamed to cameraid, videoName, camera_user, camera_pwd and
                    // camera_deviceID for VideoInfoSettingsActivity.
                    Bundle localBundle = msg.getData();
                    String strUid = localBundle.getString("UID");
                    String strVideoName = localBundle.getString("videoName");
                    String strVideoUser = localBundle.getString("videoUser");
                    String strVideoPwd = localBundle.getString("videoPwd");
                    String strVideoDeviceID = localBundle.getString("videoDeviceID");
                    Map<String, Object> conditionMap = new HashMap<String, Object>();
                    conditionMap.put("cameraid", strUid);
                    conditionMap.put("videoName", strVideoName);
                    conditionMap.put("camera_user", strVideoUser);
                    conditionMap.put("camera_pwd", strVideoPwd);
                    conditionMap.put("camera_deviceID", strVideoDeviceID);
                    startActivityWithObject(AddCameraActivity.this, VideoInfoSettingsActivity.class, conditionMap);
                    break;
                case SHOW_SETTINGS_SUCCESS:
                    // A bind has finished, so the "setting" progress dialog from
                    // SHOW_SETTINGS_WAITTING is closed before the success dialog opens.
                    hideServiceDialog();
                    showBindSuccessDialog();
                    break;
                case SHOW_SETTINGS_WAITTING:
                    // Sent just before setServiceDeviceInfo, so a progress dialog covers the bind
                    // request.
                    showServiceDialog(getString(R.string.str_label_setting));
                    break;
                case SHOW_SETTINGS_FAILED:
                    hideServiceDialog();
                    showToast(R.string.str_toast_bind_error);
                    break;
                case ADD_POINT:
                    // Sent from the bind success dialog's OK button; the point award in turn sends
                    // GET_VIDEO_TYPE when its reply arrives.
                    changePoint("0011");  //綁定積分
                    break;
                case GET_VIDEO_TYPE:
                    // Final step of the bind chain: it loads the device's control flags and then
                    // switches to the player screen.
                    getVideoType();
                    break;
                case SHOW_POINT_SUCCESS:
                    // Shows the coin dialog, whose button sends GET_VIDEO_TYPE.
                    showAddPointSuccessDiag();
                    break;
            }
        }
    };
    /**
     * The fields below are declared after mHandler but are still set before onCreate runs, because
     * all field initializers run during construction.
     */
    private int CameraType = 1;
    private WifiManager manager = null;
    private MyWifiThread myWifiThread = null;
    /**
     * Loop condition for MyWifiThread: onResume sets it true, and onStop sets it false only when a
     * MyWifiThread instance exists.
     */
    private boolean blagg = false;
    private MyBroadCast receiver = null;
    private Intent intentbrod = null;
    private WifiInfo info = null;
    boolean bthread = true;
    private int tag = 0;

    /**
     * 更新列表
     */
    private void freshListView() {
        // Clears the count before the refresh is queued on mHandler, so the list is redrawn on the
        // main thread whatever thread calls this.
        mSearchCount = 0;
        Message msg = new Message();
        msg.what = FRESH_VIDEO_LIST_VIEW;
        mHandler.sendMessage(msg);
    }

    /**
     * int类型ip转换为标准string类型ip地址
     *
     * @param ipInt
     */
    public static String int2ip(long ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Sends message code 0x186A0 to updateListHandler each time the task fires.
            updateListHandler.sendEmptyMessage(0x186A0);
        }
    }

    class MyWifiThread extends Thread {

        @Override
        public void run() {
            // Repeats about once a second for as long as blagg stays true, sending the same
            // 0x186A0 message as MyTimerTask. An interrupt is only logged and does not end the
            // loop.
            while (blagg) {
                super.run();
                updateListHandler.sendEmptyMessage(0x186A0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private class SearchThread implements Runnable {

        @Override
        public void run() {
            // StartSearch runs on its own thread so the call does not block the main thread;
            // results come back through callBackSearchResultData.
            Log.d("tag", "***********************************************startSearch");
            NativeCaller.StartSearch();
        }
    };

    /**
     * 开始搜索
     */
    private void startSearch() {
        // The list is cleared first so each window starts empty and checkUID's duplicate test only
        // compares against cameras from this search.
        mSearchVideoList.clear();
        mCustomListViewLayout.ShowLoading();
        // A new thread per search. The stop is scheduled separately below, so the window is always
        // SEARCH_TIME long whatever StartSearch does.
        new Thread(new SearchThread()).start();
        // 三秒后停止搜索
        updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }

    /**
     * Runs SEARCH_TIME after startSearch. It stops the native search and then sends code 1 so the
     * collected list is shown.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            // 暂停搜索
            NativeCaller.StopSearch();
            Message msg = updateListHandler.obtainMessage();
            msg.what = 1;
            updateListHandler.sendMessage(msg);
        }
    };

    /**
     * Code 1 closes a search window: it frees onReFresh to start another search and shows whatever
     * mSearchVideoList now holds.
     */
    Handler updateListHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mStartSearchFlag = false;
                    mCustomListViewLayout.notifyData(mSearchVideoList,true);
                    break;
            }
        }
    };

    private void findView() {
        // Binds the screen's static views and click handlers, and creates the search list that
        // startSearch relies on.
        searchCameraLayout = (LinearLayout)findViewById(R.id.search_video_layout);
        // 手动绑定摄像头
        bindCameraByIdBtn = (RelativeLayout)findViewById(R.id.bind_camera_by_id);
        // Manual binding opens only when the account has no videoUrl stored; otherwise a toast
        // reports that a camera is already bound.
        bindCameraByIdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //手动绑定
                if (userInfo != null && CommonUtil.isNotEmpty(userInfo.getUserInfo("videoUrl"))) {
                    showToast(R.string.str_toast_bind_more);
                } else {
                    showBindDialog();
                }
            }

        });
        // 创建列表
        createVideoListView();

        // The screen uses the simple back button; the sliding-menu and right buttons of the shared
        // title bar are hidden.
        findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
        findViewById(R.id.left_btn_simple).setVisibility(View.VISIBLE);
        findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        TextView title =(TextView)findViewById(R.id.title);
        title.setText(getString(R.string.str_add_device));
        // 返回按钮点击事件
        findViewById(R.id.left_btn_simple).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both branches finish the activity, so the back button closes the screen whether
                // a camera is bound or not.
                if (userInfo != null && CommonUtil.isNotEmpty(userInfo.getUserInfo("videoUrl"))) {
                    finish();
                } else {
                    finish();
                }
            }

        });
    }

    /**
     * 手动绑定摄像头，用户输入UID
     */
    private void showBindDialog() {
        // Reuses the shared alert layout and turns its EditText on for UID input. Confirming
        // starts checkCameraStatus behind a progress dialog.
        final Dialog bindDialog = new Dialog(this, R.style.promptDialogStyle);
        bindDialog.setContentView(R.layout.dialog_alart_layout);

        bindDialog.findViewById(R.id.left_btn_simple).setVisibility(View.GONE);

        TextView title = (TextView)bindDialog.findViewById(R.id.title);
        TextView tipText = (TextView)bindDialog.findViewById(R.id.tip_text_id);
        final EditText uidEditText = (EditText)bindDialog.findViewById(R.id.tip_editview_id);
        Button bindOk = (Button)bindDialog.findViewById(R.id.video_delete_ok_id);
        Button bindCancel = (Button)bindDialog.findViewById(R.id.video_delete_cancel_id);

        title.setText(getString(R.string.str_label_bind_video));
        tipText.setText(getString(R.string.str_label_bind_video_input_uid));

        // Only the last typed character is checked, so pasted text is tested only at its end.
        uidEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {
                try {
                    String temp = e.toString();
                    // For example, typing "AB1-" gives '-' (45), which is outside the digit and
                    // letter ranges and is removed. "AB1" then ends in '1' (49) and stays.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    int mid = temC[0];
                    if ((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122)) {// 數字字符：48-57,大写字符：65-90，小写字符：97-122

                    } else {
                        // Deleting from the Editable calls afterTextChanged again on the shorter
                        // text. When the text becomes empty, substring(-1) throws and the empty
                        // catch swallows it.
                        e.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception err) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
        uidEditText.setVisibility(View.VISIBLE);
        bindOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Spaces and hyphens are removed, so "VSTB-123 456" becomes "VSTB123456" before
                // the empty check.
                String uidStr = uidEditText.getText().toString().replaceAll(" ", "").replaceAll("-", "").replaceAll("-", "");//把输入的空格和'-'去掉
                Log.e("uidStr", "uidStr = "+uidStr);
                if (CommonUtil.isEmpty(uidStr)) {
                    showToast(R.string.str_toast_UID_error);
                } else {
                    bindDialog.dismiss();
                    // The input dialog closes before the progress dialog opens; the connect
                    // callback in checkCameraStatus dismisses the progress dialog on both
                    // outcomes.
                    Dialog dialog = DialogTool.getProgressDialog(AddCameraActivity.this);
                    dialog.show();
                    checkCameraStatus(uidStr, dialog);
                }
            }

        });
        bindCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel hides the dialog rather than dismissing it; each opening of
                // showBindDialog builds a new Dialog.
                bindDialog.hide();
            }

        });
        bindDialog.show();
    }

    /**
     * 检查摄像头详细
     * @param strDID
     * @param dialog
     * @return
     */
    private boolean checkCameraStatus(final String strDID, final Dialog dialog) {
        // Tries to connect to the typed UID using the default account and password from the string
        // resources. Only if that works does it go on to the server checks in startCheckUid.
        mIPCamera = CameraCenter.getInstance();
        mIPCamera.initCamera(AddCameraActivity.this);
        String name = getString(R.string.str_video_set_user);
        String pwd = getString(R.string.str_video_set_password);
        // The credentials come from resources, so a camera whose login has been changed fails here
        // and shows the offline toast.
        mIPCamera.setCameraParams(strDID, name, pwd);
        mIPCamera.connectCamera(this,new IPCamera.ConnectCameraCallback() {

            @Override
            public void invoke(String info, boolean result) {
                // The progress dialog is dismissed on both paths, so it never stays open after the
                // connect callback.
                if(result) {
                    dialog.dismiss();
                    // 链接成功，查询设备状态
                    startCheckUid(strDID);
                } else {
                    dialog.dismiss();
                    showToast(R.string.str_toast_device_outline);

                }
            }
        });
        // The result is always true and does not reflect the connection outcome, which is only
        // known inside the callback.
        return true;
    }

    /**
     * 开始查询设备状态
     * @param uid
     */
    private void startCheckUid(final String uid) {

        // Two server checks run in order before a bind is allowed. Command 9 returns apply info
        // for the camera, and a non-empty reply whose video_url matches this UID leads to the
        // apply dialog. Otherwise command 3 lists the user's devices, and any existing device
        // blocks the bind.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("cameraid", uid);

        // The error callback is empty, so a failed request leaves the user with no message and no
        // bind.
        doService("500001", "9", param, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode, String command, String msg) {

            }

            @Override
            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                mUserApplyInfo = response.getDatas().getItem();
                // Both parts must hold. An empty item, or one whose video_url differs from the
                // typed UID, is treated as free and falls through to the device-count check.
                if (!(mUserApplyInfo.isEmpty()) && uid.equals(mUserApplyInfo.get("video_url"))) {
                    showNotUseDiag(mUserApplyInfo); //显示提示對話框狀態
                } else {
                    // One device per account: if the list has any entry, the first entry's
                    // video_name is shown in the refusal dialog.
                    doService("500001", "3", null, new InteractiveInterFace() {
                        @Override
                        public void httpRequestError(String dispCode, String command, String msg) {

                        }

                        @Override
                        public void getHttpInfo(String dispCode, String command, HttpResult response) {
                            int videoNum = response.getDatas().getList().size();
                            if (videoNum > 0) {
                                showCannotSetVideoDiag(response.getDatas().getList().get(0).get("video_name"));
                            } else {
                                // The waiting dialog is queued before the bind request; param
                                // holds only cameraid, so ip, port, camera_mac and the camera
                                // login read in setServiceDeviceInfo are null on this path.
                                Message msg = new Message();
                                msg.what = SHOW_SETTINGS_WAITTING;
                                mHandler.sendMessage(msg);
                                // 可以绑定
                                setServiceDeviceInfo(param);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * wifi 搜索摄像头返回数据
     * @param strMac
     * @param strName
     * @param strDeviceID
     * @param strIpAddr
     * @param port
     */
    public void callBackSearchResultData(final int cameraType, final String strMac, final String strName, final String strDeviceID, final String strIpAddr, final int port) {
        // May be called from the native bridge's thread, so the work is posted to mHandler and
        // mSearchVideoList is changed only on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the account's own bound camera and any UID already listed in this window.
                // If a camera answers twice within three seconds, only the first reply is kept.
                if (checkUID(strDeviceID)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("camera_type", "" + cameraType);
                    map.put("camera_mac", strMac);
                    map.put("cameraid", strDeviceID);
                    map.put("videoName", strName);
                    map.put("ip", strIpAddr);
                    map.put("port", "" + port);
                    mSearchVideoList.add(map);
                }
            }
        });
    }

    /**
     * 判断摄像头uid是否已经绑定
     * @param UID
     * @return
     */
    private boolean checkUID(String UID) {
        // Returns false when UID equals the stored videoUrl or matches the cameraid of an entry
        // already in mSearchVideoList, and true otherwise. The comparison is case-sensitive, and
        // UID must be non-null.
        String videoUID =  userInfo.getUserInfo("videoUrl");
        if(!UID.equals(videoUID)) {
            int size = mSearchVideoList.size();
            for (int i = 0; i < size; i++) {
                Map<String, String> videoItem = mSearchVideoList.get(i);
                String strMac = videoItem.get("cameraid");
                if (UID.equals(strMac))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断摄像头是否已绑定
     * @param mac
     * @return
     */
    private boolean checkMac(String mac) {
        // Same rule as checkUID, applied to MAC addresses: false for the stored videoHardwareNo or
        // for a camera_mac already in the search list.
        String videoHardwareNo = userInfo.getUserInfo("videoHardwareNo");
        if(!mac.equals(videoHardwareNo)) {
            int size = mSearchVideoList.size();
            for (int i = 0; i < size; i++) {
                Map<String, String> videoItem = mSearchVideoList.get(i);
                String strMac = videoItem.get("camera_mac");
                if (mac.equals(strMac))
                    return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public String getLogTag() {
        // Tag string used by CustomCommonActivity for logging.
        return "AddCameraActivity";
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {

    }

    /**
     * Registered in onCreate for the action "finish"; any matching broadcast closes this screen.
     */
    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            AddCameraActivity.this.finish();
        }

    }

    /**
     * tab页面，设置摄像头，将摄像头绑定，两个页面来回切换，本页面为设置摄像头页面
     */
    private void initTwoTabHeaderView() {
        // Switches between the search list (left tab) and the bound-device list (right tab). Each
        // tab swaps the normal and active button pair and reloads its own data.
        String[] tabNames = getResources().getStringArray(R.array.video_setting_tab_names);

        mLeftTabView = (Button) findViewById(R.id.tab_left);
        mLeftTabActiveView = (Button) findViewById(R.id.tab_left_active);
        mRightTabView = (Button) findViewById(R.id.tab_right);
        mRightTabActiveView = (Button) findViewById(R.id.tab_right_active);

        mLeftTabView.setText(tabNames[0]);
        mLeftTabActiveView.setText(tabNames[0]);
        mRightTabView.setText(tabNames[1]);
        mRightTabActiveView.setText(tabNames[1]);

        // Showing the search side starts a new LAN search, which clears the previous results.
        mLeftTabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeftTabView.setVisibility(View.GONE);
                mRightTabView.setVisibility(View.VISIBLE);
                mLeftTabActiveView.setVisibility(View.VISIBLE);
                mRightTabActiveView.setVisibility(View.GONE);
                searchCameraLayout.setVisibility(View.VISIBLE);
                mBindCustomListViewLayout.setVisibility(View.GONE);

                //开始搜索设备

                mCustomListViewLayout.ShowLoading();

                startSearch();
            }
        });


        // Showing the bound side hides the search layout and loads the user's devices from the
        // server.
        mRightTabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeftTabView.setVisibility(View.VISIBLE);
                mRightTabView.setVisibility(View.GONE);
                mLeftTabActiveView.setVisibility(View.GONE);
                mRightTabActiveView.setVisibility(View.VISIBLE);
                //设置摄像头页面隐藏
                searchCameraLayout.setVisibility(View.GONE);
                //绑定摄像头页面显示
                mBindCustomListViewLayout.setVisibility(View.VISIBLE);
                //开始搜索设备显示加载等待页面
                mBindCustomListViewLayout.ShowLoading();
                //查询摄像头
                queryUserVideoInfos();
            }
        });

    }

    /**
     * 查询用户摄像头数据
     */
    public void queryUserVideoInfos() {
        // Fetches the account's device list (command 3), keeps it in mUserVideoList and gives the
        // whole response to the bound list. It also serves as the refresh after a delete.
        doService("500001", "3", null, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode, String command, String msg) {
            }

            @Override
            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                mUserVideoList = response.getDatas().getList();
                mBindCustomListViewLayout.notifyData(response, true);
            }
        });
    }

    private void createVideoListView() {

        // Sets up the search result list. The holder key and query type are passed to
        // CustomListViewLayout, which builds VideoViewHolder rows from the maps in
        // mSearchVideoList.
        mCustomListViewLayout = (CustomListViewLayout) findViewById(R.id.video_list_view);

        // 实现自己的ListViewLayout监听接口
        mCustomListViewLayout.setQueryType("QUERY_TYPE_ROW");
        // The holder passed to initCustomListViewItem is cast to VideoViewHolder.ViewHodler, so
        // the key must select that holder type.
        mCustomListViewLayout.setHolderKey("VIDEO_VIEW_HOLDER_KEY");
        mCustomListViewLayout.setListViewListener(new CustomListViewLayoutListener() {
            @Override
            public void initCustomListViewItem(Object holder, final Map<String, String> itemData, int position) {
                // Drawing any row also clears the refresh guard, so onReFresh can start a new
                // search once results are on screen.
                mStartSearchFlag = false;

                VideoViewHolder.ViewHodler viewHodler = (VideoViewHolder.ViewHodler) holder;
                viewHodler.videoSettingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each row's setting button starts the server-checked bind for that
                        // camera, using the MAC and UID gathered during the search.
                        String ip = itemData.get("ip");
                        final Map<String, String> param = new HashMap<String, String>();
                        param.put("videoHardwareNo", itemData.get("camera_mac"));
                        param.put("videoUID", itemData.get("cameraid"));

                        // Command 7 checks the camera by hardware number and UID. A non-empty item
                        // means another account holds it, and the apply dialog is shown instead of
                        // binding.
                        doService("500001", "7", param, new InteractiveInterFace() {
                            @Override
                            public void httpRequestError(String dispCode, String command, String msg) {

                            }

                            @Override
                            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                                mUserApplyInfo = response.getDatas().getItem();
                                if (!(mUserApplyInfo.isEmpty())) {
                                    showNotUseDiag(mUserApplyInfo);
                                } else {
                                    // As in startCheckUid, an account that already has any device
                                    // gets the refusal dialog and no bind.
                                    doService("500001", "3", null, new InteractiveInterFace() {
                                        @Override
                                        public void httpRequestError(String dispCode, String command, String msg) {

                                        }

                                        @Override
                                        public void getHttpInfo(String dispCode, String command, HttpResult response) {
                                            int videoNum = response.getDatas().getList().size();
                                            if (videoNum > 0) {
                                                showCannotSetVideoDiag(response.getDatas().getList().get(0).get("video_name"));
                                            } else {
                                                // The row map is completed with the default camera
                                                // login from resources and passed on as is, so ip,
                                                // port and camera_mac from the search reach
                                                // setServiceDeviceInfo.
                                                Message msg = new Message();
                                                msg.what = SHOW_SETTINGS_WAITTING;
                                                mHandler.sendMessage(msg);
                                                // 可以绑定
                                                itemData.put("camera_user", getString(R.string.str_video_set_user));
                                                itemData.put("camera_pwd", getString(R.string.str_video_set_password));
                                                setServiceDeviceInfo(itemData);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                });
            }

            @Override
            public void onFinish() {
                // Hides the pull-to-refresh header once the list has finished loading.
                mCustomListViewLayout.hiddenListHeader();
            }

            @Override
            public void onReFresh() {
                // Pull-to-refresh starts a search only when none is running; updateListHandler
                // clears the flag when the window closes.
                if (!mStartSearchFlag) {
                    startSearch();
                    mStartSearchFlag = true;
                }
            }

            @Override
            public void onMoreFresh(Object... params) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id,
                                       List<Map<String, String>> items) {

            }

            @Override
            public void onLongClick(AdapterView<?> parent, View view, int position, long id, List<Map<String, String>> items) {

            }
        });
    }

    /**
     * 設置設備參數保存設備信息，綁定設備
     * @param deviceInfo
     */
    private void setServiceDeviceInfo(final Map<String, String> deviceInfo) {
        // Sends the bind request (dispatch 500001, command 1) synchronously. On success it writes
        // the device into the saved UserBean and sends SHOW_SETTINGS_SUCCESS; on error it sends
        // SHOW_SETTINGS_FAILED.
        Map<String, String> conditionsMap = new HashMap<String, String>();
        // cameraid must be present, or toUpperCase throws. The UID is stored upper-case, so
        // "vstb123" is saved as "VSTB123".
        final String videoUrl = deviceInfo.get("cameraid").toUpperCase();
        String videoIp = deviceInfo.get("ip");
        String videoPort = deviceInfo.get("port");
        String videoHardwareNo = deviceInfo.get("camera_mac");
        String cameraUser = deviceInfo.get("camera_user");
        String cameraPwd = deviceInfo.get("camera_pwd");

        conditionsMap.put("userId", getAsm().getUserInfo().getUserId());
        conditionsMap.put("videoUrl", videoUrl);  //uid
        conditionsMap.put("videoIp", videoIp);
        conditionsMap.put("videoPort", videoPort);
        conditionsMap.put("videoHardwareNo",videoHardwareNo);
        // The name and login sent to the server are constant strings, not the camera_user and
        // camera_pwd values read above.
        conditionsMap.put("videoName","Seepet");
        conditionsMap.put("videoUser","admin");
        conditionsMap.put("videoPwd","888888");
        RequestParam requestParam = new RequestParam();
        requestParam.setConditions(conditionsMap);
        requestParam.setDispCode("500001");
        requestParam.setCmdCode("1");
        // The loading indicator stays open after this request, and the handler's dialogs take
        // over.
        requestParam.setCloseLoading(false);

        requestParam.setCallback(new InteractiveInterFace() {

            @Override
            public void httpRequestError(String dispCode, String command, String msg) {
                // Any request error ends at the failure toast, which also closes the progress
                // dialog.
                mHandler.sendEmptyMessage(SHOW_SETTINGS_FAILED);
            }

            @Override
            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                // The saved profile gets the new device id from the reply, the UID, a fixed login
                // and default feed amounts of 15, 10 and 5. The amounts are plain strings.
                UserBean userinfo = getAsm().getUserInfo();

                userinfo.setUserInfo("videoDeviceId", response.getDatas().getItem().get("videoDeviceId"));
                userinfo.setUserInfo("videoUrl", videoUrl);
                userinfo.setUserInfo("videoUserId", "admin");
                userinfo.setUserInfo("videoUserPwd", "888888");
                userinfo.setUserInfo("video_feed_most", "15");
                userinfo.setUserInfo("video_feed_middle", "10");
                userinfo.setUserInfo("video_feed_least", "5");

                getAsm().saveUserInfo(userinfo);

                // Kept so that getVideoType can later ask for this device's control flags.
                mBindVideoUID = videoUrl;

                mHandler.sendEmptyMessage(SHOW_SETTINGS_SUCCESS);
            }
        });

        // Sent through the synchronous path; the callbacks report back only through mHandler
        // messages.
        doServiceSync(requestParam);
    }

    /**
     * 獲取視頻控制類型
     */
    private void getVideoType(){
        // Asks for the control flags of the camera in mBindVideoUID (command 11), copies each
        // *_point and control flag from the reply into the saved profile, and then opens the
        // player.
        Map<String, String> param = new HashMap<String, String>();
        param.put("device_uid",mBindVideoUID);
        doService("500001", "11", param, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode, String command, String msg) {

            }

            @Override
            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                // The intent is built first, but it only starts after the flags are saved, so the
                // player reads the updated profile.
                Intent intent = new Intent(AddCameraActivity.this, CameraPlayActivity.class);
                UserBean userinfo = getAsm().getUserInfo();
                userinfo.setUserInfo("device_control_up_down",response.getDatas().getItem().get("device_control_up_down"));
                userinfo.setUserInfo("device_control_left_right",response.getDatas().getItem().get("device_control_left_right"));
                userinfo.setUserInfo("device_voice_speak",response.getDatas().getItem().get("device_voice_speak"));
                userinfo.setUserInfo("device_voice_listen",response.getDatas().getItem().get("device_voice_listen"));
                userinfo.setUserInfo("device_control_up_down_point",response.getDatas().getItem().get("device_control_up_down_point"));
                userinfo.setUserInfo("device_control_left_right_point",response.getDatas().getItem().get("device_control_left_right_point"));
                userinfo.setUserInfo("device_voice_speak_point",response.getDatas().getItem().get("device_voice_speak_point"));
                userinfo.setUserInfo("device_voice_listen_point",response.getDatas().getItem().get("device_voice_listen_point"));
                getAsm().saveUserInfo(userinfo);
                startActivity(intent);
                // This screen closes after handing off, so back from the player does not return to
                // binding.
                finish();
            }
        });

    }

    /**
     * 显示摄像头申请状态提示狂
     * @param mUserApplyInfo
     */
    private void showNotUseDiag(final Map<String, String> mUserApplyInfo) {
        // The dialog text depends on apply_id and status. With no apply_id, the camera is shown as
        // held by nickname and an apply request can be sent. Status "0" shows a pending notice,
        // "2" a refused notice with another apply option, and "1" (checked last) an approved
        // notice.
        final String applyID = mUserApplyInfo.get("apply_id");
        final String appStatus = mUserApplyInfo.get("status");
        final Dialog notUsedDialog = new Dialog(this, R.style.promptDialogStyle);
        notUsedDialog.setContentView(R.layout.dialog_alart_layout);

        notUsedDialog.findViewById(R.id.left_btn_simple).setVisibility(View.GONE);

        TextView msg = (TextView) notUsedDialog.findViewById(R.id.tip_text_id);
        Button confirmButton = (Button) notUsedDialog.findViewById(R.id.video_delete_ok_id);
        Button cancelButton = (Button) notUsedDialog.findViewById(R.id.video_delete_cancel_id);
        if(CommonUtil.isNotEmpty(applyID)) {
            // For status "0" only a confirm button is shown; any status other than "0", "1" or "2"
            // leaves the layout's default text and buttons.
            if ("0".equals(appStatus)) {
                msg.setText(String.format(getResources().getString(R.string.str_video_apply_going), mUserApplyInfo.get("nickname")));
                confirmButton.setText(getResources().getString(R.string.str_common_confirm));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notUsedDialog.hide();
                    }
                });
                cancelButton.setVisibility(View.GONE);
            } else if ("2".equals(appStatus)) {
                msg.setText(String.format(getResources().getString(R.string.str_video_apply_no), mUserApplyInfo.get("nickname")));
                confirmButton.setText(getResources().getString(R.string.str_video_apply_control));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请使用摄像头
                        Map<String, String> conditionsMap = new HashMap<String, String>();

                        // The apply request (dispatch 300003, command 4) sends the device_id from
                        // the apply info with apply_flag "1". Its callbacks are empty, so the
                        // result is not shown.
                        conditionsMap.put("device_id", mUserApplyInfo.get("device_id"));
                        conditionsMap.put("apply_flag", "1");
                        doService("300003", "4", conditionsMap, new InteractiveInterFace() {
                            @Override
                            public void httpRequestError(String dispCode, String command, String msg) {

                            }

                            @Override
                            public void getHttpInfo(String disp, String cmd, HttpResult result) {

                            }
                        });
                        notUsedDialog.hide();
                    }
                });

                cancelButton.setText(getResources().getString(R.string.str_video_apply_cancel));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notUsedDialog.hide();
                    }
                });
            }
        } else {
            // With no apply record, the nickname of the current holder is filled into the
            // not-in-use text.
            msg.setText(String.format(getResources().getString(R.string.str_video_not_used_txt),
                    mUserApplyInfo.get("nickname")));
            confirmButton.setText(getResources().getString(R.string.str_video_apply_control));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> conditionsMap = new HashMap<String, String>();

                    conditionsMap.put("device_id", mUserApplyInfo.get("device_id"));
                    conditionsMap.put("apply_flag", "1");
                    doService("300003", "4", conditionsMap, new InteractiveInterFace() {
                        @Override
                        public void httpRequestError(String dispCode, String command, String msg) {

                        }

                        @Override
                        public void getHttpInfo(String disp, String cmd, HttpResult result) {

                        }
                    });
                    notUsedDialog.hide();
                }
            });
            cancelButton.setText(getResources().getString(R.string.str_video_apply_cancel));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notUsedDialog.hide();
                }
            });
        }
        // Runs after the branches above and overrides the text and confirm button when the request
        // has been approved. Both paths show the dialog.
        if(CommonUtil.isNotEmpty(applyID) && "1".equals(appStatus)) {
            msg.setText(getResources().getString(R.string.str_video_apply_ok));
            confirmButton.setText(getResources().getString(R.string.str_common_confirm));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notUsedDialog.hide();
                }
            });
            cancelButton.setVisibility(View.GONE);
            notUsedDialog.show();
        } else {
            notUsedDialog.show();
        }
    }

    /**
     * 显示摄像头不能设置提示狂
     * @param deviceName
     */
    private void showCannotSetVideoDiag(String deviceName) {
        // Reports that the account already has a device, named in the message, and offers only an
        // OK button.
        final Dialog cannotSetDialog = new Dialog(this, R.style.promptDialogStyle);
        cannotSetDialog.setContentView(R.layout.dialog_alart_layout);

        cannotSetDialog.findViewById(R.id.left_btn_simple).setVisibility(View.GONE);
        cannotSetDialog.findViewById(R.id.video_delete_cancel_id).setVisibility(View.GONE);

        TextView tipText = (TextView) cannotSetDialog.findViewById(R.id.tip_text_id);
        tipText.setText(String.format(getResources().getString(R.string.str_video_cannot_set_msg), deviceName));
        // Left alignment keeps the longer formatted message readable in the shared layout.
        tipText.setGravity(Gravity.LEFT);

        Button okBtn = (Button) cannotSetDialog.findViewById(R.id.video_delete_ok_id);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cannotSetDialog.hide();
            }
        });
        cannotSetDialog.show();
    }

    /**
     * 用户添加积分
     * @param pointCode
     */
    private void changePoint(final String pointCode){
        // Claims points for pointCode through a synchronous request. It saves point_total to the
        // profile and keeps point_num and isLimit for the coin dialog.
        Map<String, String> pointConditions = new HashMap<String, String>();

        pointConditions.put("point_code", pointCode);
        doServiceSync("100009", "1", pointConditions, new InteractiveInterFace() {
            @Override
            public void getHttpInfo(String dispCode, String command, HttpResult response) {
                // point_total replaces the profile's pointNum, while the field pointNum holds the
                // amount just added.
                String pointTotal = response.getDatas().getItem().get("point_total");
                UserBean userBean = getAsm().getUserInfo();
                userBean.setUserInfo("pointNum", pointTotal);

                getAsm().saveUserInfo(userBean);
                pointNum = response.getDatas().getItem().get("point_num");
                isLimit = response.getDatas().getItem().get("isLimit");

                // The toast is shown only when isLimit is not "1"; a missing isLimit also shows
                // it.
                if(!"1".equals(isLimit)){
                    String msg = String.format(getResources().getString(R.string.coin_notice_title, pointNum));
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(AddCameraActivity.this, msg, duration);
                    toast.show();
                }
                // Whatever isLimit holds, the chain goes on to getVideoType, so the player opens
                // after the points step.
                mHandler.sendEmptyMessage(GET_VIDEO_TYPE);
            }

            @Override
            public void httpRequestError(String s, String s1, String s2) {

            }
        });
    }

    /**
     * Builds the coin dialog from the pointNum and isLimit that changePoint stored, and must run
     * after it. isLimit "1" shows the limit-reached text; any other value shows the amount added.
     */
    private void showAddPointSuccessDiag(){
            final Dialog addPointDiag = new Dialog(this, R.style.promptDialogStyle);
            addPointDiag.setContentView(R.layout.coin_get_dialog);

            TextView tvNotice = (TextView) addPointDiag.findViewById(R.id.tv_notice);
            TextView tvCoinAdded = (TextView) addPointDiag.findViewById(R.id.tv_coin_added);
            TextView tvCoinNotice = (TextView) addPointDiag.findViewById(R.id.tv_coin_notice);
            TextView tvCoinTieshi = (TextView) addPointDiag.findViewById(R.id.tv_coin_tieshi);
            TextView tvCoinGet = (TextView) addPointDiag.findViewById(R.id.tv_coin_get);

            // Only the "1" case replaces the button text; otherwise the button keeps its text from
            // the layout.
            if("1".equals(isLimit)){
                tvNotice.setText(getResources().getString(R.string.coin_notice_all));
                tvCoinGet.setText(getResources().getString(R.string.coin_notice_all_ok));
            }else {
                tvNotice.setText(String.format(getResources().getString(R.string.coin_notice_title), pointNum));
                tvCoinAdded.setText(String.format(getResources().getString(R.string.coin_add_notice), pointNum));
            }
            // Closing the coin dialog continues the bind chain by requesting the control type.
            tvCoinGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPointDiag.hide();
                    //获取视频控制类型
                    mHandler.sendEmptyMessage(GET_VIDEO_TYPE);
                }
            });
            addPointDiag.show();
    }


    /**
     * 删除绑定的摄像头的对话框
     */
    public void showDeleteDialog(final Map<String, String> data) {
        // Deletes a bound device after confirmation. The map must contain an "owner" entry, or
        // toString() throws on click. Both branches re-query the device list on success.
        final Dialog deleteDialog = new Dialog(this, R.style.promptDialogStyle);
        deleteDialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) deleteDialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
        ImageButton leftBtn = (ImageButton)deleteDialog.findViewById(R.id.left_btn_simple);
        leftBtn.setVisibility(View.GONE);
        Button okBtn = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);
        Button cancelBtn = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner "0" takes command 4 and also clears the stored videoUrl; any other value
                // takes command 3 and leaves the profile alone.
                if ("0".equals(data.get("owner").toString())) {
                    // The native call uses the UID stored in the profile, not a value from data,
                    // and runs before the server request.
                    NativeCaller.PPPPRestorFactory(getAsm().getUserInfo().getUserInfo("videoUrl")); //SDK
                    doServiceSync("500002", "4",
                            data, new InteractiveInterFace() {
                                @Override
                                public void httpRequestError(String dispCode, String command, String msg) {
                                }

                                @Override
                                public void getHttpInfo(String dispCode, String command, HttpResult response) {
                                    showToast(getString(R.string.str_delete_msg_success));
                                    UserBean ownerInfo = getAsm().getUserInfo();
                                    // Clearing videoUrl re-enables manual binding and lets
                                    // checkUID list this camera in later searches.
                                    ownerInfo.setUserInfo("videoUrl", "");
                                    getAsm().saveUserInfo(ownerInfo);
                                    queryUserVideoInfos();
                                }
                            });
                }
                else {
                    doServiceSync("500002", "3",
                            data, new InteractiveInterFace() {
                                @Override
                                public void httpRequestError(String dispCode, String command, String msg) {
                                }

                                @Override
                                public void getHttpInfo(String dispCode, String command, HttpResult response) {
                                    showToast(getString(R.string.str_delete_msg_success));
                                    //获取摄像头数据
                                    queryUserVideoInfos();
                                }
                            });
                }
                // Runs right after the request is sent, whatever the server answers.
                deleteDialog.hide();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.hide();
            }
        });
        deleteDialog.show();
    }

    /**
     * OK starts the point award, which leads on to the control-type query and the player; cancel
     * exits the app instead.
     */
    public void showBindSuccessDialog() {
        final Dialog bindSuccDialog = new Dialog(this, R.style.promptDialogStyle);
        bindSuccDialog.setContentView(R.layout.dialog_alart_layout);

        TextView titleView = (TextView) bindSuccDialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
        TextView tipView = (TextView) bindSuccDialog.findViewById(R.id.tip_text_id);
        tipView.setText(getString(R.string.str_video_bind_seccess_tip));

        ImageButton leftBtn = (ImageButton)bindSuccDialog.findViewById(R.id.left_btn_simple);
        leftBtn.setVisibility(View.GONE);

        Button okBtn = (Button) bindSuccDialog.findViewById(R.id.video_delete_ok_id);
        Button cancelBtn = (Button) bindSuccDialog.findViewById(R.id.video_delete_cancel_id);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sent as a message rather than called directly, so changePoint runs from mHandler
                // after the click returns.
                mHandler.sendEmptyMessage(ADD_POINT);   //添加积分
                bindSuccDialog.hide();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindSuccDialog.hide();
                // exitApp comes from CustomCommonActivity; the bind is already saved to the
                // profile at this point.
                exitApp();//退出
            }
        });
        bindSuccDialog.show();
    }
}
