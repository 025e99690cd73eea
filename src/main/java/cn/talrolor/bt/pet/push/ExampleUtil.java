package cn.talrolor.bt.pet.push;

/**
 * Helpers for the push notices.
 */
public class ExampleUtil {

	/**
	 * @return true when the text is null, empty or only blanks
	 */
	public static boolean isEmpty(String s) {
		// trim drops every character up to a space, so a text of only tabs or line breaks also
		// counts as empty.
		return s == null || s.trim().length() == 0;
	}
}
