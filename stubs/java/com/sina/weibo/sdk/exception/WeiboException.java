// Stand-in for the Sina Weibo SDK (not served by any registry here): SDK failure reported to
// WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
