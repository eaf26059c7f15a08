/*
 * Holds a lastFilesUpdate string and the list of MyFile entries it applies to. Both are set once
 * in the constructor, and the class is Serializable with an explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable {

    private static final long serialVersionUID = 4760852800685616559L;

    private String lastFilesUpdate;
    private ArrayList<MyFile> myFiles;

    public Result(String lastFilesUpdate, ArrayList<MyFile> myFiles) {
        this.lastFilesUpdate = lastFilesUpdate;
        this.myFiles = myFiles;
    }

    public String getLastFilesUpdate() {
        return lastFilesUpdate;
    }

    /**
     * Hands out the stored list rather than a copy, so callers that modify it alter this Result.
     */
    public ArrayList<MyFile> getMyFiles() {
        return myFiles;
    }

    public static String getSerialVersionUID() {
        return "4760852800685616559";
    }

}
