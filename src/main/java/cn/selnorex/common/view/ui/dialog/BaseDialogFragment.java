package cn.selnorex.common.view.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Base of the app's own dialogs (CustomNewDialog, WheelCustomDialog, AlbumDialog). They are
 * shared instances shown from any screen through show(Activity).
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Shows this dialog in the activity, tagged with the class name. Nothing happens when the
     * activity is gone or this dialog is already added.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), getClass().getSimpleName());
        // run the add now, so a second show() before the next frame sees isAdded()
        activity.getFragmentManager().executePendingTransactions();
    }
}
