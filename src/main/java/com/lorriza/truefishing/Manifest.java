/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lorriza.truefishing;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorriza.truefishing.permission.C2D_MESSAGE";
  }
}
