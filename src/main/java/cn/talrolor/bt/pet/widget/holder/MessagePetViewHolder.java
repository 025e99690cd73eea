/*
 * Renders one message row of a list and wires its actions. getView inflates a row or reuses a
 * recycled one together with the ViewHodler kept in its tag, then calls createHodlerListener. That
 * method copies text, counts, timestamps and images from the row's string map into the views and
 * encodes vote, collect and report state as drawable levels. When mContext is a
 * CustomCommonActivity, it also attaches click handlers that send requests through the activity's
 * doServiceSync. Success callbacks update the views and write new values back into the same map,
 * so a later rebind of that row shows the changed state. The field mContext is shared by all rows
 * and is overwritten on every getView call. The helpers that animate a floating label or icon, and
 * the helper that sends a report mail, all read it.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.EmailUtil;
import cn.com.telteza.think.engine.activiy.AbstractControlerActivity;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.SettingBean;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息显示HOLDER类
 */
@SuppressLint("WrongViewCast")
public class MessagePetViewHolder extends AbstractViewHolder {

    /**
     * 日志工具类
     */
    private static final LogUtil LOG = new LogUtil(MessagePetViewHolder.LOG_TAG, true);

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 主界面跳转
     */
    private Boolean mMainPageFrom = false;

    /**
     * Returned by getHolderKey, so the surrounding list framework can identify this holder type by
     * a fixed string.
     */
    public static final String MESSAGE_PET_VIEW_HOLDER_KEY="MESSAGE_PET_VIEW_HOLDER_KEY";
    /**
     * 返回键名称
     */
    public static final String MESSAGE_DETAIL_DATA_KEY = "MESSAGE_DETAIL_DATA_KEY";

    /**
     * 返回键名称
     */
    public static final String MESSAGE_DETAIL_CLASS_KEY = "MESSAGE_DETAIL_CLASS_KEY";

    /**
     * 返回键位置
     */
    public static final String MESSAGE_DETAIL_POSITION_KEY = "MESSAGE_DETAIL_POSITION_KEY";

    /**
     * 消息详细界面的请求码
     */
    public static final int ACTIVITY_RESULT_MESSAGE_DETAIL = 0;

    /**
     * 用于获取更新时间参数
     */
    private static final String UPDATE_DATE = "update_date";

