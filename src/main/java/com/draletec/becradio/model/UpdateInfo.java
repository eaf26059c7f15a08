/*
 * Carries two update flags and a ForceUpdate detail object. All three are set once in the
 * constructor and only read afterwards.
 */
package com.draletec.becradio.model;

public class UpdateInfo {

    private boolean isUpdate, isFilesUpdate;
    /**
     * isUpdate and isFilesUpdate are independent flags, and nothing here keeps them consistent
     * with each other.
     */
    private ForceUpdate forceUpdate;

    public UpdateInfo(boolean isUpdate, boolean isFilesUpdate, ForceUpdate forceUpdate) {
        this.isUpdate = isUpdate;
        this.isFilesUpdate = isFilesUpdate;
        this.forceUpdate = forceUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isFilesUpdate() {
        return isFilesUpdate;
    }

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

}
