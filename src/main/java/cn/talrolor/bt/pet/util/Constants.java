package cn.talrolor.bt.pet.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared chat state: who the user is talking to, and the nicknames and pictures of the chat
 * users, keyed by login name.
 */
public class Constants {

	/** The login name of the chat partner. */
	public static String TOLKNAME;

	/** The kind of chat partner: "0" a doctor, "1" a pet owner. */
	public static String TOLKTYPE;

	/** Login name to nickname. */
	public static Map<String, String> nicksMap = new HashMap<String, String>();

	/** Login name to picture URL. */
	public static Map<String, String> imagesMap = new HashMap<String, String>();
}
