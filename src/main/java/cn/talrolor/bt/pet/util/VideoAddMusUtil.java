/*
 * Declares an empty class with no fields or methods.
 */
package cn.talrolor.bt.pet.util;

public class VideoAddMusUtil {

}
