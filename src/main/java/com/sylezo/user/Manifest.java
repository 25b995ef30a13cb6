/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.sylezo.user;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sylezo.user.permission.JPUSH_MESSAGE";
  }
}
