/*
 * Feedback request built in one constructor call: it copies the user id, opinion text, feedCode,
 * logName and email, and wraps each Base64 photo string in an IconInfo entry.
 */
package cn.selnorex.server.mode.account;

import cn.selnorex.server.mode.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class FeedBack extends BaseRequest{
    /**
     * Fixed values the constructor never changes: customerId stays 1 and answerType stays 0.
     */
    int customerId = 1;
    int answerType=0;
    int userInfoId;
    String opiNion;
    String feedCode;
    String logName;
    String email;
    //照片Base64字符串数组
    List<IconInfo> upLoadIconVoList;

    class IconInfo {
        /**
         * Every wrapped photo is labelled jpg, whatever its content.
         */
        String iconSuffix = "jpg";
        String iconBASE64;

        IconInfo(String iconBASE64) {
            this.iconBASE64 = iconBASE64;
        }
    }

    public FeedBack(int userInfoId, String opiNion, String feedCode, String logName, String email, String[] imgBase64Array) {
        this.userInfoId = userInfoId;
        this.opiNion = opiNion;
        this.feedCode = feedCode;
        this.logName = logName;
        this.email = email;
        // A null or empty array leaves upLoadIconVoList null rather than an empty list, while a
        // two-string array gives two entries in the same order.
        if (imgBase64Array != null && imgBase64Array.length > 0) {
            upLoadIconVoList = new ArrayList<>();
            for (String imgBase64 : imgBase64Array) {
                upLoadIconVoList.add(new IconInfo(imgBase64));
            }
        } else {
            upLoadIconVoList = null;
        }
    }
}
