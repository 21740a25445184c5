/*
 * Builds a configurable message dialog from a DialogContent: an optional title, message and edit
 * text, then either one button that only dismisses or a positive and negative pair. Callers chain
 * setDialogContent, setPositiveButton and setNegativeButton on the shared instance before showing
 * it, because onCreateView reads those fields only when the view is built. updateEditText and
 * getDialogEditText reach the edit text through a field that exists only between onCreateView and
 * onDestroyView.
 */
package cn.selnorex.common.view.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.DialogContent;
import cn.selnorex.presenter.util.LogUtil;

/**
 * @Description: (自定义Dialog)
 */
public class CustomNewDialog extends BaseDialogFragment {
    /**
     * Assigned only in getInstance and never cleared in this class, so every call returns the same
     * object.
     */
    private static CustomNewDialog dialog;
    private final static String TAG = CustomNewDialog.class.getSimpleName();
    /**
     * Not cleared in onDestroyView, so a later show reuses the last content unless it is replaced.
     */
    private DialogContent dialogContent;
    private EditText et_dialog_content;
    private View.OnClickListener negativeButtonClickListener;
    private View.OnClickListener positiveButtonClickListener;

    /**
     * One shared instance, so content carries over between shows. Button listeners and the edit
     * text are cleared when the view is destroyed. Set content and listeners again before each show.
     */
    public static CustomNewDialog getInstance() {
        if (dialog == null) {
            synchronized (CustomNewDialog.class) {
                if (dialog == null) {
                    dialog = new CustomNewDialog();
                }
            }
        }
        return dialog;
    }

    public CustomNewDialog(){
        //设置样式
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    public CustomNewDialog setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("BaseDialogFragment","CustomNewDialog---onCreateView执行了");
        boolean isShow ;
        final View layout=inflater.inflate(R.layout.dialog_new_layout,null);
        //从保存的状态恢复时直接关闭
        if (savedInstanceState!=null){
            // Dismissal is only requested here; the method still fills and returns the layout
            // below.
            dismiss();
        }
        // With no content set, the layout is returned exactly as inflated, with no texts,
        // visibility changes or click handlers, and et_dialog_content stays null.
        if (dialogContent!=null){
            //设置标题
            isShow= dialogContent.titleId>0 || !TextUtils.isEmpty(dialogContent.title);
            // A resource id above zero wins over the plain string: titleId 0 with title "Hint"
            // shows "Hint", while any positive titleId shows getString(titleId). The message below
            // follows the same rule.
            layout.findViewById(R.id.tv_dialog_title).setVisibility(isShow?View.VISIBLE:View.GONE);
            if (isShow) {
                ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(dialogContent.titleId > 0 ?
                        getString(dialogContent.titleId) : dialogContent.title);
            }
            //设置消息内容
            isShow= dialogContent.contentId>0 || !TextUtils.isEmpty(dialogContent.content);
            layout.findViewById(R.id.tv_dialog_content).setVisibility(isShow?View.VISIBLE:View.GONE);

            if (isShow) {
                ((TextView) layout.findViewById(R.id.tv_dialog_content)).setText(dialogContent.contentId > 0 ?
                        getString(dialogContent.contentId) : dialogContent.content);
            }
            //设置EditText文本框
            isShow= dialogContent.isShowEditText   ;
            // Kept in a field so updateEditText and getDialogEditText can reach it after creation;
            // this is the only place it is assigned.
            et_dialog_content= (EditText) layout.findViewById(R.id.et_dialog_content);
            et_dialog_content.setVisibility(isShow?View.VISIBLE:View.GONE);
            if (isShow) {
                et_dialog_content.setText(dialogContent.editTextStr);
            }
            //一个button的弹框
            isShow=dialogContent.oneButtonText>0;
            // A positive oneButtonText selects the single-button row and hides the choice row; the
            // button pair is configured only otherwise.
            layout.findViewById(R.id.ll_show_choice).setVisibility(isShow?View.GONE:View.VISIBLE);
            layout.findViewById(R.id.ll_show_cancel).setVisibility(isShow?View.VISIBLE:View.GONE);
            if (!isShow){
                //设置positiveButton
                isShow= dialogContent.positiveButtonText>0;
                // The button texts are passed to setText as string resource ids, so a value of
                // zero or below hides that button.
                layout.findViewById(R.id.bt_dialog_positive_button).setVisibility(isShow?View.VISIBLE:View.GONE);
                if (isShow) {
                    ((TextView) layout.findViewById(R.id.bt_dialog_positive_button)).setText(dialogContent.positiveButtonText);
                }
                // The click handler is attached even when the button is hidden; with no positive
                // listener set, a tap neither calls back nor dismisses.
                layout.findViewById(R.id.bt_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(positiveButtonClickListener!=null){
                            // The listener receives the whole layout rather than the tapped
                            // button, so it can find other views such as the edit text.
                            positiveButtonClickListener.onClick(layout);
                            dismiss();
                        }
                    }
                });
                //设置negtiveButton
                isShow= dialogContent.negativeButtonText>0;
                layout.findViewById(R.id.bt_dialog_negative_button).setVisibility(isShow?View.VISIBLE:View.GONE);
                if (isShow) {
                    ((TextView) layout.findViewById(R.id.bt_dialog_negative_button)).setText(dialogContent.negativeButtonText);
                }
                layout.findViewById(R.id.bt_dialog_negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(negativeButtonClickListener!=null){
                            negativeButtonClickListener.onClick(layout);
                            dismiss();
                        }
                    }
                });
            }else{
                ((TextView) layout.findViewById(R.id.bt_dialog_one_button)).setText(dialogContent.oneButtonText);
                // The single button has no callback and only dismisses.
                layout.findViewById(R.id.bt_dialog_one_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this runs, getDialogEditText returns null until the next onCreateView.
        et_dialog_content = null;
        negativeButtonClickListener = null;
        positiveButtonClickListener = null;
    }

    public CustomNewDialog setPositiveButton(View.OnClickListener positiveButtonClickListener) {
        this.positiveButtonClickListener = positiveButtonClickListener;
        return this;
    }

    public CustomNewDialog setNegativeButton(View.OnClickListener negativeButtonClickListener) {
        this.negativeButtonClickListener = negativeButtonClickListener;
        return this;
    }

    // 对话框更新EditText控件
    public void updateEditText(String textStr){
        // Does nothing when no view exists.
        EditText et_dialog_content = getDialogEditText();
        if (et_dialog_content!=null){
            et_dialog_content.setText(textStr);
        }
    }

    /**
     * Returns null until onCreateView has run with content set, and again after the view is destroyed.
     */
    public EditText getDialogEditText(){
        if (et_dialog_content!=null){
            return et_dialog_content;
        }else{
            return null;
        }
    }

}
