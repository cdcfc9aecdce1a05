package com.g.a;

/**
 * Stand-in for RxPermissions' Permission (under the name the code calls): one permission's answer.
 */
public class a_2 {

    /** The permission's name. */
    public final String a_5;
    /** Whether it is granted. */
    public final boolean b;
    /** Whether, when denied, the platform says a rationale should be shown. */
    public final boolean c;

    public a_2(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.a_5 = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }
}
