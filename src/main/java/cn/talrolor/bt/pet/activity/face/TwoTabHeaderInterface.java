package cn.talrolor.bt.pet.activity.face;

import android.view.View;

/**
 * 含有两个tab 的title 标题Face
 *
 */
public interface TwoTabHeaderInterface {
    /**
     * 返回Tab名称
     *
     * @return Tab名称
     */
    String[] getTabsName();

    /**
     * 左侧tabClick事件
     *
     */
    void leftTabClickListener();

    /**
     * 右侧tabClick事件
     *
     */
    void rightTabClickListener();

    /**
     * 获取头部左按钮响应
     *
     * @return 按钮点击事件
     */
    View.OnClickListener getLeftBtnListener();

    /**
     * 获取头部右按钮点击事件
     *
     * @return 按钮点击事件
     */
    View.OnClickListener getRightBtnListener();
}
