package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission: one permission's answer.
 */
public class Permission {

    /** The permission's name. */
    public final String name;
    /** Whether it is granted. */
    public final boolean granted;
    /** Whether, when denied, the platform says a rationale should be shown. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
