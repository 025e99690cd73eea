// Stand-in for ShareSDK's Line platform class: only its name is used.
package cn.sharesdk.line;

public class Line {

	public static final String NAME = "Line";
}
