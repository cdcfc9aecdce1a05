package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError (under the name the code calls): an error QQ reports.
 */
public class d {
}
