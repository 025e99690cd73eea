/*
 * Shows a user level as white text on a coloured badge, picking the colour from the level's band
 * and from the night-mode setting of the hosting CommonActivity.
 */
package cn.talrolor.bt.pet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.activiy.CommonActivity;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;

public class UserLevelLabel extends TextView {

    private static final LogUtil LOG = new LogUtil(UserLevelLabel.class.getSimpleName());
    private Context mContext;
    
    public UserLevelLabel(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public UserLevelLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    public void setLevel(String levelString) {
        Drawable drawable = null;
        
        // An empty level is shown as 1; text that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        if (CommonUtil.isEmpty(levelString)) {
            levelString = "1";
        }
        
        boolean isNightModel = ((CommonActivity)mContext).getAsm().getSettingInfo().isNightModel();
        // Bands are 0–3 blue, 4–7 green, 8–11 red and anything else yellow, so "9" gets red while
        // "-2" or "15" gets yellow; each colour has a separate night drawable with the _1 suffix.
        switch (Integer.parseInt(levelString)) {
        case 0:
        case 1:
        case 2:
        case 3:
            if (isNightModel) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_blue_1);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_blue);
            }
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            if (isNightModel) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_green_1);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_green);
            }
            break;
        case 8:
        case 9:
        case 10:
        case 11:
            if (isNightModel) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_red_1);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_red);
            }
            break;
        default:
            if (isNightModel) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_yellow_1);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_grade_yellow);
            }
        }
        
        // The string as passed, not the parsed number, is displayed, so "09" shows as 09; each
        // call also makes the label visible and resets its text colour to white.
        this.setText(levelString);
        this.setBackgroundDrawable(drawable);
        this.setVisibility(View.VISIBLE);
        this.setTextColor(mContext.getResources().getColor(R.color.white));

    }
    
}
