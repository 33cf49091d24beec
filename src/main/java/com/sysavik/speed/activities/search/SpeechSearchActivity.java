/*
 * Voice search screen that hosts a press-to-talk button and a status view, and opens the search
 * screen when a final recognition result arrives. initViews connects the button's callbacks, reads
 * the current network state and subscribes to network changes. clearContent undoes the
 * subscription and the manager registration. networkAvailable decides whether the button may start
 * recording and what network status the view shows during and after recording.
 */
package com.sysavik.speed.activities.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.activities.search.speech.MySpeechRecognition;
import com.sysavik.speed.manager.SearchActivityManager;
import com.sysavik.speed.observer.NetworkObserver;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatusBarHelper;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.SpeechSearchView;

public class SpeechSearchActivity extends BaseTitleActivity implements 
	MySpeechRecognition.SpeechCallback, 
	NetworkObserver.NetworkListener, 
	SpeechSearchView.OnClickBackListener {

	private SpeechSearchView searchView;
	private MySpeechRecognition speechRecognition;
	
	private boolean networkAvailable = true;
	
	 @Override 
	  public void onCreate(Bundle savedInstanceState) { 
	    // The flags let the window lay out over the whole screen beyond its normal limits, and
	    // they are added before super.onCreate.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    super.onCreate(savedInstanceState); 
	    StatusBarHelper.setDarkStatusBar(this, false);
	  } 

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_speech_search;
	}

	@Override
	protected void clearContent() {
		super.clearContent();
		// Removes the network listener and the manager entry that initViews added.
		NetworkObserver.getInstance().removeListener(this);
		SearchActivityManager.getInstance().removeSpeechSearchActivity(this);
		if (searchView != null)
			searchView = null;
		if (speechRecognition != null)
			speechRecognition = null;
	}

	@Override
	public void onCliclBackListener() {
		finish();
	}

	@Override
	protected void initViews() {
		searchView = this.findViewById(R.id.speech_activity_layout);
		speechRecognition = this.findViewById(R.id.speech_activity_layout_btn);
		searchView.setOnClickBackListener(this);
		speechRecognition.setOnCallbackForResultListener(this);
		// Tapping starts from the current network state. onNetChange then ties it to network availability.
		networkAvailable = NetworkObserver.getInstance().isNetworkAvailable();
		speechRecognition.setisClick(networkAvailable);// 支持点击
		SearchActivityManager.getInstance().addSpeechSearchActivity(this);
		// The view's network display starts from the same state and is updated in onNetChange.
		searchView.checkNetwordStatus(
				NetworkObserver.getInstance().isNetworkAvailable(), 
				NetworkObserver.getInstance().isWifi());
		NetworkObserver.getInstance().addListener(this);
	}

	@Override
	protected void initTitleBar() {
		this.setTitleLayoutVisibility(View.GONE);
	}

	@Override
	public void onNetChange(boolean isAvaliable, boolean isWifi) {
		networkAvailable = isAvaliable;
		// Losing the network disables recording, so a long press then makes MySpeechRecognition
		// stop when its timer fires instead of listening.
		speechRecognition.setisClick(networkAvailable);
		searchView.checkNetwordStatus(isAvaliable, isWifi);
	}

	@Override
	public void onReminder(String message) {
		searchView.setSpeechReminder(message);
	}

	@Override
	public void onRecognitionText(int status, String result) {
		if (!TextUtils.isEmpty(result)) {
			// Only a final result opens the search screen, passing true as the third argument;
			// partial and failed results just update the text.
			if (status == MySpeechRecognition.STATUS_Recognition) {
				searchView.setSpeechResult(result);					
				ActivityLauncher.openSearch(SpeechSearchActivity.this, result, true);
			} else if (status == MySpeechRecognition.STATUS_Temporary) {
				searchView.setSpeechResult(result);			
			} else if (status == MySpeechRecognition.STATUS_Failed) {
				searchView.setSpeechResult(result);
			} else if (status == MySpeechRecognition.STATUS_None) {
				// STATUS_None carries the short-press hint from the button and is shown as a
				// toast.
				ToastHelper.showShort(SpeechSearchActivity.this, result);
			}
		} else {
			// Empty text also covers the empty STATUS_Temporary sent when recording starts, so
			// each recording begins by showing this prompt.
			searchView.setSpeechResult("请说点什么吧！");
		}
	}

	@Override
	public void onRecordStart() {	
		searchView.startAnimation();
		// The button is hidden while recording and shown again on stop, and both refresh the
		// no-network state.
		speechRecognition.setVisibility(View.INVISIBLE);
		searchView.setBtnReminder("松开搜索");	
		searchView.noNetwordStatus(networkAvailable);
	}

	@Override
	public void onRecordStop() {
		searchView.stopAnimation();
		speechRecognition.setVisibility(View.VISIBLE);
		searchView.setBtnReminder("长按说话");
		searchView.noNetwordStatus(networkAvailable);
	}

	@Override
	public String getPageName() {
		return "语音搜索界面";
	}
	
}
