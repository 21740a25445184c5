/*
 * Wraps one inflated view holding three panels (measuring, success, failure) in an AlertDialog and
 * switches which panel is visible. onCreateDialog inflates the view, and initDialog caches the
 * panels and starts in the measuring state. Callers later call updateSucces or updateFail, which
 * are ignored unless the dialog is showing. Either confirm text dismisses, and onDismiss forwards
 * to an optional external listener.
 */
package cn.selnorex.common.view.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.presenter.implement.PSP;

public class HeartRateVariabilityDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = HeartRateVariabilityDialog.class.getSimpleName();

    private DialogInterface.OnDismissListener mOnDismissListener;

    private LinearLayout mLayoutMeasuring;
    private LinearLayout mLayoutCollectSuccess;
    private LinearLayout mLayoutCollectFail;
    private TextView mTextSuccConfirm;
    private TextView mTextFailConfirm;
    private TextView mTextHrvValue;
    /**
     * Every panel and text field is looked up from this view, so the update methods need
     * onCreateDialog to have run first.
     */
    private View mContentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_heartrate_variability, null);
        builder.setView(mContentView);
        Dialog dialog = builder.create();
        // Touches outside do not close the dialog; it ends through the confirm texts or other
        // dismiss paths.
        dialog.setCanceledOnTouchOutside(false);
        // Requested before the dialog is shown, which is when window features have to be set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(dialog);
        return dialog;
    }

    private void initDialog(Dialog dialog) {
        mLayoutMeasuring = (LinearLayout) mContentView.findViewById(R.id.layout_measureing);
        mLayoutCollectSuccess = (LinearLayout) mContentView.findViewById(R.id.layout_collect_success);
        mLayoutCollectFail = (LinearLayout) mContentView.findViewById(R.id.layout_collect_failed);
        mTextSuccConfirm = (TextView) mContentView.findViewById(R.id.text_success_confirm);
        mTextFailConfirm = (TextView) mContentView.findViewById(R.id.text_fail_confirm);
        mTextHrvValue = (TextView) mContentView.findViewById(R.id.text_hrv_value);
        mTextSuccConfirm.setOnClickListener(this);
        mTextFailConfirm.setOnClickListener(this);
        // Each newly created dialog starts in the measuring state with the animation running.
        updateLoading();
    }

    /**
     * Public, so a caller can go back to measuring; unlike the other two updates, it does not
     * check whether the dialog is showing.
     */
    public void updateLoading() {
        mLayoutCollectSuccess.setVisibility(View.GONE);
        mLayoutCollectFail.setVisibility(View.GONE);
        mLayoutMeasuring.setVisibility(View.VISIBLE);
        // The animation is loaded again on each call and started on the loading image inside the
        // measuring panel.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hrv_rotate);
        mLayoutMeasuring.findViewById(R.id.img_loading).startAnimation(animation);
    }

    public void updateSucces() {
        Dialog dialog = getDialog();
        // Updates that arrive when no dialog is showing are dropped, leaving the panels unchanged.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        mLayoutCollectSuccess.setVisibility(View.VISIBLE);
        mLayoutCollectFail.setVisibility(View.GONE);
        mLayoutMeasuring.setVisibility(View.GONE);
        // String concatenation turns whatever getLastFatigue returns into the displayed text.
        mTextHrvValue.setText("" + PSP.INSTANCE.getLastFatigue());

    }

    public void updateFail() {
        Dialog dialog = getDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        mLayoutCollectFail.setVisibility(View.VISIBLE);
        mLayoutCollectSuccess.setVisibility(View.GONE);
        mLayoutMeasuring.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only one external listener is kept; setting another replaces it.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDissmissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both confirm texts share this handler and only close the dialog.
        switch (v.getId()) {
            case R.id.text_fail_confirm:
            case R.id.text_success_confirm:
                dismiss();
                break;

            default:
                break;
        }
    }
}
