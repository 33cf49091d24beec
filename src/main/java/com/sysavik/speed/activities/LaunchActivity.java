package com.sysavik.speed.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.WelcomeAdUtils;

/**
 * 启动页: shows the saved splash ad for a short while, then opens the main page with the extras it
 * was started with. A tap on the ad opens the main page with from_ad, which opens the ad's game
 * and tracks the click (WelcomeAdUtils.handleAdClick).
 */
public class LaunchActivity extends BaseActivity implements View.OnClickListener {

    private static final long AD_SHOW_TIME = 3000;

    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            openMain(false);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initViews() {
        String image = WelcomeAdUtils.getWelcomeAd() == null ? ""
                : WelcomeAdUtils.getCachedAdImage(this, WelcomeAdUtils.getWelcomeAd().img);
        if (TextUtils.isEmpty(image)) {
            openMain(false);
            return;
        }
        ImageView ad = findViewById(R.id.activity_launch_ad);
        ad.setImageBitmap(BitmapFactory.decodeFile(image));
        ad.setOnClickListener(this);
        mHandler.postDelayed(openMain, AD_SHOW_TIME);
    }

    @Override
    public void onClick(View v) {
        mHandler.removeCallbacks(openMain);
        openMain(true);
    }

    private void openMain(boolean fromAd) {
        Intent intent = getIntent();
        ActivityLauncher.openMain(this, intent.getIntExtra("from", 0), intent.getStringExtra("game_id"),
                intent.getStringExtra("page_name"), intent.getStringExtra("page_params"),
                intent.getStringExtra("sdk_game_info"), fromAd);
        finish();
    }

    @Override
    public String getPageName() {
        return "启动页";
    }
}
