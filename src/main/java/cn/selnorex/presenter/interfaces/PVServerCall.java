/*
 * Declares the asynchronous requests the app sends to its server: sign-in and profile, device
 * pairing and firmware, sport, sleep and heart-rate data, weather lookup, social ranking and
 * friends, and emergency contacts and SMS templates. Each method returns void, so its outcome
 * arrives later through the PVServerCallback passed in, where requests are told apart by
 * PVServerCallback.RequestType.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.ota.mode.OTAPathVersion;

import java.io.File;

/**
 * Requests to the vendor cloud server. Every callback may be null.
 */
public interface PVServerCall {

    void login(String email, String password, PVServerCallback callback);

    /**
     * customerId is passed with register and forgetPassword but not with login or modifyPassword.
     */
    void register(String email, String password, int customerId, PVServerCallback callback);

    void forgetPassword(String email, int customerId, PVServerCallback callback);

    void modifyPassword(String email, String oldPassword, String newPassword, PVServerCallback callback);

    /**
     * The three social logins take the provider's token and user id, in the same order, in place
     * of an email and password.
     */
    void facebookLogin(String accessToken, String id, PVServerCallback callback);

    void twitterLogin(String accessToken, String id, PVServerCallback callback);

    void googleLogin(String accessToken, String id, PVServerCallback callback);

    /**
     * gender, unit and isPublic are plain ints, not booleans or enums, so callers must use the
     * coding the server expects.
     */
    void accountEdit(String name, String nickName, String firstName, String lastName, int gender, int birthdayYear,
                     int birthdayMonth, int birthdayDay, int height, float weight, int unit, String country,
                     String province, String city, String locale, int isPublic, PVServerCallback callback);

    void uploadImage(String filePath, PVServerCallback callback);

    void userFeedBack(String opinion, String feedCode, String logName, String email, String[] imagePaths, PVServerCallback callback);

    void getPairDevice(String deviceType, PVServerCallback callback);

    /**
     * pair and unPair take only a callback, so the device they act on is not a parameter.
     */
    void pair(PVServerCallback callback);

    void unPair(PVServerCallback callback);

    /**
     * Unlike most methods here the callback comes first and the device version second.
     */
    void getFirmwareVersionNew(PVServerCallback callback, OTAPathVersion deviceVersion);

    void downloadByURL(String url, File file, PVServerCallback callback);

    /**
     * The three upload methods take no data, so what they send is gathered by the implementation,
     * not by the caller.
     */
    void uploadSleepData(PVServerCallback callback);

    void uploadSportData(PVServerCallback callback);

    void uploadHeartRateData(PVServerCallback callback);

    /**
     * The time bounds of the three fetch methods are Strings, so their format is not checked by
     * the compiler.
     */
    void getSportData(String minTime, String maxTime, PVServerCallback callback);

    void getHeartRateData(String minTime, String maxTime, PVServerCallback callback);

    void getSleepData(String minTime, String maxTime, PVServerCallback callback);

    void getCityList(String key, String input, PVServerCallback callback);

    /**
     * language is an int code on both weather lookups, and the place-id lookup takes a key, as
     * getCityList does.
     */
    void getWeatherByPlaceId(String key, String placeId, int language, PVServerCallback callback);

    void getWeatherByLocation(double latitude, double longitude, int language, PVServerCallback callback);

    /**
     * From queryDDID through handleFriend the callback is the first parameter; from
     * queryEmergencyContact on it is the last again.
     */
    void queryDDID(PVServerCallback callback, String accountId);

    /**
     * pageIndex and pageCount page through the results between queryDateStart and queryDateEnd.
     */
    void queryLeardToday(PVServerCallback callback, int ddId, String queryDateStart, String queryDateEnd, int pageIndex,
                         int pageCount, String deviceId);

    void queryJoin(PVServerCallback callback, String userName, String email, int ddId, int groupId);

    void queryTotalMedal(PVServerCallback callback, int ddId);

    void followFriend(PVServerCallback callback, int ddId, int friendDdId);

    void handleFriend(PVServerCallback callback, int memberId, int operation);

    /**
     * Every emergency-contact, first-aid and SMS request takes userInfoId as its first parameter.
     */
    void queryEmergencyContact(int userInfoId, PVServerCallback callback);

    void addEmergencyContact(int userInfoId, String name, String phone, PVServerCallback callback);

    void updateEmergencyContact(int userInfoId, int sosId, String name, String phone, PVServerCallback callback);

    void deleteEmergencyContact(int userInfoId, int sosId, PVServerCallback callback);

    void queryFirstAid(int userInfoId, PVServerCallback callback);

    void updateFirstAid(int userInfoId, String name, String phone, PVServerCallback callback);

    /**
     * Unlike the sport, sleep and heart-rate fetches, this range is given as ints together with a
     * count.
     */
    void querySMSRecord(int userInfoId, int startTime, int endTime, int count, PVServerCallback callback);

    void querySMSTemplate(int userInfoId, PVServerCallback callback);

    void addSMSTemplate(int userInfoId, String content, int isDefault, PVServerCallback callback);

    void updateSMSTemplate(int userInfoId, int templateId, String content, int isDefault, PVServerCallback callback);

    void deleteSMSTemplate(int userInfoId, int templateId, PVServerCallback callback);
}
