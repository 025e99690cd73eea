/*
 * A thread that sends one line of text to port 1987 of a host and opens a screen based on the
 * reply. The constructors connect on the calling thread. run writes the line and reads one reply
 * line. On "YES" it starts the camera play screen with the stored video extras, on "NO" it starts
 * the help screen, and the finally block closes the streams and the socket.
 */
package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.content.Intent;

import cn.talrolor.bt.pet.activity.main.HelpActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketClient extends Thread {

	/**
	 * These fields are shared between the constructor, which opens the socket, and run, which uses
	 * it.
	 */
	Socket sk = null;
	BufferedReader reader = null;
	PrintWriter wtr = null;
	String s = null;

	private Context mContext;
	private String mVideoUID, mVideoUser, mVideoPWD, mVideoOwner;

	public SocketClient(String s, String url) {
		try {
			this.s = s;
			// Connecting here blocks the caller. On failure sk stays null, and run then fails at
			// getInputStream and only prints the trace.
			sk = new Socket(url, 1987);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only this constructor sets the context and video fields that run passes to the started
	 * screens.
	 */
	public SocketClient(String s, String url, Context context, String videoURL, String videoUser, String videoPWD,
			String videoOwner) {
		try {
			this.s = s;
			sk = new Socket(url, 1987);
			mContext = context;
			mVideoUID = videoURL;
			mVideoUser = videoUser;
			mVideoPWD = videoPWD;
			mVideoOwner = videoOwner;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		String line = null;
		try {
			reader = new BufferedReader(new InputStreamReader(sk.getInputStream()));
			wtr = new PrintWriter(sk.getOutputStream());

			// println ends the message with a line separator, and flush sends it before the reply
			// is read.
			wtr.println(s);
			wtr.flush();
			System.out.println(s + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			if (null != reader) {
				// Blocks until a full reply line arrives or the stream ends, which gives null.
				line = reader.readLine();
				if ("YES".equals(line)) {
					System.out.println(line + "\ufffd\ufffd\ufffd\ufffdYES");
					Intent in = new Intent(mContext, CameraPlayActivity.class);
					in.putExtra("videoUrl", mVideoUID);
					in.putExtra("video_user_id", mVideoUser);
					in.putExtra("video_user_pwd", mVideoPWD);
					in.putExtra("owner", mVideoOwner);
					// Fixed extras sent with every "YES" reply, alongside the stored video values.
					in.putExtra("permission", "2");
					in.putExtra("isPush", "1");
					mContext.startActivity(in);
					// Closed here and again in finally; closing an already closed socket has no
					// effect.
					sk.close();
				} else if ("NO".equals(line)) {
					Intent in = new Intent(mContext, HelpActivity.class);
					mContext.startActivity(in);
					sk.close();
				}
				System.out.println("\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Any reply other than "YES" or "NO" starts nothing and only reaches the cleanup.
			try {
				System.out.println("close......");

				System.out.println("close......");
				if (null != reader)
					reader.close();
				if (null != wtr)
					wtr.close();
				if (null != sk)
					sk.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {

	}
}
