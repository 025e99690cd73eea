/*
 * The abstract contract for a camera backend, together with the callback interfaces its operations
 * report through. It covers connection lifecycle, live video and audio, talk, movement, Wi‑Fi,
 * user credentials, image adjustments, reboot, factory reset and SD card handling. Most operations
 * return void and deliver their results asynchronously through the callback passed in.
 * CameraConnect, CameraWifi and CameraUser invoke ConnectCameraCallback, CurrentWifiCallback,
 * ScannedWifiCallback, WifiSetCallback and UserSetCallback after posting to the UI or handler
 * thread.
 */
package vstc2.nativecaller;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.talrolor.bt.pet.bean.pnpCamera.WifiBean;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiScanBean;

import java.util.List;

public abstract class IPCamera {

    public enum CameraDirection {
        LEFT,RIGHT,UP,BOTTOM
    }

    public abstract void initCamera(Activity activity);
    public abstract void connectCamera(Activity activity,ConnectCameraCallback connectCallback);
    public abstract void playCamera(Activity activity,PlayCameraCalback playCallback);
    public abstract void stopCamera();
    public abstract void releaseCamera(Activity activity);
    public abstract void startTalk();
    public abstract void stopTalk();
    public abstract void moveCameraDirection(CameraDirection direction);
    public abstract void startAudio();
    public abstract void stopAudio();
    public abstract void feedTZControl(boolean isInit, String cmd);
    public abstract void feedTZControlNew(boolean isInit, String cmd);
    public abstract void getCameraWifiUsed(Activity activity,CurrentWifiCallback currentWifiCallback);
    public abstract void scanningWifi(Activity activity,ScannedWifiCallback scannedWifiCallback);
    public abstract void wifiSet(Activity activity, WifiBean wifibean,WifiSetCallback wifiSetCallback);
    public abstract void modifyUser(Activity activity,String userName,String password,UserSetCallback userSetCallback);
    public abstract boolean adjustBright(int progress);
    public abstract boolean adjustContrast(int progress);
    public abstract boolean adjustResolution(int resolution);
    public abstract boolean roundImage(int i);
    public abstract void cameraResolution(Activity activity,CameraResolutionCallback cameraResolutionCallback);
    /**
     * Takes a variable number of string parameters; their number and meaning are left to each
     * implementation.
     */
    public abstract void setCameraParams(String... params);
    public abstract void rebootCamera();
    public abstract void restorFactory();
    public abstract void getSDCardPara();
    public abstract void formatSDCard();
    public abstract void autoRecode(Activity activity);

    /**
     * In CameraConnect, result is true only for status 2, and connectStringInfo is the localized
     * text for the reported status code.
     */
    public interface ConnectCameraCallback {
        void invoke(String connectStringInfo, boolean result);
    }
    /**
     * Implementations push both raw H.264 buffers and decoded bitmaps through this interface, and
     * report loss of the device through offline().
     */
    public interface PlayCameraCalback{
        void videoDataH264(byte[] data, int type, int size);
        void refreshBitmap(final Bitmap bitmap, final byte[] bytes, final int offsetX, final int offsetY);
        void refreshH264(byte[] videoBuffer, int width, int height);
        void offline();
    }
    public interface UserSetCallback{
        /**
         * Receives the set result exactly as the native layer reported it, without mapping.
         */
        void invoke(int result);
    }
    public interface WifiSetCallback{
        void invoke(int result);
    }
    public interface ScannedWifiCallback{
        /**
         * In CameraWifi, this is the list collected for the current scan, excluding the end-marker
         * entry.
         */
        void invoke(List<WifiScanBean> wifiScanBeanList);
    }
    public interface CurrentWifiCallback{
        /**
         * In CameraWifi, the bean carries only some of the device's fields, with the rest set to
         * fixed defaults.
         */
        void invoke(WifiBean wifiBean);
    }
    public interface CameraResolutionCallback {
        void invoke(int customMode);
    }
    public interface AlarmCallback {
        void invoke(int type);
    }
    public interface RecodeSetCallback {
        void invoke(String arg1, String arg2);
    }
    public interface CameraAlarmCallback {
        void invoke(int i);
    }

}
