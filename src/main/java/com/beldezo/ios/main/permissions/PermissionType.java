package com.beldezo.ios.main.permissions;

/**
 * What a runtime permission is asked for; its ordinal is the request code.
 */
public enum PermissionType {
    WALLPAPER
}
