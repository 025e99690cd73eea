/*
 * Downloads an APK over HTTP into app storage on a background task, shows its progress, and opens
 * the system package installer. initActivity reads the intent extras through intiViewId; with no
 * apkPath extra it starts DownloadTask, otherwise it installs the given file at once. DownloadTask
 * runs conn(), which streams the response body to a file and posts UPATEMSG to handler after each
 * chunk; handler redraws the progress views and, at 100 percent, shows the install button. A
 * non-200 status or any exception posts TOINDEX, which opens a dialog that returns to the settings
 * or login screen. downLoadFlg is shared by the cancel button, the handler and the copy loop,
 * which stops once it is false.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.main.SystemSettingActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 软件升级/下载
 * 
 */
public class DownLoadActivity extends CustomCommonActivity {

    private static final String LOG_TAG = "DownLoadActivity";

    /** 下载地址 */
    private String downLoadPath;

    /** 文件保存路径 */
    private String apkPath;

    /**
     * Intent extra naming the screen to return to; only the exact value "SettingActivity" leads to
     * SystemSettingActivity, and any other value or null leads to LoginActivity.
     */
    private String backActivity;

    /** 是否继续下载 */
    private boolean downLoadFlg = true;

    /** 下载是否完成 */
    private boolean completeFlg = false;

    /**
     * These codes are the msg.what values that handleMessage switches on; the background download
     * never touches views itself and only posts these codes.
     */
    private final static int INSTALLMSG = 1;
    private final static int UPATEMSG = 2;

    /** 终止页面 */
    private static final int TOINDEX = 3;

    /** 进度条 */
    private ProgressBar pDialog;

    /** 下载百分比 */
    private TextView downLoadPercent;

    /** 下载大小 */
    private TextView downLoadSize;

    private Button cancelButton;

    private Button installButton;

    private LinearLayout downloadSuccessLayout;

    private LinearLayout downloadingLayout;

    /**
     * Byte length reported by the response entity; it is the denominator of the percentage and is
     * compared with count to decide whether the file is flushed.
     */
    private long totalLen;

    /**
     * Running byte total, written by the download loop on the background thread and read by the
     * handler for each progress message.
     */
    private long count;

    @Override
    public String getLogTag() {

        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData dataInThisActivity) throws EngineCommonException {
        super.onCreate(dataInThisActivity);
        // The views looked up in intiViewId come from this layout, so they resolve only once it is
        // set.
        this.setContentView(R.layout.update_downloading);
    }

    @Override
    public void initActivity(EngineActivityData dataInThisActivity) {

        // 初始化话ID配置
        intiViewId();

        // apk路径为空，开始下载
        if (CommonUtil.isEmpty(apkPath)) {
            // An empty or missing apkPath extra means nothing has been downloaded yet; the string
            // passed to execute is ignored because conn reads the address from downLoadPath.
            Log.i(LOG_TAG, "apk未下载，开始下载 : " + downLoadPath);
            downloadTask = new DownloadTask();
            downloadTask.execute(new String[] {""});
        }
        else {
            Log.i(LOG_TAG, "apk已下载，开始安装");
            installApk(apkPath);
        }
    }

    DownloadTask downloadTask;

