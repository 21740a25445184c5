/*
 * Edits a first-aid contact's name and phone number and keeps a JSON copy of them in shared
 * preferences under "first_aid_info". Each time the screen is shown, initData fills the fields
 * from that cache and then asks the server for the current record. The server's answer is written
 * to the cache and shown again only if the screen has not been paused in the meantime, which
 * mIsResume tracks. goSave checks the fields and sends an update. A successful update writes the
 * edited values to the cache before returning to SettingSosUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.model.FirstAidInfo;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sos.QueryFirstAidResponse;
import cn.selnorex.server.mode.sos.UpdateFirstAidResponse;

import com.google.gson.Gson;

public class SettingFirstAidInfoUI extends  BaseUI {
    private static final String TAG = SettingFirstAidInfoUI.class.getSimpleName();

    /**
     * True from initData until onPause. A query answer arriving after pause is ignored, so it
     * cannot refill fields of a screen no longer shown.
     */
    private boolean mIsResume;
    private EditText mEditName;
    private EditText mEditPhoneNum;


    public SettingFirstAidInfoUI(Context context) {
        super(context);
    }

     @Override
    public String getID() {
        return "SETTING_FIRST_AID";
    }

    @Override
    public void init() {
        middle= (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_first_aid,null);
        mEditName=(EditText) middle.findViewById(R.id.edit_name);
        mEditPhoneNum=(EditText) middle.findViewById(R.id.edit_phone_num);

    }

    @Override
    public void initData() {
        super.initData();

        mIsResume=true;

        // Cached values appear at once, before the query runs, so the fields are filled even
        // without a network.
        loadDataToView();

        if(ToolUtil.showNetResult(getContext(),true)){
            pvServerCall.queryFirstAid(pvSpCall.getUserInfoId(),pvServerCallback);
        }
    }

    /**
     * Leaves both fields untouched when nothing is cached. The stored object's getPhoneName value
     * fills the phone field.
     */
    private void loadDataToView(){
        String strFirstAid=(String) pvSpCall.getSPValue("first_aid_info", 1);
        if(!TextUtils.isEmpty(strFirstAid)){
            FirstAidInfo firstAidInfo =new Gson().fromJson(strFirstAid, FirstAidInfo.class);
            mEditName.setText(firstAidInfo.getName());
            mEditPhoneNum.setText(firstAidInfo.getPhoneName());
        }
    }

    /**
     * Both branches store a FirstAidInfo as JSON under the key that loadDataToView reads. A null
     * response, or one of any other type, changes nothing.
     */
    private void saveFirstAidInfoFromNet(BaseResponse response){
        if(response!=null){
            if(response instanceof  QueryFirstAidResponse){
                QueryFirstAidResponse qResponse=(QueryFirstAidResponse)response;
                // A query answer without a record leaves the old cache in place.
                if(qResponse.sosArchivesVo!=null){
                    FirstAidInfo firstAidInfo=new FirstAidInfo(qResponse.sosArchivesVo.sosArchivesName, qResponse.sosArchivesVo.sosArchivesPhone);
                    pvSpCall.setSPValue("first_aid_info", new Gson().toJson(firstAidInfo));
                }
            }else  if(response instanceof  UpdateFirstAidResponse){
                    UpdateFirstAidResponse uResponse=(UpdateFirstAidResponse)response;
                // For an update, the cache is built from the current field text, trimmed as in
                // goSave, not from the response. A negative id skips the write.
                if(uResponse.sosArchivesId>=0){
                    FirstAidInfo firstAidInfo=new FirstAidInfo(mEditName.getText().toString().trim(),mEditPhoneNum.getText().toString().trim());
                    pvSpCall.setSPValue("first_aid_info", new Gson().toJson(firstAidInfo));
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag first turns any later query answer into a no-op. The screen is then
        // removed from UIManager.
        mIsResume=false;
        UIManager.INSTANCE.deleteUI(getClass());
    }

    @Override
    public void goSave() {
        super.goSave();
        String firstAidName=mEditName.getText().toString().trim();
        String firstAidPhoneNum=mEditPhoneNum.getText().toString().trim();

        // Checks run in order: empty name, empty phone, then the isChinaPhone format. Each failure
        // shows its own toast and stops before any request is made.
        if(TextUtils.isEmpty(firstAidName)){
            ViewUtil.showToast(context, R.string.s_input_name);
            return;
        }
        if(TextUtils.isEmpty(firstAidPhoneNum)){
            ViewUtil.showToast(context, R.string.s_input_phone);
            return;
        }
        if(!AppUtil.isChinaPhone(firstAidPhoneNum)){
            ViewUtil.showToast(context, R.string.s_input_correct_phone_num);
            return;
        }
        AppUtil.closeInputMethod(getContext(),mEditName);

        // Without a network nothing is sent. Otherwise a non-cancellable progress dialog is shown,
        // and the result returns under UPDATE_FIRST_AID.
        if(ToolUtil.showNetResult(getContext(),true)){
            DialogUtil.showProgressDialog(getContext(),getContext().getString(R.string.s_loading),false,false,false);
            pvServerCall.updateFirstAid(pvSpCall.getUserInfoId(),firstAidName,firstAidPhoneNum,pvServerCallback);
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        AppUtil.closeInputMethod(getContext(),mEditName);
        UIManager.INSTANCE.changeUI(SettingSosUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType){
            case UPDATE_FIRST_AID:
                // Saves the edited values to the cache, then confirms with a toast and returns to
                // SettingSosUI.
                saveFirstAidInfoFromNet(baseResponse);
                ViewUtil.showToastSuccess(context);
                UIManager.INSTANCE.changeUI(SettingSosUI.class);
                break;
            case QUERY_FIRST_AID:
                // Applies the answer only while the screen is still shown. After writing the
                // cache, the fields are reloaded from it.
                if(mIsResume){
                    LogUtil.i(TAG, "query first aid succ");
                    saveFirstAidInfoFromNet(baseResponse);
                    loadDataToView();
                }
                break;
            case ADD_FIRST_AID:
                LogUtil.i(TAG,"add first aid succc");
                break;
            default:
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        // Only a failed update shows a toast; a failed query leaves the cached values in the
        // fields.
        switch (requestType){

            case UPDATE_FIRST_AID:
                ViewUtil.showToastFailed(context);
                break;
            default:
                break;
        }
    }

}
