/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the caller's listener of a QQ sign-in. The
 * stand-in only ever calls onCancel (see Tencent).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
