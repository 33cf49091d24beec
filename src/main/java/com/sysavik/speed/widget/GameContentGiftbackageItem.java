/*
 * Renders one gift package row with title, description and an action button whose text, style and
 * click depend on the gift's state. setGiftBean binds the bean. GiftStateObserver broadcasts
 * update that bean's state and code in place and restyle the button. The ActivityDestroyManager
 * callback detaches from the observer and drops the view references. Registration with both
 * managers happens in onFinishInflate.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.GiftStateObserver;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ToastHelper;

public class GameContentGiftbackageItem extends LinearLayout implements View.OnClickListener, ActivityDestroyManager.ActivityDestroyListener,
        GiftStateObserver.GiftStateListener
{
    private TextView mNameText;
    private TextView mContent;
    private TextView mButtom;
    private GameGiftBean mGiftBean;

    public GameContentGiftbackageItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Maps state to the button: 2 copies giftCode to the clipboard, 3 shows expired, 1 shows
     * claim, and any other value shows all claimed. Only state 2 installs its own click handler;
     * the others route to onClick, which opens the gift detail.
     */
    private void setButtomStyle(int state)
    {
        if (state == 2)
        {
            mButtom.setText("复制");
            mButtom.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads giftCode at click time, so a code delivered later by onGiftStateChange
                    // is the one copied.
                    cmb.setText(mGiftBean.giftCode);
                    ToastHelper.showShort(getContext(), "复制成功");
                }
            });
            mButtom.setBackgroundResource(R.drawable.background_chengse_radius5);
            mButtom.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (state == 3)
        {
            mButtom.setOnClickListener(this);
            mButtom.setText("已过期");
            mButtom.setBackgroundResource(R.drawable.gift_cannot_get_button5);
            mButtom.setTextColor(getResources().getColor(R.color.huise666666));
        }
        else if (state == 1)
        {
            mButtom.setOnClickListener(this);
            mButtom.setText("领取");
            mButtom.setTextColor(Color.parseColor("#FF7C0A"));
            mButtom.setBackgroundResource(R.drawable.gift_detail_get);
        }
        else
        {
            mButtom.setOnClickListener(this);
            mButtom.setText("已领完");
            mButtom.setBackgroundResource(R.drawable.gift_cannot_get_button5);
            mButtom.setTextColor(getResources().getColor(R.color.huise666666));
        }
    }

    @Override
    public void onActivityDestory()
    {
        // Stops broadcasts first; onGiftStateChange still checks mButtom for null because the
        // button reference is cleared here.
        GiftStateObserver.getInstance().removeListener(this);
        if (mButtom != null)
        {
            mButtom.setOnClickListener(null);
            mButtom = null;
        }
        mNameText = null;
        mContent = null;

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the action button is handled; openGiftDetail gets false as its third argument
            // here and in the row click.
            case R.id.item_gamecontent_giftbackage_button:
                ActivityLauncher.openGiftDetail(getContext(), mGiftBean.giftId, false);
                break;
        }

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mNameText = findViewById(R.id.item_gamecontent_giftbackage_title);
        mContent = findViewById(R.id.item_gamecontent_giftbackage_introduction);
        mButtom = findViewById(R.id.item_gamecontent_giftbackage_button);
        ActivityDestroyManager.getInstance().register(getContext(), this);
        GiftStateObserver.getInstance().addListener(this);
    }

    @Override
    public void onGiftStateChange(String giftId, int giftState, String veteranCode)
    {
        // Broadcasts can carry any gift's change, so only a matching giftId is applied; for
        // example, a change to state 2 with a code turns the button into a copy button for that
        // code.
        if (giftId.equals(mGiftBean.giftId))
        {
            mGiftBean.state = giftState;
            mGiftBean.giftCode = veteranCode;
            if (mButtom != null)
            {
                setButtomStyle(giftState);
            }
        }
    }

    public void setGiftBean(GameGiftBean giftBean)
    {
        if (giftBean != null)
        {
            mGiftBean = giftBean;
            mNameText.setText(mGiftBean.giftName);
            mContent.setText(mGiftBean.giftContent);
            setButtomStyle(mGiftBean.state);
            // The whole row also opens the gift detail, whatever the button's state.
            setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    ActivityLauncher.openGiftDetail(getContext(), mGiftBean.giftId, false);
                }
            });
        }

    }
}
