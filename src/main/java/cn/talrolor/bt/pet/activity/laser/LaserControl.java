/*
 * Drives a networked laser pointer by sending hex commands over UDP. Each command is the prefix
 * "ff", then the device code given to the constructor, then a four-digit command code. sendUDPCmd
 * turns that hex text into bytes with CommonUtil.hexStringToByte and sends it as one datagram on a
 * new thread. The move methods repeat their command five times. playNormal runs a list of timed
 * steps: each step switches the light, then repeats one move every 60 ms through mTimer until a
 * second timer, mTimerTimeOut, cancels it when the step's time is up.
 */
package cn.talrolor.bt.pet.activity.laser;

import android.util.Log;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.engine.CommonUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 激光灯控制类
 * 提供控制激光灯服务
 */
public final class LaserControl {
    private static final String LOG_TAG = "LaserControl";

    /**
     * Port that every command datagram is sent to. The host is the string resource
     * str_laser_host, read and resolved again on each send.
     */
    public static final int SERVERPORT = 9901;

    private static final String MSG_OPEN = "0101";// 开灯指令
    private static final String MSG_CLOSE = "0102";// 关灯指令
    private static final String MSG_MOVE_LEFT = "0201";// 向左
    private static final String MSG_MOVE_RIGHT = "0202";// 向右
    private static final String MSG_MOVE_CENTER_HOR = "0203";// 居中
    private static final String MSG_MOVE_UP = "0301";// 向上
    private static final String MSG_MOVE_DOWN = "0302";// 向下
    private static final String MSG_MOVE_CENTER_VER = "0303";// 居中
    private static final String MSG_MOVE_PLAY = "0401";// 点播模式一
    private static final String MSG_MOVE_PLAY2 = "0402";// 点播模式二

    private static final String MSG_FRONT = "ff";// ff+设备号

    private String deviceCode = null;// 设备号

    /**
     * Repeating move timer of the current playNormal step; playing cancels the previous one before
     * creating a new one, so one move loop started through playing runs at a time.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * One-shot timer that stops mTimer; setTimeOut cancels the earlier one first, so only the
     * latest step's deadline stays pending.
     */
    private Timer mTimerTimeOut;


    /**
     * 激光灯控制对象构造函数
     *
     * @param deviceCode 设备号
     */
    public LaserControl(String deviceCode) {
        this.deviceCode = deviceCode;
    }


