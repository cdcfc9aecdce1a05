package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError: an error QQ reports.
 */
public class UiError {
}
