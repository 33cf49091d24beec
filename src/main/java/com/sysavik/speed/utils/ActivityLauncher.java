/*
 * Static helpers that each open one screen or control the download service. Every helper builds an
 * explicit Intent, copies its arguments into extras under fixed string keys, and starts it right
 * away. Those keys are the only link to the receiving activity, so a renamed key on either side
 * silently loses that value. Most helpers add FLAG_ACTIVITY_NEW_TASK so a non-Activity Context can
 * be passed. The image helpers use startActivityForResult and openShare casts to Activity, so
 * those need a real Activity. openActivityByName is the generic path: it resolves a class name at
 * run time and turns a JSON string into typed extras.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.DialogActivity;
import com.sysavik.speed.activities.ImgsActivity;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.MarketTabInnerActivity;
import com.sysavik.speed.activities.UploadGameResouceActivity;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.activities.classify.home.HomeClassInsideActivity;
import com.sysavik.speed.activities.game.BigImageBrowseActivity;
import com.sysavik.speed.activities.game.CommentDetailActivity;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.activities.game.MyPluginGameActivity;
import com.sysavik.speed.activities.game.ShareActivity;
import com.sysavik.speed.activities.game.SubmitGameMoreChannelActivity;
import com.sysavik.speed.activities.gift.GiftDetailActivity;
import com.sysavik.speed.activities.market.MarketDealDetailActivity;
import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.activities.subject.SubjectContentActivity;
import com.sysavik.speed.activities.user.FeedbackActivity;
import com.sysavik.speed.activities.user.ForgetPswActivity;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.activities.user.LoginPhoneActivity;
import com.sysavik.speed.activities.user.MyCollectionActivity;
import com.sysavik.speed.activities.user.MyGiftListActivity;
import com.sysavik.speed.activities.user.MyMessageDetailsActivity;
import com.sysavik.speed.activities.user.MyMessageListActivity;
import com.sysavik.speed.activities.user.MySetRemindActivity;
import com.sysavik.speed.activities.user.PersonalInfoActivity;
import com.sysavik.speed.activities.user.RegisterActivity;
import com.sysavik.speed.activities.user.SettingsActivity;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.SearchActivityManager;
import com.sysavik.speed.network.upload.FileTraversal;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.service.DownloadApkService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity启动器
 */
public class ActivityLauncher {

