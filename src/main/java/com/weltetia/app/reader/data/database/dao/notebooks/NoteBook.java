package com.weltetia.app.reader.data.database.dao.notebooks;

/**
 * One notebook page of the user.
 */
public class NoteBook {

    private Long id;
    private Long serverId;
    private String clientId;
    private String title;
    private String content;
    private Long createTime;
    private Long updateTime;
    /** see NoteBookActionEnum */
    private Integer action;
    /** see NoteBookStatusEnum */
    private Integer status;
    private String userId;
    private String teamId;

    public NoteBook() {
    }

    public NoteBook(Long id) {
        this.id = id;
    }

    public NoteBook(Long id, Long serverId, String clientId, String title, String content, Long createTime, Long updateTime, Integer action, Integer status, String userId, String teamId) {
        this.id = id;
        this.serverId = serverId;
        this.clientId = clientId;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.action = action;
        this.status = status;
        this.userId = userId;
        this.teamId = teamId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
