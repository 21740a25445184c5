/*
 * Shows the outcome of a firmware update that the updating screen passes in a bundle. initData
 * reads "dfuResult" and "lastUI" and records whether a new version is still pending.
 * showResultView then sets the image and texts, and on success calls pvServerCall.pair. The single
 * button's click calls goBack, which returns to SettingUI if that was the screen before the update
 * and otherwise to ActivityUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;

public class SettingOTAResultUI extends BaseUI {

    private ImageView iv_setting_ota_result_img;
    private TextView iv_setting_ota_result_text;
    private Button tv_setting_ota_result_next;
    /**
     * True when the update succeeded; it is set only in initData from the bundle key "dfuResult".
     */
    private boolean dfuResult;
    /**
     * Simple class name of the screen to return to, read from the bundle key "lastUI"; goBack
     * calls equals on it, so initData must have set it before any click.
     */
    private String lastUIName;

    public SettingOTAResultUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_ota_result, null);

        iv_setting_ota_result_img = (ImageView) middle.findViewById(R.id.iv_setting_ota_result_img);
        iv_setting_ota_result_text = (TextView) middle.findViewById(R.id.iv_setting_ota_result_text);
        tv_setting_ota_result_next = (Button) middle.findViewById(R.id.tv_setting_ota_result_next);

        // Both the "next" label and the "try again" label lead here, so either outcome leaves this
        // screen through goBack.
        setOnClickListener(tv_setting_ota_result_next);
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

    @Override
    public void initData() {
        // Without a bundle the fields keep their defaults and the view is left as inflated.
        if (bundle != null) {
            dfuResult = bundle.getBoolean("dfuResult");
            lastUIName = bundle.getString("lastUI");
            // A failed update leaves the new version pending
            PublicVar.INSTANCE.existNewVersion = !dfuResult;

            showResultView();
        }
    }

    private void showResultView() {
        DiffUIFromDeviceTypeUtil.updateOTAResultUIBG(context, iv_setting_ota_result_img, dfuResult);
        iv_setting_ota_result_text.setText(dfuResult ? R.string.s_good_update_complete_capital : R.string.s_oups_update_failed_capital);
        tv_setting_ota_result_next.setText(dfuResult ? R.string.s_next : R.string.s_try_again_capital);

        if (dfuResult) {
            // Pairing is requested only after a successful update.
            pvServerCall.pair(pvServerCallback);
        }
    }

    @Override
    public void goBack() {
        Class clazz = ActivityUI.class;
        // Example: lastUI "SettingUI" returns to SettingUI; any other name, such as "ActivityUI",
        // falls back to ActivityUI.
        if (lastUIName.equals(SettingUI.class.getSimpleName())) {
            clazz = SettingUI.class;
        }
        UIManager.INSTANCE.changeUI(clazz);
    }

    @Override
    public String getID() {
        return "SETTING_OTA_RESULT";
    }
}
