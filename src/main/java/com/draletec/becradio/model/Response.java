/*
 * Wraps a reply status, its text and the User it carries, all set once in the constructor. It
 * declares no serialVersionUID, so Java computes one from the class's structure.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class Response implements Serializable {

    private String status, status_txt;
    private User user;

    public Response(String status, String status_txt, User user) {
        this.status = status;
        this.status_txt = status_txt;
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public User getUser() {
        return user;
    }
}
