/*
 * Feeds a ViewPager2 with fragments from a caller-supplied list: each page position maps to the
 * list entry at that index, and the page count is the list size.
 */
package com.dc.battery.monitor2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dc.battery.monitor2.base.BaseFragment;

import java.util.List;

public class MyPagerAdapt extends FragmentStateAdapter {

    private List<BaseFragment> fragments;

    public MyPagerAdapt(@NonNull FragmentActivity fragmentActivity, List<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the existing instance rather than a new one; position must be below the list
        // size.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }


}
