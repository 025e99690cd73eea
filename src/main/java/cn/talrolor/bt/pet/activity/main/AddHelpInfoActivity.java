/*
 * Composes and sends a help message to the recipient given by the intent's "doctor_id", with text
 * and an optional photo or video. onCreate reads "filePath", "doctor_id" and "messageType" from
 * the intent. initActivity wires the image pickers, shows the keyboard, requests the address and,
 * when a file path was passed in, shows either the image or a video thumbnail. The right header
 * button checks that there is text or an image, fetches the user's pet list and opens a dialog
 * where a pet can be picked or skipped; both paths call addMessageInfo. For a photo,
 * addMessageInfo calls messageInsert at once; for a video it uploads on a background thread, and
 * the handler calls messageInsert with the stored map.
 */
package cn.talrolor.bt.pet.activity.main;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetChooseListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.ViewTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddHelpInfoActivity extends CustomCommonActivity implements CaremaActivityInterFace, GalleryActivityInterFace,NoTabHeaderInterface {

    /**
     * 左边按钮
     */
    private ImageButton leftBtnS;

    /**
     * 照相动态画像文件名
     */
    private String imagePath;
    /**
     * Thumbnail of the passed-in video, in string form; it is built in initActivity and sent as
     * "pic" for video messages.
     */
    private String vedioBitMapString;
    /**
     * 记录人员ID
     */
    private String mDocID;
    /**
     * 记录信息
     */
    private EditText mShareMessageEditText;

    /**
     * 添加宠物图片 Image
     */
    private ImageView mAddImageView;

    /**
     * 添加宠物图片 相册 按钮
     */
    private ImageButton mAddImageFromAlbum;

    /**
     * 添加宠物图片 照相 按钮
     */
    private ImageButton mAddImageFromCamera;

    /**
     * 宠物信息选择列表
     */
    private ListView mPetInfoListView;
    /**
     * Request map that addMessageInfo keeps for the video path; the handler reads it after the
     * upload thread reports back.
     */
    private Map<String, String> conditions2;
    /**
     * Taken from the intent: "1" selects the video path in addMessageInfo. If it is empty and a
     * file path was given, initActivity sets it to "0" (photo).
     */
    private String messageType;
    /**
     * Values of Message.what that the upload thread sends to the handler.
     */
    private static final int CONNECTION_COMPLETE = 1;
    private static final int UPLOAD_FAILED = 2;
    /**
     * The handler is built while the activity object is created, so it posts to that thread's
     * looper and handleMessage runs there, not on the upload thread. This lets messageInsert and
     * showToast touch the UI.
     */
    private Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case CONNECTION_COMPLETE:
                    // 视频上传后登记信息
                    messageInsert(conditions2);
                    break;
                case UPLOAD_FAILED:
                    showToast(R.string.str_video_upload_error);
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well after this callback.
            return false;
        }
    });
    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        setContentView(R.layout.help_layout);
        super.onCreate(engineActivityData);
        leftBtnS = (ImageButton) findViewById(R.id.left_btn_simple);
        // Path of a picture or video handed in by the caller; when it is null, initActivity shows
        // nothing.
        imagePath = engineActivityData.getIntent().getStringExtra("filePath");
        mDocID = engineActivityData.getIntent().getStringExtra("doctor_id");
        messageType = engineActivityData.getIntent().getStringExtra("messageType");
        // The left button sets the result code -1, which equals Activity.RESULT_OK, calls exitApp
        // and, for a video message, also opens DataListActivity with "share" set to "1".
        leftBtnS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(-1);
                    exitApp();
                if("1".equals(messageType)){
                    Intent intent = new Intent(AddHelpInfoActivity.this, DataListActivity.class);
                    intent.putExtra("share", "1");
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onResume(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onResume(engineActivityData);
    }
    private void showKeyboard(){
        // 显示键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)mShareMessageEditText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mShareMessageEditText, 0);
            }
        }, 998);
    }
    @Override
    public void initActivity(EngineActivityData engineActivityData) {
        // Camera file name built from the login name; for login "amy" it is "amy_message.jpg".
        final String userPhotoName = this.getAsm().getUserInfo().getLoginName()+"_message"+".jpg";
        // 添加宠物图片 Image
        mAddImageView = (ImageView) findViewById(R.id.add_image);
        // 添加宠物图片 打开相册 按钮
        mAddImageFromAlbum = (ImageButton) findViewById(R.id.add_image_from_album);
        // 添加宠物图片 拍照 按钮
        mAddImageFromCamera = (ImageButton) findViewById(R.id.add_image_from_camera);
        mShareMessageEditText=(EditText) findViewById(R.id.share_message_edit);
        mAddImageFromAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用基类方法 打开相册
                openGallery();
                // 关闭对话框
                hideDialog(false);
                // 隐藏键盘
                hideKeyboard(v);
            }
        });
        mAddImageFromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用基类方法 拍照
                openCarema(userPhotoName);
                // 关闭对话框
                hideDialog(false);
                // 隐藏键盘
                hideKeyboard(v);
            }
        });
        // Tapping the image area offers camera or album again with the same file name; the choice
        // returns through onCaremaClose or onGalleryClose.
        mAddImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                hideKeyboard(v);
                // 调用基类方法 弹出对话框，选择相片或者相册获取画像
                showGetImageDialog(userPhotoName, new DialogListener() {

                    @Override
                    public void onDialogFinish() {
                    }
                    @Override
                    public void controlDialogElement(LinearLayout linearLayout) {

                    }
                });
            }
        });
        showKeyboard();
        // addMessageInfo later reads location fields from the inherited addressInfo.
        super.getAddressInfo(true);
        // A passed-in file is shown at once. An empty messageType means a picture, loaded from
        // storage with 600 as its size argument; otherwise a 60x60 video thumbnail is made.
        if(CommonUtil.isNotEmpty(imagePath)){
            if(CommonUtil.isEmpty(messageType)){
                Log.i("ShareActivity","TTTTTTTTTTTTTTTTTTT   path"+imagePath);
                Bitmap bitmap =  CommonUtil.getImageFromSdcard(imagePath, 600);
                if(bitmap!=null){
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    if (drawable != null) {
                       showCreateImage(drawable, imagePath);
                    }
                }
                // Marks the message as a photo, so addMessageInfo takes the picture branch.
                messageType="0";
            }else{
                Bitmap  bitmap= ViewTool.getVideoThumbnail(imagePath, 60, 60, MediaStore.Video.Thumbnails.MICRO_KIND);
                // The thumbnail string is kept for the "pic" field of a video message.
                vedioBitMapString= ViewTool.convertIconToString(bitmap);
                if(bitmap!=null){
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    if (drawable != null) {
                        showCreateImage(drawable, imagePath);
                    }
                }
            }

        }
    }

    @Override
    public void onCaremaClose(BitmapDrawable drawable, String filePath) {
        LOG.info("onCaremaClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        showCreateImage(drawable, filePath);
    }

    /**
     * Shows the chosen image, hides both picker buttons, and stores the path with setPortraitPath,
     * which the right button and addMessageInfo read. It is used for images from the intent, the
     * camera and the gallery.
     */
    private void showCreateImage(BitmapDrawable drawable, String filePath) {
        // 设置 画像
        mAddImageView.setBackgroundDrawable(drawable);
        mAddImageView.setVisibility(View.VISIBLE);
        // 添加宠物图片 打开相册 按钮
        mAddImageFromAlbum.setVisibility(View.GONE);
        // 添加宠物图片 拍照 按钮
        mAddImageFromCamera.setVisibility(View.GONE);
        // 记录 画像路径
        setPortraitPath(filePath);
        showKeyboard();
    }

    @Override
    public void onGalleryClose(BitmapDrawable drawable, String filePath) {
        LOG.info("onGalleryClose", "start", "drawable = " + drawable, "filePath = " + filePath);
        showCreateImage(drawable, filePath);
    }

    @Override
    protected boolean hideToastOnStop() {
        return false;
    }
    /**
     * Fills the message request: location from addressInfo, the text, the recipient id, and then
     * the media fields for video or photo.
     */
    private void addMessageInfo(Map<String, String> conditions) {
        conditions.put("latitude", addressInfo.getLatitude());
        conditions.put("longitude", addressInfo.getLongitude());
        conditions.put("province", addressInfo.getProvince());
        conditions.put("city", addressInfo.getCity());
        conditions.put("area", addressInfo.getArea());
        conditions.put("road", addressInfo.getRoad());
        String content = CommonUtil.toString(mShareMessageEditText.getText());
        conditions.put("content", content);
        conditions.put("doctor_id", mDocID);
        // A video message is sent only after its upload finishes, through the handler; a photo
        // message is sent straight away.
        if("1".equals(messageType)){
            conditions.put("messageType",messageType);
            conditions.put("pic",vedioBitMapString);
            File file = new File(imagePath);
            // The video gets a 14-digit local timestamp as its name, plus ".mp4".
            SimpleDateFormat formatter   =   new SimpleDateFormat  ("yyyyMMddHHmmss");
            Date curDate   =   new Date(System.currentTimeMillis());//获取当前时间
            final String videoName = formatter.format(curDate)+".mp4";
            final String userName= this.getAsm().getUserInfo().getLoginName().toUpperCase();
            // Server path of the upload; for login "amy" it is upload\video\AMY\<timestamp>.mp4,
            // with the login name upper-cased.
            final String picAdress = "upload\\video\\"+userName+"\\"+videoName;
            conditions.put("videoPath",picAdress);
            // Stored so the handler can pass this same map to messageInsert once the upload
            // succeeds.
            conditions2=conditions;
            showToast(R.string.share_video_success);
            // The upload runs off the UI thread and only sends a Message to the handler. The
            // upload URL is the str_upload_url resource followed by the upper-cased login name.
            new Thread(){
                public void run(){
                    boolean uploaded = ViewTool.videoUpload(imagePath, getString(R.string.str_upload_url)+userName,videoName);
                    Message msg=new Message();
                    // Without the video on the server no message is sent for it.
                    msg.what=uploaded ? CONNECTION_COMPLETE : UPLOAD_FAILED;//标记消息的标识
                    handler.sendMessage(msg);  //将Message对象发送出去
                }
            }.start();
            // DataListActivity opens without waiting for the upload; the insert happens later,
            // when the handler gets CONNECTION_COMPLETE.
            Intent intent = new Intent(this, DataListActivity.class);
            intent.putExtra("share", "1");
            startActivity(intent);
        }else{
            // 宠物图片
            String portraitCode = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(),1200);
            conditions.put("pic", portraitCode);
            conditions.put("messageType","0");
            messageInsert(conditions);
        }

    }
    /**
     * Sends the message under service codes "100011" and "1". A request error shows the
     * illegal-character toast and a check error shows the empty-content toast; success shows a
     * toast, sets result -1 and exits.
     */
    public void  messageInsert(Map<String, String> conditions){
        doServiceSync("100011", "1", conditions, new CheckInteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
                showToast(R.string.str_share_content_contain_illegal_character);
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                showToast(R.string.str_docter_input_success);
                setResult(-1);
                // The point code depends on whether the screen was opened with a file path in the
                // intent, not on whether an image was picked later.
                if(CommonUtil.isNotEmpty(imagePath)){
                    AddPointUtil pointUtil = new AddPointUtil(AddHelpInfoActivity.this,"0013",1);//添加积分
                }else{
                    AddPointUtil pointUtil = new AddPointUtil(AddHelpInfoActivity.this,"0004",1);//添加积分
                }
                exitApp();
            }

            @Override
            public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
                showToast(R.string.str_share_content_must_not_empty);
            }
        });
    }

    @Override
    public String getTitleName() {
        return getString(R.string.str_docter_help_title);
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public boolean rightBtnVisible() {
        return true;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                hideKeyboard(v);
                // This map carries only the user id for the pet-list query; the message fields go
                // into a separate map built later.
                final Map<String, String> conidtions = new HashMap<String, String>();
                String content = CommonUtil.toString(mShareMessageEditText.getText());
                // Either text or a stored image path is enough to continue; with neither, only the
                // toast appears.
                if(CommonUtil.isEmpty(content) && CommonUtil.isEmpty(getPortraitPath())) {
                    showToast(R.string.str_share_content_must_not_empty);
                } else {
                    conidtions.put("queryUserId", AddHelpInfoActivity.this.getAsm().getUserInfo().getUserId());
                    // Loads the user's pets (service "300003", "2") to fill the selection dialog.
                    doServiceSync("300003","2",conidtions,new InteractiveInterFace() {
                        @Override
                        public void httpRequestError(String s, String s1, String s2) {

                        }

                        @Override
                        public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                            EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.pet_info_choose_on_share_layout);
                            engineDialogParam.setListener(new DialogListener() {
                                @Override
                                public void onDialogFinish() {
                                    // The keyboard is shown again when the pet dialog closes.
                                    showKeyboard();
                                }

                                @Override
                                public void controlDialogElement(LinearLayout linearLayout) {

                                }
                            });
                            showDialog(engineDialogParam);
                            // 宠物信息
                            final Map<String, String> conditions = new HashMap<String, String>();
                            // 数据集
                            final List<Map<String,String>> datas = result.getDatas().getList();
                            final PetChooseListAdapter petInfoAdapter = new PetChooseListAdapter(AddHelpInfoActivity.this,datas);
                            TextView noPetInfoLabel = (TextView) findViewById(R.id.no_pet_info_label);
                            mPetInfoListView = (ListView)findViewById(R.id.pet_info_list);
                            // With no pets, the list is hidden and a label is shown instead; the
                            // direct-submit button still works.
                            if(datas == null || datas.size() == 0) {
                                noPetInfoLabel.setVisibility(View.VISIBLE);
                                mPetInfoListView.setVisibility(View.GONE);
                            }
                            mPetInfoListView.setAdapter(petInfoAdapter);
                            mPetInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // Picking a pet closes the dialog and sends the message with
                                    // "petId" added.
                                    hideDialog(true);
                                    conditions.put("petId", datas.get(position).get("pet_id"));
                                    addMessageInfo(conditions);
                                }
                            });
                            ImageButton closeButton = (ImageButton) findViewById(R.id.close_pet_info_btn);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideDialog(true);
                                }
                            });
                            ImageButton directSubButton = (ImageButton) findViewById(R.id.direct_sub_btn);
                            // Direct submit sends the message from the same conditions map, so it
                            // has no "petId" unless a row was tapped earlier.
                            directSubButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideDialog(true);
                                    addMessageInfo(conditions);
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
