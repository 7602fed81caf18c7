/*
 * Plain data holder for a folder record: an optional Long id, a String server id, a name, a change
 * time, and user, local and team identifiers, plus five spare String fields and three spare long
 * fields. Each field has a getter and setter with no checks or side effects. The long fields start
 * at -1 when an object comes from the empty or id-only constructor. The full constructor stores
 * every value as given, so any -1 seen after it came from the caller.
 */
package com.weltetia.app.reader.data.database.dao.book;

/**
 * id is a boxed Long and may be null. Every reference field may also be null, since no setter or
 * constructor checks its argument.
 */
public class JDFolder {

    /**
     * 主键
     */
    private Long id;

    /**
     * 文件夹serverId
     */
    private String serverId;

    /**
     * 文件夹名称
     */
    private String folderName;

    /**
     * 文件夹修改时间
     */
    private long folderChangeTime = -1;

    /**
     * 用户标识
     */
    private String userId;

    /**
     * 本地标识
     */
    private String localUUID;

    /**
     * 组织ID
     */
    private String teamId;

    /**
     * 扩展字段String1
     */
    private String extStrA;

    /**
     * 扩展字段String2
     */
    private String extStrB;

    /**
     * 扩展字段String3
     */
    private String extStrC;

    /**
     * 扩展字段String4
     */
    private String extStrD;

    /**
     * 扩展字段String5
     */
    private String extStrE;

    /**
     * 扩展字段long1
     */
    private long extLongA = -1;

    /**
     * 扩展字段long2
     */
    private long extLongB = -1;

    /**
     * 扩展字段long3
     */
    private long extLongC = -1;

    /**
     * The accessors below return and replace fields directly, with no validation or copying. The
     * spare long fields report -1 until they are set.
     */
    public long getExtLongA() {
        return this.extLongA;
    }

    public void setExtLongA(long extLongA) {
        this.extLongA = extLongA;
    }

    public long getExtLongB() {
        return this.extLongB;
    }

    public void setExtLongB(long extLongB) {
        this.extLongB = extLongB;
    }

    public long getExtLongC() {
        return this.extLongC;
    }

    public void setExtLongC(long extLongC) {
        this.extLongC = extLongC;
    }

    public String getExtStrA() {
        return this.extStrA;
    }

    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }

    public String getExtStrB() {
        return this.extStrB;
    }

    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }

    public String getExtStrC() {
        return this.extStrC;
    }

    public void setExtStrC(String extStrC) {
        this.extStrC = extStrC;
    }

    public String getExtStrD() {
        return this.extStrD;
    }

    public void setExtStrD(String extStrD) {
        this.extStrD = extStrD;
    }

    public String getExtStrE() {
        return this.extStrE;
    }

    public void setExtStrE(String extStrE) {
        this.extStrE = extStrE;
    }

    public long getFolderChangeTime() {
        return this.folderChangeTime;
    }

    public void setFolderChangeTime(long folderChangeTime) {
        this.folderChangeTime = folderChangeTime;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocalUUID() {
        return this.localUUID;
    }

    public void setLocalUUID(String localUUID) {
        this.localUUID = localUUID;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves every reference field null, and folderChangeTime and the three ext long fields at -1.
     */
    public JDFolder() {
    }

    /**
     * Sets only id. The other fields keep the same defaults as with the empty constructor.
     */
    public JDFolder(Long id) {
        this.id = id;
    }

    /**
     * Assigns all fifteen fields in declaration order, overriding the -1 defaults with whatever
     * the caller passes. For example, passing 0 for folderChangeTime stores 0, not -1.
     */
    public JDFolder(Long id, String serverId, String folderName, long folderChangeTime, String userId, String localUUID,
                    String teamId, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE,
                    long extLongA, long extLongB, long extLongC) {
        this.id = id;
        this.serverId = serverId;
        this.folderName = folderName;
        this.folderChangeTime = folderChangeTime;
        this.userId = userId;
        this.localUUID = localUUID;
        this.teamId = teamId;
        this.extStrA = extStrA;
        this.extStrB = extStrB;
        this.extStrC = extStrC;
        this.extStrD = extStrD;
        this.extStrE = extStrE;
        this.extLongA = extLongA;
        this.extLongB = extLongB;
        this.extLongC = extLongC;
    }
}