    /**
     * 激光灯打开
     */
    public void setLaserOn() {
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_OPEN);
    }

    /**
     * 激光灯关闭
     */
    public void setLaserOff() {
        // 发送UDP命令
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_CLOSE);
    }

    /**
     * 将激光灯移动到中间位置
     * 1. 水平方向居中
     * 2. 垂直方向居中
     */
    public void init() {
        // 水平居中
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_CENTER_HOR);
        // 垂直居中
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_CENTER_VER);
    }

    /**
     * 激光灯模式一点播控制方法
     */
    public void palyMode1() {
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_PLAY);
    }

    /**
     * 激光灯模式二点播控制方法
     */
    public void palyMode2() {
        sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_PLAY2);
    }

    /**
     * 激光灯向上移动,连续发送5次指令
     */
    public void moveUp() {
        // Each call sends five separate datagrams, each on its own thread, so the copies are not
        // sent in a fixed order.
        for (int i = 0; i < 5; i++) {
            sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_UP);
        }
    }

    /**
     * 激光灯向下移动,连续发送5次指令
     */
    public void moveDown() {
        for (int i = 0; i < 5; i++) {
            sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_DOWN);
        }
    }

    /**
     * 激光灯向左移动,连续发送5次指令
     */
    public void moveLeft() {
        for (int i = 0; i < 5; i++) {
            sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_LEFT);
        }
    }

    /**
     * 激光灯向右移动,连续发送5次指令
     */
    public void moveRight() {
        for (int i = 0; i < 5; i++) {
            sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_RIGHT);
        }
    }


    /**
     * 指定指令的UDP数据包发送
     *
     * @param cmd 指令
     */
    public void sendUDPCmd(final String cmd) {
        // A new thread per command keeps network I/O off the caller's thread. Threads from
        // back-to-back calls run independently, so commands such as the two sent by init go out in
        // no fixed order.
        new Thread() {// 在子线程中发送UDP数据
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    // The host is read from a string resource and resolved again on every send; a
                    // failed lookup lands in the catch below and the command is dropped.
                    InetAddress serverAddr = InetAddress.getByName(CommonApplication.getInstance().getString(R.string.str_laser_host));
                    Log.i(LOG_TAG, "Client: Start connecting" + "\n");
                    // An unbound socket gets a local port chosen by the system; it is only used to
                    // send, and no reply is read.
                    socket = new DatagramSocket();
                    byte[] b1 = CommonUtil.hexStringToByte(cmd);
                    Log.i(LOG_TAG, "SendCmd" + b1.toString() + "’" + "\n");

                    DatagramPacket packet = new DatagramPacket(b1, b1.length, serverAddr, SERVERPORT);
                    Log.i(LOG_TAG, "Client: Sending ‘" + (new String(b1, "GB2312")) + "’" + "\n");
                    socket.send(packet);
                    Log.i(LOG_TAG, "Client: Message sent" + "\n");
                    Log.i(LOG_TAG, "Client: Succeed!" + "\n");
                } catch (Exception e) {
                    // Any failure is only logged: there is no retry, and the caller is not told.
                    Log.i(LOG_TAG, "Client: Error!" + "\n");
                } finally {
                    // socket is still null if the lookup failed before it was created, hence the
                    // check before closing.
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();
    }


    /**
     * 按模式设置字符串依次执行点播
     *
     * @param modeSetStr 以","分隔的模式项,每项以"-"分隔
     */
    public void playNormal(String modeSetStr) {
        // A null string does nothing. Items run one after another, and this method returns only
        // after the last step's sleep.
        if(modeSetStr != null){
            // A leading comma yields an empty first item; items for which CommonUtil.isNotEmpty is
            // false are skipped.
            List<String> roundList = Arrays.asList(modeSetStr.split(","));

            for (int i = 0; i < roundList.size(); i++) {
                String roundItem = roundList.get(i);
                if(!CommonUtil.isNotEmpty(roundItem)){
                    continue;
                }
                // Each item needs at least three parts: [0] the move direction code, [1] the
                // duration in seconds, [2] the light flag. An item with fewer parts, or a
                // non-numeric [1], throws.
                String[] array = roundItem.split("-");
                // Flag "0" turns the light on and anything else turns it off, before the moves
                // start.
                if ("0".equals(array[2])) {
                    // 发送UDP命令
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_OPEN);
                } else {
                    // 发送UDP命令
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_CLOSE);
                }

                // Example: item "2-3-0" turns the light on, then sends a left move every 60 ms for
                // 3000 ms, about 50 sends.
                playing(array[0], Integer.valueOf(array[1]) * 1000);

                try {
                    // Blocks the calling thread for the same duration, so the next item starts
                    // about when this item's timeout stops its moves.
                    Thread.sleep(Integer.valueOf(array[1]) * 1000);
                } catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Codes "0" to "3" map to up, down, left and right; any other code schedules a task that sends
     * nothing.
     */
    private void playing(final String palyDrection, int timeOut){
        if(mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if("0".equals(palyDrection)){
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_UP);
                } else if ("1".equals(palyDrection)){
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_DOWN);
                } else if ("2".equals(palyDrection)){
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_LEFT);
                } else if ("3".equals(palyDrection)){
                    sendUDPCmd(MSG_FRONT + deviceCode + MSG_MOVE_RIGHT);
                }
            }
        };

        // The task first runs after 10 ms, then every 60 ms, until the task from setTimeOut
        // cancels the timer.
        mTimer.schedule(mTimerTask, 10, 60);

        setTimeOut(timeOut);
    }

    private void setTimeOut(int timeOut){
        TimerTask timeOuttask = new TimerTask() {
            @Override
            public void run() {
                // Reads mTimer when it fires, so it cancels whichever loop is current at that
                // moment.
                if(mTimer != null){
                    mTimer.cancel();
                }
            }
        };

        if(mTimerTimeOut != null){
            mTimerTimeOut.cancel();
        }
        mTimerTimeOut = new Timer();
        mTimerTimeOut.schedule(timeOuttask, timeOut);
    }
}
