// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of fragment operations that {@link #commit()} hands to the {@link FragmentManager}, which
 * runs them a moment later on the main thread.
 */
public class FragmentTransaction {

    static final int ADD = 1;
    static final int REPLACE = 2;
    static final int REMOVE = 3;
    static final int SHOW = 4;

    /** One operation: what to do, to which fragment, in which container, under which tag. */
    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Removes every fragment in the container, then adds this one there. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        return replace(containerId, fragment, null);
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        if (containerId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        ops.add(new Op(REPLACE, fragment, containerId, tag));
        return this;
    }

    /** Adds a fragment that has no container view, such as a {@link DialogFragment}. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Op(ADD, fragment, 0, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, fragment, 0, null));
        return this;
    }

    /** Shows a dialog fragment's dialog again, or makes a fragment's view visible. */
    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(SHOW, fragment, 0, null));
        return this;
    }

    /** Records the transaction so that {@link FragmentManager#popBackStack()} undoes it. */
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public void commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(this);
    }
}
