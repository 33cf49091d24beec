/*
 * Search screen that shows a hot-search list, suggestions while typing, or results for a keyword.
 * initViews reads the launch extras and wires the bar and body to this activity. showHotSearch
 * renders the cached hot terms or calls loadData to fetch them. searchKeyword normalizes the
 * keyword by the bar's mode, records history and asks the body for results. The fromVoice flag,
 * set from extras or item clicks and cleared by the clearing actions, makes text changes show the
 * hot list and lets loadData put the voice keyword into the bar.
 */
package com.sysavik.speed.activities.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.config.Constants;
import com.sysavik.speed.manager.SearchActivityManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol_comp.ProtocolGetSearchMainData;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.widget.LayoutSearchActionBar;
import com.sysavik.speed.widget.LayoutSearchMainBody;
import com.sysavik.speed.widget.LayoutSearchMainHotView;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseLoadingActivity 
	implements 
		SearchResultListener, 
		LayoutSearchActionBar.OnActionbarListener {

	public static final String EXTRA_KEYWORD = "keyword";//搜索内容关键字
	public static final String EXTRA_FROM_VOICE = "from_voice";//是否由语音搜索界面跳转过来

	public static final int KEYWORD_GAME = 3;
	public static final int ACTION_DOWN = 4;
	public static final int ACTION_OPENED = 5;
	/**
	 * Cached hot terms. An empty list makes showHotSearch fetch from the network, and clearContent
	 * nulls it.
	 */
	public ArrayList<HotSearchBean> mHotSearch = new ArrayList<HotSearchBean>();//热门搜索词

	private LayoutSearchActionBar searchBar;
	private LayoutSearchMainBody searchBody;

	private String keyword;
	private boolean fromVoice = false;//是否是由语音跳转过来
	private ProtocolGetSearchMainData searchRequest;
	
	/**
	 * 列表或搜索不到结果时,是否有网络判断显示
	 * 
	 * @param info
	 */
	private void showEmptyResult(BaseGameInfoBean info) {
		if (!CommonHelper.isNetworkAvailable()) {
			searchBody.setNotNetwordView();
		} else {
			searchBody.hideNotNetwordView();
			searchBody.showResultEmptyView(info);
		}
	}

	// 模式4、5去掉前两个字符,模式3记录搜索标记
	private String normalizeKeyword(String search) {
		String str = search;
		// In modes 4 and 5 the string must have at least two characters or substring throws; for
		// example, "xyGame" becomes "Game". Constants.SEARCH_FLAG is global state.
		int keyword = searchBar.requestMode(search);
		if (keyword == ACTION_DOWN || keyword == ACTION_OPENED) {
			str = str.substring(2, str.length());
		} else if (keyword == KEYWORD_GAME) {
			Constants.SEARCH_FLAG = KEYWORD_GAME;
		}
		return str;
	}

	private void showHotSearch() {
		// Fetching happens only when nothing is cached, so one loaded list is reused until
		// clearContent.
		if (mHotSearch.size() > 0) {
			searchBody.setMainLayoutView(mHotSearch);// 显示热点游戏
		}else{
			loadData();
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_search_main_layout;
	}
	
	@Override
	protected void initTitleBar() {
		setTitleLayoutVisibility(View.GONE);
	}

	@Override
	public void clearAll() {
		fromVoice = false;
		showHotSearch();
	}

	@Override
	protected void clearContent() {
		super.clearContent();
		// Unregisters from SearchActivityManager, matching the add in initViews, then drops the
		// views and the hot list.
		SearchActivityManager.getInstance().removeSearchActivity(this);
		searchBar = null;
		searchBody = null;
		if (mHotSearch != null) {
			mHotSearch.clear();
			mHotSearch = null;
		}
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_search_main_layout_loading;
	}

	@Override
	public void onClickClearListener() {
		fromVoice = false;
		// Renders the cached list directly and never fetches, even when it is empty, unlike
		// showHotSearch.
		searchBody.setMainLayoutView(mHotSearch);
	}

	@Override
	public void onClickItemListener(String search) {
		// Setting fromVoice first means textLengthChangeListener shows the hot list instead of
		// suggestions until the flag is cleared.
		fromVoice = true;
		searchBar.setSearchContent(search);
	}

	@Override
	public void onEmpty(BaseGameInfoBean info) {
		showEmptyResult(info);
	}

	@Override
	public void onHideLoadingView() {
		searchBody.hieLoadingView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Extras are optional; without them fromVoice is false. The voice flag alone decides
			// between searching and showing the hot list.
			fromVoice = intent.getBooleanExtra(EXTRA_FROM_VOICE, false);
			if (fromVoice) {
				// fromVoice being true implies extras exist, so getExtras() is non-null here; the
				// keyword is shown in the bar and searched at once.
				keyword = intent.getExtras().getString(EXTRA_KEYWORD);
				searchBar.setEditTextContent(keyword);
				searchKeyword(keyword);
			} else {
				showHotSearch();
			}
		}
	}

	@Override
	public void search(String search) {
		searchKeyword(search);
	}

	public void searchKeyword(String search) {
		if (TextUtils.isEmpty(search)) {
			showHotSearch();
			return;
		} else {
			keyword = normalizeKeyword(search);
			// History records the raw input, while the body receives the normalized keyword
			// together with the mode of the raw input.
			searchBar.addHistory(search);// 添加到搜索记录里
			searchBody.setLoadingView();
			searchBody.setRusultView(keyword, searchBar.requestMode(search));
		}
	}

	@Override
	public String getPageName() {
		return "搜索界面";
	}

	@Override
	public void textLengthChangeListener(String search) {
		// While fromVoice is set, every text change shows the hot list; otherwise non-empty text
		// shows suggestions for it.
		if (TextUtils.isEmpty(search) || fromVoice) {
			showHotSearch();
		} else {
			searchBody.setRemindLayoutView(search);
		}
	}

	@Override
	protected void initViews() {
		if (getIntent().getExtras() != null) {
			keyword = getIntent().getExtras().getString(EXTRA_KEYWORD);
			fromVoice = getIntent().getExtras().getBoolean(EXTRA_FROM_VOICE);
		}
		searchBar = this.findViewById(R.id.activity_search_main_layout);
		searchBody = this.findViewById(R.id.activity_search_main_layout_body);
		searchBody.setOnClickItemListener(this);
		searchBar.setOnActionbarListener(this);// 设置搜索页面settingbar的监听器
		// The hot view's listener is registered through a static call on the class rather than on
		// an instance.
		LayoutSearchMainHotView.setListener(this);// 设置热点搜索的监听器
		SearchActivityManager.getInstance().addSearchActivity(this);
	}

	@Override
	protected void loadData() {
		// Requests the hot list. Both outcomes are ignored once the activity is finishing, and
		// both end by hiding the loading view; on failure the body shows whatever is cached,
		// possibly an empty list.
		searchRequest = new ProtocolGetSearchMainData(this, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int errorcode, String msg) {
				if (null != SearchActivity.this && !SearchActivity.this.isFinishing()) {
					searchBody.setMainLayoutView(mHotSearch);
					searchRequest = null;
					hideLoading();
				}
			}

			@Override
			public void onSuccess(int retcode, String msg, String response) {
				if (null != SearchActivity.this && !SearchActivity.this.isFinishing()) {
					mHotSearch.clear();
					// Replaces the cache with the response's list, then, for a voice launch, puts
					// the keyword into the bar.
					mHotSearch.addAll(searchRequest.mHotList);
					searchBody.setMainLayoutView(mHotSearch);
					if (fromVoice) {
						searchBar.setSearchContent(keyword);
					}
					hideLoading();
				}
			}
		});
		searchRequest.postRequest();
	}

}
