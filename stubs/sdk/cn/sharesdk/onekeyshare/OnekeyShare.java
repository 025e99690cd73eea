// Stand-in for ShareSDK's OnekeyShare: there is no social network to post to, so show() completes
// the share at once, keeps it as the last share and says so in a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private static OnekeyShare sLastShare;

	private boolean disableSSO;
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		sLastShare = this;
		Toast.makeText(context, title + ": " + (text == null ? url : text), Toast.LENGTH_SHORT).show();
	}

	/** The share show() completed last, or null. */
	public static OnekeyShare getLastShare() {
		return sLastShare;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
