// Stand-in for the Easemob chat SDK's HanziToPinyin: one token per character, Chinese characters
// spelled in pinyin by Android's ICU transliterator, other characters as they are.
package com.easemob.util;

import java.util.ArrayList;

import android.icu.text.Transliterator;

public class HanziToPinyin {

	/**
	 * Has no type field, unlike the SDK's Token, which marks each token as Latin, pinyin or
	 * unknown.
	 */
	public static class Token {
		public String source;
		public String target;

		Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}

	private static HanziToPinyin sInstance;

	private Transliterator transliterator;

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		for (int i = 0; i < input.length(); ) {
			int cp = input.codePointAt(i);
			String c = new String(Character.toChars(cp));
			i += Character.charCount(cp);
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				tokens.add(new Token(c, pinyin(c)));
			} else {
				tokens.add(new Token(c, c));
			}
		}
		return tokens;
	}

	private synchronized String pinyin(String c) {
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(c).trim();
		} catch (RuntimeException e) {
			return c;
		}
	}
}
