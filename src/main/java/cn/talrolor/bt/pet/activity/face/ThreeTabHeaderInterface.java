package cn.talrolor.bt.pet.activity.face;

import android.view.View;

/**
 * 含有三个tab 的title 标题Face
 *
 */
public interface ThreeTabHeaderInterface {
    /**
     * 返回Tab名称
     *
     * @return tab 名称
     */
    String[] getTabsName();

    /**
     * Called when the left tab is tapped; the tab order follows the order of the names from
     * getTabsName.
     */
    void leftTabClickListener();

    void middleTabClickListener();

    void rightTabClickListener();

    /**
     * @return 左按钮点击事件
     */
    View.OnClickListener getLeftBtnListener();

    /**
     * @return 右按钮点击事件
     */
    View.OnClickListener getRightBtnListener();

}
