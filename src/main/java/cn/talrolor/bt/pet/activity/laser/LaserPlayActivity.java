/*
 * Drives a laser toy over UDP from a screen that also shows, photographs, records and talks
 * through a paired IP camera. Every laser command is a hex string, "ff" plus the stored laser ID
 * plus a four-digit code, sent as one datagram on a new thread by sendUDPCmd. Continuous movement
 * runs on two Timers: playing repeats a move command every 100 ms, and setTimeOut later cancels it
 * and posts message 1 to mHandler, which resets the direction buttons on the UI thread. Camera
 * frames arrive through the PlayCameraCalback in playCamera, which keeps the last frame for
 * getTakePictureBitmap and feeds the recorder while videoRecordTool is non-null. onPause cancels
 * both timers and stops the camera; onDestroy releases it.
 */
package cn.talrolor.bt.pet.activity.laser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.AddCameraActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CameraControlGestureListener;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.util.ProxySwitchClickListener;
import cn.talrolor.bt.pet.util.TakePictureTool;
import cn.talrolor.bt.pet.util.VideoRecordTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.data.UserBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.CustomVideoRecord;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.IPCamera.ConnectCameraCallback;
import vstc2.nativecaller.IPCamera.PlayCameraCalback;
import vstc2.nativecaller.MyRender;
import vstc2.nativecaller.NativeCaller;

/**
 * Screen for one laser and one camera: both IDs come from the stored user info, and an empty laser
 * ID sends the user to the binding screen instead.
 */
public class LaserPlayActivity extends SlidingActivity implements SimpleHeaderInterface {

    /* Laser device UDP port; the host is the string resource str_laser_host */
    public static final int SERVERPORT = 9901;
    /**
     * Bounds used by playCondition: an upward burst is refused once its timer exceeds the last
     * downward timer plus MAX_UP_TIMER, and a downward one once it exceeds the last upward timer
     * plus MAX_DOWN_TIMER.
     */
    private static int MAX_UP_TIMER = 5;
    private static int MAX_DOWN_TIMER = 0;
    private static int MAX_LEFT_TIMER = 5;
    private static int MAX_RIGHT_TIMER = 5;

    /*SOCKET发送消息类型*/
    private static final String MSG_OPEN = "0101";
    private static final String MSG_CLOSE = "0102";
    private static final String MSG_MOVE_LEFT = "0201";
    private static final String MSG_MOVE_RIGHT = "0202";
    private static final String MSG_MOVE_CENTER_HOR = "0203";
    private static final String MSG_MOVE_LEFT_3 = "0204";
    private static final String MSG_MOVE_RIGHT_3 = "0205";
    private static final String MSG_MOVE_LEFT_5 = "0207";
    private static final String MSG_MOVE_RIGHT_5 = "0208";
    private static final String MSG_MOVE_UP = "0301";
    private static final String MSG_MOVE_DOWN = "0302";
    private static final String MSG_MOVE_CENTER_VER = "0303";
    private static final String MSG_MOVE_UP_3 = "0304";
    private static final String MSG_MOVE_DOWN_3 = "0305";
    private static final String MSG_MOVE_UP_5 = "0307";
    private static final String MSG_MOVE_DOWN_5 = "0308";
    private static final String MSG_MOVE_PLAY = "0401";
    private static final String MSG_MOVE_PLAY2 = "0402";
    /*SOCKET发送信息前的标示*/
    private static final String MSG_FRONT = "ff";

    /**
     * Tag for the android.util.Log calls in sendUDPCmd.
     */
    private static final String LOG_TAG = "LaserPlayActivity";

    /* 请求码 */
    private static final int REQUESR_CODE_ADD_LASER = 1;
    private static final int REQUESR_CODE_ADD_CAMERA = 2;
    private static final int REQUESR_CODE_MODE_SET = 3;

    private static final int INITTIMEOUT = 5000;

    // 设备ID，登陆信息获取
    private String inputDeviceID = "";

    /**
     * Feeds touches on mVideoView to the CameraControlGestureListener built in
     * getCameraGestureListener.
     */
    private GestureDetector mGestureDetector;
    /* 录像状态标志 */
    private boolean mRecoding = false;
    /**
     * Set by the connect callback and cleared by offline(); onResume reconnects only while this is
     * false.
     */
    private boolean connected;

    /**
     * Task of the current continuous movement; replaced by each call to playing.
     */
    private TimerTask mTimerTask;

    /**
     * One-shot timer that ends the current continuous movement; each setTimeOut cancels and
     * replaces it, so only the latest timeout fires.
     */
    private Timer mTimerTimeOut;

    public boolean start;

    private String voiceFlag = "";
    private String soundFlag = "";
    private String pointNum = "";
    private String soundPoint = "";
    private String voicePoint = "";
    /**
     * Whether listening was switched on, so the talk button can pause listening on press and
     * resume it on release.
     */
    private boolean bAudioStart = false;
    private String strName = null;
    private String strDID = null;
    private String strPwd = null;
    private String upDownFlag = "";
    private String leftRightFlag = "";

    /**
     * Timer values of the last allowed upward and downward bursts in playCondition; each bounds
     * the next burst in the opposite direction.
     */
    private int mUpTimer = 0;
    private int mDownTimer = 0;
    private int mLeftTimer = 0;
    private int mRightTimer = 0;

