/*
 * Plain holder pairing a RelativeLayout with a type string; NORMAL_MODE and SERVICE_MODE are
 * string constants meant as type values, though setType stores any string it is given.
 */
package cn.com.telteza.think.engine.widget;

import android.widget.RelativeLayout;

public class CustomDialog {

    public static final String NORMAL_MODE = "normal";
    public static final String SERVICE_MODE = "service";

    private RelativeLayout dialogLayout;
    private String type;
    
    public RelativeLayout getDialogLayout() {
        return dialogLayout;
    }
    public String getType() {
        return type;
    }
    public void setDialogLayout(RelativeLayout dialogLayout) {
        this.dialogLayout = dialogLayout;
    }
    public void setType(String type) {
        this.type = type;
    }

}
