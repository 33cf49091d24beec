/*
 * Events the search activity handles: loading finished, item chosen, list cleared, and no results
 * found.
 */
package com.sysavik.speed.activities.search;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

public interface SearchResultListener {
	void onHideLoadingView();

	void onClickItemListener(String search);

	void onClickClearListener();

	void onEmpty(BaseGameInfoBean info);
}