    /**
     * "image_left" carries imagesLeft to the picker. requestCode comes back in onActivityResult.
     */
    public static void openImageFileList(Activity context, int requestCode, int imagesLeft) {
        // Takes an Activity rather than a Context because only an Activity can start another for a
        // result, and the picker's answer is delivered to this activity's onActivityResult.
        Intent intent = new Intent(context, ImgFileListActivity.class);
        intent.putExtra(ImgsActivity.EXTRA_IMAGE_LEFT, imagesLeft);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * requestCode comes back in onActivityResult, so the caller tells results apart by it.
     */
    public static void openImageViewer(Activity activity, FileTraversal filesTraversal, int requestCode, int imagesLeft) {
        Intent intent = new Intent(activity, ImgsActivity.class);
        Bundle bundle = new Bundle();
        // The FileTraversal travels as a Parcelable inside a Bundle under the plain key "data", so
        // the receiving side has to read it back under that same key.
        bundle.putParcelable("data", filesTraversal);
        intent.putExtras(bundle);
        // Added after putExtras, but both calls write into the same extras set, so the image-left
        // count and the "data" parcel arrive together.
        intent.putExtra(ImgsActivity.EXTRA_IMAGE_LEFT, imagesLeft);
        activity.startActivityForResult(intent, requestCode);
    }

    /**打开网络设置界面*/
	public static void openWirelessSettings(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings"));
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The SDK check picks the target screen: above GINGERBREAD_MR1 the general settings screen
		// opens, and at or below it the wireless settings screen opens. Both launches carry
		// NEW_TASK because a non-Activity Context may be passed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			context.startActivity(new Intent(
					android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			context.startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
	/**打开下载管理界面*/
	public static void openDownloadManager(Context context,int tabIndex,int from,String gameId){
		// Delegates with an empty sdkGameInfo, so "sdk_game_info" is always present as "" rather
		// than absent and the receiver never sees null for it from this path.
		openDownloadManagerWithInfo(context,tabIndex,from,gameId,"");
	}

    /**打开下载管理界面*/
    public static void openDownloadManagerWithInfo(Context context,int tabIndex,int from,String gameId,String sdkGameInfo){
        // tabIndex, from and gameId go under the keys "current_tab", "from" and "game_id";
        // openMain uses the same "from", "game_id" and "sdk_game_info" keys for the same kind of
        // data.
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("current_tab", tabIndex);
        intent.putExtra("from", from);
        //游戏id
        intent.putExtra("game_id", gameId);
        //sdk游戏信息
        intent.putExtra("sdk_game_info", sdkGameInfo);
        // NEW_TASK lets an Application or Service context start this screen, for example from a
        // notification or background callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	/**打开分类界面*/
	public static void openHomeClass(Context context,int type,String title){
		Intent intent = new Intent(context, HomeClassInsideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The int type and the title go under "extra_type" and "extra_title";
		// ClassifyPlugActivity's helpers reuse "extra_title" as a key.
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_title",title);
		context.startActivity(intent);
	}
	
	/**打开分享页面*/
	public static void openShare(Context context,int contentType, String contentId, String shareTitle,String shareDiscription, String shareUrl, String shareImgUrl){
        // No NEW_TASK flag is set, so this launch depends on context being an Activity, as the
        // cast after startActivity also requires.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_type", contentType);
        intent.putExtra("share_content_id", contentId);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_discription", shareDiscription);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("share_img_url", shareImgUrl);
        // overridePendingTransition must come right after startActivity to apply its animations to
        // this launch; a non-Activity context fails on the cast with ClassCastException.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.details_activity_open, R.anim.details_activity_close);
	}
	
	/**打开main*/
	public static void openMain(Context context,int from,String gameId, String page_name,String page_params,String sdkGameInfo,boolean fromAd){
		// No NEW_TASK flag is set, so the framework can reject this start unless context is an
		// Activity. fromAd is a boolean extra and the other values are int or String extras.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("game_id", gameId);
		intent.putExtra("from_ad", fromAd);
		intent.putExtra("page_name", page_name);
		intent.putExtra("page_params", page_params);
		intent.putExtra("sdk_game_info", sdkGameInfo);
		context.startActivity(intent);
	}

    /**打开main*/
    public static void openMainWithoutSdkInfo(Context context,int from,String gameId, String page_name,String page_params,boolean fromAd){
        // Fills sdkGameInfo with "" so MainActivity always gets a non-null "sdk_game_info" string
        // from this entry point.
        openMain(context, from, gameId, page_name, page_params, "", fromAd);
    }
	
	/**打开专题详情*/
	public static void openSubject(Context context, CardBean bean){
        // The whole card bean is passed as one extra under "extra_sub_bean", so its class must be
        // serializable or parcelable for putExtra to accept it.
        Intent intent = new Intent(context, SubjectContentActivity.class);
        intent.putExtra("extra_sub_bean", bean);
        context.startActivity(intent);
	}
	
	/**打开游戏详情*/
	public static void openGameDetail(Context context,GameDetailDeliverBean bean,String gameId){
		// Builds the same intent as openGameDetailTab with tabIndex fixed at 0. Any key change
		// here has to be made in both methods.
		Intent intent = new Intent(context, GameDetailFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_game_diliver_bean", bean);
		intent.putExtra("gameId", gameId);
		intent.putExtra("tabIndex", 0);
		context.startActivity(intent);
	}
	
	/**打开游戏详情指定的TAB*/
	public static void openGameDetailTab(Context context,GameDetailDeliverBean bean,String gameId,int tabIndex){
		Intent intent = new Intent(context, GameDetailFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_game_diliver_bean", bean);
		intent.putExtra("gameId", gameId);
		// The caller's tab index goes under "tabIndex", and its range is whatever
		// GameDetailFragmentActivity accepts.
		intent.putExtra("tabIndex", tabIndex);
		context.startActivity(intent);
	}
	
	/**打开评论详情*/
	public static void openCommentDetail(Context context,String gameId,String commentId,int applyNum,String userName){
		Intent intent = new Intent(context, CommentDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The keys come from CommentDetailActivity's own constants, so sender and receiver cannot
		// drift apart on spelling.
		intent.putExtra(CommentDetailActivity.EXTRA_GAME_ID, gameId);
		intent.putExtra(CommentDetailActivity.EXTRA_COMMENT_ID, commentId);
		intent.putExtra(CommentDetailActivity.EXTRA_APPLY_NUM, applyNum);
		intent.putExtra(CommentDetailActivity.EXTRA_USER_NAME, userName);
		context.startActivity(intent);
	}
	
	/**打开消息详情*/
	public static void openMessageDetail(Context context,String message_activity_id){
		Intent it = new Intent(context, MyMessageDetailsActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("message_activity_id", message_activity_id);
		context.startActivity(it);
	}
	
	/**打开指定的Activity*/
	public static void openActivityByName(Context context,String className,String params){
		try {
			// A null context or an empty or null className returns without doing anything and
			// without an error.
			if(context ==null || TextUtils.isEmpty(className)){
				return;
			}
			Intent intent = new Intent();
			// setClassName pairs the name with the context's own package, so className must be a
			// fully qualified activity declared in this app. Otherwise startActivity throws, and
			// the outer catch swallows the error.
			intent.setClassName(context, className);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// params must be a JSON object string such as {"id":"7","count":3}. Each top-level key
			// becomes one extra, and an empty or null params starts the activity with no extras.
			if(!TextUtils.isEmpty(params)){
				try {
					// A malformed params string throws here or mid-loop. The inner catch prints
					// it, and the activity still starts with whatever extras were added before the
					// failure.
					JSONObject obj = new JSONObject(params);
					Iterator<String> keys = obj.keys();
					while(keys.hasNext()){
						String key = keys.next();
						Object value = obj.opt(key);
						// strValue drives the boolean test below. Both JSON true and the string
						// "true" give "true", so {"flag":"true"} becomes a boolean extra rather
						// than a String.
						String strValue = obj.optString(key);
						// opt returns null only for a missing key. A JSON null is JSONObject.NULL,
						// not null, so it falls through to the last branch and becomes the string
						// "null".
						if(value == null){
							continue;
						}
						//布尔值按字符串判断
						if("true".equals(strValue)||"false".equals(strValue)){
							intent.putExtra(key, obj.optBoolean(key));
						}else if(value instanceof Integer){
							// With the platform's org.json parser, a whole number that fits in an
							// int, such as {"n":5}, arrives as Integer and becomes an int extra. A
							// larger one, such as 5000000000, arrives as Long and takes the Long
							// branch, while 1.5 takes the Double branch.
							intent.putExtra(key, obj.optInt(key));
						}else if(value instanceof Double){
							intent.putExtra(key, obj.optDouble(key));
						}else if(value instanceof Long){
							intent.putExtra(key, obj.optLong(key));
						}else{
							// Everything else, including strings, nested objects and arrays, is
							// stored as its string form. The receiver has to parse nested JSON
							// itself.
							intent.putExtra(key, obj.optString(key));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs even after a params failure, so the target screen must cope with missing
			// extras.
			context.startActivity(intent);
		} catch (Exception e) {
			// Any launch failure, such as an unknown class, is printed and swallowed, and the
			// caller gets no signal that nothing opened.
			e.printStackTrace();
		}
	}
	
	/**打开插件分类页面*/
	public static void openClassifyPlug(Context context,String title,String tabData,int tabType){
		Intent intent = new Intent(context, ClassifyPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_tab_data", tabData);
        intent.putExtra("extra_tab_type", tabType);
        context.startActivity(intent);
	}
	
	/**打开插件分类页面的指定TAB*/
	public static void openClassifyPlugWithIndex(Context context,String title,String tabData,int tabType,int index){
		// Identical to openClassifyPlug except for "extra_tab_index". Without that extra, the
		// receiver falls back to whatever default it reads.
		Intent intent = new Intent(context, ClassifyPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_tab_data", tabData);
        intent.putExtra("extra_tab_type", tabType);
        intent.putExtra("extra_tab_index", index);
        context.startActivity(intent);
	}
	
	public static void openUnused(Context context,String tabId,String title,int position,String tabData){
	}
	
	/**打开搜索结果界面*/
	public static void openSearch(Context context,String keyword,boolean fromVoice){
		// finishAll() runs before the new SearchActivity is started, so whatever it closes cannot
		// include the page about to be launched.
		SearchActivityManager.getInstance().finishAll();
		
		Intent intent = new Intent(context,SearchActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("from_voice", fromVoice);
		context.startActivity(intent);
	}
	
	/**打开大图查看界面*/
	public static void openBigImageBrowse(Context context,ArrayList<String> imgs,String url){
		Intent intent = new Intent(context, BigImageBrowseActivity.class);
		// The full list goes under "imgUrlList" and a single url under "url", so the two are
		// passed separately and the receiver relates them.
		intent.putStringArrayListExtra("imgUrlList", imgs);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**打开待下载游戏列表界面*/
	public static void openDownloadDialog(Context context,List<DownloadGameInfoBean> games){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The cast only satisfies putExtra's Serializable overload. The list's runtime type and
		// every DownloadGameInfoBean in it must really be serializable, or the intent fails when
		// it is marshalled.
		intent.putExtra("dialog_games", (Serializable)games);
        context.startActivity(intent);
	}
	
	/**开启下载服务*/
	public static void startDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Calling startService while the service already runs delivers another start command to
		// the running instance instead of creating a second one.
		context.startService(intent);
	}
	
	/**打开交易货品详情界面*/
	public static void openMarketDealDetail(Context context,String id){
		Intent intent = new Intent(context, MarketDealDetailActivity.class);
		// The key is MarketDealDetailActivity's own constant, so it stays in step with what that
		// screen reads.
		intent.putExtra(MarketDealDetailActivity.ID_VALUE, id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**打开提交游戏项目提交更多渠道界面*/
	public static void openSubmitGameMoreChannel(Context context, String gameName, String gameId) {
		Intent intent = new Intent(context, SubmitGameMoreChannelActivity.class);
		intent.putExtra("game_name", gameName);
		intent.putExtra("game_id", gameId);
		context.startActivity(intent);
	}
	
	/**打开礼包详情页面*/
	public static void openGiftDetail(Context context,String giftId,boolean taoHao){
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("gift_id", giftId);
		intent.putExtra("taohao_flag", taoHao);
		context.startActivity(intent);
	}

	/** 关闭下载服务 */
	public static void stopDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadApkService.class);
		// Targets the same component as startDownloadService. stopService stops it no matter how
		// many start calls came before, unless clients are still bound.
		context.stopService(intent);
	}

	public static void openMarketTabInner(Context context,String tabName,String tabType) {
		Intent intent = new Intent(context, MarketTabInnerActivity.class);
		// Both keys are constants of MarketTabInnerActivity, and tabType is passed as a String,
		// not an int.
		intent.putExtra(MarketTabInnerActivity.TAB_NAME, tabName);    
		intent.putExtra(MarketTabInnerActivity.TAB_TYPE, tabType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The helpers from here on take no arguments and carry no extras; the target screens need
	 * nothing from the caller.
	 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openUserCenter(Context context) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMyGiftList(Context context) {
		Intent intent = new Intent(context, MyGiftListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMyCollection(Context context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openFeedback(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMyMessageList(Context context) {
		Intent intent = new Intent(context, MyMessageListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMySetRemind(Context context) {
		Intent intent = new Intent(context, MySetRemindActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Unlike openLogin, no NEW_TASK flag is set, so callers should pass an Activity context.
	 */
	public static void openLoginPhone(Context context) {
		Intent intent = new Intent(context, LoginPhoneActivity.class);
		context.startActivity(intent);
	}

	public static void openRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openForgetPassword(Context context) {
		Intent intent = new Intent(context, ForgetPswActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Like openLoginPhone, this one and the two after it leave out NEW_TASK and expect an Activity
	 * context.
	 */
	public static void openPersonalInfo(Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}

	public static void openMyPluginGame(Context context) {
		Intent intent = new Intent(context, MyPluginGameActivity.class);
		context.startActivity(intent);
	}

	public static void openUploadGameResource(Context context) {
		Intent intent = new Intent(context, UploadGameResouceActivity.class);
		context.startActivity(intent);
	}
}
