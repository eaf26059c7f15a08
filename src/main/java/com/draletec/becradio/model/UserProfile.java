/*
 * Extends the member fields found in User with tel, birthday and gender. All eight strings are set
 * once in the constructor. The class is Serializable under its own explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class UserProfile implements Serializable {

    private static final long serialVersionUID = 2068739350685316349L;

    private String member_id, screenname, email, firstname, lastname, tel, birthday, gender;

    /**
     * Eight String parameters are taken by position, so the order member_id, screenname, email,
     * firstname, lastname, tel, birthday, gender must be kept. A swap still compiles but stores
     * values under the wrong getters.
     */
    public UserProfile(String member_id, String screenname, String email, String firstname, String lastname, String tel,String birthday, String gender) {
        this.member_id = member_id;
        this.screenname = screenname;
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.tel = tel;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getScreenname() {
        return screenname;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
    public String getTel(){
        return tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the version id digits as text, typed separately from the long constant.
     */
    public static String getSerialVersionUID() {
        return "2068739350685316349";
    }

}
