package cn.talrolor.bt.pet.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Base64;

import cn.com.telteza.think.engine.util.LogUtil;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Pictures and videos of a post: the text form of a picture, the thumbnail of a video and the
 * upload of a video file.
 */
public class ViewTool {

	private static final String TAG = "ViewTool";

	private static final LogUtil LOG = new LogUtil(TAG);

	private static final String LINE_END = "\r\n";

	private static final String TWO_HYPHENS = "--";

	/**
	 * The picture as Base64 text of its JPEG, the way the server takes a picture in a form
	 * field; "" when there is no picture.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * A width x height thumbnail of the video's first picture, cut from its centre; null when
	 * the video cannot be read.
	 *
	 * @param kind the MediaStore.Video.Thumbnails kind (MINI_KIND, MICRO_KIND) of the frame the
	 *            platform extracts
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			// The platform has no decoder for it: decode the first frame of the MP4 here.
			bitmap = getFirstFrame(videoPath);
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	private static Bitmap getFirstFrame(String videoPath) {
		try {
			Picture frame = FrameGrab.getFrameFromFile(new File(videoPath), 0);
			Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
			ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
			// The RGB plane holds r, g, b for each pixel, each stored 128 below its value.
			byte[] data = rgb.getPlaneData(0);
			int stride = rgb.getWidth();
			int w = frame.getCroppedWidth();
			int h = frame.getCroppedHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int i = (y * stride + x) * 3;
					pixels[y * w + x] = 0xFF000000 | ((data[i] + 128) << 16)
							| ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			LOG.error("getFirstFrame", e.getMessage(), "videoPath = " + videoPath);
			return null;
		}
	}

	/**
	 * Posts the file to the upload URL as a multipart form with one part, "file", named
	 * fileName: the server keeps it under that name. Runs on the calling thread; answers whether
	 * the server took the file, and a failure is logged.
	 */
	public static boolean videoUpload(String filePath, String url, String fileName) {
		String boundary = "----PetUpload" + System.currentTimeMillis();
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setChunkedStreamingMode(64 * 1024);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"" + LINE_END).getBytes("UTF-8"));
			out.writeBytes("Content-Type: " + contentType + LINE_END);
			out.writeBytes(LINE_END);
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.writeBytes(LINE_END);
			out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			LOG.info("videoUpload", "response = " + code, "url = " + url, "fileName = " + fileName);
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			LOG.error("videoUpload", e.getMessage(), "url = " + url, "filePath = " + filePath);
			return false;
		} finally {
			CommonTool.closeStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
