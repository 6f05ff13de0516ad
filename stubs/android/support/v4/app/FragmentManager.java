// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fragments added to one {@link FragmentActivity} and runs their transactions. Committed
 * transactions and back-stack pops are posted to the main thread, so they run a moment later.
 */
public class FragmentManager {

    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Fragment> added = new ArrayList<>();
    /** Per recorded transaction, what it did: ADD and REMOVE ops, in order. */
    private final List<List<FragmentTransaction.Op>> backStack = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Undoes the last transaction recorded with addToBackStack, a moment later. */
    public void popBackStack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                popNow();
            }
        });
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /** The most recently added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag != null && tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    void enqueue(final FragmentTransaction transaction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                execute(transaction);
            }
        });
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(added)) {
            f.onConfigurationChanged(newConfig);
        }
    }

    private void execute(FragmentTransaction transaction) {
        List<FragmentTransaction.Op> done = new ArrayList<>();
        for (FragmentTransaction.Op op : transaction.ops) {
            switch (op.cmd) {
                case FragmentTransaction.ADD:
                    addFragment(op.fragment, op.containerId, op.tag);
                    done.add(op);
                    break;
                case FragmentTransaction.REPLACE:
                    for (Fragment old : new ArrayList<>(added)) {
                        if (old.containerId == op.containerId && old != op.fragment) {
                            done.add(removeFragment(old));
                        }
                    }
                    if (!added.contains(op.fragment)) {
                        addFragment(op.fragment, op.containerId, op.tag);
                        done.add(new FragmentTransaction.Op(FragmentTransaction.ADD, op.fragment,
                                op.containerId, op.tag));
                    }
                    break;
                case FragmentTransaction.REMOVE:
                    if (added.contains(op.fragment)) {
                        done.add(removeFragment(op.fragment));
                    }
                    break;
                case FragmentTransaction.SHOW:
                    showFragment(op.fragment);
                    break;
                default:
                    throw new IllegalStateException("unknown op " + op.cmd);
            }
        }
        if (transaction.addToBackStack) {
            backStack.add(done);
        }
    }

    private void popNow() {
        if (backStack.isEmpty()) {
            return;
        }
        List<FragmentTransaction.Op> done = backStack.remove(backStack.size() - 1);
        for (int i = done.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = done.get(i);
            if (op.cmd == FragmentTransaction.ADD) {
                if (added.contains(op.fragment)) {
                    removeFragment(op.fragment);
                }
            } else {
                addFragment(op.fragment, op.containerId, op.tag);
            }
        }
    }

    private void addFragment(Fragment f, int containerId, String tag) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        ViewGroup container = null;
        if (containerId != 0) {
            container = (ViewGroup) activity.findViewById(containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(containerId) + " for fragment " + f);
            }
        }
        f.activity = activity;
        f.manager = this;
        f.tag = tag;
        f.containerId = containerId;
        added.add(f);
        f.onAttach(activity);
        f.onCreate(null);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).createDialog();
        }
        f.view = f.onCreateView(LayoutInflater.from(activity), container, null);
        if (f.view != null && container != null) {
            container.addView(f.view);
        }
        f.onActivityCreated(null);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).showDialog();
        }
        f.onResume();
    }

    /** Removes an added fragment and returns the REMOVE op that would put it back. */
    private FragmentTransaction.Op removeFragment(Fragment f) {
        FragmentTransaction.Op undo = new FragmentTransaction.Op(FragmentTransaction.REMOVE, f,
                f.containerId, f.tag);
        added.remove(f);
        f.onPause();
        f.onDestroyView();
        if (f.view != null && f.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) f.view.getParent()).removeView(f.view);
        }
        f.view = null;
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).destroyDialog();
        }
        f.onDetach();
        f.activity = null;
        f.manager = null;
        return undo;
    }

    private void showFragment(Fragment f) {
        if (!added.contains(f)) {
            return;
        }
        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
            ((DialogFragment) f).getDialog().show();
        } else if (f.view != null) {
            f.view.setVisibility(View.VISIBLE);
        }
    }
}
