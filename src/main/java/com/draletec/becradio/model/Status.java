package com.draletec.becradio.model;

import java.io.Serializable;

public class Status implements Serializable {
    private int id;
    private String name;

    public Status(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
