/*
 * Base class with empty QQ and Sina authorization callbacks; subclasses override only the handlers
 * they need.
 */
package cn.talrolor.bt.pet.activity.login;

import org.json.JSONObject;

/**
 * QQ或者Sina等授权后的回调
 */
public abstract class OauthSuccResult {

    public void qqChange(JSONObject jsonObject) {

    }

    public void sinaChange(String code) {

    }

    public void sinaChange(String accessToken, String expires_in) {

    }
}
