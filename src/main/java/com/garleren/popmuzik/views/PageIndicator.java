package com.garleren.popmuzik.views;

import android.support.v4.view.ViewPager;

/**
 * Implementations receive ViewPager page events themselves and can forward them to the listener
 * passed to setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     */
    public void setViewPager(ViewPager view, int isNewPlaylist);
    
    public void setViewPager(ViewPager view);

    /**
     * Set the current page of both the ViewPager and indicator.
     * 
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();

}
