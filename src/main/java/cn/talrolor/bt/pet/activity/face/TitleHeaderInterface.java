package cn.talrolor.bt.pet.activity.face;

/**
 * Header title display 主要Header 标题
 *
 */
public interface TitleHeaderInterface {

    /**
     * @return 标题
     */
    String getTitleName();
}
