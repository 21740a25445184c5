/*
 * Binds SMS template entries to list rows, showing a default badge per entry and, only in edit
 * mode, a delete icon. Tapping delete asks for confirmation, checks the network, shows a progress
 * dialog and asks the server to delete the template. On success the entry is removed from the
 * shared list, the rows are refreshed and the remaining list is saved as JSON in preferences. Once
 * a single template remains, edit mode is switched off and the passed-in screen is told to reset
 * its data.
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
import cn.selnorex.common.model.SMSTemplateInfo;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.setting.SettingSMSTemplateUI;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

import java.util.List;

public class SMSTemplateAdapter extends ArrayAdapter<SMSTemplateInfo> {
	private SettingSMSTemplateUI mUI;
	private LayoutInflater mInflater;

	/**
	 * Same list instance handed to the superclass, so removing an entry here changes what the
	 * adapter shows; notifyDataSetChanged must follow each removal.
	 */
	private List<SMSTemplateInfo> mObjects;
	public SMSTemplateAdapter(@NonNull Context context, @NonNull List<SMSTemplateInfo> objects, SettingSMSTemplateUI mUI) {
		super(context, R.layout.adapter_sms_template, objects);
		this.mUI = mUI;
		this.mObjects = objects;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Read on every bind, so rows only reflect a new value when they are next drawn.
	 */
	private boolean mIsEditMode;

	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
	}

	public boolean isEditMode() {
		return mIsEditMode;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		// Reuses the recycled row when given, but child views are looked up again on every call
		// because no holder is stored.
		View view = convertView == null ? mInflater.inflate(R.layout.adapter_sms_template, parent, false) : convertView;
		final SMSTemplateInfo info = getItem(position);
		TextView textDefault = (TextView) view.findViewById(R.id.text_default);
		ImageView imgDel = (ImageView) view.findViewById(R.id.img_del);
		TextView textContent = (TextView) view.findViewById(R.id.text_content);
		imgDel.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
		if (info != null) {
			textDefault.setVisibility(info.isDefault() ? View.VISIBLE : View.GONE);
			textContent.setText(info.getContent());
		}
		// A fresh listener is set on each bind so a recycled row's icon always targets the item
		// now shown in it.
		imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					DialogUtil.showChooseGrayGoogleDialog((Activity) getContext(), R.string.s_tip, R.string.s_del_sms_template, false, new DialogUtil.DialogOkCallBack() {
						@Override
						public void onClickOK() {
							// When the network check returns false, nothing is sent to the server
							// and nothing is removed.
							if (ToolUtil.showNetResult(getContext(), true)) {
								DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
								PServer.INSTANCE.deleteSMSTemplate(PSP.INSTANCE.getUserInfoId(), info.getId(), new PVServerCallback() {
									@Override
									public void onSuccess(RequestType requestType) {

									}

									@Override
									public void onSuccess(BaseResponse response, RequestType requestType) {
										ViewUtil.showToastSuccess(getContext());
										mObjects.remove(info);
										notifyDataSetChanged();
										// Saves the list after removal; deleting one of three
										// templates leaves two entries in the stored JSON.
										PSP.INSTANCE.setSPValue("sms_template_infos", new Gson().toJson(mObjects));
										// With exactly one template left, edit mode ends and the
										// screen resets its data.
										if (mObjects.size() == 1) {
											mIsEditMode = false;
											mUI.resetData();
										}
									}

									@Override
									public void onFail(RequestType requestType, int code, String errorMsg) {
										// On failure the list and the stored JSON stay unchanged.
										ViewUtil.showToastFailed(getContext());
									}
								});
							}
						}
					});

				}
			}
		});
		return view;
	}
}
