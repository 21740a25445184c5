/*
 * Checks that calling BaseDialogFragment.show(Activity) twice in a row on one activity leaves a
 * single added fragment under the tag "BaseDialogFragment", and that dismiss removes it.
 */
package cn.selnorex.common.view.ui.dialog;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * DialogUtil shows its shared dialog instances with show(Activity), sometimes twice in a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogFragmentTest {

    @Test
    public void showAddsTheDialogOnceAndDismissRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.show(activity);
        // The second call must not add a second fragment; the findFragmentByTag check below
        // expects the same instance.
        dialog.show(activity);
        assertTrue(dialog.isAdded());
        assertSame(dialog, activity.getFragmentManager().findFragmentByTag("BaseDialogFragment"));

        dialog.dismiss();
        // dismiss commits its removal asynchronously, so pending transactions are run before
        // isAdded is read.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }
}
