/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.syvonia.caf.masterbrain;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.syvonia.caf.masterbrain.permission.C2D_MESSAGE";
    }
}
