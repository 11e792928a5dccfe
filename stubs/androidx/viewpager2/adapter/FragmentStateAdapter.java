// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter (AndroidX ViewPager2): supplies
// one fragment per page; ViewPager2 adds them through the activity's FragmentManager.
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentStateAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();

    /** The manager that holds the pages' fragments. */
    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
