/*
 * Holds the app's JPUSH_MESSAGE permission name as a string constant.
 */
package cn.talrolor.bt.pet;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "cn.talrolor.bt.pet.permission.JPUSH_MESSAGE";
    }
}
