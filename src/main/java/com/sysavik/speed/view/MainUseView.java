package com.sysavik.speed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.PushMessageUtils;
import com.sysavik.speed.utils.StatisticsTracker;

public class MainUseView extends ViewGroup implements UserManager.LoginListener, UserManager.LoginOutListener,PushMessageManager.PushMessageListener, ActivityDestroyManager.ActivityDestroyListener, UserManager.UserInfoListener{

    private ImageView mIconImage;
    private TextView mMessageText;
    private int mWidth, mHeight;
    private LayoutParams mLayoutParams;

    public MainUseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mIconImage = new ImageView(context);
        mIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mMessageText = new TextView(context);

        addView(mIconImage);
        addView(mMessageText);
        mMessageText.setBackgroundResource(R.drawable.massege_btn_bg_radius5);

        if (UserManager.getInst().isLogined()) {
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                ImageLoader.loadResourceImage(context, R.mipmap.icon, mIconImage, 0, 0, ImageLoader.getCirclePlaceholder());
            } else {
                ImageLoader.loadCroppedImage(context, UserManager.getInst().getUserIcon(), mIconImage, 0, 0, R.mipmap.main_user);
            }
        } else {
            mIconImage.setImageResource(R.mipmap.main_user);
        }

        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        UserManager.getInst().addUserInfoListener(this);
        PushMessageManager.getInstance().addListener(this);
        addClickListener();
    }

    protected void addClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openUserCenter(getContext());
                StatisticsTracker.trackHomeEntryClick(getContext(), "用户头像按钮");
            }
        });
    }

    @Override
    public void onActivityDestory() {
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
        PushMessageManager.getInstance().removeListener(this);
        if (mIconImage != null) {
            mIconImage.setImageBitmap(null);
            mIconImage = null;
        }

        mMessageText = null;
        mLayoutParams = null;
    }

    @Override
    public void onIconChange(String userIcon) {
        if (UserManager.getInst().isLogined()) {
            if (TextUtils.isEmpty(userIcon)) {
                ImageLoader.loadResourceImage(getContext(), R.mipmap.icon, mIconImage, 0, 0, ImageLoader.getCirclePlaceholder());
            } else {
                ImageLoader.loadCroppedImage(getContext(), userIcon, mIconImage, 0, 0, R.mipmap.main_user);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mIconImage.layout(0, getHeight() - mIconImage.getLayoutParams().height, mIconImage.getLayoutParams().width, getHeight());
        mMessageText.layout(getWidth() - mMessageText.getLayoutParams().width, 0, getWidth(), mMessageText.getLayoutParams().height);
    }

    @Override
    public void onLoginOut() {
        if (UserManager.getInst().isLogined()) {
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                ImageLoader.loadResourceImage(getContext(), R.mipmap.icon, mIconImage, 0, 0, ImageLoader.getCirclePlaceholder());
            } else {
                ImageLoader.loadCroppedImage(getContext(), UserManager.getInst().getUserIcon(), mIconImage, 0, 0, R.mipmap.main_user);
            }
        } else {
            ImageLoader.loadResourceImage(getContext(), R.mipmap.main_user, mIconImage, 0, 0, R.mipmap.main_user);
        }
    }

    @Override
    public void onLogined() {
        if (UserManager.getInst().isLogined()) {
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                ImageLoader.loadResourceImage(getContext(), R.mipmap.icon, mIconImage, 0, 0, ImageLoader.getCirclePlaceholder());
            } else {
                ImageLoader.loadCroppedImage(getContext(), UserManager.getInst().getUserIcon(), mIconImage, 0, 0, R.mipmap.main_user);
            }
        } else {
            mIconImage.setImageResource(R.mipmap.main_user);
        }
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onUserNameNoDChange(String userName) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mWidth > mHeight) {
            mHeight = mWidth;
        } else {
            mWidth = mHeight;
        }

        setMeasuredDimension(mWidth, mHeight);

        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int size = (int) (0.91f * mWidth);
        mLayoutParams.width = mLayoutParams.height = size;
        mIconImage.setLayoutParams(mLayoutParams);
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.width = mLayoutParams.height = (int) (0.42f * size);
        mMessageText.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onMessageDelete(String pushId) {
        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }

    public void onMessageDelete(int toatle) {
        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onMessageDeleteAll() {
        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onReadStateChange(String msgId, int readState) {
        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onReceiveMessage(JPushMessage message) {
        mMessageText.setVisibility(PushMessageUtils.getUnreadCount() > 0 ? VISIBLE : INVISIBLE);
    }
}
