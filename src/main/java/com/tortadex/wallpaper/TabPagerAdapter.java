/*
 * Serves a fixed list of prebuilt views as ViewPager pages. A view is added to the container when
 * its page is created and removed when the page is destroyed.
 */
package com.tortadex.wallpaper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter() {
    }

    public void addView(View view) {
        views.add(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title is returned only when one exists at that index; otherwise the result is null.
        if (titles.size() > position) {
            return titles.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View _view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return _view == object;
    }

}
