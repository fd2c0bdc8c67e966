/*
 * Holds a version-check reply, with fastjson mapping each field from its JSON key, plus a local
 * APK file name that is derived rather than read from JSON. Setting the server version rebuilds
 * that name, so it follows the last version set unless setLocalFileName overrides it afterwards.
 */
package com.garreria.zjrapp.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.App;

public class VersionIndexModel extends BaseActModel {
    @JSONField(name = "serverVersion")
    private int serverVersion;
    @JSONField(name = "filename")
    private String filename;
    @JSONField(name = "android_upgrade")
    private String androidUpgrade;
    @JSONField(name = "forced_upgrade")
    private int forcedUpgrade;
    @JSONField(name = "hasfile")
    private int hasfile;
    /**
     * Not mapped from JSON; it is filled by setServerVersion and read as the download's file name.
     */
    private String localFileName;

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
        // If app_name resolves to "Shop" and the version is 12, the name becomes "Shop_12.apk".
        // App.getInstance() must already be usable whenever this setter runs, including during
        // JSON parsing.
        localFileName = App.getInstance().getString(R.string.app_name) + "_" + serverVersion + ".apk";
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAndroidUpgrade() {
        return androidUpgrade;
    }

    public void setAndroidUpgrade(String androidUpgrade) {
        this.androidUpgrade = androidUpgrade;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(int forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    public int getHasfile() {
        return hasfile;
    }

    public void setHasfile(int hasfile) {
        this.hasfile = hasfile;
    }

    public String getLocalFileName() {
        return localFileName;
    }
    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }
}
