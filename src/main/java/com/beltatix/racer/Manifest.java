/*
 * Exposes the app's cloud-to-device messaging permission name as a string constant.
 */
package com.beltatix.racer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.beltatix.minitanks3d.permission.C2D_MESSAGE";
    }
}
