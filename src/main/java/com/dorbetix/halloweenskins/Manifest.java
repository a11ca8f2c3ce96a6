/*
 * Exposes the app-scoped C2D_MESSAGE permission string as a constant under a nested permission
 * class.
 */
package com.dorbetix.halloweenskins;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorbetix.halloweenskins.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
