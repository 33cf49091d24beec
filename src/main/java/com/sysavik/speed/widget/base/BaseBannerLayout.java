/*
 * Base for a banner carousel: subclasses supply the pager adapter, and this layout sizes the
 * pager, feeds it items and relays page selection and scroll idle state to optional listeners. The
 * call order matters: onFinishInflate finds the pager and creates the item list, setImageRatio
 * then builds the adapter and sizes the pager, and only after that can setVideoNewsPaperBean load
 * items, since it uses the adapter. The layout registers with ActivityDestroyManager, and
 * onActivityDestory clears the pager, adapter and items; startCarousel and stopCarousel check for
 * a null pager, so they do nothing after that.
 */
package com.sysavik.speed.widget.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerLayout<T> extends RelativeLayout implements ActivityDestroyManager.ActivityDestroyListener
{

    private ViewPagerToImageCarousel mViewPager;
    private ArrayList<T> mBeans;
    private PagerAdapter mAdapter;
    private ViewPagerToImageCarousel.OnScrollStateListener mOnScrollStateListener;
    private ViewPagerToImageCarousel.OnPagerSelectedListener mOnPagerSelectedListener;

    public BaseBannerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
    }

    private void initView(View view)
    {
        mViewPager = view.findViewById(R.id.fragment_game_top_viewpager);
        mBeans = new ArrayList<>();
    }

    /**
     * Receives imageRatioX and imageRatioY as iWidth and iHeight.
     */
    public abstract BannerAdapter getBannerAdapter(Context context, ArrayList<T> tList, int iWidth, int iHeight);

    @Override
    public void onActivityDestory()
    {
        if (mViewPager != null)
        {
            // Also detaches the page listener so it no longer calls back into this layout.
            mViewPager.removeAllViews();
            mViewPager.setOnPageChangeListener(null);
            mViewPager = null;
        }

        if (mAdapter != null)
        {
            mAdapter = null;
        }

        if (mBeans != null)
        {
            mBeans.clear();
            mBeans = null;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int tempHeight = 0;

        // Every child is measured, but only the heights of all children except index 1 are summed;
        // e.g. children of 300, 40 and 20 px give an exact height of 320 px.
        for (int i = 0; i < getChildCount(); i++)
        {
            View childView = getChildAt(i);

            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            // 第二个子控件不计入总高度
            if (i != 1)
            {
                tempHeight += childView.getMeasuredHeight();
            }
        }

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 设置图片的长宽比
     *
     * @param imageRatioX
     * @param imageRatioY
     */
    public void setImageRatio(int imageRatioX, int imageRatioY)
    {
        mAdapter = getBannerAdapter(getContext(), mBeans, imageRatioX, imageRatioY);

        if (mViewPager != null)
        {
            //获得设备信息
            DisplayMetrics dm = getResources().getDisplayMetrics();

            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();

            // Width is 86% of the screen, truncated: 1080 px gives 928.
            params.width = (int) (dm.widthPixels * 0.86);
            // Integer arithmetic with X as numerator; for 928 wide with X=9 and Y=16 this gives
            // 522. A zero imageRatioY throws ArithmeticException.
            params.height = params.width * imageRatioX / imageRatioY;
            mViewPager.setLayoutParams(params);

            mViewPager.setProportionXY(imageRatioX, imageRatioY);

            mViewPager.setAdapter(mAdapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {

                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    if (mOnScrollStateListener != null)
                    {
                        // Reports true only when the pager settles to idle, and false for dragging
                        // or settling.
                        if (state == ViewPager.SCROLL_STATE_IDLE)
                        {
                            mOnScrollStateListener.onScrollStateChange(true);
                        } else
                        {
                            mOnScrollStateListener.onScrollStateChange(false);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position)
                {
                    if (mOnPagerSelectedListener != null)
                    {
                        mOnPagerSelectedListener.onPagerSelected(position);
                    }
                }
            });
        }
    }

    public void setOnPagerSelectedListener(ViewPagerToImageCarousel.OnPagerSelectedListener onPagerSelectedListener)
    {
        mOnPagerSelectedListener = onPagerSelectedListener;
    }

    public void setOnScrollStateListener(ViewPagerToImageCarousel.OnScrollStateListener onScrollStateListener)
    {
        mOnScrollStateListener = onScrollStateListener;
    }

    public void setVideoNewsPaperBean(List<T> items)
    {
        mBeans.clear();
        mBeans.addAll(items);
        // mAdapter is set only by setImageRatio, so that must have run first.
        mAdapter.notifyDataSetChanged();

        // Jumps to page count×50, e.g. 4 items give page 200; ViewPager clamps this to the
        // adapter's last page if its count is smaller.
        mViewPager.setCurrentItem(mBeans.size() * 50);

        startCarousel();
    }

    /**
     * 开始轮播
     */
    public void startCarousel()
    {
        if (mViewPager != null)
        {
            mViewPager.startCarousel();
        }
    }

    /**
     * 停止轮播
     */
    public void stopCarousel()
    {
        if (mViewPager != null)
        {
            mViewPager.stopCarousel();
        }
    }
}
