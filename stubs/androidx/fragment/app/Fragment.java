// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): a piece of UI hosted by a
// FragmentActivity. Its FragmentManager drives the callbacks below in the usual order.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    int mMaxState = RESUMED;
    int mContainerId;
    String mTag;
    boolean mAdded;
    FragmentActivity mHost;
    View mView;
    private Bundle mArguments;
    final Lifecycle mLifecycle = new Lifecycle();

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        // There is no state check here, whereas the library throws IllegalStateException once the
        // fragment's state is saved.
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    /**
     * Overrides that skip calling super are not caught here, whereas the library throws
     * SuperNotCalledException.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