    /**
     * 日志TAG
     */
    private static final String LOG_TAG = "MessageViewHolder";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };

    /**
     * 构造函数
     * 
     * @param context
     */
    public MessagePetViewHolder(Context context) {
        // Only a starting value. getView replaces mContext with the context passed on each call,
        // so the last context to render a row is the one that handlers, animations and
        // getQueryNoneLabel use.
        this.mContext = context;
    }

    /**
     * 获取各个显示控件
     * 
     * @return
     */
    public View getView(Context context, int position, View convertView,
            List<Map<String, String>> datas, CustomListView listView) {
        // Overwritten before anything else because the holder, its listeners and the animation
        // helpers all read this shared field rather than the context parameter.
        mContext = context;
        // position must be a valid index into datas. The map returned here is the live object that
        // the click handlers later mutate with put, so their updates land in the adapter's own
        // data and survive scrolling.
        final Map<String, String> dataMap = datas.get(position);
        ViewHodler hodler = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is built once. Otherwise the holder is taken back from the tag, which requires
        // every recycled view to have been created by this branch.
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied. The minimum width and height set below give the row its size instead.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_main_page_layout, null);
            convertView.setDrawingCacheEnabled(false);
            hodler = new ViewHodler(convertView);

            int normalHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.widgetHeight_60);
            convertView.setMinimumHeight(normalHeight);
            // Uses the list's current width. This is 0 if the list has not been laid out yet, in
            // which case the minimum width has no effect.
            convertView.setMinimumWidth(listView.getWidth());
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups for recycled rows.
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Runs for both new and recycled rows, so the views show this position's map. Listeners
        // created here capture this dataMap and position instead of the previous item's.
        hodler.createHodlerListener(dataMap, position);
        // The flag is only ever set to true here. Nothing in this class resets it to false
        // afterwards.
        if (mContext instanceof MainPageActivity) {
            mMainPageFrom = true;
        }
        return convertView;
    }

    @Override
    public String getHolderKey() {
        // Same constant as MESSAGE_PET_VIEW_HOLDER_KEY, so the framework's lookup key and the
        // public constant stay identical.
        return MESSAGE_PET_VIEW_HOLDER_KEY;
    }

    @Override
    public String getMoreParam() {
        // The same key that createHodlerListener uses to read the row's timestamp.
        return UPDATE_DATE;
    }

    @Override
    public String getQueryNoneLabel() {
        // Needs mContext to be set, either by the constructor or by an earlier getView call.
        return mContext.getString(R.string.str_query_none);
    }

    /**
     * Shows a short red label, such as "+1" or "-1", that bounces upward for 1000 ms and then
     * removes itself. The view's grandparent must be a RelativeLayout or the cast below throws
     * ClassCastException. Worked example: parent height 200, margin_up 40 and move_up 30 make the
     * label travel from y 160 to y 130 at a fixed x of right.
     */
    private void createAmin(View view, int right, String label) {
        // 首先在父控件中添加一个TextView
        final TextView aminTextView = new TextView(mContext);
        aminTextView
                .setTextColor(mContext.getResources().getColor(R.color.red));
        aminTextView.setText(label);
        aminTextView.setTextSize(mContext.getResources().getDimension(
                R.dimen.text_size_13));
        // 得到view中的嵌套的2级父控件
        final RelativeLayout parentView = (RelativeLayout) (view.getParent())
                .getParent();
        // Added without layout parameters, so the label sits at the RelativeLayout's top-left
        // origin. The absolute translation values below are offsets from that origin, which is why
        // right and the parent height serve directly as coordinates.
        parentView.addView(aminTextView);
        int margin_up = mContext.getResources().getDimensionPixelSize(
                R.dimen.message_TextView_margin_up);
        int messageMoveUp = mContext.getResources().getDimensionPixelSize(
                R.dimen.message_TextView_move_up);
        int oriX = right;
        // getHeight is 0 before layout. The callers run from click callbacks after the row has
        // been laid out, so real heights are available.
        int oriY = parentView.getHeight() - margin_up;
        int toX = right;
        // Only y changes; oriX and toX are the same, so the motion is purely vertical and upward
        // by messageMoveUp pixels.
        int toY = parentView.getHeight() - margin_up - messageMoveUp;
        // 创建一个TranslateAnimation
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                oriX, toX, oriY, toY);
        translateAnimation.setDuration(1000);
        // The bounce interpolator makes the label overshoot and settle at the top of its path
        // before the end listener fires.
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(
                mContext, android.R.anim.bounce_interpolator));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the label when the animation ends keeps repeated taps from piling extra
                // TextViews into the row's parent.
                parentView.removeView(aminTextView);

            }
        });
        // 开始动画
        aminTextView.startAnimation(translateAnimation);

    }

    /**
     * Convenience overload for callers that need no notification when the animation finishes.
     */
    private void createImageAmin(View view, int right, boolean flag) {

        createImageAmin(view, right, flag, null);

    }

    /**
     * Moves a favourite icon vertically over the row for 1000 ms and then removes it. With flag
     * true the icon rises by move_up pixels away from its start. With flag false the path is
     * reversed, so it falls from move_up above into the resting spot. The collect handler uses
     * true for removing a favourite and false for adding one.
     */
    private void createImageAmin(View view, int right, boolean flag,
            final AnimaEngCallBack listener) {

        // 首先在父控件中添加一个ImageView
        final ImageView aminImageView = new ImageView(mContext);

        // mContext must be a CustomCommonActivity here, because its settings are read for the
        // night mode flag. Any other context throws ClassCastException.
        final CustomCommonActivity activity = (CustomCommonActivity) mContext;
        boolean nightFlag = activity.getAsm().getSettingInfo().isNightModel();
        aminImageView.setBackgroundResource(R.drawable.icon_fav_active);
        if (nightFlag) {
            aminImageView.setBackgroundResource(R.drawable.icon_fav_active);
        }
        // 得到view中的嵌套的2级父控件
        final RelativeLayout parentView = (RelativeLayout) (view.getParent())
                .getParent();
        // As in createAmin, the image is added with default parameters at the grandparent's
        // top-left, so the coordinates below are offsets from there.
        parentView.addView(aminImageView);
        int margin_up = mContext.getResources().getDimensionPixelSize(
                R.dimen.message_ImageView_margin_up);
        int messageMoveUp = mContext.getResources().getDimensionPixelSize(
                R.dimen.message_ImageView_move_up);
        int oriX = right;
        int oriY = parentView.getHeight() - margin_up;
        int toX = right;
        int toY = parentView.getHeight() - margin_up - messageMoveUp;
        // Example with parent height 200, margin_up 40 and move_up 30: flag true goes from y 160
        // to 130; flag false swaps the ends, going from 130 down to 160.
        if (!flag) {
            oriY = parentView.getHeight() - margin_up - messageMoveUp;
            toY = parentView.getHeight() - margin_up;
        }
        // 创建一个TranslateAnimation
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                oriX, toX, oriY, toY);
        translateAnimation.setDuration(1000);
        // Accelerate-decelerate gives a smooth start and stop without the overshoot that
        // createAmin uses.
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(
                mContext, android.R.anim.accelerate_decelerate_interpolator));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The temporary icon is removed before the callback runs. A callback that changes
                // the real icon's level then takes over the display without both being visible.
                parentView.removeView(aminImageView);
                // The listener is optional; the three-argument overload passes null, and this
                // check then skips the notification.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        // 开始动画
        aminImageView.startAnimation(translateAnimation);

    }

    /**
     * 发送举报邮件
     * 
     * @param message_id
     * @param nickname
     */
    private void sendMailByJavaMail(String message_id, String nickname) {
        // Builds a report mail entirely from string resources: recipient, sender account, host,
        // port, subject and two format templates. mail.send blocks on the network, so callers must
        // run this method off the main thread, as the report handler does with its own Thread.
        String userEmail = mContext.getString(R.string.str_receive_mail_user);
        // 1. 声明服务器地址
        EmailUtil mail = new EmailUtil(
                mContext.getString(R.string.str_send_mail_user),
                mContext.getString(R.string.str_send_mail_password),
                mContext.getString(R.string.str_send_mail_host),
                mContext.getString(R.string.str_send_mail_port));
        // 2. 设置邮箱的地址
        String[] toArr = { userEmail };
        // A single-element recipient array, so each report goes to exactly one address.
        mail.set_to(toArr);
        // 3. 设置邮箱的发送者
        mail.set_from(mContext.getString(R.string.str_send_mail_user));
        // 4. 设置邮箱的显示主题
        mail.set_subject(mContext
                .getString(R.string.str_message_record_mail_subject));
        // 5. 构建邮箱内容
        // 5.1 根据message_id来确认地址
        StringBuilder urlPath = new StringBuilder();
        // The URL template is formatted with message_id. The resulting link is then inserted into
        // the body text.
        urlPath.append(String.format(
                mContext.getString(R.string.str_message_record_mail_url),
                message_id));
        // 5.2 取得主体内容
        StringBuilder bodyText = new StringBuilder();
        // The body template receives three arguments in this order: nickname, the URL built above,
        // and the sender account string.
        bodyText.append(String.format(
                mContext.getString(R.string.str_message_record_mail_text),
                nickname, urlPath.toString(),
                mContext.getString(R.string.str_send_mail_user)));
        mail.setBody(bodyText.toString());
        // Any exception from sending is caught and only printed. The caller, running on a
        // background thread, never learns whether the mail was sent.
        try {
            mail.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HODLER类
     */
    public class ViewHodler {

        /**
         * 用户名
         */
        public TextView userName;

        /**
         * 用户头像
         */
        public ImageView userImageView;

        /**
         * 消息图片
         */
        public ImageView messageImageView;

        /**
         * 宠物头像
         */
        public ImageView petImageView;

        /**
         * 宠物图标
         */
        public ImageView petImageIcon;

        /**
         * 宠物名称
         */
        public TextView petName;

        /**
         * 修改日期
         */
        public TextView updateDateTextView;

        /**
         * 修改时间
         */
        public TextView updateTimeTextView;

        /**
         * 消息主体
         */
        public TextView messageContentTextView;

        /**
         * 點贊按鈕
         */
        public Button praiseButton;

        /**
         * 吐嘈按鈕
         */
        public Button slanderButton;

        /**
         * 举报按钮
         */
        public ImageView report_btn;
        /**
         * 评论按钮
         */
        public Button commentTextView;

        /**
         * 更多按钮
         */
        public ImageView textMoreView;

        /**
         * 收藏按钮
         */
        public ImageView collectImageView;

        /**
         * 显示区域 Layout
         */
        public RelativeLayout messageContentAreaLinear;

        /**
         * 按钮显示区域 Layout
         */
        public LinearLayout actionBtnAreaLayout;

        /**
         * 删除区域 Layout
         */
        public LinearLayout deleteAreaLayout;

        /**
         * 是否有设备的图标
         */
        public ImageView hasDeviceImageView;

        /**
         * 构造函数
         * 
         * @param convertView
         */
        public ViewHodler(View convertView) {

            // Each id must exist in adapter_main_page_layout with a matching view class. A wrong
            // type throws ClassCastException here, and a missing id leaves a null field that fails
            // later in createHodlerListener.
            userName = (TextView) convertView.findViewById(R.id.user_name);
            userImageView = (ImageView) convertView.findViewById(R.id.user_img);
            messageImageView = (ImageView) convertView
                    .findViewById(R.id.message_img);
            updateDateTextView = (TextView) convertView
                    .findViewById(R.id.update_date);
            updateTimeTextView = (TextView) convertView
                    .findViewById(R.id.update_date_time);
            messageContentTextView = (TextView) convertView
                    .findViewById(R.id.message_content);
            praiseButton = (Button) convertView.findViewById(R.id.praise_btn);
            slanderButton = (Button) convertView.findViewById(R.id.slander_btn);
            report_btn  = (ImageView) convertView.findViewById(R.id.report_btn);
            commentTextView = (Button) convertView
                    .findViewById(R.id.comment_text);
            textMoreView = (ImageView) convertView.findViewById(R.id.text_more);
            collectImageView = (ImageView) convertView
                    .findViewById(R.id.collect_img);
            messageContentAreaLinear = (RelativeLayout) convertView
                    .findViewById(R.id.message_content_area_linear);
            actionBtnAreaLayout = (LinearLayout) convertView
                    .findViewById(R.id.action_btn_area);
            hasDeviceImageView = (ImageView) convertView
                    .findViewById(R.id.has_device_img);
            petName = (TextView) convertView
                    .findViewById(R.id.pet_name);
            petImageView = (ImageView) convertView
                    .findViewById(R.id.pet_img);
            petImageIcon = (ImageView) convertView
                    .findViewById(R.id.pet_img_icon);
            // 不显示宠物信息
            petName.setVisibility(View.GONE);
            // Pet views start hidden. createHodlerListener fills in the pet name and image but
            // never changes their visibility, so they stay hidden.
            petImageView.setVisibility(View.GONE);
            petImageIcon.setVisibility(View.GONE);
        }

        /**
         * 填充显示信息
         */
        public void createHodlerListener(final Map<String, String> dataMap) {
            // Passing -1 as the position makes createHodlerListener skip the listeners that open
            // the detail screen, since those listeners need a row index.
            createHodlerListener(dataMap, -1);
        }

        /**
         * 填充显示信息
         */
        public void createHodlerListener(final Map<String, String> dataMap,
                final int position) {
            // Only the exact string "1" shows the device icon; any other value hides it. Both
            // branches set visibility, so a recycled row never keeps the previous item's state.
            String str_hasDevice = CommonUtil.toString(dataMap
                    .get("has_device"));
            if ("1".equals(str_hasDevice)) {
                hasDeviceImageView.setVisibility(View.VISIBLE);
            } else {
                hasDeviceImageView.setVisibility(View.GONE);
            }
            userName.setText(CommonUtil.toString(dataMap
                    .get("nickname")));
            String message_content = CommonUtil.toString(dataMap
                    .get("content"));

            messageContentTextView.setText(message_content);

            // True only when the content ends with "...". Example: "abc..." has length 6 and
            // lastIndexOf 3, which equals 6 minus 3, so the more icon shows. "a...b" has
            // lastIndexOf 1, not 2, so it stays hidden.
            String ls = "...";
            if (message_content.lastIndexOf(ls) != -1
                    && message_content.lastIndexOf(ls) == (message_content
                            .length() - ls.length())) {
                textMoreView.setVisibility(View.VISIBLE);
            } else {
                textMoreView.setVisibility(View.GONE);
            }
            // The stored timestamp is parsed in one format and shown as separate date and time
            // strings, using the default locale and time zone. On ParseException neither text view
            // is updated.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(CommonUtil.toString(dataMap
                        .get(UPDATE_DATE)));
                // 设置时间显示格式
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                String timeStr = formatter1.format(date);
                updateDateTextView.setText(timeStr);
                // 设置时间显示格式
                SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
                timeStr = formatter2.format(date);
                updateTimeTextView.setText(timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The three count fields must hold decimal integers. Empty or non-numeric values throw
            // NumberFormatException from Integer.parseInt and stop the whole bind.
            int praiseNum = Integer.parseInt(CommonUtil.toString(dataMap
                    .get("praise_count")));
            int slanderNum = Integer.parseInt(CommonUtil.toString(dataMap
                    .get("slander_count")));
            int commentNum = Integer.parseInt(CommonUtil.toString(dataMap
                    .get("comment_count")));
            // Counts above 9999 are shortened. Example: 9999 shows "9999" and 10000 shows "10K+".
            // The vote handlers re-read counts from the map because of this shortening.
            praiseButton.setText(praiseNum > 9999 ? "10K+" : praiseNum + "");
            slanderButton.setText(slanderNum > 9999 ? "10K+" : slanderNum + "");
            commentTextView
                    .setText(commentNum > 9999 ? "10K+" : commentNum + "");
            // 设置头像
            CommonTool.setUrl(mContext, userImageView,
                    CommonUtil.toString(dataMap.get("portrait")),
                    true);
            // Pet name and picture are loaded only when pet_id is non-empty. Otherwise the views
            // keep whatever a recycled row last held.
            if(CommonUtil.isNotEmpty(dataMap.get("pet_id"))){
                petName.setText(CommonUtil.toString(dataMap.get("petName")));
                CommonTool.setUrl(mContext,
                        petImageView,
                        CommonUtil.toString(dataMap.get("petPic")),
                        true);
            }

            // Uses the formatted URL. An empty result hides the image view; otherwise the view is
            // made visible again, which matters for recycled rows.
            String image = CommonUtil.formatUrl(CommonUtil.toString(dataMap
                    .get("pic")));
            if (CommonUtil.isEmpty(image)) {
                messageImageView.setVisibility(View.GONE);
            } else {
                messageImageView.setVisibility(View.VISIBLE);
                CommonTool.setUrl(mContext, messageImageView, image, false);
            }
            final String str_type = CommonUtil.toString(dataMap
                    .get("type"));
            final String str_has_collect = CommonUtil.toString(dataMap
                    .get("has_collect"));
            // Everything below needs the activity's settings and request methods. If mContext is
            // not a CustomCommonActivity, no vote, collect or report state is applied and no
            // listeners are attached.
            if (mContext instanceof CustomCommonActivity) {
                final CustomCommonActivity activity = (CustomCommonActivity) mContext;
                SettingBean settingBean = activity.getAsm().getSettingInfo();
                final boolean nightFlag = settingBean.isNightModel();
                // type "0" marks praise as active, "1" marks slander as active, and any other
                // value marks neither. Level 1 on a button's background and its top compound
                // drawable, index 1, means active. The click handlers read that background level
                // to decide whether a vote is already cast. Both buttons must have a top drawable.
                if ("0".equals(str_type)) {
                    praiseButton.getBackground().setLevel(1);
                    praiseButton.getCompoundDrawables()[1].setLevel(1);
                    slanderButton.getBackground().setLevel(0);
                    slanderButton.getCompoundDrawables()[1].setLevel(0);
                    if (nightFlag) {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_active_night));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_night));
                    } else {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.title_post));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote));
                    }
                } else if ("1".equals(str_type)) {
                    slanderButton.getBackground().setLevel(1);
                    slanderButton.getCompoundDrawables()[1].setLevel(1);
                    praiseButton.getBackground().setLevel(0);
                    praiseButton.getCompoundDrawables()[1].setLevel(0);
                    if (nightFlag) {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_night));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_active_night));

                    } else {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.title_post));
                    }
                } else {
                    praiseButton.getBackground().setLevel(0);
                    praiseButton.getCompoundDrawables()[1].setLevel(0);
                    slanderButton.getBackground().setLevel(0);
                    slanderButton.getCompoundDrawables()[1].setLevel(0);
                    if (nightFlag) {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_night));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote_night));

                    } else {
                        praiseButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote));
                        slanderButton.setTextColor(activity.getResources()
                                .getColor(R.color.vote));
                    }
                }

                // The drawable level encodes the collect state. The collect handler reads this
                // level to choose between removing and adding a favourite.
                if ("1".equals(str_has_collect)) {
                    collectImageView.setImageLevel(1);
                } else {
                    collectImageView.setImageLevel(0);
                }
                // Read from the raw map value, so only the exact string "1" gives level 1. The
                // report handler reads this drawable level to choose between its two dialogs.
                report_btn.setImageLevel("1".equals(dataMap.get("report_flag")) ? 1 : 0);
                // Passes the unformatted "pic" value, not the URL produced by formatUrl above, to
                // ImageViewActivity as imageUrl.
                messageImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("imageUrl",
                                dataMap.get("pic"));
                        activity.startActivity(mContext,
                                ImageViewActivity.class, params);
                    }
                });

                praiseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Used as the x offset for the floating "+1" label in createAmin.
                        final int padding = mContext
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.message_praise_left_margin);
                        // A button already at level 1 ignores taps, so repeated praise sends
                        // nothing. Switching from slander is allowed because only the praise
                        // button's own level is checked.
                        if (v.getBackground().getLevel() != 1) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(
                                    "messageId",
                                    dataMap.get("message_id"));
                            RequestParam requestParam = new RequestParam();
                            // Praise and slander share this dispatch code and differ only in the
                            // command code: "1" here and "2" in the slander handler.
                            requestParam.setDispCode("210001");
                            requestParam.setCmdCode("1");
                            requestParam.setConditions(params);
                            requestParam.setShowHeaderInfo(false);
                            requestParam
                                    .setCallback(new CheckInteractiveInterFace() {

                                        @Override
                                        public void httpRequestError(
                                                String disCode, String cmdCode,
                                                String result) {
                                        }

                                        @Override
                                        public void getHttpInfo(String disCode,
                                                String cmdCode,
                                                HttpResult httpResult) {
                                            // Created on the thread that delivers the callback,
                                            // which must have a Looper. The posted runnable then
                                            // runs on that thread after getHttpInfo returns.
                                            Handler handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The new count is read from the row map, because
                                                    // the button text may hold the abbreviated label.
                                                    int count = Integer
                                                            .parseInt(CommonUtil
                                                                    .toString(dataMap
                                                                            .get("praise_count")));
                                                    // Example: a map value of "9999" becomes 10000. The
                                                    // button then shows the full "10000", not "10K+",
                                                    // until the row is bound again.
                                                    count++;
                                                    ((Button) v)
                                                            .setText(CommonUtil
                                                                    .toString(count));
                                                    v.getBackground().setLevel(
                                                            1);
                                                    ((Button) v)
                                                            .getCompoundDrawables()[1]
                                                            .setLevel(1);
                                                    if (nightFlag) {
                                                        praiseButton
                                                                .setTextColor(activity
                                                                        .getResources()
                                                                        .getColor(
                                                                                R.color.vote_active_night));
                                                    } else {
                                                        praiseButton
                                                                .setTextColor(activity
                                                                        .getResources()
                                                                        .getColor(
                                                                                R.color.title_post));
                                                    }
                                                    // If slander was active, the vote moves to praise.
                                                    // Example: praise 3 and slander 5 with type "1"
                                                    // become praise 4 and slander 4, with type "0"
                                                    // stored below.
                                                    if (slanderButton
                                                            .getBackground()
                                                            .getLevel() == 1) {
                                                        int slanderCount = Integer
                                                                .parseInt(CommonUtil
                                                                        .toString(dataMap
                                                                                .get("slander_count")));
                                                        slanderCount--;
                                                        slanderButton
                                                                .setText(CommonUtil
                                                                        .toString(slanderCount));
                                                        slanderButton
                                                                .getBackground()
                                                                .setLevel(0);
                                                        slanderButton
                                                                .getCompoundDrawables()[1]
                                                                .setLevel(0);
                                                        if (nightFlag) {
                                                            slanderButton
                                                                    .setTextColor(activity
                                                                            .getResources()
                                                                            .getColor(
                                                                                    R.color.vote_night));
                                                        } else {
                                                            slanderButton
                                                                    .setTextColor(activity
                                                                            .getResources()
                                                                            .getColor(
                                                                                    R.color.vote));
                                                        }
                                                        // Writing back to the map keeps the row consistent
                                                        // when it is rebound after scrolling.
                                                        dataMap.put(
                                                                "slander_count",
                                                                CommonUtil
                                                                        .toString(slanderCount));
                                                    }
                                                    // Storing type "0" makes a later bind select the
                                                    // praise-active branch.
                                                    dataMap.put(
                                                            "type",
                                                            "0");
                                                    dataMap.put(
                                                            "praise_count",
                                                            CommonUtil
                                                                    .toString(count));
                                                    // The label animates relative to the praise button's
                                                    // grandparent layout, at the padding offset computed
                                                    // before the request.
                                                    createAmin(praiseButton,
                                                            padding, "+1");
                                                }
                                            });
                                        }

                                        @Override
                                        public void getHttpCheckErr(
                                                String disCode, String cmdCode,
                                                HttpResult httpResult) {
                                        }
                                    });
                            // The outcome arrives only through the callback. Request errors and
                            // check errors have empty handlers, so a failed vote leaves the row
                            // unchanged.
                            activity.doServiceSync(requestParam);
                        }
                    }
                });

                slanderButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // x offset for the floating "-1" label. It is a separate dimension from
                        // praise, so the label lines up over the slander button.
                        final int padding = mContext
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.message_slander_left_margin);
                        // Mirrors the praise rule: an active slander button ignores taps, while a
                        // tap that switches from praise is still sent.
                        if (v.getBackground().getLevel() != 1) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(
                                    "messageId",
                                    dataMap.get("message_id"));
                            RequestParam requestParam = new RequestParam();
                            requestParam.setDispCode("210001");
                            // Same dispatch code as praise; command "2" selects slander.
                            requestParam.setCmdCode("2");
                            requestParam.setConditions(params);
                            requestParam.setShowHeaderInfo(false);
                            requestParam
                                    .setCallback(new CheckInteractiveInterFace() {

                                        @Override
                                        public void httpRequestError(
                                                String disCode, String cmdCode,
                                                String result) {
                                        }

                                        @Override
                                        public void getHttpInfo(String disCode,
                                                String cmdCode,
                                                HttpResult httpResult) {
                                            // As in the praise handler, this posts to the
                                            // delivering thread's Looper. That thread must have
                                            // one or the Handler constructor throws.
                                            Handler handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int count = Integer
                                                            .parseInt(CommonUtil
                                                                    .toString(dataMap
                                                                            .get("slander_count")));
                                                    // The new count comes from the map, not the button
                                                    // text, which may hold "10K+".
                                                    count++;
                                                    ((Button) v)
                                                            .setText(CommonUtil
                                                                    .toString(count));
                                                    v.getBackground().setLevel(
                                                            1);
                                                    ((Button) v)
                                                            .getCompoundDrawables()[1]
                                                            .setLevel(1);
                                                    if (nightFlag) {
                                                        slanderButton
                                                                .setTextColor(activity
                                                                        .getResources()
                                                                        .getColor(
                                                                                R.color.vote_active_night));
                                                    } else {
                                                        slanderButton
                                                                .setTextColor(activity
                                                                        .getResources()
                                                                        .getColor(
                                                                                R.color.title_post));
                                                    }
                                                    // Switching from praise to slander removes one
                                                    // praise. Example: praise 4 and slander 2 with type
                                                    // "0" become praise 3 and slander 3, with type "1".
                                                    if (praiseButton
                                                            .getBackground()
                                                            .getLevel() == 1) {
                                                        int praiseCount = Integer
                                                                .parseInt(CommonUtil
                                                                        .toString(dataMap
                                                                                .get("praise_count")));
                                                        praiseCount--;
                                                        praiseButton
                                                                .setText(CommonUtil
                                                                        .toString(praiseCount));
                                                        praiseButton
                                                                .getBackground()
                                                                .setLevel(0);
                                                        praiseButton
                                                                .getCompoundDrawables()[1]
                                                                .setLevel(0);
                                                        if (nightFlag) {
                                                            praiseButton
                                                                    .setTextColor(activity
                                                                            .getResources()
                                                                            .getColor(
                                                                                    R.color.vote_night));
                                                        } else {
                                                            praiseButton
                                                                    .setTextColor(activity
                                                                            .getResources()
                                                                            .getColor(
                                                                                    R.color.vote));
                                                        }
                                                        dataMap.put(
                                                                "praise_count",
                                                                CommonUtil
                                                                        .toString(praiseCount));
                                                    }
                                                    // Both counts and the type are written back so the
                                                    // next bind shows the switched vote.
                                                    dataMap.put(
                                                            "slander_count",
                                                            CommonUtil
                                                                    .toString(count));
                                                    dataMap.put(
                                                            "type",
                                                            "1");
                                                    // The same floating label as praise, marked "-1" and
                                                    // offset for the slander button.
                                                    createAmin(slanderButton,
                                                            padding, "-1");
                                                }
                                            });
                                        }

                                        @Override
                                        public void getHttpCheckErr(
                                                String disCode, String cmdCode,
                                                HttpResult httpResult) {
                                        }
                                    });
                            activity.doServiceSync(requestParam);
                        }
                    }
                });
                // 举报按钮的点击事件
                report_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v){
                        System.out.println("sssssss" + v.getBackground().getLevel());
                        // Drawable level 1 means this row was already reported. It shows a
                        // one-button notice whose OK only hides the dialog, and sends nothing.
                        if (((ImageView) v).getDrawable().getLevel() == 1) {
                            final Dialog  reportDialog = new Dialog(mContext,
                                    R.style.promptDialogStyle);
                            reportDialog.setContentView(R.layout.dialog_alart_layout);
                            TextView titleView = (TextView) reportDialog
                                    .findViewById(R.id.title);
                            titleView.setText(mContext
                                    .getString(R.string.str_common_alert_dialog_title));
                            TextView titlecontext = (TextView) reportDialog
                                    .findViewById(R.id.tip_text_id);
                            titlecontext.setText(mContext
                                    .getString(R.string.str_report_ing));
                            ImageButton leftbutton = (ImageButton) reportDialog
                                    .findViewById(R.id.left_btn_simple);
                            // The left image button and the cancel button are hidden so this
                            // notice has a single OK button.
                            leftbutton.setVisibility(View.GONE);
                            Button okbutton = (Button) reportDialog
                                    .findViewById(R.id.video_delete_ok_id);
                            Button cancelbutton = (Button) reportDialog
                                    .findViewById(R.id.video_delete_cancel_id);
                            cancelbutton.setVisibility(View.GONE);
                            okbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   reportDialog.hide();
                                }
                            });
                            reportDialog.show();
                        }else{
                            // Not yet reported: it shows a confirmation dialog with OK and cancel,
                            // using the same layout.
                            final Dialog  reportDialog = new Dialog(mContext,
                                    R.style.promptDialogStyle);
                            reportDialog.setContentView(R.layout.dialog_alart_layout);
                            TextView titleView = (TextView) reportDialog
                                    .findViewById(R.id.title);
                            titleView.setText(mContext
                                    .getString(R.string.str_common_alert_dialog_title));
                            TextView titlecontext = (TextView) reportDialog
                                    .findViewById(R.id.tip_text_id);
                            titlecontext.setText(mContext
                                    .getString(R.string.str_report_context));
                            ImageButton leftbutton = (ImageButton) reportDialog
                                    .findViewById(R.id.left_btn_simple);
                            leftbutton.setVisibility(View.GONE);
                            Button okbutton = (Button) reportDialog
                                    .findViewById(R.id.video_delete_ok_id);
                            Button cancelbutton = (Button) reportDialog
                                    .findViewById(R.id.video_delete_cancel_id);
                            okbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The level is set to 1 as soon as OK is pressed, before any
                                    // reply. A second tap therefore shows the already-reported
                                    // notice even while the request is still running.
                                    report_btn.setImageLevel(1);
                                    // The mail is sent on its own thread because EmailUtil.send
                                    // blocks on the network. It is not coordinated with the server
                                    // request below.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendMailByJavaMail(
                                                    dataMap.get("message_id"),
                                                    dataMap.get("nickname"));
                                        }
                                    }).start();
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put(
                                            "messageId",
                                            dataMap.get("message_id"));
                                    RequestParam requestParam = new RequestParam();
                                    // The report request carries only the messageId; its outcome
                                    // is handled in the callback below.
                                    requestParam.setDispCode("200002");
                                    requestParam.setCmdCode("10");
                                    requestParam.setConditions(params);
                                    requestParam.setShowHeaderInfo(false);
                                    requestParam
                                            .setCallback(new CheckInteractiveInterFace() {

                                                @Override
                                                public void httpRequestError(
                                                        String disCode, String cmdCode,
                                                        String result) {

                                                }

                                                @Override
                                                public void getHttpInfo(String disCode,
                                                                        String cmdCode,
                                                                        HttpResult httpResult) {
                                                    // On success the dialog is hidden and a toast is
                                                    // shown. report_flag is also set to "1" so a later
                                                    // bind keeps the reported level. mContext must be an
                                                    // AbstractControlerActivity for the cast to work.
                                                    reportDialog.hide();
                                                    ((AbstractControlerActivity)mContext).showToast(mContext.getString(R.string.str_report_success));
                                                    dataMap.put(
                                                            "report_flag",
                                                           "1");
                                                }

                                                @Override
                                                public void getHttpCheckErr(
                                                        String disCode, String cmdCode,
                                                        HttpResult httpResult) {

                                                }
                                            });
                                    activity.doServiceSync(requestParam);
                                }
                            });
                            // Cancel only hides the dialog. The level, the map and the server stay
                            // unchanged.
                            cancelbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reportDialog.hide();
                                }
                            });
                            reportDialog.show();

                        }

                    }
                });

                collectImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        RequestParam requestParam = new RequestParam();
                        // collectImageView's parent must be a RelativeLayout, because its layout
                        // parameters are cast to that type to read the right margin.
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) collectImageView
                                .getLayoutParams();
                        int rightMargin = param.rightMargin;
                        int padding = mContext
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.message_collection_right_margin);
                        // The width and margin are captured now and give the animation's x
                        // position. Example: an action area 600 px wide, a right margin of 20 and
                        // an icon width of 40 put the icon at x 540.
                        int imgWidth = v.getWidth();
                        // Level 1 means the message is already collected, so this branch removes
                        // the favourite with command "3". The other branch adds it with command
                        // "1". Both use dispatch code 230001, set below.
                        if (((ImageView) v).getDrawable().getLevel() == 1) {
                            requestParam
                                    .setCallback(new InteractiveInterFace() {

                                        @Override
                                        public void httpRequestError(
                                                String disCode, String cmdCode,
                                                String result) {
                                        }

                                        @Override
                                        public void getHttpInfo(String disCode,
                                                String cmdCode,
                                                HttpResult httpResult) {
                                            ((ImageView) v).setImageLevel(0);
                                            // On removal the real icon drops to level 0 first. A
                                            // copy then rises away (flag true), and the map
                                            // records "0".
                                            createImageAmin(
                                                    collectImageView,
                                                    actionBtnAreaLayout
                                                            .getWidth()
                                                            - rightMargin
                                                            - imgWidth, true);
                                            dataMap.put(
                                                    "has_collect",
                                                    "0");
                                        }
                                    });
                            requestParam.setCmdCode("3");
                        } else {
                            requestParam
                                    .setCallback(new CheckInteractiveInterFace() {

                                        @Override
                                        public void httpRequestError(
                                                String disCode, String cmdCode,
                                                String result) {
                                        }

                                        @Override
                                        public void getHttpInfo(String disCode,
                                                String cmdCode,
                                                HttpResult httpResult) {
                                            // On adding, the map is updated first. The icon's
                                            // level changes to 1 only in the callback, after the
                                            // falling copy lands, so the filled icon appears where
                                            // it stops.
                                            dataMap.put(
                                                    "has_collect",
                                                    "1");
                                            createImageAmin(
                                                    collectImageView,
                                                    actionBtnAreaLayout
                                                            .getWidth()
                                                            - rightMargin
                                                            - imgWidth, false,
                                                    new AnimaEngCallBack() {

                                                        @Override
                                                        public void onAnimationEnd() {
                                                            ((ImageView) v)
                                                                    .setImageLevel(1);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void getHttpCheckErr(
                                                String disCode, String cmdCode,
                                                HttpResult httpResult) {
                                            // Only check errors whose target id is
                                            // "collectExistenceErr" show a toast with the server's
                                            // detail message. Other entries are ignored, and the
                                            // icon and map stay as they were.
                                            List<HttpResult.ErrData> errDatas = httpResult
                                                    .getDatas().getErrDatas();
                                            for (int j = 0; j < errDatas.size(); j++) {
                                                HttpResult.ErrData errData = errDatas
                                                        .get(j);
                                                if ("collectExistenceErr"
                                                        .equals(errData
                                                                .getTargetId())) {
                                                    activity.showToast(errData
                                                            .getDetailMsg());
                                                }
                                            }

                                        }
                                    });
                            requestParam.setCmdCode("1");
                        }
                        // The parameters shared by both branches are set after the branch has
                        // chosen the callback and command code. Everything is in place before
                        // doServiceSync sends the request.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("messageId",
                                dataMap.get("message_id"));
                        requestParam.setDispCode("230001");
                        requestParam.setConditions(params);
                        requestParam.setShowHeaderInfo(false);
                        activity.doServiceSync(requestParam);
                    }
                });

                // 详细界面 start
                if (position != -1) {
                    // Bound only when a real position is known. The detail screen gets the live
                    // map, the calling activity's class and the position, and the request code
                    // lets the caller match the returned result to this row.
                    commentTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View textView) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_DATA_KEY, dataMap);
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_CLASS_KEY,
                                    mContext.getClass());
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_POSITION_KEY,
                                    position);

                            // 跳转到消息显示界面
                            activity.startActivityForResult(mContext,
                                    MsgDetailActivity.class, data,
                                    ACTIVITY_RESULT_MESSAGE_DETAIL);
                        }
                    });

                    // The content area opens the same detail screen with identical data, so
                    // tapping either the comment count or the message body behaves the same.
                    messageContentAreaLinear.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_DATA_KEY, dataMap);
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_CLASS_KEY,
                                    mContext.getClass());
                            data.put(MessagePetViewHolder.MESSAGE_DETAIL_POSITION_KEY,
                                    position);

                            // 跳转到消息显示界面
                            activity.startActivityForResult(mContext,
                                    MsgDetailActivity.class, data,
                                    ACTIVITY_RESULT_MESSAGE_DETAIL);
                        }
                    });
                }
                // 详细界面 end
                userImageView.setOnClickListener(new View.OnClickListener() {

                    // The avatar opens the user detail screen with nickname and queryUserId, using
                    // the activity's helper that takes a parameter map.
                    @Override
                    public void onClick(View v) {

                        String nickName = dataMap
                                .get("nickname");
                        String queryUserId = dataMap
                                .get("user_id");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nickname", nickName);
                        params.put("queryUserId", queryUserId);
                        activity.startActivity(mContext,
                                UserDetailInfoActivity.class, params);
                    }
                });

                userName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String nickName = dataMap
                                .get("nickname");
                        String queryUserId = dataMap
                                .get("user_id");
                        // The same two values are passed as plain Intent extras under the same
                        // keys, not through the map helper that the avatar uses.
                        Intent intent = new Intent(mContext,
                                UserDetailInfoActivity.class);
                        intent.putExtra("nickname",
                                nickName);
                        intent.putExtra("queryUserId", queryUserId);
                        activity.startActivity(intent);
                    }
                });

            }

        }

    }

    /**
     * Called from createImageAmin's end listener after the temporary image is removed. The collect
     * handler uses it to delay setting the real icon's level until the animation finishes.
     */
    private interface AnimaEngCallBack {
        void onAnimationEnd();
    }

}
