// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment): a batch of fragment
// operations. commit() runs it on the main thread's next turn, commitNow() at once.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_MAX_LIFECYCLE = 4;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        final int maxState;

        Op(int cmd, Fragment fragment, int containerId, String tag, int maxState) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
            this.maxState = maxState;
        }
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag, 0));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(OP_REPLACE, fragment, containerViewId, null, 0));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null, 0));
        return this;
    }

    public FragmentTransaction setMaxLifecycle(Fragment fragment, Lifecycle.State state) {
        mOps.add(new Op(OP_MAX_LIFECYCLE, fragment, 0, null, FragmentManager.toFragmentState(state)));
        return this;
    }

    /**
     * There is no state-loss check here, so commit acts like commitAllowingStateLoss; AndroidX
     * commit throws IllegalStateException after the host has saved its state.
     */
    public int commit() {
        markCommitted();
        mManager.post(() -> mManager.execute(mOps));
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        markCommitted();
        mManager.execute(mOps);
    }

    private void markCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }
}
