// Stand-in for the iflytek MSC SDK: one recognition result chunk, wrapping its JSON text
// (e.g. {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
