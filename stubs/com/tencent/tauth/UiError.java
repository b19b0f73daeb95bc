/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the error a QQ sign-in reports to
 * IUiListener.onError. The stand-in never reports one (see Tencent).
 */
package com.tencent.tauth;

public class UiError {
}
