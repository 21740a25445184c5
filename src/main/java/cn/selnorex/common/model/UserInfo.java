/*
 * Holds one user's account and profile data as public mutable fields, plus the device's region
 * code filled in at construction. Both constructors read locale from the current resource
 * configuration, so an application context must be available before any instance is made. The
 * class is Serializable, so whole instances can go through Java serialization, and toString gives
 * a log form.
 */
package cn.selnorex.common.model;

import cn.selnorex.common.GlobalApplication;

import java.io.Serializable;

public class UserInfo implements Serializable {


    /**
     * Field initializers run first in both constructors, and the no-argument one then overrides
     * some of them, so weight and height end as -1 and unit as 0 rather than 0.0, 0 and -1.
     */
    public boolean isThirdPartyLogin = false;
    public String email;
    public String password;
    public String name;
    public String firstName;
    public String lastName;
    public int gender = -1;
    public int birthdayYear = -1;
    public int birthdayMonth = -1;
    public int birthdayDay = -1;
    public float weight = 0.0f;
    public int height = 0;
    public int unit = -1;
    public String country = "";
    public String locale = "";
    public String isRegister = "";
    public int userInfoId = 0;
    public int selectPos = 0;

    public UserInfo(){
        isThirdPartyLogin = false;
        email = "";
        password = "";
        name = "";
        firstName = "";
        lastName = "";
        gender = -1;
        birthdayYear = -1;
        birthdayMonth = -1;
        birthdayDay = -1;
        weight = -1;
        height = -1;
        unit = 0;
        country = "";
        // Keeps the country part of the configured locale, not the language, e.g. "US" for a US
        // English setup, and an empty string when the locale has no country.
        locale = GlobalApplication.getContext().getResources().getConfiguration().locale.getCountry();
        userInfoId = 0;
        selectPos = 0;
    }

    /**
     * Profile-only constructor: email, password and name have no initializer and are not assigned
     * here, so they stay null, while isThirdPartyLogin stays false.
     */
    public UserInfo(String firstName, String lastName, int gender, int birthdayYear, int birthdayMonth, int birthdayDay, float weight, int height, int unit, String country, String isRegister, int userInfoId){
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthdayYear = birthdayYear;
        this.birthdayMonth = birthdayMonth;
        this.birthdayDay = birthdayDay;
        this.weight = weight;
        this.height = height;
        this.unit = unit;
        this.country = country;
        this.locale = GlobalApplication.getContext().getResources().getConfiguration().locale.getCountry();
        this.isRegister = isRegister;
        this.selectPos = 0;
        this.userInfoId = userInfoId;
    }

    @Override
    public String toString() {
        // Lists every field except userInfoId, with the password masked.
        return "UserInfo{" +
                "isThirdPartyLogin=" + isThirdPartyLogin +
                ", email='" + email + '\'' +
                ", password='***'" +
                ", name='" + name + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender=" + gender +
                ", birthdayYear=" + birthdayYear +
                ", birthdayMonth=" + birthdayMonth +
                ", birthdayDay=" + birthdayDay +
                ", weight=" + weight +
                ", height=" + height +
                ", unit=" + unit +
                ", country='" + country + '\'' +
                ", locale='" + locale + '\'' +
                ", isRegister='" + isRegister + '\'' +
                ", selectPos=" + selectPos +
                '}';
    }
}
