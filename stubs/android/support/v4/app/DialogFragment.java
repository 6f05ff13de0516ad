// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A fragment that shows a {@link Dialog}. The dialog comes from {@link #onCreateDialog} when the
 * fragment is added, is shown after {@link #onActivityCreated}, and is dismissed when the fragment
 * is removed.
 */
public class DialogFragment extends Fragment {

    private Dialog dialog;
    private boolean showsDialog = true;

    /** Adds this fragment, without a container, under the given tag. */
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /** Dismisses the dialog now; the fragment itself is removed a moment later. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (manager != null) {
            manager.beginTransaction().remove(this).commit();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }

    void createDialog() {
        dialog = showsDialog ? onCreateDialog(null) : null;
    }

    void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    void destroyDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
