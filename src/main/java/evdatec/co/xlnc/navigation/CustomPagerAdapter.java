/*
 * Feeds a ViewPager one CENTER_CROP ImageView per drawable id in HomeFragment.mResources. Each
 * page is created when the pager asks for it and removed when the pager releases it.
 */
package evdatec.co.xlnc.navigation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The slides of HomeFragment.mResources, one image a page.
 */
public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;

    public CustomPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return HomeFragment.mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(HomeFragment.mResources[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view the pager was given as its key, the same one instantiateItem added.
        container.removeView((View) object);
    }
}
