/*
 * Header contract for screens that have a title but no tabs. It adds listeners for the left and
 * right buttons and whether each button is shown.
 */
package cn.talrolor.bt.pet.activity.face;

import android.view.View;

public interface NoTabHeaderInterface extends TitleHeaderInterface{

    /**
     * 左down按钮点击事件
     *
     */
    View.OnClickListener getLeftBtnListener();

    /**
     * 右down按钮点击事件
     *
     */
    View.OnClickListener getRightBtnListener();

    /**
     * 左按钮是否显示
     *
     * @return 按钮是否显示（true:显示;false:不显示）
     */
    boolean leftBtnVisible();

    /**
     * 右按钮是否显示
     *
     */
    boolean rightBtnVisible();
}
