// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a screen hosted by a {@link FragmentActivity}. The lifecycle methods do nothing here;
 * {@link FragmentManager} calls them as fragments are added and removed.
 */
public class Fragment {

    // Set by FragmentManager while the fragment is added.
    FragmentActivity activity;
    FragmentManager manager;
    String tag;
    int containerId;
    View view;

    private Bundle arguments;
    private boolean retainInstance;

    /** The hosting activity, or null when the fragment is not added. */
    public final FragmentActivity getActivity() {
        return activity;
    }

    /** Same as {@link #getActivity()}. */
    public Context getContext() {
        return activity;
    }

    public final Resources getResources() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return activity.getResources();
    }

    /** The manager this fragment is added to, or null when it is not added. */
    public final FragmentManager getFragmentManager() {
        return manager;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public void setRetainInstance(boolean retain) {
        retainInstance = retain;
    }

    public final boolean getRetainInstance() {
        return retainInstance;
    }

    /** The view returned by {@link #onCreateView}, or null. */
    public View getView() {
        return view;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
