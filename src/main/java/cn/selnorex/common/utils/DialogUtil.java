/*
 * Shows and dismisses app dialogs through three static slots: a system progress dialog, a shared
 * choice or tip dialog, and a year/month/day wheel dialog. Each method here that displays a dialog
 * first calls closeDialog, then builds the new one and stores it in its slot, where closeDialog
 * and getDialogFragment can reach it. The progress and choice overloads fill in defaults and
 * funnel into one full version each. Button clicks go to the optional OK and cancel callbacks
 * declared here.
 */
package cn.selnorex.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.model.DialogContent;
import cn.selnorex.common.view.ui.dialog.BaseDialogFragment;
import cn.selnorex.common.view.ui.dialog.CustomNewDialog;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class DialogUtil {

    private static final String TAG = DialogUtil.class.getSimpleName();
    /**
     * Static state shared by every caller; each slot is cleared only when closeDialog dismisses it
     * while it is showing.
     */
    private static ProgressDialog progressDialog;
    private static CustomNewDialog customNewDialog;
    private static WheelCustomDialog dialogN;

    /**
     * 显示ProgressDialog
     */
    public static void showLoadingDialog(Context context, boolean isCancelApiRequest) {
        showProgressDialog(context, context.getString(R.string.s_loading), isCancelApiRequest);
    }

    /**
     * 显示ProgressDialog
     */
    public static void showLoadingDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.s_loading), true);
    }

    public static void showProgressDialog(Context context, String message, boolean isCancelApiRequest) {
        // Through the next two overloads this ends with outCancel false, isCancel true and no
        // dismiss listener, so back cancels but a touch outside does not.
        showProgressDialog(context, message, false, isCancelApiRequest);
    }

    public static void showProgressDialog(Context context, String message, boolean outCancel, boolean isCancelApiRequest) {
        showProgressDialog(context, message, outCancel, true, isCancelApiRequest);
    }

    public static void showProgressDialog(Context context, String message, boolean outCancel, boolean isCancel, boolean isCancelApiRequest) {
        showProgressDialog(context, message, outCancel, isCancel, isCancelApiRequest, null);
    }

    public static void showProgressDialog(Context context, String message, boolean outCancel, boolean isCancel, boolean isCancelApiRequest, DialogInterface.OnDismissListener cancelCallBack) {
        // Runs before the null check, so even a null context dismisses whatever was showing.
        closeDialog();
        if (context != null) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setIcon(DiffUIFromCustomTypeUtil.updateNotifyIcon());
            progressDialog.setTitle(context.getString(R.string.app_name));
            progressDialog.setMessage(message);
            // With isCancel false, neither back nor an outside touch cancels and outCancel is
            // ignored; otherwise the dialog stays back-cancelable and outCancel decides only
            // outside touches.
            if (isCancel == false) {
                progressDialog.setCancelable(false);
            } else {
                progressDialog.setCanceledOnTouchOutside(outCancel);
            }
            // The listener fires on every dismissal, including one from closeDialog.
            if (cancelCallBack != null) {
                progressDialog.setOnDismissListener(cancelCallBack);
            }
            // An exception from show is printed and swallowed; progressDialog still holds the new
            // instance, which closeDialog then skips because it is not showing.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the positive-button click of the dialogs built here.
     */
    public static interface DialogOkCallBack {
        void onClickOK();
    }

    public static interface DialogCancelCallBack {
        void onClickCancel();
    }

    /**
     * 灰色背景弹框
     *
     * @param context     上下文
     * @param messageRes  内容
     * @param titleRes    标题
     * @param cancelable  是否能隐藏
     * @param callBack    点击确定按钮回调
     */
    public static void showChooseGrayGoogleDialog(Activity context, Object titleRes, Object messageRes, boolean cancelable, DialogOkCallBack callBack) {
        showChooseGrayGoogleDialog(context, titleRes, messageRes, cancelable, callBack, null);
    }

    public static void showChooseGrayGoogleDialog(Activity context, Object titleRes, Object messageRes, boolean cancelable, DialogOkCallBack callBack, DialogCancelCallBack cancelCallBack) {
        LogUtil.i("BaseDialogFragment", "showTipDialog执行了---145");
        // Supplies the default OK and Cancel button texts.
        showChooseGrayGoogleDialog(context, titleRes, messageRes, R.string.s_ok_capital, R.string.s_cancel, cancelable, callBack, cancelCallBack);
    }

    public static void showChooseGrayGoogleDialog(Activity activity, Object titleRes, Object messageRes, int okButtonRes, int cancelButtonRes, boolean cancelable, final DialogOkCallBack callBack, final DialogCancelCallBack cancelCallBack) {
        closeDialog();
        if (activity != null) {
            LogUtil.i("BaseDialogFragment", "showTipDialog执行了---123");
            // The dialog comes from CustomNewDialog.getInstance() and is kept in customNewDialog;
            // each click listener calls its callback only when that callback is non-null, so
            // either may be null.
            customNewDialog = CustomNewDialog.getInstance().setDialogContent(new DialogContent(titleRes, messageRes, okButtonRes, cancelButtonRes)).setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelCallBack != null) {
                        cancelCallBack.onClickCancel();
                    }
                }
            }).setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClickOK();
                    }
                }
            });
            customNewDialog.setCancelable(cancelable);
            customNewDialog.show(activity);
        }
    }

    /**
     * 自定义EdittextDialog
     * @param titleRes  标题
     * @param editTextStr  edittext内容
     * @param callBack  点击确定按钮回调
     * @param cancelCallBack  点击取消按钮回调
     * @return
     */
    public static CustomNewDialog showEditTextDialog(Object titleRes, String editTextStr, final DialogOkCallBack callBack, final DialogCancelCallBack cancelCallBack) {
        LogUtil.i("BaseDialogFragment", "showEditTextDialog---123");
        // Creates a fresh instance and neither closes the current dialog, stores the result nor
        // shows it, so the caller must show it, and closeDialog and getDialogFragment never see
        // it.
        return new CustomNewDialog().setDialogContent(new DialogContent(titleRes,R.string.s_ok_capital,R.string.s_cancel,true,editTextStr)).setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallBack != null) {
                    cancelCallBack.onClickCancel();
                }
            }
        }).setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickOK();
                }
            }
        });
    }

    /**
     * 通知弹框(目前只有一个确定按钮)
     *
     * @param activity
     * @param messageRes
     */
    public static void showTipDialog(Activity activity, int messageRes) {
        LogUtil.i("BaseDialogFragment", "showTipDialog执行了");
        closeDialog();
        if (activity != null) {
            // Single-button notice with no click callback, kept in customNewDialog so closeDialog
            // can remove it.
            customNewDialog = CustomNewDialog.getInstance().setDialogContent(new DialogContent(-1, messageRes, R.string.s_yes_capital));
            customNewDialog.show(activity);
        }
    }

    /**
     * 关闭弹框
     */
    public static void closeDialog() {
        // One try covers all three slots, so an exception while dismissing an earlier one skips
        // the later ones and is only logged.
        try {
            // A slot is cleared only while its dialog is showing or visible; one that was never
            // shown or is already gone keeps its reference.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (customNewDialog != null && customNewDialog.isVisible()) {
                customNewDialog.dismissAllowingStateLoss();
                customNewDialog = null;
            }
            if (dialogN != null && dialogN.isVisible()) {
                dialogN.dismissAllowingStateLoss();
                dialogN = null;
            }
        } catch (Exception e) {
            LogUtil.i(TAG,"关闭对话框异常");
            e.printStackTrace();
        }
    }

    /**
     * 滚轮弹框
     * @param activity
     */
    public static void showWheelCustomDialog(Activity activity, List<String> yearData, int yearSelectPosition, List<String> monthData, int monthSelectPosition, List<String> dayData, int daySelectPosition, WheelCustomDialog.OnWheelDialogStatusClickListener listener) {
        closeDialog();
        if (activity != null) {
            // initWheelCustomDialog also stores the instance in dialogN, so closeDialog can reach
            // it after show.
            dialogN = initWheelCustomDialog(listener);
            dialogN.setData(yearData, yearSelectPosition, monthData, monthSelectPosition, dayData, daySelectPosition);
            dialogN.show(activity);
        }
    }

    public static WheelCustomDialog initWheelCustomDialog(WheelCustomDialog.OnWheelDialogStatusClickListener listener) {
        // Called directly, this replaces dialogN without closing the dialog it held.
        dialogN = WheelCustomDialog.getInstance();
        dialogN.setOnDialogStatusClickListener(listener);
        return dialogN;
    }

    /**
     * 刷新滚轮弹框的数据
     *
     * @param wheelCustomDialogN
     * @param yearData
     * @param yearSelectPosition
     * @param monthData
     * @param monthSelectPosition
     * @param dayData
     * @param daySelectPosition
     */
    public static void refreshWheelCustomDialog(WheelCustomDialog wheelCustomDialogN, List<String> yearData, int yearSelectPosition, List<String> monthData, int monthSelectPosition, List<String> dayData, int daySelectPosition) {
        // Works on the given instance, not on dialogN, so the caller must keep and pass a non-null
        // dialog.
        wheelCustomDialogN.refreshData(yearData, yearSelectPosition, monthData, monthSelectPosition, dayData, daySelectPosition);
    }

    /**
     * 获取DialogFragment
     *
     * @return
     */
    public static BaseDialogFragment getDialogFragment() {
        // When both slots are set the wheel dialog is returned; null when neither is stored.
        return dialogN != null ? dialogN : customNewDialog;
    }

    public static ProgressDialog getProgressDialog() {
        // May be null, or a dialog that is no longer showing if it was dismissed without
        // closeDialog.
        return progressDialog;
    }
}
