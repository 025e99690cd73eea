package cn.talrolor.bt.pet.util;

/**
 * Keeps emoji out of posts and comments, which the server cannot store.
 * <p>
 * The screens test a text one character at a time and treat a character for which
 * containsNonEmoji returns false as an emoji.
 */
public class EmojiFilter {

	/**
	 * True when the text holds at least one ordinary character, false when it is empty or all
	 * emoji. Called with one character, it is true exactly when that character is no emoji.
	 */
	public static boolean containsNonEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			// One ordinary character is enough, so the loop stops at the first one.
			if (!isEmojiCharacter(source.charAt(i))) {
				return true;
			}
		}
		// Empty text also ends here, so "" counts as all emoji.
		return false;
	}

	/**
	 * The text without its emoji.
	 */
	public static String filterEmoji(String source) {
		StringBuilder buf = new StringBuilder(source.length());
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char c = source.charAt(i);
			if (!isEmojiCharacter(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Emoji are the characters outside the Basic Multilingual Plane (stored as surrogate pairs),
	 * the symbol and dingbat blocks, and the joiners and selectors that combine them.
	 */
	private static boolean isEmojiCharacter(char c) {
		// Each half of a surrogate pair is tested alone. Both halves match, so filterEmoji drops
		// the whole pair and leaves no lone half.
		return Character.isSurrogate(c)
				|| (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x200D
				|| c == 0x20E3
				|| (c >= 0xFE00 && c <= 0xFE0F);
	}
}
