/*
 * Holds one installed app's package name and label for the notification app picker; both are fixed
 * at construction.
 */
package com.beldezo.ios.main.ui.view;

/**
 * An installed app in the notification app picker.
 */
public class AppItem {
    private final String packageName;
    private final CharSequence label;

    public AppItem(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }
}
