// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): keeps the fragments of
// one FragmentActivity and moves each to the activity's state (capped by its max lifecycle):
// attach/create, then view creation into its container, start, resume, and back down on removal.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The host's state: one of the Fragment state constants, or -1 once destroyed. */
    private int mHostState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void dispatch(int hostState) {
        mHostState = hostState;
        for (Fragment f : new ArrayList<>(mAdded)) moveToState(f);
        if (hostState < 0) mAdded.clear();
    }

    void post(Runnable r) {
        mHandler.post(r);
    }

    void execute(List<FragmentTransaction.Op> ops) {
        // Ops that reach a destroyed host are dropped silently here; AndroidX commit, unlike
        // commitAllowingStateLoss, throws IllegalStateException once the manager is destroyed.
        if (mHostState < 0) return;
        for (FragmentTransaction.Op op : ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mAdded)) {
                        if (old.mContainerId == op.containerId && old != f) removeFragment(old);
                    }
                    // fall through: then add the new one
                case FragmentTransaction.OP_ADD:
                    if (mAdded.contains(f)) break;
                    if (f.mAdded || f.mState != Fragment.INITIALIZING) {
                        throw new IllegalStateException("Fragment already added: " + f);
                    }
                    f.mContainerId = op.containerId;
                    f.mTag = op.tag;
                    f.mAdded = true;
                    mAdded.add(f);
                    break;
                case FragmentTransaction.OP_REMOVE:
                    removeFragment(f);
                    break;
                default:
                    f.mMaxState = op.maxState;
            }
        }
        for (Fragment f : new ArrayList<>(mAdded)) moveToState(f);
    }

    private void removeFragment(Fragment f) {
        if (!mAdded.remove(f)) return;
        f.mAdded = false;
        moveToState(f);
    }

    static int toFragmentState(Lifecycle.State state) {
        switch (state) {
            case RESUMED:
                return Fragment.RESUMED;
            case STARTED:
                return Fragment.STARTED;
            case CREATED:
                return Fragment.CREATED;
            // DESTROYED and INITIALIZED both map to INITIALIZING without error here, whereas
            // AndroidX setMaxLifecycle rejects DESTROYED with IllegalArgumentException.
            default:
                return Fragment.INITIALIZING;
        }
    }

    private void moveToState(Fragment f) {
        int target = f.mAdded ? Math.min(Math.max(mHostState, Fragment.INITIALIZING), f.mMaxState) : Fragment.INITIALIZING;
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.onAttach(mHost);
                    // onCreate here, and onCreateView and onViewCreated below, always get a null
                    // Bundle because no fragment state is kept; AndroidX passes the saved state on
                    // recreation.
                    f.onCreate(null);
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = null;
                    if (f.mContainerId != 0) {
                        container = mHost.findViewById(f.mContainerId);
                        if (container == null) {
                            throw new IllegalArgumentException("No view found for id 0x"
                                    + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                        }
                    }
                    View view = f.onCreateView(mHost.getLayoutInflater(), container, null);
                    f.mView = view;
                    if (view != null) {
                        if (container != null) container.addView(view);
                        f.onViewCreated(view, null);
                    }
                    break;
                case Fragment.VIEW_CREATED:
                    f.onStart();
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                default:
                    f.onResume();
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }
            f.mState++;
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    f.onStop();
                    break;
                case Fragment.VIEW_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    break;
                default:
                    f.mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
            }
            f.mState--;
        }
    }
}
