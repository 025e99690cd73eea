/*
 * Wraps two private SharedPreferences files, "common" and "user", as string key-value stores.
 * Every write uses commit, which blocks until the write is done. A login result is saved field by
 * field into the user file under fixed keys along with a "logined" flag. fetchUserLoginData reads
 * it back only when that flag is "yes", and clearUserData wipes the whole file, flag included.
 */
package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talrolor.bt.pet.bean.pnpCamera.LoginResult;

/**
 * 使用数据访问API层SharedPreference，所有缓存数据的API集合
 * 
 **/
public final class SharedPreferencesTool
{
    /**
     * A private constructor prevents instances; every member is static.
     */
    private SharedPreferencesTool()
    {

    }

    /**
     * 本地数据KEY
     */
    private static final String COMMON_KEY = "common";

    /**
     * 用户数据KEY
     */
    private static final String USER_KEY = "user";

    public static void saveCommonData(Context context, String key, String value)
    {
        SharedPreferences mSP = context.getSharedPreferences(COMMON_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSP.edit();
        ed.putString(key, value);
        // commit writes synchronously; its boolean result is ignored.
        ed.commit();
    }

    public static String getCommonData(Context context, String key)
    {
        SharedPreferences mSP = context.getSharedPreferences(COMMON_KEY, Context.MODE_PRIVATE);
        // A missing key gives "", whereas getUserData returns null.
        return mSP.getString(key, "");
    }

    public static void saveUserData(Context context, String key, String value)
    {
        SharedPreferences mSP = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSP.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static String getUserData(Context context, String key)
    {
        SharedPreferences mSP = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
        // A missing key gives null.
        return mSP.getString(key, null);
    }

    public static void clearUserData(Context context)
    {
        SharedPreferences mSP = context.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSP.edit();
        // Removes every key in the user file, so fetchUserLoginData returns null afterwards.
        ed.clear().commit();
    }

    public static void saveUserLoginData(Context context, LoginResult result)
    {
        // This flag is the one fetchUserLoginData checks before reading the other keys.
        saveUserData(context, "logined", "yes");
        saveUserData(context, "userId", result.getUserId());
        saveUserData(context, "userLogin", result.getUserLogin());
        saveUserData(context, "userPassword", result.getUserPassword());
        saveUserData(context, "nickname", result.getNickname());
        saveUserData(context, "portrait", result.getPortrait());
        saveUserData(context, "videoDeviceUrl", result.getVideoDeviceUrl());
        saveUserData(context, "videoUsername", result.getVideoUsername());
        saveUserData(context, "videoPassword", result.getVideoPassword());
    }

    public static LoginResult fetchUserLoginData(Context context)
    {
        LoginResult result = null;
        // Without the "yes" flag, the result is null. Any field that was never stored comes back
        // as null.
        if (!"yes".equals(getUserData(context, "logined"))) return result;

        result = new LoginResult();
        result.setUserId(getUserData(context, "userId"));
        result.setUserLogin(getUserData(context, "userLogin"));
        result.setUserPassword(getUserData(context, "userPassword"));
        result.setNickname(getUserData(context, "nickname"));
        result.setPortrait(getUserData(context, "portrait"));
        result.setVideoDeviceUrl(getUserData(context, "videoDeviceUrl"));
        result.setVideoUsername(getUserData(context, "videoUsername"));
        result.setVideoPassword(getUserData(context, "videoPassword"));
        return result;
    }

}
