package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.widget.AsyncImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers shared by the screens: pictures from the server, the order mail and closing streams.
 */
public class CommonTool {

	private static final String TAG = "CommonTool";

	private static final LogUtil LOG = new LogUtil(TAG);

	/**
	 * Loads the picture at url into the view in the background; an empty url, or a picture that
	 * cannot be loaded, shows the default pet picture.
	 *
	 * @param flag true for small pictures (portraits, thumbnails), which are loaded at half size
	 */
	public static void setUrl(Context context, final ImageView imageView, String url, boolean flag) {
		if (CommonUtil.isEmpty(url)) {
			imageView.setImageResource(R.drawable.pet);
			return;
		}
		AsyncImageLoader loader = AsyncImageLoader.getInstance();
		loader.setImageCompress(flag);
		loader.loaDrawable(url.replaceAll("\\\\", "/"), new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.pet);
				}
			}
		});
	}

	/**
	 * Loads the picture at url on the calling thread; null when it cannot be loaded.
	 */
	public static Drawable loadImageFromNetwork(String url) {
		InputStream is = null;
		try {
			is = new URL(url.replaceAll("\\\\", "/")).openStream();
			return Drawable.createFromStream(is, url);
		} catch (Exception e) {
			LOG.error("loadImageFromNetwork", e.getMessage(), "url = " + url);
			return null;
		} finally {
			closeStream(is);
		}
	}

	/**
	 * Reads the file at url on the calling thread; null when it cannot be read.
	 */
	public static byte[] getImageFromURL(String url) {
		InputStream is = null;
		try {
			is = new URL(url.replaceAll("\\\\", "/")).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			LOG.error("getImageFromURL", e.getMessage(), "url = " + url);
			return null;
		} finally {
			closeStream(is);
		}
	}

	/**
	 * Mails an order to the shop's address (str_receive_mail_user) from the app's mail account,
	 * through the mail server of the str_send_mail_* strings. Runs on the calling thread; a
	 * failure is logged and shown on the main thread.
	 */
	public static void sendMailByJavaMail(Context context, String userName, String nickname,
			String goodsName, String contact, String tel, String address) {
		EmailUtil mail = new EmailUtil(context.getString(R.string.str_send_mail_user),
				context.getString(R.string.str_send_mail_password),
				context.getString(R.string.str_send_mail_host),
				context.getString(R.string.str_send_mail_port));
		mail.set_to(new String[] { context.getString(R.string.str_receive_mail_user) });
		mail.set_from(context.getString(R.string.str_send_mail_user));
		mail.set_subject(String.format(context.getString(R.string.str_goods_order_mail_subject),
				CommonUtil.toString(goodsName)));
		mail.setBody(String.format(context.getString(R.string.str_goods_order_mail_text),
				CommonUtil.toString(userName), CommonUtil.toString(nickname),
				CommonUtil.toString(goodsName), CommonUtil.toString(contact),
				CommonUtil.toString(tel), CommonUtil.toString(address)));
		try {
			if (mail.send()) {
				return;
			}
		} catch (Exception e) {
			LOG.error("sendMailByJavaMail", e.getMessage());
		}
		// The order is taken, but the shop has no mail of it, and the user is told so
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, R.string.str_send_mail_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Closes the stream if there is one; a failure to close is only logged.
	 */
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (Exception e) {
			LOG.error("closeStream", e.getMessage());
		}
	}
}
