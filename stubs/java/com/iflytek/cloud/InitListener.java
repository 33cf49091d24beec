// Stand-in for the iflytek MSC SDK: callback type of SpeechRecognizer.createRecognizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
