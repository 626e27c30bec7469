/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.sellezo.sweetalchemy.config;

public final class Manifest {
  public static final class Permission {
    public static final String C2D_MESSAGE = "com.sellezo.sweetalchemy.google.permission.C2D_MESSAGE";
  }
}
