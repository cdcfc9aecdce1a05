package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (under the names the code calls): a(Object) onComplete,
 * a(d) onError, a() onCancel.
 */
public interface b_2 {

    void a(Object response);

    void a(d error);

    void a();
}
