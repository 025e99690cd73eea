/*
 * Looks up Android resource IDs by name and type within the package of the context held by one
 * shared instance. The first context passed to getInstance is kept for the life of the class, and
 * later contexts are ignored.
 */
package cn.com.telteza.think.engine.util;

import android.content.Context;

public final class ResourceUtil {

	private static ResourceUtil instance;
	private Context context;

	private ResourceUtil(Context context) {
		this.context = context;
	}

	public static ResourceUtil getInstance(Context context) {
		// The lock makes sure concurrent first calls build only one instance.
		synchronized (ResourceUtil.class) {
			if (instance == null) {
				instance = new ResourceUtil(context);
			}
		}
		return instance;
	}

	public int getAnimId(String name) {
		// getIdentifier returns 0 when no resource of this name and type exists, so callers must
		// check for 0 before using the ID.
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}

	public int getColorId(String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	public int getDimenId(String name) {
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}

	public int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public int getId(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public int getLayoutId(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public int getStringId(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public int getStyleId(String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	public int getXmlId(String name) {
		return context.getResources().getIdentifier(name, "xml", context.getPackageName());
	}

}
