/*
 * Holds share text, image, link and app name, and packs them into parameter Bundles for Qzone and
 * QQ Weibo share requests. Being Serializable, an instance can be passed between components.
 */
package cn.talrolor.bt.pet.util;

import android.os.Bundle;

import cn.talrolor.bt.pet.engine.CommonUtil;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareInfo implements Serializable
{

    /**
     * A fixed serial version keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -5509567149347658590L;

    private String shareContent;
    
    private String sharePic;
    
    private String shareUrl;
    
    private String appName;

    public ShareInfo(String shareContent, String sharePic, String shareUrl, String appName)
    {
        this.shareContent = shareContent;
        this.sharePic = sharePic;
        this.shareUrl = shareUrl;
        this.appName = appName;
    }

    public Bundle getBundleForQzone()
    {
        Bundle params = new Bundle();
        // Overwrites the field with the formatted URL, so getSharePic returns it afterwards and
        // each later call formats it again.
        sharePic = CommonUtil.formatUrl(sharePic);
        params.putString("title", "来自" + appName); // 标题
        params.putString("imageUrl", sharePic); // 图像url
        params.putString("targetUrl", shareUrl); // 目标url
        // Appends the link to the text: content "Hi" with link "u" gives "Hi。分享来自u".
        params.putString("summary", shareContent + "。分享来自" + shareUrl); // 描述
        params.putString("site", shareUrl); // 分享的网站名，影响标题
        params.putString("appName", appName); // 应用的名称
        return params;
    }
    
    public Bundle getBundleForQQWeibo()
    {
        Bundle params = new Bundle();
        // Requests a JSON response; only the text with the appended link is sent as content.
        params.putString("format", "json");
        params.putString("content", shareContent +"。分享来自" + shareUrl); // 描述
        return params;
    }
    
    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public String getShareContent()
    {
        return shareContent;
    }

    public void setShareContent(String shareContent)
    {
        this.shareContent = shareContent;
    }

    public String getSharePic()
    {
        return sharePic;
    }

    public void setSharePic(String sharePic)
    {
        this.sharePic = sharePic;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }
    
}