    private GLSurfaceView playSurface = null;
    /**
     * True when the last frame came through refreshBitmap, false when it came through refreshH264;
     * picks how getTakePictureBitmap builds a picture.
     */
    public boolean isJpeg = false;
    public EditText input;
    public Button btn;
    private long videotime = 0;
    public TextView text1;
    /**
     * Last picture taken; the share button sends this one, and it stays null until a picture is
     * first taken.
     */
    private Bitmap mBitmap;
    /** The frame shown last, which a picture is taken from: a JPEG frame, or an H.264 frame and its size. */
    private Bitmap lastJpegFrame;
    private byte[] lastH264Frame;
    private int lastWidth, lastHeight;
    private ImageView mVideoView;
    private TextView mReConnect;
    private IPCamera mIPCamera;
    private LinearLayout takePhoto;
    private LinearLayout takeRecode;
    private TextView mRecodeText;
    private boolean isTakePic = false;
    private VideoRecordTool videoRecordTool;
    private LinearLayout controlVoice;
    private LinearLayout controlSound;
    private ImageView palyUp;
    private ImageView palyUp1;
    private ImageButton shareBtn;
    private ImageView palyDown;
    private ImageView palyDown1;
    private ImageView palyLeft;
    private ImageView palyLeft1;
    private ImageView palyRight;
    private ImageView palyRight1;
    private LinearLayout gameArea;
    private ImageView palyGame;
    private ImageView playerAuto1;
    private ImageView playerAuto2;
    private ImageView playerNormal;
    private LinearLayout laserSetArea;
    private ImageView controlSet;
    private ImageView controlWifi;
    private ImageView controlPlayerSet;
    private View voiceWindowLay;
    private ImageView voiceVolume;
    private ImageView controlInit;
    private ImageView controlOnOff;
    private ImageView controlOff;
    private String modeSetStr;
    /**
     * Renderer for H.264 frames, built in initActivity on playSurface; static, so a later instance
     * of this screen replaces it.
     */
    public static MyRender myRender;
    /**
     * Timer repeating the current move command; cancelled by stopPlay, by a second click on a
     * selected arrow, by the timeout, by the game button and in onPause.
     */
    private Timer mTimer;

    public Handler Handler;

    /**
     * Reads the IDs and credentials, wires every control, centres the laser and prepares video
     * output; connecting to the camera is left to onResume.
     */
    @Override
    public void initActivity(EngineActivityData activityData) {
        // 获取激光设备ID，与激光通信用: a laser picked in the list (extra laser_id) becomes the current one
        if (CommonUtil.isNotEmpty(activityData.getIntent().getStringExtra("laser_id"))) {
            // Stores the picked laser so later visits read it from user info without the extra.
            getAsm().getUserInfo().setUserInfo("laser_id", activityData.getIntent().getStringExtra("laser_id"));
        }
        inputDeviceID = getAsm().getUserInfo().getUserInfo("laser_id");
        modeSetStr = getAsm().getUserInfo().getUserInfo("modeStr");

        //如果未绑定设备自动跳转绑定界面
        if (CommonUtil.isEmpty(inputDeviceID)) {
            // With no laser bound the binding screen opens for a result and this screen finishes;
            // a RESULT_OK on REQUESR_CODE_ADD_LASER then calls exitApp in onActivityResult.
            Intent intent = new Intent(this, AddLaserViewActivity.class);
            startActivityForResult(intent, REQUESR_CODE_ADD_LASER);
            finish();
        }
        // Keeps the screen on while the video plays.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 删除“新建执行”以及“执行”
        findViewById(R.id.shortcut_composer).setVisibility(View.GONE);
        findViewById(R.id.text_confrim).setVisibility(View.GONE);

        shareBtn = (ImageButton) findViewById(R.id.right_btn);

        UserBean userBean = getAsm().getUserInfo();

        strDID = userBean.getUserInfo("videoUrl");
        strName = userBean.getUserInfo("videoUserId");
        strPwd = userBean.getUserInfo("videoUserPwd");

        pointNum = userBean.getUserInfo("pointNum");
        soundPoint = userBean.getUserInfo("device_voice_listen_point");
        voicePoint = userBean.getUserInfo("device_voice_speak_point");

        ((CommonApplication) getApplication()).init(this);
        // The camera object comes from CameraCenter.getInstance() and gets the DID, user and
        // password read above; connectingCamrea may replace them later.
        mIPCamera = CameraCenter.getInstance();
        mIPCamera.initCamera(this);
        mIPCamera.setCameraParams(strDID, strName, strPwd);

        // Built after mIPCamera is set, since the listener is given mIPCamera.
        mGestureDetector = new GestureDetector(this, getCameraGestureListener());

        palyUp = (ImageView) findViewById(R.id.play_up);
        palyDown = (ImageView) findViewById(R.id.play_down);
        palyLeft = (ImageView) findViewById(R.id.play_left);
        palyRight = (ImageView) findViewById(R.id.play_right);

        palyUp1 = (ImageView) findViewById(R.id.play_up1);
        palyDown1 = (ImageView) findViewById(R.id.play_down1);
        palyLeft1 = (ImageView) findViewById(R.id.play_left1);
        palyRight1 = (ImageView) findViewById(R.id.play_right1);

        gameArea = (LinearLayout) findViewById(R.id.palyer_area);
        palyGame = (ImageView) findViewById(R.id.control_play);
        playerAuto1 = (ImageView) findViewById(R.id.player_auto);
        playerAuto2 = (ImageView) findViewById(R.id.player_auto2);
        playerNormal = (ImageView) findViewById(R.id.player_normal);

        laserSetArea = (LinearLayout) findViewById(R.id.laer_set_area);
        controlSet = (ImageView) findViewById(R.id.control_set);
        controlWifi = (ImageView) findViewById(R.id.control_wifi);
        controlPlayerSet = (ImageView) findViewById(R.id.control_player);
        controlInit = (ImageView) findViewById(R.id.control_init);

        controlOnOff = (ImageView) findViewById(R.id.control_on_off);
        controlOff = (ImageView) findViewById(R.id.control_off);

        text1 = (TextView) findViewById(R.id.textView1);
        input = (EditText) findViewById(R.id.editText1);
        btn = (Button) findViewById(R.id.button1);
        mVideoView = (ImageView) findViewById(R.id.videoView);
        mReConnect = (TextView) findViewById(R.id.reConnect);
        takePhoto = (LinearLayout) findViewById(R.id.take_photo);
        takeRecode = (LinearLayout) findViewById(R.id.take_recorde);
        mRecodeText = (TextView) findViewById(R.id.recode_text);
        controlVoice = (LinearLayout) findViewById(R.id.control_voice);
        voiceWindowLay = findViewById(R.id.voice_window_id);
        voiceVolume = (ImageView) findViewById(R.id.voice_volume_img_id);
        controlSound = (LinearLayout) findViewById(R.id.control_sound);

        // The four plain arrows each send one stepped move (the _3 codes) and then stopPlay, which
        // ends any continuous movement and clears all arrow selections.
        palyUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_UP_3);

