package com.weltetia.app.reader.data.database.dao.team;

/**
 * A team recommendation shown when a book opens.
 */
public class JDRecommendModel {

    private Long id;
    private long bookId;
    private String userId;
    private String teamId;
    private String sendName;
    private String sendMsg;
    private String sendSign;
    private String sendType;
    private String sendTag;

    public JDRecommendModel() {
    }

    public JDRecommendModel(Long id) {
        this.id = id;
    }

    public JDRecommendModel(Long id, long bookId, String userId, String teamId, String sendName, String sendMsg, String sendSign, String sendType, String sendTag) {
        this.id = id;
        this.bookId = bookId;
        this.userId = userId;
        this.teamId = teamId;
        this.sendName = sendName;
        this.sendMsg = sendMsg;
        this.sendSign = sendSign;
        this.sendType = sendType;
        this.sendTag = sendTag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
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

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getSendSign() {
        return sendSign;
    }

    public void setSendSign(String sendSign) {
        this.sendSign = sendSign;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendTag() {
        return sendTag;
    }

    public void setSendTag(String sendTag) {
        this.sendTag = sendTag;
    }
}
