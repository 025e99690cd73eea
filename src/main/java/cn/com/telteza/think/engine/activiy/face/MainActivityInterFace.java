package cn.com.telteza.think.engine.activiy.face;

/**
 * Marks a main screen: there the back key asks before leaving (AbstractControlerActivity).
 */
public interface MainActivityInterFace {
}
