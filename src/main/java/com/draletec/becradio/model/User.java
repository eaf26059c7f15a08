/*
 * Holds a member's basic account data as five strings. They are set in the constructor and exposed
 * through getters, and the class is Serializable under an explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = 2768739350685616349L;

    /**
     * All five values, the email included, are stored as given, and nothing here checks their
     * format.
     */
    private String member_id, screenname, email, firstname, lastname;

    public User(String member_id, String screenname, String email, String firstname, String lastname) {
        this.member_id = member_id;
        this.screenname = screenname;
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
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

    /**
     * Returns the version id digits as a separate literal, so it must be updated together with the
     * constant.
     */
    public static String getSerialVersionUID() {
        return "2768739350685616349";
    }

}