                stopPlay();

            }

        });

        palyDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_DOWN_3);
                stopPlay();
            }
        });

        palyLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_LEFT_3);
                stopPlay();
            }
        });

        palyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_RIGHT_3);
                stopPlay();
            }
        });

        // The second set of arrows toggles continuous movement for 5000 ms: a selected arrow stops
        // its timer, an unselected one is marked through mHandler and starts playing with
        // direction "0" to "3".
        palyUp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laserSetArea.setVisibility(View.GONE);
                gameArea.setVisibility(View.GONE);
                // The timeout set by the earlier playing call still runs after this cancel and
                // later posts message 1, which only clears selections again.
                if (view.isSelected()) {
                    view.setSelected(false);
                    if (mTimer != null) mTimer.cancel();
                } else {
                    // Message 2 selects only the up arrow; messages 3, 4 and 5 do the same for
                    // down, left and right.
                    mHandler.sendEmptyMessage(2);
                    playing("0", 5000);
                }
            }
        });

        palyDown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laserSetArea.setVisibility(View.GONE);
                gameArea.setVisibility(View.GONE);
                if (view.isSelected()) {
                    view.setSelected(false);
                    if (mTimer != null) mTimer.cancel();
                } else {
                    mHandler.sendEmptyMessage(3);
                    playing("1", 5000);
                }
            }
        });

        palyLeft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laserSetArea.setVisibility(View.GONE);
                gameArea.setVisibility(View.GONE);
                if (view.isSelected()) {
                    view.setSelected(false);
                    if (mTimer != null) mTimer.cancel();
                } else {
                    mHandler.sendEmptyMessage(4);
                    playing("2", 5000);
                }
            }
        });

        palyRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laserSetArea.setVisibility(View.GONE);
                gameArea.setVisibility(View.GONE);
                if (view.isSelected()) {
                    view.setSelected(false);
                    if (mTimer != null) mTimer.cancel();
                } else {
                    mHandler.sendEmptyMessage(5);
                playing("3", 5000);
                }
            }
        });

        // Opens or closes the game-mode panel; any running movement is stopped first, and message
        // 6 clears the arrow selections.
        palyGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laserSetArea.setVisibility(View.GONE);
                if (mTimer != null) mTimer.cancel();
                mHandler.sendEmptyMessage(6);
                laserSetArea.setVisibility(View.GONE);
                if(view.isSelected()) {
                    view.setSelected(false);
                    gameArea.setVisibility(View.GONE);
                } else {
                    view.setSelected(true);
                    gameArea.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both auto modes close the panel and send a single command (MSG_MOVE_PLAY or
        // MSG_MOVE_PLAY2).
        playerAuto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameArea.setVisibility(View.GONE);
                palyGame.setSelected(false);
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_PLAY);
            }
        });

        playerAuto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameArea.setVisibility(View.GONE);
                palyGame.setSelected(false);
                sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_PLAY2);

            }
        });

        // Normal mode plays the rounds stored in modeSetStr.
        playerNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameArea.setVisibility(View.GONE);
                palyGame.setSelected(false);
                // The rounds wait out their durations, so they play on a thread of their own.
                new Thread() {
                    @Override
                    public void run() {
                        playNormal();
                    }
                }.start();
            }
        });

        // Toggles the settings panel; the three settings buttons get their listeners here, so they
        // respond only after this button has been clicked once.
        controlSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameArea.setVisibility(View.GONE);
                palyGame.setSelected(false);
                if(laserSetArea.isShown()) {
                    laserSetArea.setVisibility(View.GONE);
                } else {
                    laserSetArea.setVisibility(View.VISIBLE);
                }
                // Wi-Fi setup opens without a result.
                controlWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        laserSetArea.setVisibility(View.GONE);
                        Intent intent = new Intent(LaserPlayActivity.this, LaserWifiSetActivity.class);
                        startActivity(intent);
                    }
                });

                controlPlayerSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    laserSetArea.setVisibility(View.GONE);
                    Intent intent = new Intent(LaserPlayActivity.this, LaserPlayModeSetActivity.class);
                    startActivityForResult(intent, REQUESR_CODE_MODE_SET);
                    }
                });

                // Centring sends the horizontal and vertical centre commands on two threads, so
                // they may reach the device in either order.
                controlInit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        laserSetArea.setVisibility(View.GONE);
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_CENTER_HOR);
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_CENTER_VER);
                    }
                });

            }
        });

        // Switches the laser on with MSG_OPEN; the button below switches it off with MSG_CLOSE.
        controlOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUDPCmd(MSG_FRONT+inputDeviceID+MSG_OPEN);
            }
        });

        controlOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUDPCmd(MSG_FRONT+inputDeviceID+MSG_CLOSE);
            }
        });

        // Sends the typed text unchanged, so it must already be a full hex command string such as
        // "ff" + ID + "0101".
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUDPCmd(input.getText().toString());
            }
        });

        mReConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectingCamrea();
            }

        });

        // Returns true so every touch stays with this view and reaches the gesture detector.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                mGestureDetector.onTouchEvent(arg1);
                return true;
            }
        });

        // Sets the flag and reads the picture at once, so the frame on screen at the click is the
        // one saved; the toast appears only when takePicture reports success.
        takePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTakePicFlag(true);
                Bitmap bm = getTakePictureBitmap();
                boolean result = TakePictureTool.takePicture(bm, false);
                if (result) {
                    Toast.makeText(LaserPlayActivity.this, getString(R.string.str_toast_takePic_success), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // mRecoding flips on each click, so a stop always follows a start in toggleRecordVideo.
        takeRecode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecoding) {
                    takeRecode.setSelected(false);
                    mRecodeText.setText(getString(R.string.str_add_video_view_recode));
                    mRecoding = false;
                    showToast(R.string.str_toast_recode_end);
                    toggleRecordVideo(false);
                } else {
                    takeRecode.setSelected(false);
                    mRecodeText.setText(getString(R.string.str_add_video_view_recoding));
                    mRecoding = true;
                    showToast(R.string.str_video_recode_recording);
                    toggleRecordVideo(true);
                }

            }
        });

        /*
         * 短按监听
         */
        controlVoice.setOnClickListener(new ProxySwitchClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When soundFlag is "1", the click only opens the point dialog; pointNum and
                // soundPoint must parse as integers or Integer.valueOf throws. With pointNum 2 and
                // soundPoint 5 the dialog is called with false.
                if ("1".equals(soundFlag)) {
                    if (Integer.valueOf(pointNum) < Integer.valueOf(soundPoint)) {
                        showPointChangeDiag(false);
                    } else {
                        showPointChangeDiag(true);
                    }
                    arg0.setSelected(false);
                } else {
                    // Otherwise the selected state decides whether listening starts or stops, and
                    // bAudioStart records it for the talk button.
                    if (arg0.isSelected()) {
                        arg0.setSelected(true);
                        bAudioStart = true;
                        mIPCamera.startAudio();
                    } else {
                        arg0.setSelected(false);
                        bAudioStart = false;
                        mIPCamera.stopAudio();
                    }
                }
            }
        }));
        /*
         * 长按可对讲
         */
        controlSound.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // When voiceFlag is "1", a touch opens the point dialog and returns false, so
                // talking never starts.
                if ("1".equals(voiceFlag)) {
                    if (Integer.valueOf(pointNum) < Integer.valueOf(voicePoint)) {
                        showPointChangeDiag(false);
                    } else {
                        showPointChangeDiag(true);
                    }
                    return false;
                }

                // Press: shows the volume animation, pauses listening if it was on, and starts
                // talking.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceWindowLay.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
                    animationDrawable.start();
                    if (bAudioStart) {
                        controlVoice.setSelected(false);
                        mIPCamera.stopAudio();
                    }
                    mIPCamera.startTalk();
                    controlSound.setSelected(true);
                }
                // Release or cancel: hides the animation, resumes listening if bAudioStart is set,
                // and stops talking.
                if (e.getAction() == MotionEvent.ACTION_UP
                        || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    voiceWindowLay.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
                    animationDrawable.stop();
                    if (bAudioStart) {
                        mIPCamera.startAudio();
                        controlVoice.setSelected(true);
                    }
                    mIPCamera.stopTalk();
                    controlSound.setSelected(false);

                }

                return true;
            }
        });

        // Without a camera DID a prompt opens the add-camera screen, and the photo, record, listen
        // and talk controls stay disabled until a connection succeeds.
        if (CommonUtil.isEmpty(strDID)) {
            findViewById(R.id.no_device_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.no_device_tv).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LaserPlayActivity.this, AddCameraActivity.class);
                    startActivityForResult(intent, REQUESR_CODE_ADD_CAMERA);
                }
            });
            takePhoto.setEnabled(false);
            takeRecode.setEnabled(false);
            controlVoice.setEnabled(false);
            controlSound.setEnabled(false);
        } else {
            findViewById(R.id.no_device_tv).setVisibility(View.GONE);
        }

        // The share button appears only when a camera DID is set.
        if (CommonUtil.isNotEmpty(strDID)) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sharing uses the last picture taken, kept in mBitmap. Nothing is shared if
                    // savePicture returns null.
                    String filePath = TakePictureTool.savePicture(getTakePictureBitmap(), false);
                    if (filePath != null) {
                        Map<String, Object> conditionMap = new HashMap<String, Object>();
                        conditionMap.put("filePath", filePath);
                        startActivityWithObject(LaserPlayActivity.this, ShareActivity.class, conditionMap);
                    }
                }
            });
        } else {
            shareBtn.setVisibility(View.GONE);

        }

        // On opening, the laser is sent to the centre on both axes when a laser ID is known.
        if (CommonUtil.isNotEmpty(inputDeviceID)) {
            sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_CENTER_HOR);
            sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_CENTER_VER);
        }
        // H.264 frames go through MyRender onto this GLSurfaceView; JPEG frames go to mVideoView
        // instead.
        playSurface = (GLSurfaceView) findViewById(R.id.mysurfaceview);
        myRender = new MyRender(playSurface);
        playSurface.setRenderer(myRender);
        myvideoRecorder = new CustomVideoRecord(this, strDID);
    }

    /**
     * Connects when not yet connected and a DID exists; in every other case, including an empty
     * DID, it calls playCamera directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!connected && CommonUtil.isNotEmpty(strDID)) {
            connectingCamrea();
        } else {
            playCamera();
        }
    }

    /**
     * Cancelling both timers stops the repeating move commands and the pending reset once the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(mTimer != null) {
            mTimer.cancel();
        }
        if(mTimerTimeOut != null) {
            mTimerTimeOut.cancel();
        }
        /* 视频监控停止连接摄像头 */
        mIPCamera.stopCamera();
    }

    /**
     * Stops continuous movement and resets the buttons through message 1.
     */
    private void stopPlay() {
        if(mTimer != null) mTimer.cancel();
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Created with the activity on the main thread, so the timer threads post here to change
     * views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 to 5 clear the arrows or select one of them and hide both panels; 6
            // clears the arrows and hides only the settings panel, leaving the game panel to its
            // caller.
            switch (msg.what) {
                case 1:
                    palyUp1.setSelected(false);
                    palyDown1.setSelected(false);
                    palyLeft1.setSelected(false);
                    palyRight1.setSelected(false);
                    laserSetArea.setVisibility(View.GONE);
                    gameArea.setVisibility(View.GONE);
                    palyGame.setSelected(false);
                    break;
                case 2:
                    palyUp1.setSelected(true);
                    palyDown1.setSelected(false);
                    palyLeft1.setSelected(false);
                    palyRight1.setSelected(false);
                    laserSetArea.setVisibility(View.GONE);
                    gameArea.setVisibility(View.GONE);
                    palyGame.setSelected(false);
                    break;
                case 3:
                    palyUp1.setSelected(false);
                    palyDown1.setSelected(true);
                    palyLeft1.setSelected(false);
                    palyRight1.setSelected(false);
                    laserSetArea.setVisibility(View.GONE);
                    gameArea.setVisibility(View.GONE);
                    palyGame.setSelected(false);
                    break;
                case 4:
                    palyUp1.setSelected(false);
                    palyDown1.setSelected(false);
                    palyLeft1.setSelected(true);
                    palyRight1.setSelected(false);
                    laserSetArea.setVisibility(View.GONE);
                    gameArea.setVisibility(View.GONE);
                    palyGame.setSelected(false);
                    break;
                case 5:
                    palyUp1.setSelected(false);
                    palyDown1.setSelected(false);
                    palyLeft1.setSelected(false);
                    palyRight1.setSelected(true);
                    laserSetArea.setVisibility(View.GONE);
                    gameArea.setVisibility(View.GONE);
                    palyGame.setSelected(false);
                    break;
                case 6:
                    palyUp1.setSelected(false);
                    palyDown1.setSelected(false);
                    palyLeft1.setSelected(false);
                    palyRight1.setSelected(false);
                    laserSetArea.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sends a burst of five single move commands for round "0" (up) or "1" (down) when the timer
     * stays within bounds; rounds "2" and "3" do nothing.
     */
    private void playCondition(String round, int timer) {
        switch (round) {
            case "0":
                // With mDownTimer 0 and MAX_UP_TIMER 5, a timer of 6 is refused with a toast,
                // while 5 sends the burst and becomes mUpTimer.
                if (timer > mDownTimer + MAX_UP_TIMER) {
                    showToast("\u8235\u673a\u5df2\u7ecf\u4f4d\u4e8e\u4e0a\u65b9\u6700\u9ad8\u70b9\u5566\uff0c\u4e0d\u80fd\u518d\u9ad8\u4e86\u3002\u3002");
                    break;
                }
                for (int i = 0; i < 5; i++) {
                    sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_UP);
                }
                mUpTimer = timer;
                break;
            case "1":
                // MAX_DOWN_TIMER is 0, so a downward burst needs a timer no greater than mUpTimer:
                // after an upward burst at 5, timer 4 passes and timer 6 is refused.
                if (timer > mUpTimer + MAX_DOWN_TIMER) {
                    showToast("\u8235\u673a\u5df2\u7ecf\u4f4d\u4e8e\u4e0b\u65b9\u6700\u4f4e\u70b9\u5566\uff0c\u4e0d\u80fd\u518d\u4f4e\u4e86\u3002\u3002");
                    break;
                }
                for (int i = 0; i < 5; i++) {
                    sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_DOWN);
                }
                mDownTimer = timer;
                break;
            case "2":
                break;
            case "3":
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread and blocks for each round's duration; a null modeSetStr plays
     * nothing.
     */
    private void playNormal() {
            if(modeSetStr == null) return;
            String roundItem;
            // modeSetStr holds comma-separated rounds; empty items are skipped.
            List<String> roundList = Arrays.asList(modeSetStr.split(","));
            for (int i=0;i<roundList.size();i++) {
                roundItem = roundList.get(i);
                if(CommonUtil.isNotEmpty(roundItem)){
                    // Each round is split on "-" and must have at least four parts: index 1 is the
                    // direction "0" to "3", index 2 the seconds, and index 3 "0" for laser on,
                    // anything else for off.
                    String[] array = roundItem.split("-");
                    if("0".equals(array[3])) {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_OPEN);
                    } else {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_CLOSE);
                    }
                    // For "a-2-3-0" the laser is switched on, moves left for 3000 ms, and the loop
                    // sleeps the same 3000 ms so the next round starts after this one ends.
                    playing(array[1], Integer.valueOf(array[2])*1000);
                    try {
                        // A non-numeric seconds part makes Integer.valueOf throw and ends the
                        // remaining rounds.
                        Thread.sleep(Integer.valueOf(array[2])*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * Starts one continuous movement: any earlier one is cancelled, so only one direction repeats
     * at a time.
     */
    private void playing(final String palyDrection, int timeOut) {

        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimerTask = new  TimerTask() {
            @Override
            public void run() {
                if ("0".equals(palyDrection)) {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_UP);
                } else if ("1".equals(palyDrection)) {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_DOWN);
                } else if ("2".equals(palyDrection)) {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_LEFT);
                } else if ("3".equals(palyDrection)) {
                        sendUDPCmd(MSG_FRONT + inputDeviceID + MSG_MOVE_RIGHT);
                }

            }
        };
        // The first command goes after 10 ms and then every 100 ms; over a 5000 ms timeout that is
        // about 50 commands.
        mTimer.schedule(mTimerTask, 10, 100);
        // The timeout is replaced too, so a new movement is not cut short by an older timeout.
        setTimeOut(timeOut);
    }

    /**
     * After timeOut ms, cancels the current movement timer and posts message 1 to reset the
     * buttons.
     */
    private void setTimeOut(int timeOut){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task reads mTimer when it fires, so it cancels whatever movement is current
                // at that moment.
                if (mTimer != null) mTimer.cancel();
                mHandler.sendEmptyMessage(1);
            }
        };
        if (mTimerTimeOut != null) mTimerTimeOut.cancel();
        mTimerTimeOut = new Timer();
        mTimerTimeOut.schedule(task, timeOut);
    }

    /**
     * 点点机兑换提示
     */
    private void showPointChangeDiag(boolean showInvite) {
        // Shows the point prompt; true shows the point entry, false the empty notice and invite
        // text, and tapping the shown entry hides the dialog.
        final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
        dialog.setContentView(R.layout.point_to_round_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        TextView tvCoinPoint = (TextView) dialog.findViewById(R.id.tv_coin_get);
        TextView tvCoinNot = (TextView) dialog.findViewById(R.id.tv_coin_empty);
        TextView tvCoinNotNotice = (TextView) dialog.findViewById(R.id.tv_invite_code);

        if (showInvite) {
            tvCoinPoint.setVisibility(View.VISIBLE);
            tvCoinNot.setVisibility(View.GONE);
            tvCoinNotNotice.setVisibility(View.GONE);
            tvCoinPoint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.hide();
                }
            });
        } else {
            tvCoinPoint.setVisibility(View.GONE);
            tvCoinNot.setVisibility(View.VISIBLE);
            tvCoinNotNotice.setVisibility(View.VISIBLE);

            tvCoinNot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.hide();
                }
            });
        }

        dialog.show();
    }

    /**
     * Reconnects to the camera and shows a progress dialog until the callback reports the result.
     */
    private void connectingCamrea() {
        UserBean userBean = getAsm().getUserInfo();
        String isPasswordChnged = userBean.getUserInfo("strPwdNew");//登录页面返回是否为重新获取的密码
        // A non-null "strPwdNew" entry means the credentials were fetched again, so they are
        // reloaded into mIPCamera and the entry is cleared, making the reload happen once.
        if (isPasswordChnged != null) {
            strDID = userBean.getUserInfo("videoUrl");
            strName = userBean.getUserInfo("videoUserId");
            strPwd = userBean.getUserInfo("videoUserPwd");

            mIPCamera.setCameraParams(strDID, strName, strPwd);
            getAsm().getUserInfo().setUserInfo("strPwdNew", null);
        }

        final Dialog dialog = DialogTool.getProgressDialog(this);
        dialog.show();

        mIPCamera.connectCamera(this, new ConnectCameraCallback() {

            @Override
            public void invoke(String info, boolean result) {
                // Success hides the reconnect prompt, starts playback and enables the four media
                // controls; failure shows the message and the prompt and disables them.
                connected = result;

                if (result) {
                    mReConnect.setVisibility(View.GONE);
                    playCamera();
                    takePhoto.setEnabled(true);
                    takeRecode.setEnabled(true);
                    controlVoice.setEnabled(true);    //放听
                    controlSound.setEnabled(true);    //对讲
                } else {
                    mReConnect.setVisibility(View.VISIBLE);
                    Toast.makeText(LaserPlayActivity.this, info, Toast.LENGTH_SHORT).show();
                    takePhoto.setEnabled(false);
                    takeRecode.setEnabled(false);
                    controlVoice.setEnabled(false);    //放听
                    controlSound.setEnabled(false);    //对讲
                }

                // Dismissed on both outcomes.
                dialog.dismiss();
            }
        });
    }

    /*******************************************
     * FUNCTION:播放并按比例显示到屏幕上
     *******************************************/
    public void playCamera() {

        // Registers the frame callbacks; each frame also updates the state that pictures and
        // recording read.
        mIPCamera.playCamera(this, new PlayCameraCalback() {
            @Override
            public void refreshBitmap(Bitmap bitmap, byte[] srcData, int width, int height) {
                // A JPEG frame is shown as is and kept as the source for the next picture.
                mVideoView.setImageBitmap(bitmap);
                isJpeg = true;
                lastJpegFrame = bitmap;
                // 判断是否是拍照
                if (isTakePic) {
                    mBitmap = bitmap;
                    isTakePic = false;
                }
                // Recording gets a copy of the frame while it is running.
                if (videoRecordTool != null) {
                    // The recorder recycles what it is given; the shown frame stays
                    videoRecordTool.addBitmap(bitmap.copy(bitmap.getConfig(), false));
                }

            }

            @Override
            public void videoDataH264(byte[] srcData, int type, int size) {

            }

            // An H.264 frame is drawn through myRender; pictures and recording need an RGB565
            // bitmap converted from it.
            @Override
            public void refreshH264(byte[] video_buf, int nVideoWidths, int nVideoHeights) {
                // RGB565 uses two bytes per pixel: 640 x 480 needs 614400 bytes.
                int nSize = nVideoWidths * nVideoHeights * 2;
                isJpeg = false;
                // -1 for both sizes is MATCH_PARENT, so the surface fills its frame, centred.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                lp.gravity = Gravity.CENTER;
                playSurface.setLayoutParams(lp);
                myRender.writeSample(video_buf, nVideoWidths, nVideoHeights);
                // The buffer is kept by reference for getTakePictureBitmap, with its size.
                lastH264Frame = video_buf;
                lastWidth = nVideoWidths;
                lastHeight = nVideoHeights;
                // 拍照
                if (isTakePic) {
                    // Converts this frame when a picture is pending, then clears the flag so only
                    // one frame is taken.
                    byte[] rgb = new byte[nSize];
                    NativeCaller.YUV4202RGB565(video_buf, rgb, nVideoWidths, nVideoHeights);
                    ByteBuffer buffer1 = ByteBuffer.wrap(rgb);
                    mBitmap = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Config.RGB_565);
                    mBitmap.copyPixelsFromBuffer(buffer1);
                    isTakePic = false;
                }
                // 录像
                if (videoRecordTool != null) {
                    byte[] rgb = new byte[nSize];
                    NativeCaller.YUV4202RGB565(video_buf, rgb, nVideoWidths, nVideoHeights);
                    ByteBuffer buffer1 = ByteBuffer.wrap(rgb);
                    // The recorder recycles what it is given, so the frame is not kept for a picture
                    Bitmap frame = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Config.RGB_565);
                    frame.copyPixelsFromBuffer(buffer1);
                    videoRecordTool.addBitmap(frame);
                }

            }

            // Clears connected so the next onResume reconnects.
            @Override
            public void offline() {
                connected = false;
                Toast.makeText(LaserPlayActivity.this, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * After setTakePicFlag(true), the frame shown now; otherwise the last picture taken.
     */
    public Bitmap getTakePictureBitmap() {
        // With the flag set, the picture comes from the last frame of the current kind: the JPEG
        // bitmap directly, or the kept H.264 buffer converted to RGB565 at lastWidth x lastHeight.
        if (isTakePic && isJpeg && lastJpegFrame != null) {
            mBitmap = lastJpegFrame;
            isTakePic = false;
        } else if (isTakePic && !isJpeg && lastH264Frame != null) {
            byte[] rgb = new byte[lastWidth * lastHeight * 2];
            NativeCaller.YUV4202RGB565(lastH264Frame, rgb, lastWidth, lastHeight);
            mBitmap = Bitmap.createBitmap(lastWidth, lastHeight, Config.RGB_565);
            mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
            isTakePic = false;
        }
        // Without the flag, or with no frame yet, this returns the earlier picture, which may be
        // null.
        return mBitmap;
    }

    /**
     * 设置照相标记
     * 
     */
    public void setTakePicFlag(boolean isTakePic) {
        // Read by both frame callbacks and getTakePictureBitmap; whichever takes a picture first
        // clears it.
        this.isTakePic = isTakePic;
    }

    /**
     * Built in initActivity for the camera DID.
     */
    private CustomVideoRecord myvideoRecorder;

    /**
     * 停止视频监控 关闭摄像头
     */
    public void stopCamera() {
        mIPCamera.stopCamera();
    }

    /**
     * Starting creates a new VideoRecordTool, which the frame callbacks feed while it is non-null.
     */
    private void toggleRecordVideo(boolean startRecord) {

        if (startRecord) {

            videoRecordTool = new VideoRecordTool(this, false, "laser");
            videoRecordTool.startRecoder();

        } else {
            // Setting the field to null after stopping ends the frame copies in both callbacks.
            videoRecordTool.stopRecoder();
            videoRecordTool = null;

        }
    }

    /**
     * Releases the camera after the base class has run its own cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 退出时释放类 */
        mIPCamera.releaseCamera(this);
    }

    /**
     * A bound laser exits the app, a bound camera triggers a reconnect, and a saved play mode
     * replaces modeSetStr for the next normal-mode run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESR_CODE_ADD_LASER && resultCode == Activity.RESULT_OK) {
            exitApp();
        } else if (requestCode == REQUESR_CODE_ADD_CAMERA && resultCode == Activity.RESULT_OK) {
            connectingCamrea();
        } else if (requestCode == REQUESR_CODE_MODE_SET && resultCode == Activity.RESULT_OK){
            // The new mode is held in memory only; initActivity reads "modeStr" from user info.
            modeSetStr = data.getStringExtra("modeStr");
        }
    }

    /**
     * The listener is given mIPCamera and the current direction flags, which are still empty
     * strings when initActivity builds it.
     */
    private CameraControlGestureListener getCameraGestureListener() {
        CameraControlGestureListener ccgl = new CameraControlGestureListener(mIPCamera);
        ccgl.setUpDownFlag(upDownFlag);
        ccgl.setLeftRightFlag(leftRightFlag);
        ccgl.setActivity(this);

        return ccgl;
    }

    /**
     * Sends one command as a single datagram to str_laser_host on port 9901.
     */
    private void sendUDPCmd(final String cmdCode) {
        // Each command gets its own thread because Android forbids network calls on the main
        // thread; as a result, commands sent back to back are not ordered against each other.
        Thread clientThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Name lookup, socket and send failures are caught and logged; nothing reports
                    // them to the caller.
                    InetAddress serverAddr = InetAddress.getByName(getString(R.string.str_laser_host));
                    Log.i(LOG_TAG, "Client: Start connecting\n");
                    DatagramSocket socket = new DatagramSocket();
                    // The hex string becomes the payload bytes: "ff" + ID + "0301" asks for one
                    // upward step.
                    byte[] b1 = CommonUtil.hexStringToByte(cmdCode);
                    Log.i(LOG_TAG, "SendCmd" + b1 + "’\n");
                    DatagramPacket packet = new DatagramPacket(b1, b1.length, serverAddr, SERVERPORT);
                    Log.i(LOG_TAG, "Client: Sending ‘" + new String(b1, "GB2312") + "’\n");
                    socket.send(packet);
                    socket.close();
                    Log.i(LOG_TAG, "Client: Message sent\n");
                    Log.i(LOG_TAG, "Client: Succeed!\n");
                } catch (Exception e) {
                    Log.i(LOG_TAG, "Client: Error!\n");
                }
            }
        };
        clientThread.start();
    }

    /**
     * Returns no tag.
     */
    @Override
    public String getLogTag() {
        return null;
    }

    /**
     * Binds UDP port 1985 and waits for one datagram of up to 4096 bytes, printing it as text;
     * receive blocks the calling thread until a datagram arrives.
     */
    public void ReceiveServerSocketData() {
        try {
            DatagramSocket datagramSocket = new DatagramSocket(1985);
            byte data[] = new byte[4096];
            DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
            datagramSocket.receive(datagramPacket);
            String udpData = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());
            datagramSocket.close();
            System.out.println("the number of reveived Socket is  :udpData:" + udpData);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 向服务端发送文件
    protected void connectServerWithTCPSocket() {
        // Copies a local file to a TCP server in 4096-byte chunks; connection and read errors are
        // printed and end the copy.
        try {
            Socket socket = new Socket("192.168.1.32", 1989);
            InputStream inputStream = new FileInputStream("e://a.txt");
            OutputStream outputStream = socket.getOutputStream();

            byte[] btye = new byte[4096];
            int temp = 0;
            // read returns -1 at end of file, and only the bytes read in each pass are written.
            while ((temp = inputStream.read(btye)) != -1) {
                outputStream.write(btye, 0, temp);
            }
            outputStream.flush();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout the base activity inflates for this screen.
     */
    public int getContentLayoutId() {
        return R.layout.laser_play_layout;
    }

    // 获取标题栏中间内容
    public String getTitleName() {
        return getString(R.string.str_laser_ip_info);
    }

    // 是否设置标题栏左边文字标签
    public boolean leftBtnVisible() {
        // The title bar shows its left label, and getLeftBtnListener gives it no listener of its
        // own.
        return true;
    }

    // 标题栏左边文字标签事件
    public OnClickListener getLeftBtnListener() {
        return null;
    }
}
