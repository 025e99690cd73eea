/*
 * Wraps one private SharedPreferences file, "engineSharePrivatePreferences", behind a process-wide
 * singleton so callers can read and write ints, strings, booleans and whole objects by key. Plain
 * values go straight through the Android getters and putters. Objects are turned into bytes with
 * Java serialization, Base64-encoded and stored as strings, so writeObject and readObject must be
 * used as a pair on the same key. Every write commits before returning.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.com.telteza.think.engine.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 描述 : 单例模式读取和设置SharedPreferences的值
 */
public final class SharedPreferencesSetting {
	
	private static SharedPreferencesSetting instance;
	private SharedPreferences preferences;

	private SharedPreferencesSetting(Context context){
		if(preferences == null){
			// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app. Only the
			// context from the first getInstance call is ever used; later contexts are ignored.
			preferences = context.getSharedPreferences("engineSharePrivatePreferences", 0);
		}
	}
	
	/**
	 * 获取单例
	 * @param context 上下文Context的实例
	 * @return 类的单例
	 */
	public static SharedPreferencesSetting getInstance(Context context) {
	    synchronized (SharedPreferencesSetting.class) {
	        // The class lock stops two threads from both creating an instance on the first call.
	        // Every later call returns the same object, whatever context it passes.
	        if (instance == null) {
	            instance = new SharedPreferencesSetting(context);
	        }
	    }
	    return instance;
	}
		
	/**
	 * 读取int型SharedPreferences信息
	 * @param key SharedPreferences名称
	 * @param defValue 默认值
	 * @return SharedPreferences的值
	 */
	@SuppressWarnings("unused")
	public int read(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	/**
	 * 读取String型SharedPreferences信息
	 * @param key SharedPreferences的名称
	 * @param defValue 默认值
	 * @return SharedPreferences的值
	 */
	public String read(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	/**
	 * 读取boolean型SharedPreferences信息
	 * @param key	SharedPreferences的名称
	 * @param defValue	默认值
	 * @return	SharedPreferences的值
	 */
	public boolean read(String key, Boolean defValue) {
		// The boxed defValue is unboxed for getBoolean, so passing null throws
		// NullPointerException.
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 读取SharedPreferences存储的Object对象
	 * @param tag 标签
	 * @param defaultValue 默认值
	 * @return Object对象
	 */
	public Object readObject(String tag, Object defaultValue) {
		Object obj = defaultValue;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;

		try {
			// A missing key comes back as the empty string, and the check below then returns the
			// default without attempting to decode anything.
			String productBase64 = read(tag, "");
			if (CommonUtil.isEmpty(productBase64)) {
				return obj;
			}

			byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
			bais = new ByteArrayInputStream(base64Bytes);

			ois = new ObjectInputStream(bais);
			// Any failure in this block lands in the catch and yields defaultValue. That includes
			// a key that holds a non-string value, text that is not Base64, bytes that are not a
			// serialized stream, or a class that cannot be found.
			obj = ois.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
			obj = defaultValue;
		}
		finally {
			if (ois != null){
				try{
					ois.close();
				}
				catch (IOException ioe){
					ioe.printStackTrace();
				}
			}

			if (bais != null){
				try{
					bais.close();
				}catch (IOException ioe){
					ioe.printStackTrace();
				}
			}
		}

		return obj;
	}
		
	/**
	 * 删除SharedPreferences的值
	 * @param name SharedPreferences的名称
	 */
	@SuppressWarnings("unused")
	public void remove(String name) {
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.remove(name);
	    // commit blocks until the write finishes, and its success flag is ignored here, as in
	    // every write method.
	    editor.commit();
	}
	
	/**
	 * 写入整型值SharedPreferences
	 * @param key SharedPreferences的名称
	 * @param value 整型值
	 */
	@SuppressWarnings("unused")
	public void write(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 写入字符串值SharedPreferences
	 * @param key SharedPreferences的名称
	 * @param value SharedPreferences的值
	 */
	public void write(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 写入boolean值SharedPreferences
	 * @param key SharedPreferences的名称
	 * @param value boolean值
	 */
	public void write(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 使用SharedPreferences存储Object对象
	 * @param key 标签
	 * @param object 需要存储的对象
	 */
	public void writeObject(String key, Object object) {
		ByteArrayOutputStream out = null;
		ObjectOutputStream oos = null;

		try {
			out = new ByteArrayOutputStream(1024);
			oos = new ObjectOutputStream(out);

			// The object and everything it references must be Serializable. Otherwise writeObject
			// throws, the exception is printed, and nothing is stored, so any earlier value under
			// key stays in place.
			oos.writeObject(object);
			oos.flush();
			out.flush();

			if (out != null){
				// Base64.DEFAULT output contains line breaks. readObject decodes with the same
				// flag, so the stored string round-trips.
				write(key, new String(Base64.encode(out.toByteArray(), Base64.DEFAULT)));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (oos != null){
				try{
					oos.close();
				}
				catch (IOException ioe){
					ioe.printStackTrace();
				}
			}

			if (out != null){
				try{
					out.close();
				}
				catch (IOException ioe){
					ioe.printStackTrace();
				}
			}
		}
	}
}
