/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.bravovik.mobilemouse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bravovik.mobilemouse.permission.C2D_MESSAGE";
    }
}
