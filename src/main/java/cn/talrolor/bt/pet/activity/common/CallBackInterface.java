/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package cn.talrolor.bt.pet.activity.common;

/**
 * 返回值回调接口
 *
 */
public interface CallBackInterface {
    void callBack();
}
