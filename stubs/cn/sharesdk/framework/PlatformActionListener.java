/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): the listener of a platform's share. The stand-in
 * calls onComplete for every share (see ShareSDK).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
