/*
 * Holds this app's custom message permission name as a constant.
 */
package com.melbenix.poliobooth;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.melbenix.poliobooth.permission.C2D_MESSAGE";
  }
}
