/*
 * Implements the birthday step with year, month and day wheels. initData sets step 2, builds the
 * lists, maps the stored birthday to wheel positions and binds the wheels. The listeners keep the
 * day list as long as the chosen month and stop the date going past today. Outside drawer mode
 * each wheel change is written to userInfo at once. In drawer mode changes wait in the update
 * fields until btn_next sends them to the server, and the committed fields allow a rollback in
 * goServerResult.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.selnorex.common.R;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.ui.custom.ProfileWheelView;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.sp.SPDefaultCommonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyProfileBirthdayUI extends MyProfileBaseUI {

    private static final String TAG = "MyProfileBirthdayUI";
    private ProfileWheelView pwv_profile_birth_day, pwv_profile_birth_month, pwv_profile_birth_year;
    private List<String> arrBirthdayDay, arrBirthdayMonth, arrBirthdayYear;
    /**
     * -1 means the wheel has not changed this field yet; onClick and initData depend on that
     * sentinel.
     */
    private int updateDay, updateMonth, updateYear;
    private int committedDay, committedMonth, committedYear;//提交前的生日
    /**
     * Zero-based indexes: the year index into arrBirthdayYear, the month index matching
     * Calendar.MONTH (0 to 11), and the day index equal to day minus 1.
     */
    private int wheelYearPos, wheelMonthPos, wheelDayPos;
    /**
     * Reused by returnMaxDay to count the days of a month.
     */
    private Calendar calendar = Calendar.getInstance();

    public MyProfileBirthdayUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_birthday, null);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        pwv_profile_birth_year = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_birth_year);
        pwv_profile_birth_month = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_birth_month);
        pwv_profile_birth_day = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_birth_day);
        setOnClickListener();
    }

    @Override
    public void initData() {
        // Set before super.initData, because the base class compares it with selectPos.
        showProfileType = 2;
        updateDay = updateMonth = updateYear = -1;
        super.initData();
        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);
        // The first call builds the year list that initBirthPos searches. The second rebuilds the
        // day list for the month position that search found; on the first call wheelMonthPos is
        // still 0, so it holds January's length.
        initBirthList();
        initBirthPos();
        initBirthList();
        initProfileView();
    }

    @Override
    public String getID() {
        return "SET_PROFILE_BIRTH";
    }

    @Override
    public void goServerResult(PVServerCallback.RequestType requestType, boolean isSuccess) {
        // Only the account edit request is handled; any other request type is ignored.
        if (requestType == PVServerCallback.RequestType.ACCOUNT_EDIT) {
            LogUtil.i(TAG, "编辑用户信息--" + "isSuccess: " + isSuccess);
            // Success commits the wheel values and moves on. Failure restores the values onClick
            // saved before it overwrote userInfo.
            if (isSuccess) {
                userInfo.birthdayDay = updateDay;
                userInfo.birthdayMonth = updateMonth;
                userInfo.birthdayYear = updateYear;
                goNext0rBack(true);
            } else {
                userInfo.birthdayDay = committedDay;
                userInfo.birthdayMonth = committedMonth;
                userInfo.birthdayYear = committedYear;
            }
        }
    }

    private void initBirthList() {
        if (null == arrBirthdayYear) arrBirthdayYear = new ArrayList<>();
        if (arrBirthdayYear.size() > 0) arrBirthdayYear.clear();
        // Holds 100 entries, from the current year minus 99 at index 0 up to the current year at
        // the last index, which the future-date checks compare against.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = thisYear - 99; i <= thisYear; i++) {
            arrBirthdayYear.add(String.valueOf(i));
        }

        // Month names never change, so they are loaded once and kept across calls.
        if (null == arrBirthdayMonth) {
            arrBirthdayMonth = new ArrayList<>();
            arrBirthdayMonth.addAll(Arrays.asList(FormatUtil.getMonthShortArray(context)));
        }
        if (null == arrBirthdayDay) arrBirthdayDay = new ArrayList<>();
        if (arrBirthdayDay.size() > 0) arrBirthdayDay.clear();
        // The day count comes from the month at wheelMonthPos in the year at wheelYearPos.
        int maxDay = returnMaxDay(wheelMonthPos);
        for (int i = 1; i < maxDay + 1; i++) {
            arrBirthdayDay.add(String.valueOf(i));
        }
    }

    private void initBirthPos() {
        // Any field that is zero or negative is replaced by its default and written back into
        // userInfo.
        userInfo.birthdayYear = (userInfo.birthdayYear <= 0) ? SPDefaultCommonValue.DEFAULT_BIRTHDAY_YEAR : userInfo.birthdayYear;
        userInfo.birthdayMonth = (userInfo.birthdayMonth <= 0) ? SPDefaultCommonValue.DEFAULT_BIRTHDAY_MONTH : userInfo.birthdayMonth;
        userInfo.birthdayDay = (userInfo.birthdayDay <= 0) ? SPDefaultCommonValue.DEFAULT_BIRTHDAY_DAY : userInfo.birthdayDay;
        // If the year is not among the 100 listed, wheelYearPos keeps its previous value (0 on
        // first use).
        for (int i = 0; i < arrBirthdayYear.size(); i++) {
            if (userInfo.birthdayYear == Integer.parseInt(arrBirthdayYear.get(i))) {
                wheelYearPos = i;
                break;
            }
        }
        // Stored values are 1-based, so month 3 becomes index 2 and day 15 becomes index 14.
        wheelMonthPos = userInfo.birthdayMonth - 1;
        wheelDayPos = userInfo.birthdayDay - 1;
    }

    private void initProfileView() {
        pwv_profile_birth_day.setItemAlign(2);
        pwv_profile_birth_year.setItemAlign(1);
        pwv_profile_birth_day.setTurnToCenter(1, true);
        pwv_profile_birth_year.setTurnToCenter(1, true);
        pwv_profile_birth_year.setData(arrBirthdayYear, wheelYearPos, true, true, 7);
        pwv_profile_birth_month.setData(arrBirthdayMonth, wheelMonthPos, true, true, 7);
        pwv_profile_birth_day.setData(arrBirthdayDay, wheelDayPos, true, true, 7);
    }

    public void setOnClickListener() {
        setOnClickListener(btn_next);
        pwv_profile_birth_year.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object o, int position) {
                // Selecting the same position again does nothing.
                if (wheelYearPos != position) {
                    wheelYearPos = position;
                    // February (index 1) is the only month whose length depends on the year.
                    if (wheelMonthPos == 1) {
                        updateMonthDays(initFebMonth(Integer.parseInt(arrBirthdayYear.get(wheelYearPos))));
                    }
                    // In the current year, neither month nor day may pass today. For example, if
                    // today is month index 4, day 10, and the month wheel shows index 7, switching
                    // to the current year resets the month to 4 and a day index above 9 to 9.
                    if (wheelMonthPos >= Calendar.getInstance().get(Calendar.MONTH) && wheelYearPos == arrBirthdayYear.size() - 1) {
                        if (wheelMonthPos > Calendar.getInstance().get(Calendar.MONTH)) {
                            wheelMonthPos = Calendar.getInstance().get(Calendar.MONTH);
                            pwv_profile_birth_month.setData(arrBirthdayMonth, wheelMonthPos, true, true, 7);
                        }
                        if (wheelDayPos > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) {
                            wheelDayPos = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
                            pwv_profile_birth_day.setData(arrBirthdayDay, wheelDayPos, true, true, 7);
                        }
                    }
                    saveValue();
                }
            }
        });

        pwv_profile_birth_month.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object o, int position) {
                if (wheelMonthPos != position) {
                    // A month later than the current one in the current year snaps back to the
                    // current month.
                    if (position > Calendar.getInstance().get(Calendar.MONTH) && wheelYearPos == arrBirthdayYear.size() - 1) {
                        position = Calendar.getInstance().get(Calendar.MONTH);
                        pwv_profile_birth_month.setData(arrBirthdayMonth, position, true, true, 7);
                    }
                    // Clamps the day if the new month is the current one in the current year.
                    wheelDayPos = resetMonthDay(wheelDayPos, position, wheelYearPos);
                    // The day list is resized only when the length changes. For example, going
                    // from January (31) to April (30) drops "31", and updateMonthDays moves day
                    // index 30 to 29.
                    int day = returnMaxDay(position);
                    if (day != pwv_profile_birth_day.getListSize()) {
                        updateMonthDays(day);
                    }
                    // Assigned only at this point because resetMonthDay and returnMaxDay took the
                    // new position as an argument.
                    wheelMonthPos = position;
                    saveValue();
                }
            }
        });

        pwv_profile_birth_day.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object o, int position) {
                if (wheelDayPos != position) {
                    wheelDayPos = resetMonthDay(position, wheelMonthPos, wheelYearPos);
                    saveValue();
                }
            }
        });
    }

    /**
     * Grows or shrinks arrBirthdayDay in place to exactly lastMaxDays labels "1" to lastMaxDays.
     * It then pulls wheelDayPos back to the last index if it now falls off the end, and rebinds
     * the day wheel only when its size differs.
     */
    private void updateMonthDays(int lastMaxDays) {
        if (arrBirthdayDay.size() < lastMaxDays) {
            for (int i = arrBirthdayDay.size(); i < lastMaxDays; i++) {
                arrBirthdayDay.add(i, String.valueOf(i + 1));
            }
        } else if (arrBirthdayDay.size() > lastMaxDays) {
            for (int i = (arrBirthdayDay.size() - 1); i > (lastMaxDays - 1); i--) {
                arrBirthdayDay.remove(i);
            }
        }
        if (wheelDayPos > arrBirthdayDay.size() - 1) {
            wheelDayPos = arrBirthdayDay.size() - 1;
        }
        if (pwv_profile_birth_day.getListSize() != arrBirthdayDay.size()) {
            pwv_profile_birth_day.setData(arrBirthdayDay, wheelDayPos, true, true, 7);
        }
    }

    /**
     * Gregorian rule: a year divisible by 4 gets 29 days, except a century year not divisible by
     * 400, which gets 28.
     */
    private int initFebMonth(int year) {
        int monthDays = 29;
        if (year % 4 != 0) {
            monthDays = 28;
        } else if (year % 400 != 0 && year % 100 == 0) {
            monthDays = 28;
        }
        return monthDays;
    }

    /**
     * Converts the wheel indexes to 1-based values. The update fields are always set, but userInfo
     * changes here only outside drawer mode; in drawer mode the server round trip commits them.
     */
    private void saveValue() {
        updateYear = Integer.parseInt(arrBirthdayYear.get(wheelYearPos));
        updateMonth = wheelMonthPos + 1;
        updateDay = wheelDayPos + 1;
        if (!isDrawerOpen) {
            userInfo.birthdayYear = updateYear;
            userInfo.birthdayMonth = updateMonth;
            userInfo.birthdayDay = updateDay;
        }
    }

    /**
     * The parameters shadow the fields. The day index is limited to today's only when both month
     * and year are the current ones, and the day wheel is rebound only when that limit applies.
     */
    private int resetMonthDay(int wheelDayPos, int wheelMonthPos, int wheelYearPos) {
        if (wheelDayPos > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1 && wheelMonthPos == Calendar.getInstance().get(Calendar.MONTH) && wheelYearPos == arrBirthdayYear.size() - 1) {
            wheelDayPos = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
            pwv_profile_birth_day.setData(arrBirthdayDay, wheelDayPos, true, true, 7);
        }
        return wheelDayPos;
    }

    private int returnMaxDay(int month) {
        if (null == calendar) calendar = Calendar.getInstance();
        // The day is set to 1 before the month changes, so a calendar on the 31st does not roll
        // into the following month when set to a 30-day month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        // Reads the year at wheelYearPos, so the year listener must update that field before
        // calling this.
        calendar.set(Calendar.YEAR, Integer.parseInt(arrBirthdayYear.get(wheelYearPos)));
        return TimeUtil.getMonthDay(calendar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // In drawer mode the edit goes to the server only when some wheel value differs
                // from userInfo and the network check passes. If that check fails, nothing else
                // happens. If nothing changed, control falls through and returns to ActivityUI.
                if (isDrawerOpen) {
                    if (!isDrawerOpen || (updateYear >= 0 && userInfo.birthdayYear != updateYear) || (updateMonth >= 0 && userInfo.birthdayMonth != updateMonth) || (updateDay >= 0 && userInfo.birthdayDay != updateDay)) {
                        if (ToolUtil.showNetResult(getContext())) {
                            // userInfoC is the same object as userInfo, so the committed snapshot
                            // taken before overwriting is the only way to roll back on failure.
                            UserInfo userInfoC = userInfo;
                            committedDay = userInfoC.birthdayDay;
                            committedMonth = userInfoC.birthdayMonth;
                            committedYear = userInfoC.birthdayYear;
                            if (updateDay > -1) userInfoC.birthdayDay = updateDay;
                            if (updateMonth > -1) userInfoC.birthdayMonth = updateMonth;
                            if (updateYear > -1) userInfoC.birthdayYear = updateYear;
                            saveUserInfoToServer(userInfoC);
                        }
                        break;
                    }
                }
                // Outside drawer mode saveValue has already updated userInfo, so the screen simply
                // moves to the next step.
                goNext0rBack(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeadView(true);
    }

    private void updateHeadView(boolean isOnResume) {
        // Runs in every case except drawer mode with isOnResume false. Drawer mode hides the step
        // header and labels the button OK; otherwise the header is shown and the button reads
        // Next.
        if (!isDrawerOpen || (isOnResume && isDrawerOpen)) {
            LogUtil.i(TAG, "isOpen :" + isDrawerOpen);
            pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
            btn_next.setText(isDrawerOpen ? R.string.s_ok : R.string.s_next);
        }
    }
}
