package cn.talrolor.bt.pet.engine;

/**
 * The app's name for the engine's common helper: every static member lives in
 * {@link cn.com.telteza.think.engine.util.CommonUtil} and is reached through this name.
 */
public class CommonUtil extends cn.com.telteza.think.engine.util.CommonUtil {
}
