/*
 * Defines the name string of the app's JPush message permission.
 */
package com.dramelia.zfgtai;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dramelia.zfgtai.permission.JPUSH_MESSAGE";
    }
}