    /**
     * Moves conn() off the calling thread; it reports progress through handler rather than
     * publishProgress, and its result is not used.
     */
    private class DownloadTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... urls) {
            conn();
            return null;
        }
    }

    /**
     * 初始化
     */
    public void intiViewId() {
        // All three extras are read here, so initActivity's apkPath check sees the value from the
        // intent.
        apkPath = this.getIntent().getStringExtra("apkPath");
        downLoadPath = this.getIntent().getStringExtra("downLoadPath");
        backActivity = this.getIntent().getStringExtra("backActivity");

        pDialog = (ProgressBar) findViewById(R.id.download_progressbar);
        downLoadPercent = (TextView) findViewById(R.id.download_percent_text);
        downLoadSize = (TextView) findViewById(R.id.download_file_size_text);
        cancelButton = (Button) findViewById(R.id.download_cancel_btn);
        installButton = (Button) findViewById(R.id.install_btn);

        downloadSuccessLayout = (LinearLayout) findViewById(R.id.download_success_layout);
        downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);

        cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Log.i(LOG_TAG, "取消下载...");
                    // Clearing the flag makes the copy loop in conn stop before writing its next
                    // chunk; the screen switches no matter how far the download got.
                    downLoadFlg = false;
                    setResult(0);
                    // 回到登录
                    if ("SettingActivity".equals(backActivity)) {
                        changeActivity(DownLoadActivity.this, SystemSettingActivity.class);
                    }
                    else {
                        changeActivity(DownLoadActivity.this, LoginActivity.class);
                    }
                }
            });

        installButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    installApk(apkPath);
                }

            });

    }

    /**
     * 安装APK软件
     * 
     * @param path
     *            文件路径
     */
    private void installApk(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type on a file Uri makes ACTION_VIEW resolve to the system
        // installer for the file at path.
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Created during instance setup, so its messages are handled on the thread that built the
     * activity, which lets it update views that the background task may not touch.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPATEMSG:

                    // Sizes are shown in whole kilobytes; for example count 512000 and totalLen
                    // 1024000 show 500 and 1000, and the percent becomes (512000*100)/1024000 =
                    // 50.
                    String loadFileSize = String.format(getResources().getString(
                                    R.string.str_update_vision_msg_6),
                            count / 1024, totalLen / 1024);

                    // 下载百分比
                    int percent = (int) ((count * 100) / totalLen);
                    // 重置进度条
                    pDialog.setProgress(percent);
                    downLoadSize.setText(loadFileSize);
                    downLoadPercent.setText(String.valueOf(percent) + "%");

                    // Only an exact 100 counts as done: the loop flag is cleared and the
                    // in-progress layout is swapped for the success layout holding the install
                    // button.
                    if (100 == percent) {
                        completeFlg = true;
                        downLoadFlg = false;
                        installButton.setVisibility(View.VISIBLE);
                        downloadSuccessLayout.setVisibility(View.VISIBLE);
                        downloadingLayout.setVisibility(View.GONE);
                    }

                    break;

                case INSTALLMSG:
                    installApk(apkPath);
                    break;

                case TOINDEX:

                    // Built for an invalid download address or a failed connection; its single
                    // button is relabelled and leaves this screen.
                    EngineDialogParam engineDialogParam = new EngineDialogParam(
                            R.layout.engine_alert_dialog);
                    engineDialogParam.setListener(new DialogListener() {

                        @Override
                        public void onDialogFinish() {
                        }

                        @Override
                        public void controlDialogElement(LinearLayout linearLayout) {
                            TextView textView = (TextView) linearLayout
                                    .findViewById(R.id.common_alert_dialog_msg_text);
                            textView.setText(
                                    getResources().getString(R.string.str_invalid_download_path));
                            Button confirmbButton = (Button) linearLayout
                                    .findViewById(R.id.common_alert_dialog_ok_btn);
                            confirmbButton.setText(
                                    getResources().getString(R.string.str_common_skip));
                            confirmbButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Same exit path as the cancel button: result code 0, then
                                    // back to the screen named by backActivity.
                                    setResult(0);
                                    // 回到登录
                                    if ("SettingActivity".equals(backActivity)) {
                                        changeActivity(DownLoadActivity.this,
                                                SystemSettingActivity.class);
                                    }
                                    else {
                                        changeActivity(DownLoadActivity.this, LoginActivity.class);
                                    }

                                }
                            });
                        }
                    });
                    showDialog(engineDialogParam);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 连接网络
     */
    public void conn() {
        Log.i(LOG_TAG, "连接下载地址准备下载： " + downLoadPath);
        // A GET on the address from the intent; the storage state is read now and decides below
        // where the file is saved.
        HttpGet get = new HttpGet(downLoadPath);
        // 获取SDcard状态
        String state = Environment.getExternalStorageState();
        Log.i(LOG_TAG, "sdcard的状态：" + state);

        /** 创建一个ＨttpClient对象 **/
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            /** 获得一个httpResponse对象 **/
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // 获取文件名字
                String tempFile = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
                Log.i(LOG_TAG, "tempFile = " + tempFile);
                // SDcard存在
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    apkPath = getExternalFilesDir(null) + "/" + tempFile;
                    Log.i(LOG_TAG, "apkPath = " + apkPath);
                }

                else {
                    //创建app私有文件
                    apkPath = this.getDir("apk", Context.MODE_PRIVATE).getAbsolutePath() + "/" + tempFile;
                    Log.i(LOG_TAG, "apkPath = " + apkPath);
                    // chmod 644 leaves the owner read-write and gives every other user read access
                    // on the private-directory path.
                    String cmd[]={"chmod","644",apkPath};
                    ProcessBuilder builder=new ProcessBuilder(cmd);
                    builder.start();
                }

                InputStream inputStream = entity.getContent();
                /** 文件总大小长度 **/
                totalLen = entity.getContentLength();

                Log.i(LOG_TAG, "totalLen = " + totalLen);
                if (null != inputStream) {
                    File file = new File(apkPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    /** 1K数据缓冲作为一次写入的字节数 **/
                    byte[] buff = new byte[1024];
                    int len = 0;
                    // Copies in 1 KB chunks until end of stream or until downLoadFlg is cleared,
                    // posting one progress message per chunk.
                    while ((len = inputStream.read(buff)) != -1) {
                        if (!downLoadFlg) {
                            break;
                        }
                        count = count + len;
                        fileOutputStream.write(buff, 0, len);
                        handler.sendEmptyMessage(UPATEMSG);
                    }

                    // The flush runs only when the bytes written match the reported length; a
                    // cancelled or short transfer skips it and only closes the stream.
                    if (count == totalLen) {
                        fileOutputStream.flush();
                        // 下载标识改为完成
                        downLoadFlg = false;
                    }

                    // 关闭文件输出流
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }

                }
            }
            else {
                // Any status other than 200 shows the invalid-address dialog instead of writing a
                // file.
                handler.sendEmptyMessage(TOINDEX);
            }
        }
        catch (Exception e) {
            // Connection, file and process errors all end here and show the same dialog as a bad
            // status.
            Log.i(LOG_TAG, "连接异常");
            handler.sendEmptyMessage(TOINDEX);
            e.printStackTrace();
        }
    }

}
