package cn.talrolor.bt.pet.activity.common;

/**
 * 侧边栏接口
 *
 */
public interface SlidingInterface {

    /**
     * 侧边栏打开
     */
    void changeOverlayFillParent();

    /**
     * 侧边栏关闭
     */
    void changeOverlayStraitness();

    /**
     * 获取右侧内容界面ID
     * @return 右侧内容界面ID
     */
    int getContentLayoutId();
}
