package com.alvavo.cloud.vo;

/**
 * Latest published app version from the home info (versionStatus_1). forceUpdate "Y" means the
 * update dialog offers no cancel.
 */
public class VersionStatusInfo {
    private String lastVersion;
    private String forceUpdate;

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
