package com.draletec.becradio.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private String number;
    private int size;

    public PageInfo(String number, int size) {
        this.number = number;
        this.size = size;
    }

    public String getNumber() {
        return number;
    }
}
