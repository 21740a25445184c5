package cn.selnorex.common.model;

/**
 * One emergency contact as the server lists it: its id, name and phone number. Stored as JSON in
 * preferences and passed between screens as JSON.
 */
public class EmergencyInfo {
    private int mSosId;
    private String mName;
    private String mPhoneNum;

    public EmergencyInfo(int id, String name, String phoneNum) {
        this.mSosId = id;
        this.mName = name;
        this.mPhoneNum = phoneNum;
    }

    public int getId() {
        return mSosId;
    }

    public String getName() {
        return mName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }
}
