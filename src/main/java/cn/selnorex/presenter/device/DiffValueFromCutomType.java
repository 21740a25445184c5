package cn.selnorex.presenter.device;

import android.text.TextUtils;

import cn.selnorex.presenter.PublicVar;

public class DiffValueFromCutomType {

    /**
     * Allview maps to RO, Energi to SA, and everything else, including the Selnorex fallback, to
     * CN.
     */
    public static String getDiffCountry() {
        String defaultCountry = "CN";

        switch (returnCustomType()) {

            case CustomType.Allview:
            {
                defaultCountry = "RO";
                break;
            }
            case CustomType.Energi:
            {
                defaultCountry = "SA";
                break;
            }
            default:
                break;
        }


        return defaultCountry;
    }

    /**
     * A null or empty custom type becomes Selnorex, so the switch never receives null.
     */
    private static String returnCustomType() {
        String customType = PublicVar.INSTANCE.getCustomType();
        if (TextUtils.isEmpty(customType)) {
            customType = CustomType.Selnorex;
        }
        return customType;
    }
}
