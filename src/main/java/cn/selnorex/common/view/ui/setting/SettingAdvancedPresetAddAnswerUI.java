/*
 * Shows a single text box for a preset answer. init inflates the layout and must run before goBack
 * or goSave, since both use the text box to close the soft keyboard before acting. goBack returns
 * to the preset answers list, and goSave warns with a toast when the text is empty.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

public class SettingAdvancedPresetAddAnswerUI extends BaseUI {

    private EditText et_preset_add_answers;

    public SettingAdvancedPresetAddAnswerUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_add_preset_answers, null);
        et_preset_add_answers = (EditText) middle.findViewById(R.id.et_preset_add_answers);
    }

    @Override
    public void goBack() {
        // The keyboard is closed first so it does not stay open over the next screen.
        AppUtil.closeInputMethod(context, et_preset_add_answers);
        UIManager.INSTANCE.changeUI(SettingAdvancedPresetAnswersUI.class);
    }

    @Override
    public void goSave() {
        AppUtil.closeInputMethod(context, et_preset_add_answers);
        String presetStr = et_preset_add_answers.getText().toString();
        if (TextUtils.isEmpty(presetStr)) {
            ViewUtil.showToast(context, R.string.s_preset_answers_not_empty);
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADD_PRESET_ANSWERS";
    }
}
