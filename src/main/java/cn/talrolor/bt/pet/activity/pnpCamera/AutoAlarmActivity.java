/*
 * Runs automatic feeding. A timer started in initActivity asks the server for a device address,
 * credentials and a feed duration, and each reply is posted to feedHandler. The handler passes
 * that data to autoFeed, which connects the shared IPCamera on a pooled thread. A successful
 * connect posts a second message, and startFeed then switches feeding on, schedules it off after
 * the duration and stops the camera. Both message types go through one Handler and use the Bundle
 * keys "time" and "pwd", so sender and handler must agree on those keys.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

public class AutoAlarmActivity extends CustomCommonActivity {
    private IPCamera mIPCamera;
    /**
     * Message codes for feedHandler: AUTO_FEED_START carries the server reply for connecting, and
     * FEED_START follows a successful connect.
     */
    private static final int FEED_START = 99;
    private static final int AUTO_FEED_START = 100;

    /**
     * Connect tasks run here, up to five at once; all of them use the one camera instance, and
     * each sets its own parameters just before connecting.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    private Timer timer2;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.view_my_video);

        // Shared instance from CameraCenter, initialised with this activity; every later camera
        // call goes to this same object.
        mIPCamera = CameraCenter.getInstance();
        mIPCamera.initCamera(this);
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void initActivity(EngineActivityData contBean) {
        timer2 = new Timer();
        // Polls the server every 60 s after a 1 s delay; the timer is cancelled in onDestroy.
        timer2.schedule(new AutoCheckAlarmTask(),1000,60000);

    }

    @Override
    protected void onDestroy() {
        if (timer2 != null) {
            timer2.cancel();
        }
        super.onDestroy();
    }

    /**
     * 定时器
     * 检测是否有定时喂食操作
     */
    class AutoCheckAlarmTask extends TimerTask {


        @Override
        public void run() {
            // No parameters are sent; each tick makes one request, and a failed request is ignored
            // until the next tick.
            doService("500003",
                    "6",
                    null, new InteractiveInterFace() {

                        @Override
                        public void getHttpInfo(String dispatchCode, String actionCode,
                                                HttpResult result) {

                            Map<String,String> data = result.getDatas().getItem();
                            String videoUrl = data.get("video_url");
                            String videoUserId = data.get("video_user_id");
                            String videoUserPwd = data.get("video_user_pwd");
                            String feedTime = data.get("feed_time");
                            // 秒转换成毫秒
                            int time = 0;
                            if (!CommonUtil.isEmpty(feedTime)){
                                // For example, feed_time "5" gives 5000 ms; an empty value leaves
                                // 0, and a non-numeric value throws NumberFormatException inside
                                // this callback.
                                time = Integer.parseInt(feedTime) * 1000;
                            }

                            Bundle localBundle = new Bundle();
                            localBundle.putString("UID", videoUrl);
                            localBundle.putString("user", videoUserId);
                            localBundle.putString("pwd", videoUserPwd);
                            localBundle.putInt("time",time);
                            Message localMessage = new Message();
                            localMessage.setData(localBundle);
                            localMessage.what = AUTO_FEED_START;
                            // Posting through feedHandler moves the work from the callback thread
                            // to the thread that created the handler, which is the main thread for
                            // an activity field.
                            feedHandler.sendMessage(localMessage);

                        }

                        @Override
                        public void httpRequestError(String dispatchCode, String actionCode,
                                                     String resultCode) {
                        }
                    }
            );
        }
    }

    private void updateDBDate(){

    };
    /**
     * 开始喂食
     * @param time 喂食时间
     * @param pwd 设备密码
     */
    private void startFeed(int time ,final String pwd){
        // Feeding is switched on at once, and the off step runs on the new Timer's own thread
        // after time ms, so a time of 0 switches it off almost immediately. This timer is separate
        // from timer2, which is the only timer onDestroy cancels.
        mIPCamera.feedTZControl(true,pwd);
        Timer t = new Timer();
        t.schedule(new TimerTask(){
            public void run() {
                mIPCamera.feedTZControl(false,pwd);
                mIPCamera.stopCamera();
                updateDBDate();
            }
        },time);
    }


    private Handler feedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases read every key; for FEED_START the UID and user keys are absent, so they
            // come back null and are not used.
            Bundle localBundle = msg.getData();
            String uid =localBundle.getString("UID");
            String user =localBundle.getString("user");
            String pwd =localBundle.getString("pwd");
            int feedTime =localBundle.getInt("time");
            switch (msg.what) {
                case AUTO_FEED_START:
                    autoFeed(uid, user, pwd,feedTime);
                    break;
                case FEED_START:
                    startFeed(feedTime,pwd);
                    break;
            }
        }
    };


    /**
     * 连接摄像头，连接成功后开始喂食
     * @param uid 设备uid
     * @param user 设备user
     * @param pwd 设备pwd
     */
    private void autoFeed(final String uid, final String user, final String pwd,final int feedTime) {

        // 添加连接摄像机任务
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {

                    // 设置连接参数
                    mIPCamera.setCameraParams(uid, user, pwd);
                    // 连接摄像机
                    mIPCamera.connectCamera(AutoAlarmActivity.this,
                            new IPCamera.ConnectCameraCallback() {
                                @Override
                                public void invoke(String uidString,
                                                   boolean resultBoolean) {
                                    // 如果连接成功，则开始喂食
                                    if (resultBoolean) {

                                        Bundle localBundle = new Bundle();
                                        localBundle.putInt("time",feedTime);
                                        localBundle.putString("pwd", pwd);
                                        Message localMessage = new Message();
                                        localMessage.setData(localBundle);
                                        localMessage.what = FEED_START;
                                        feedHandler.sendMessage(localMessage);


                                    } else {
                                        updateDBDate();


                                    }
                                }
                            });

                } catch (Exception e) {
                    // The exception is wrapped and thrown inside the task; because the Future
                    // returned by submit is not kept, the exception stays stored in that Future
                    // and does not reach the caller.
                    throw new RuntimeException(e);
                }
            }
        });
    }


}
