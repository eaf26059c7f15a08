package com.draletec.becradio.model;

import java.io.Serializable;

/**
 * A server error reply. It clashes with java.lang.Error, so callers name it in full.
 */
public class Error implements Serializable {
    private String id, message;

    public Error(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
