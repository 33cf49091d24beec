/*
 * Press-and-hold image button that drives cloud speech recognition through the iFlytek SDK. A
 * press schedules a 300 ms timer whose task posts a message to a handler. The handler, on the
 * thread that created the view, starts listening if clicks are enabled. Release or cancel calls
 * stopSpeech, and a release under 500 ms also sends a hint. Partial results are stored per
 * sentence number and concatenated before each callback. The view registers with
 * ActivityDestroyManager, so onActivityDestory releases the recognizer, timer and callback.
 */
package com.sysavik.speed.activities.search.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.widget.SpeechSearchView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MySpeechRecognition extends AppCompatImageView implements ActivityDestroyManager.ActivityDestroyListener { 

	private static class RecognitionHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep the view alive; messages that arrive
		 * after the view is collected are dropped.
		 */
		private WeakReference<MySpeechRecognition> recognitionRef;

		public RecognitionHandler(MySpeechRecognition recognition) {
			recognitionRef = new WeakReference<MySpeechRecognition>(recognition);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (recognitionRef != null && recognitionRef.get() != null) {
				recognitionRef.get().handleMessage(msg);
			}
		}
		
	}
	
    public static final String PREFER_NAME = "com.iflytek.setting";
    public static final int STATUS_None = 0;
    public static final int STATUS_Temporary = 2;
    public static final int STATUS_Recognition = 5;
    public static final int STATUS_Failed = 6;
 
    private SpeechRecognizer recognizer;
    private SpeechCallback callback;
    private Timer timer;
    
   
    private String recognizedText = "";
    private TimerTask timerTask;
    private RecognitionHandler handler;
    /**
     * The what value of the timer's message; handleMessage ignores any other.
     */
    private int messageWhat = 100;
    
    /**
     * Stays false until the host calls setisClick(true), so until then a long press stops instead
     * of recording.
     */
    private boolean clickEnabled = false;
    // 长按和点击的区分
    private long lastUpTime = 0;
    private long downTime = 0;
    private SharedPreferences preferences;
    
    /**
     * Maps sentence number to text; the LinkedHashMap keeps arrival order, and a repeated number
     * replaces its earlier text.
     */
    private HashMap<String, String> recognitionResults = new LinkedHashMap<String, String>();
    private String engineType = "cloud"; 
 
    
	private RecognizerListener listener = new RecognizerListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
        	// Every chunk is reported as temporary first. The last chunk is then stored again
        	// under the same number, so the text is unchanged and only the status becomes
        	// STATUS_Recognition.
        	appendResult(results, STATUS_Temporary);
        	if (callback != null) {
        		//正在聆听
        		 callback.onReminder("正在聆听...");	      	 
        	 } 
        	if (isLast) {
            	 //识别结束
            	 appendResult(results, STATUS_Recognition);
            	 if (callback != null) {
            		//识别结束
            		callback.onReminder("录音结束");
            	 }
            }
        } 
        
        private void appendResult(RecognizerResult results, int status) {
        	String text = SpeechResultParser.parseResult(results.getResultString());	    		
		    String sn = null;
		    try {
		         JSONObject resultJson = new JSONObject(results.getResultString());
		         // If the JSON cannot be parsed, sn stays null and the text goes under the null
		         // key, which LinkedHashMap accepts.
		         sn = resultJson.optString("sn");
		    } catch (JSONException e) {
		         e.printStackTrace();
		    }
	 
		    recognitionResults.put(sn, text);
		    StringBuffer resultBuffer = new StringBuffer();
		    // Rebuilds the whole text from all stored pieces. For example, sn 1 "ab" and sn 2 "cd"
		    // give "abcd", and a later sn 2 "ce" makes it "abce".
		    for (String key : recognitionResults.keySet()) {
		    	resultBuffer.append(recognitionResults.get(key));
		    	recognizedText = resultBuffer.toString();
		    }
		 
		    if (callback != null) {
        		callback.onRecognitionText( status, recognizedText); 
		    }
		}

		public void onError(SpeechError error) {
        	 // Every error reaches the callback as a failed result. This code gives the no-speech
        	 // hint; other errors give the engine's description.
        	 if (error.getErrorCode() != 10118 && callback != null) {
        		 callback.onRecognitionText(STATUS_Failed, error.getPlainDescription(true));
        	 }
        	 if (error.getErrorCode() == 10118) {   	  	   
        		 if (callback != null) {
        			//识别失败
        			callback.onRecognitionText(STATUS_Failed, "您没有说话");
        			callback.onReminder("或者您的录音权限被禁");
        		 }	
        	 }
        	 	
        }

        public void onBeginOfSpeech() {
        	 if (callback != null) {
        		 callback.onReminder("您可以这样说");
             }

        }

        public void onEndOfSpeech() {
        	 if (callback != null) { 
        		 callback.onReminder("录音结束");
             }

        }
         	
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        } 
 
        public void onVolumeChanged(int volume, byte[] data) {

        }

    }; 

    public MySpeechRecognition(Context context, AttributeSet attrs) { 
        super(context, attrs);    
        ActivityDestroyManager.getInstance().register(context, this);
        handler = new RecognitionHandler(this);

    }  
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				
				// Each press creates a fresh timer; releasing before 300 ms lets stopSpeech cancel
				// it, so recognition never starts.
				timerTask = new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(messageWhat);
					}
				};

				timer = new Timer();
				timer.schedule(timerTask, 300);
				break;

			case MotionEvent.ACTION_CANCEL:
				stopSpeech();
				break;

			case MotionEvent.ACTION_UP:
				lastUpTime = System.currentTimeMillis();
				long timeSpace = lastUpTime - downTime;
				// A release under 500 ms counts as a tap. With a 200 ms press the timer is
				// cancelled and only the hint appears; at 400 ms recording has started and is
				// stopped right away. The hint text depends on whether searchView is visible.
				if (timeSpace < 500) {
					if (callback != null) {
						if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
							callback.onRecognitionText(STATUS_None, "长按进行语音输入");
						} else {
							callback.onRecognitionText(STATUS_None, "长按进入语音搜索");
						}
					}
				} 
				stopSpeech();
				break;
			}  		
    	// Consuming every event keeps the up and cancel events that follow a down coming to this
    	// view.
    	return true;
    }

    public void handleMessage(Message msg) {
		if (msg.what == messageWhat) {
			// When disabled, stopSpeech fires onRecordStop and onRecordStart does not follow.
			if(clickEnabled) {
				startRecognition();
				if (callback != null) {
					callback.onRecordStart();
				}
			} else {
				stopSpeech();
			}
		}

    }
    
    @Override
	public void onActivityDestory() {
    	if (recognizer != null) {
			// Cancels any listening session before destroying the recognizer; nulling callback
			// stops any later host callbacks.
			recognizer.cancel();
			recognizer.destroy();
		}
    	
    	if (handler != null) {
			handler = null;
		}
    	
    	if (timerTask != null) {
			timerTask = null;
		}
    	
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
		}
    	
    	if (preferences != null) {
    		preferences = null;
    	}
    	
    	if (recognitionResults != null) {
    		recognitionResults.clear();
    		recognitionResults = null;
    	}
    	
    	callback = null;
	}

    private void startRecognition() {
    	// A new recognizer is created for each recording, and preferences must be loaded before
    	// setParam reads them.
    	recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
    	preferences = getContext().getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
    	if (callback != null) {
            // An empty temporary result clears the host's displayed text, and clearing the map
            // drops the previous recording's pieces.
            callback.onRecognitionText(STATUS_Temporary,"");
        } 
    	
    	recognitionResults.clear();
    	setParam();
        recognizer.startListening(listener);
    	
    }
    
    public void setOnCallbackForResultListener(SpeechCallback callback) {
		this.callback = callback;
	}
    
    public void setParam() {
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写领域
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // "en_us" selects English; any other value, by default "mandarin", becomes the accent
        // under zh_cn.
        String lag = preferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, preferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, preferences.getString("iat_vadeos_preference", "4000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, preferences.getString("iat_punc_preference", "0"));
    }
    
    
    /**
     * 弹出语音搜索框
     */
    private SpeechSearchView searchView;
    
    public void setSpeechSearchView(SpeechSearchView searchView) {
    	this.searchView = searchView;
    }
    
    public void setisClick(boolean enabled) {
		clickEnabled = enabled;
	}
    
	public void stopSpeech() {
		// stopListening is sent only while a timer exists, which is once per press; later calls
		// skip it but still report onRecordStop.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (recognizer != null) {
		    	recognizer.stopListening();
			}
		}
		
		if (callback != null) {
            callback.onRecordStop();
        } 
    }
	
    /**
     * onRecognitionText receives one of the STATUS_ values with the concatenated text, a hint or
     * an error message.
     */
    public interface SpeechCallback { 
        /** 
         * 录音开始 
         */
        public void onRecordStart();
        
        /** 
         * 录音结束
         */
        public void onRecordStop();
        
        /**
         * 录音状态（正在聆听 录音结束 请说话）
         * @param message
         */
        public void onReminder(String message);
         
        /** 
         * 结果判断 
         */ 
        public void onRecognitionText(int Status,String recognizedText); 
     
    }


}
