package com.draletec.becradio.model;

import java.io.Serializable;

public class Type implements Serializable {
    private String id, name;

    public Type(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
