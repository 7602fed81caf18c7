package com.weltetia.app.reader.data.database.dao.plugin;

/**
 * A downloadable reader plugin (engine, TTS, dictionary ...) and its install state.
 */
public class JDPluginModel {

    private Long id;
    /** plugin type, see JDPluginTag */
    private long serverId = -1;
    private String name;
    private String url;
    private String md5;
    private long size;
    /** version the server offers */
    private long version = -1;
    /** version installed here, -1 for none */
    private long localVersion = -1;
    /** installed file */
    private String path;
    private int upgradeType;
    private boolean needUpgrade;
    private boolean isInstall;
    private boolean isActive;
    /** 0 none, 1 downloading, 2 installed, -1 failed */
    private long status;
    private int percent;

    public JDPluginModel() {
    }

    public JDPluginModel(Long id) {
        this.id = id;
    }

    public JDPluginModel(Long id, long serverId, String name, String url, String md5, long size, long version, long localVersion, String path, int upgradeType, boolean needUpgrade, boolean isInstall, boolean isActive, long status, int percent) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.url = url;
        this.md5 = md5;
        this.size = size;
        this.version = version;
        this.localVersion = localVersion;
        this.path = path;
        this.upgradeType = upgradeType;
        this.needUpgrade = needUpgrade;
        this.isInstall = isInstall;
        this.isActive = isActive;
        this.status = status;
        this.percent = percent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public boolean getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public boolean getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
