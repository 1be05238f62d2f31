/*
 * Holds a permission name as a string constant for code to reference.
 */
package com.galdaro.pairanimals;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.unima.pairanimals.permission.C2D_MESSAGE";
    }
}
