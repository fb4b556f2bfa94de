/*
 * Holds one permission name as a public string constant.
 */
package com.bralazo.fish.fishing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.digitex.thefishmaster.permission.C2D_MESSAGE";
    }
}
