package com.weltetia.app.reader.data.database.dao.sync;

/**
 * A shelf folder change waiting to be uploaded.
 */
public class SyncFolder {

    private Long id;
    /** JDFolder row id */
    private long folderRowId = -1;
    /** the folder's server id */
    private String categoryServerId;
    /** 0 add, 1 update, 2 delete */
    private int action = -1;
    private String userId;
    private String teamId;

    public SyncFolder() {
    }

    public SyncFolder(Long id) {
        this.id = id;
    }

    public SyncFolder(Long id, long folderRowId, String categoryServerId, int action, String userId, String teamId) {
        this.id = id;
        this.folderRowId = folderRowId;
        this.categoryServerId = categoryServerId;
        this.action = action;
        this.userId = userId;
        this.teamId = teamId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFolderRowId() {
        return folderRowId;
    }

    public void setFolderRowId(long folderRowId) {
        this.folderRowId = folderRowId;
    }

    public String getCategoryServerId() {
        return categoryServerId;
    }

    public void setCategoryServerId(String categoryServerId) {
        this.categoryServerId = categoryServerId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
