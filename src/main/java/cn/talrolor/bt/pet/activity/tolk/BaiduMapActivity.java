/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package cn.talrolor.bt.pet.activity.tolk;

public class BaiduMapActivity 
{
}
