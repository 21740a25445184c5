package cn.selnorex.common.model;

/**
 * The first-aid contact: a name and a phone number, stored as JSON in preferences.
 */
public class FirstAidInfo {
    private String mName;
    private String mPhone;

    public FirstAidInfo(String name, String phone) {
        this.mName = name;
        this.mPhone = phone;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the phone number.
     */
    public String getPhoneName() {
        return mPhone;
    }
}
