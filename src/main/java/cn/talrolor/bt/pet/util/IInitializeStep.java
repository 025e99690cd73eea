/*
 * Declares four setup hooks that an implementing screen fills in.
 */
package cn.talrolor.bt.pet.util;

public interface IInitializeStep {
    void initView();

    void initData();

    void initViewListener();

    void initViewData();
}
