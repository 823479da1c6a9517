package com.dy.yirenyibang.utils;

/**
 * Screen size, stored by the splash screen.
 */
public class DeviceUtil {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
}
