package cn.talrolor.bt.pet.activity.login;

/**
 * 登录类型
 */
public class LoginType {
    /**
     * 默认
     */
    public static final String LOGIN_DEFAULT = "0";
    /**
     * QQ登录
     */
    public static final String LOGIN_QQ = "1";
    /**
     * 新浪登录
     */
    public static final String LOGIN_SINA = "2";
    /**
     * Seepet登录
     */
    public static final String BUY_SEEPET = "3";
}
