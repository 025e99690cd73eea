package cn.talrolor.bt.pet.activity.face;

import android.view.View;

/**
 * Header title display 简单Header 标题
 *
 */
public interface SimpleHeaderInterface extends TitleHeaderInterface {

    /**
     * 获取返回按钮事件
     *
     * @return 返回数据
     */
    View.OnClickListener getLeftBtnListener();

    /**
     * 左按钮是否显示
     *
     */
    boolean leftBtnVisible();
}
