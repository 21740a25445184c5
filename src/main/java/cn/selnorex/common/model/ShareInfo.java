package cn.selnorex.common.model;

/**
 * One share target: its icon and its label, both resource ids.
 */
public class ShareInfo {
    private int mImgId;
    private int mDesId;

    public ShareInfo(int imgId, int desId) {
        this.mImgId = imgId;
        this.mDesId = desId;
    }

    public int getImgId() {
        return mImgId;
    }

    public int getDesId() {
        return mDesId;
    }
}
