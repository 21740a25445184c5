/*
 * Lists emergency contacts by name and, while edit mode is on, shows a delete icon on each row.
 * Tapping the icon asks for confirmation, checks the network, shows a progress dialog and asks the
 * server to delete the contact. On a response, the contact is removed from the shared list and the
 * rows are refreshed. The remaining list is then written to the "emergency_contact_info"
 * preference as JSON. When the last contact goes, that preference is set to an empty string, edit
 * mode is turned off, the title's save view is hidden and the owning screen's resetData is called.
 */
package cn.selnorex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.EmergencyInfo;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.ui.setting.SettingEmergencyContactUI;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

import java.util.List;

public class EmergencyAdapter extends ArrayAdapter<EmergencyInfo> {
    private LayoutInflater mInflater;
    /**
     * This is the same list handed to ArrayAdapter, so removing from it here changes the rows
     * shown after notifyDataSetChanged.
     */
    private List<EmergencyInfo> mObjects;
    private boolean mIsEditMode;
    private SettingEmergencyContactUI mUI;
    public EmergencyAdapter(@NonNull Context context, @NonNull List<EmergencyInfo> objects, SettingEmergencyContactUI ui) {
        super(context, R.layout.adapter_emergency, objects);
        mUI = ui;
        mObjects = objects;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the flag; getView reads it on the next bind, so callers must refresh the list
     * for the delete icons to appear or vanish.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // No holder is used here, so both child views are looked up on every bind.
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_emergency, parent, false) : convertView;
        TextView textName = (TextView) itemView.findViewById(R.id.text_name);
        ImageView imgDel = (ImageView) itemView.findViewById(R.id.img_del);
        // Declared final so the click listener below captures the contact for this position.
        final EmergencyInfo itemInfo = getItem(position);

        // The listener is replaced on every bind, so a recycled row always deletes the contact it
        // currently shows.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemInfo != null) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or this tap throws.
                    DialogUtil.showChooseGrayGoogleDialog((Activity) getContext(), R.string.s_tip, R.string.s_del_emergency_contact, false, new DialogUtil.DialogOkCallBack() {
                        @Override
                        public void onClickOK() {
                            // The delete request is sent only when showNetResult returns true;
                            // otherwise nothing further happens.
                            if(ToolUtil.showNetResult(getContext(), true)) {
                                DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                                PServer.INSTANCE.deleteEmergencyContact(PSP.INSTANCE.getUserInfoId(), itemInfo.getId(), new PVServerCallback() {
                                    @Override
                                    public void onSuccess(RequestType requestType) {

                                    }

                                    @Override
                                    public void onSuccess(BaseResponse baseResponse, RequestType requestType) {
                                        ViewUtil.showToastSuccess(getContext());
                                        mObjects.remove(itemInfo);
                                        notifyDataSetChanged();
                                        // The remaining contacts are serialized with Gson, so the
                                        // stored value always matches the list just displayed.
                                        if(mObjects.size() != 0) {
                                            PSP.INSTANCE.setSPValue("emergency_contact_info", new Gson().toJson(mObjects));
                                        } else {
                                            PSP.INSTANCE.setSPValue("emergency_contact_info", "");
                                            // An empty list ends edit mode directly on the field,
                                            // without going through setEditMode.
                                            mIsEditMode = false;
                                            TitleManager.INSTANCE.getSaveView(false).setVisibility(View.GONE);
                                            mUI.resetData();
                                        }
                                    }

                                    @Override
                                    public void onFail(RequestType requestType, int responseCode, String message) {
                                        // On failure the contact stays in the list and in the
                                        // stored preference.
                                        ViewUtil.showToastFailed(getContext());
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        if(itemInfo != null) {
            textName.setText(itemInfo.getName());
        }

        // Set on every bind because rows are recycled; without the GONE branch a reused row could
        // keep a stale delete icon.
        imgDel.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        return itemView;
    }


}
