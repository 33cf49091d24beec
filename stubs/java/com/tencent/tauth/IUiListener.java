// Stand-in for the Tencent QQ open SDK (not served by any registry here): sign-in result callback.
package com.tencent.tauth;

public interface IUiListener {
    /** response is the SDK's JSON object (openid, access_token, ...). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
