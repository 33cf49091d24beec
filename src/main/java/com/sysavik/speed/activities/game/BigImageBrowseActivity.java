/*
 * Full-screen pager that shows a list of image URLs passed in the intent, one ImageView per page,
 * opening at the URL given as the current image. initViews fills imageUrls, finds the starting
 * index and attaches ImagePagerAdapter, whose page count and page contents both read that list.
 * Tapping any image or pressing back closes the activity, and releaseFragments detaches the
 * adapter and empties the list.
 */
package com.sysavik.speed.activities.game;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragmentActivity;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

/**************************************************************************
 * Description:  大图浏览界面
 *
 *************************************************************************/
public class BigImageBrowseActivity extends BaseFragmentActivity {

    private ViewPager viewPager;

    //进入当前页面时的图片
    public static final String EXTRA_CURRENT_IMG = "url";

    public static final String EXTRA_IMGS = "imgUrlList";

    /**
     * Starting page: it stays 0 unless a current URL is given, in which case it becomes that URL's
     * index in imageUrls, or -1 when the list does not contain it.
     */
    private int currentIndex = 0;

    private String imageUrl;

    private ImagePagerAdapter pagerAdapter;

    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void releaseFragments() {
        // Detaches the adapter before dropping the pager, so the pager no longer reaches the
        // adapter or the list it reads.
        super.releaseFragments();
        if (viewPager !=null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        pagerAdapter = null;
        if (imageUrls!=null) {
            imageUrls.clear();
            imageUrls = null;
            imageUrls = null;
        }
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bigimage_browse;
    }

    @Override
    public void initViews() {
        super.initViews();
        imageUrls.addAll(getIntent().getStringArrayListExtra(EXTRA_IMGS));
        imageUrl = getIntent().getStringExtra(EXTRA_CURRENT_IMG);
        viewPager = findViewById(R.id.photosDetailsViewPager);
        pagerAdapter = new ImagePagerAdapter();
        if (!TextUtils.isEmpty(imageUrl)) {
           currentIndex = imageUrls.indexOf(imageUrl);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby images are
        // already loaded when the user swipes to them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClickable(true);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup root = findViewById(android.R.id.content);
        root.setBackgroundColor(getResources().getColor(R.color.common_transparent));
    }

    @Override
    public String getPageName() {
        return "显示大图";
    }

    /**
     * The pages are the ImageViews themselves, so isViewFromObject compares identity and
     * destroyItem removes the same view it was handed.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        public View createPageView(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setClickable(true);
            // Each image is loaded rotated by 90 degrees, with a rectangular placeholder shown
            // until it arrives.
            ImageLoader.loadRotatedImage(BigImageBrowseActivity.this, imageUrls.get(position), imageView,
                    ImageLoader.getRectangularPlaceholder(), 90.0f);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BigImageBrowseActivity.this.finish();
                }
            });
            return imageView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and then still passes the event on to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
