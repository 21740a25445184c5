/*
 * Holds a custom permission name as a string constant, nested like Android's Manifest.permission.
 */
package cn.selnorex.common;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to use jpush
         */
        public static final String JPUSH_MESSAGE = "cn.energi.elite.permission.JPUSH_MESSAGE";
    }
}
