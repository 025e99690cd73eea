package cn.com.telteza.think.engine.util.setting.inter;

import android.content.Context;

/**
 * 描述 : 设置类的基础操作接口
 */
public interface ISettingInterface {
    /**
     * 用以初始化操作
     * @param context 上下文Context的实例
     */
    void init(Context context);
}
