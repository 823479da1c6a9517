/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.dy.yirenyibang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dy.yirenyibang.permission.JPUSH_MESSAGE";
  }
}
