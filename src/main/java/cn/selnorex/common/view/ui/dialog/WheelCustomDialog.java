/*
 * Shows a full-screen dialog holding a three-column WheelLinearLayout and reports selection and
 * confirmation to one listener. Callers usually take the shared instance from getInstance(), then
 * call setData and a listener setter before showing it; onCreateView copies the stored lists and
 * positions into the wheel, and refreshData changes them once the view exists. When a wheel
 * finishes scrolling, the selected string goes to the listener, and a pending update armed by
 * setShowType may replace the left column once. OK notifies the listener and dismisses; cancel
 * only dismisses.
 */
package cn.selnorex.common.view.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.widget.WheelLinearLayout;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WheelCustomDialog extends BaseDialogFragment {
    public  static final String TAG = WheelCustomDialog.class.getSimpleName();
    /**
     * Set by either setter, and the last call wins; while null, wheel selections are not forwarded
     * and the OK button does nothing.
     */
    private OnWheelDialogStatusClickListener listener;
    private              List<String>       leftList, centerList, rightList;
    private              int                leftSelectPos, centerSelectPos, rightSelectPos;
    private              WheelLinearLayout  wheelLinearLayout;
    /**
     * Single shared instance from getInstance(); data and listener set on it carry over to later
     * shows until replaced, or until the instance is destroyed.
     */
    protected static WheelCustomDialog dialog;

    /**
     * Applies the CustomDialog theme with STYLE_NORMAL; Android also uses this no-argument
     * constructor when it restores the fragment.
     */
    public WheelCustomDialog() {
        setStyle(BaseDialogFragment.STYLE_NORMAL , R.style.CustomDialog);
    }

    /**
     * Lazily creates the shared instance on the first call, or again after onDestroy has cleared
     * it.
     */
    public static WheelCustomDialog getInstance() {
        if (dialog == null) {
            synchronized (WheelCustomDialog.class){
                if (dialog == null)
                dialog = new WheelCustomDialog();
            }

        }
        return dialog;
    }

    /**
     * Only stores the values; they reach the wheel the next time onCreateView runs, so a dialog
     * already on screen needs refreshData instead.
     */
    public void setData(List<String> leftList , int leftSelectPos ,List<String> centerList ,
                        int centerSelectPos , List<String> rightList , int rightSelectPos){
        this.leftList = leftList;
        this.leftSelectPos = leftSelectPos;
        this.centerList = centerList;
        this.centerSelectPos = centerSelectPos;
        this.rightList = rightList;
        this.rightSelectPos = rightSelectPos;
    }

    /**
     * Must be called only after onCreateView has assigned wheelLinearLayout; before that the field
     * is null.
     */
    public void refreshData(List<String> leftList , int leftSelectPos ,List<String> centerList ,
                        int centerSelectPos , List<String> rightList , int rightSelectPos){
        wheelLinearLayout.refreshData(leftList,leftSelectPos,centerList,centerSelectPos,rightList,rightSelectPos);
    }
    /**
     * Despite its name, this sets the same listener as setOnDialogStatusClickListener and changes
     * no text.
     */
    public WheelCustomDialog setButtonText(OnWheelDialogStatusClickListener onOkListener) {
        this.listener = onOkListener;
        return this;
    }

    public WheelCustomDialog setOnDialogStatusClickListener(OnWheelDialogStatusClickListener onOkListener) {
        this.listener = onOkListener;
        return this;
    }
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog's size comes from the window layout set in
        // onStart.
        View view = inflater.inflate(R.layout.dialog_wheel, null );
        wheelLinearLayout = (WheelLinearLayout) view.findViewById(R.id.wll_show);
        wheelLinearLayout.setData(leftList,leftSelectPos,centerList,centerSelectPos,rightList,rightSelectPos);
        wheelLinearLayout.setOnWheelStatusClickListener(new WheelLinearLayout.OnWheelStatusClickListener() {
            @Override
            public void endSelect(View view, int position, String str) {
                // Empty selections are not forwarded, and one leading zero is removed: "07"
                // becomes "7", "007" becomes "07", and "0" stays "0".
                if(listener != null && !TextUtils.isEmpty(str)){
                    if (str.startsWith("0") && !str.equals("0")){
                        str = str.substring(1);
                    }
                    listener.endSelect(view,position,str);
                }
                // The wheel view's tag must be an Integer to unbox here; tags 1 and 2 may apply
                // the pending update, and 3 does nothing.
                switch ((int)view.getTag())
                {
                    case 1:
                        // Applies only when setShowType armed a positive type and updatePos is
                        // below the list size; resetting type to -1 makes the update one-shot.
                        if (type > 0 && updateList != null && updateList.size() > 0 &&
                                updatePos <  updateList.size()){
                            LogUtil.i("----","updatePos:" + updatePos + ",updateList.size():" + updateList.size());
                            wheelLinearLayout.leftRefreshData(updateList,updatePos);
                            type = -1;
                        }
                        break;

                    case 2:
                        if (type > 0 && updateList != null && updateList.size() > 0 &&
                                updatePos <  updateList.size()){
                            LogUtil.i("----","updatePos:" + updatePos + ",updateList.size():" + updateList.size());
                            // Tag 2 also refreshes the left column, with the same checks and reset
                            // as tag 1.
                            wheelLinearLayout.leftRefreshData(updateList,updatePos);
                            type = -1;
                        }
                        break;
                    case 3:

                        break;
                }
            }
        });
        TextView okBtn = (TextView) view.findViewById(R.id.tv_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the OK button leaves the dialog open.
                if (listener != null) {
                    listener.onOkWheelStatusClick();
                    dismiss();
                }
            }
        });
        TextView cancleBtn = (TextView) view.findViewById(R.id.tv_cancle);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A restored instance is built by the no-argument constructor and lacks the lists and
        // listener given through setData and the setters, so it dismisses itself.
        if (savedInstanceState != null) {
            dismiss();
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it still points to this instance, so a newer
        // instance is kept.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public void setSelectedFont(int position,float fontSize){
        if (wheelLinearLayout != null)
            wheelLinearLayout.setSelectedFont(position,fontSize);
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    /**
     * -1 means no pending update; setShowType can arm it with any positive value.
     */
    private int type = -1 ;
    private List<String> updateList = new ArrayList<>();
    private int updatePos ;
    /**
     * A null or empty list is ignored and keeps any earlier pending state; updatePos is checked
     * against the list size only when the update is used.
     */
    public void setShowType(int type,List<String> updateList,int updatePos){
        if (updateList == null || updateList.size() == 0)
            return;
        this.type = type;
        this.updateList = updateList;
        this.updatePos = updatePos;

    }
    /**
     * onOkWheelStatusClick fires from the OK button; endSelect fires once per finished selection,
     * with the string after leading-zero trimming.
     */
    public interface OnWheelDialogStatusClickListener {
        void onOkWheelStatusClick();

        void endSelect(View view,int position,String str);
    }
}
