/*
 * A plain holder for the camera's model and firmware version strings.
 */
package com.zalvenix.i9211tmci.entity;

/**
 * The connected camera's model and firmware version (command 3012, kept in the prefs fw_info).
 */
public class DvrInfo {
    /**
     * Both values start as empty strings rather than null, so toString and string comparisons work
     * before anything is set.
     */
    private String model = "";
    private String version = "";

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DvrInfo{model='" + model + "', version='" + version + "'}";
    }
}
