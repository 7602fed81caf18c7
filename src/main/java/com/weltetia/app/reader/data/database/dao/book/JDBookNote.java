/*
 * Holds one reader note on a book as a plain data record with no behaviour of its own. It groups
 * the note's identifiers (row id, book row id, server id, user id, local UUID) with a start/end
 * position (node path, paragraph index and offset within that paragraph, plus labels) and the
 * note's text, times, colour, type and privacy flag. Five string and three long extension slots
 * carry no meaning in this class. Every numeric field except the boxed id starts at -1, which
 * stands for "not set", and every reference field starts null; the getters and setters read and
 * write the fields directly, with no checks.
 */
package com.weltetia.app.reader.data.database.dao.book;

public class JDBookNote {

    /**
     * Boxed, unlike the other numbers, so it can be null: it stays null after the no-arg
     * constructor instead of taking the -1 default.
     */
    private Long   id;
    /** book DB Row id*/
    private long bookRowId = -1;
    /** server side id*/
    private long serverId = -1;
    /** user id of this note*/
    private String userId;
    
    /** local UUID*/
    private String localUUID;
    /**
     * Only the -1 default is fixed here; this class neither defines nor checks any other values.
     */
    private int    type = -1;
    /**
     * Stored as a plain int with a -1 default; the colour encoding is left to callers.
     */
    private int      noteColor = -1;
    /** chapter index of the note*/
    private int      chapterIndex = -1;
    /** chapter id of the note*/
    private String   chapterId;
    /** chapter title of the note*/
    private String   chapterTitle;
    /** chapter item ref*/
    private String   chapterItemRef;
    /** start node path */
    private String   startNodePath;
    /** start  para index */
    private int      startParaIndex           = -1;
    /** offset in start para */
    private int      startOffsetInPara         = -1;
    /** end node path*/
    private String   endNodePath;
    /** end para index*/
    private int      endParaIndex     = -1;
    /** offset in end para*/
    private int      endOffsetInPara   = -1;
    /** digest of note*/
    private String   digest;
    /** comment*/
    private String   comments;
    /** update time*/
    private long   updateAt           = -1;
    /** create time*/
    private long   createTime         = -1;
    /** is private*/
    private int      isPrivate        = -1;
    /**
     * Both labels are null unless a setter or the full constructor provides them.
     */
    private String   startLabel;
    private String   endLabel;

    /**
     * Extension slots whose use this class does not define; each is null until set.
     */
    private String   extStrA;
    private String   extStrB;
    private String   extStrC;
    private String   extStrD;
    private String   extStrE;
    /**
     * The long extension slots share the -1 default of the other numeric fields.
     */
    private long  extLongA = -1;
    private long  extLongB = -1;
    
    /**
     * Set through its own accessors and through the last parameter of the full constructor.
     */
    private long extLongC = -1;

    public long getBookRowId() {
        return bookRowId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterItemRef() {
        return chapterItemRef;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getComments() {
        return comments;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDigest() {
        return digest;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public String getEndNodePath() {
        return endNodePath;
    }

    public int getEndOffsetInPara() {
        return endOffsetInPara;
    }

    public int getEndParaIndex() {
        return endParaIndex;
    }

    public long getExtLongA() {
        return extLongA;
    }

    public long getExtLongB() {
        return extLongB;
    }

    public long getExtLongC() {
    	return extLongC;
    }
    
    public String getExtStrA() {
        return extStrA;
    }

    public String getExtStrB() {
        return extStrB;
    }

    public String getExtStrC() {
        return extStrC;
    }

    public String getExtStrD() {
        return extStrD;
    }

    public String getExtStrE() {
        return extStrE;
    }

    /**
     * May return null, so assigning the result to a primitive long unboxes it and throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    /**
     * Returns -1 when the flag was never set, so a test against 0 alone treats "unset" the same as
     * any other non-zero value.
     */
    public int getIsPrivate() {
        return isPrivate;
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public int getNoteColor() {
        return noteColor;
    }

    public long getServerId() {
        return serverId;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public String getStartNodePath() {
        return startNodePath;
    }

    /**
     * Paired with getStartParaIndex: the offset is only meaningful within that paragraph, and both
     * are -1 when unset.
     */
    public int getStartOffsetInPara() {
        return startOffsetInPara;
    }

    public int getStartParaIndex() {
        return startParaIndex;
    }

    public int getType() {
        return type;
    }

    /**
     * -1 when unset, so comparing update times without checking for -1 puts never-updated notes
     * before every real value.
     */
    public long getUpdateAt() {
        return updateAt;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the value as given: no range, null or ordering checks, so an end position
     * before the start is accepted unchanged.
     */
    public void setBookRowId(long bookRowId) {
        this.bookRowId = bookRowId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterItemRef(String chapterItemRef) {
        this.chapterItemRef = chapterItemRef;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setEndLabel(String endLabel) {
        this.endLabel = endLabel;
    }

    public void setEndNodePath(String endNodePath) {
        this.endNodePath = endNodePath;
    }

    public void setEndOffsetInPara(int endOffsetInPara) {
        this.endOffsetInPara = endOffsetInPara;
    }

    public void setEndParaIndex(int endParaIndex) {
        this.endParaIndex = endParaIndex;
    }

    public void setExtLongA(long extLongA) {
        this.extLongA = extLongA;
    }

    public void setExtLongB(long extLongB) {
        this.extLongB = extLongB;
    }

    public void setExtLongC(long extLongC) {
    	this.extLongC = extLongC;	
    }
    
    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }

    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }

    public void setExtStrC(String extStrC) {
        this.extStrC = extStrC;
    }

    public void setExtStrD(String extStrD) {
        this.extStrD = extStrD;
    }

    public void setExtStrE(String extStrE) {
        this.extStrE = extStrE;
    }

    /**
     * Accepts null, which returns the note to the "no row id" state.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setLocalUUID(String localUUID) {
        this.localUUID = localUUID;
    }

    public void setNoteColor(int noteColor) {
        this.noteColor = noteColor;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setStartLabel(String startLabel) {
        this.startLabel = startLabel;
    }

    public void setStartNodePath(String startNodePath) {
        this.startNodePath = startNodePath;
    }

    public void setStartOffsetInPara(int startOffsetInPara) {
        this.startOffsetInPara = startOffsetInPara;
    }

    public void setStartParaIndex(int startParaIndex) {
        this.startParaIndex = startParaIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

	/**
	 * Leaves every numeric field at -1 and every reference, including id, at null.
	 */
	public JDBookNote() {
	}

	/**
	 * Sets only the id; all other fields keep their defaults.
	 */
	public JDBookNote(Long id) {
		this.id = id;
	}

	/**
	 * Positional constructor covering every field. Many adjacent parameters share a type, such as
	 * startParaIndex and startOffsetInPara, or updateAt and createTime, so swapping two of them
	 * still compiles and silently stores values in the wrong fields.
	 */
	public JDBookNote(Long id, long bookRowId, long serverId, String userId, String localUUId, int type, int noteColor,
			int chapterIndex, String chapterId, String chapterTitle, String chapterItemRef, String startNodePath,
			int startParaIndex, int startOffsetInPara, String endNodePath, int endParaIndex, int endOffsetInPara,
			String digest, String comments, long updateAt, long createTime, int isPrivate, String startLabel,
			String endLabel, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE,
			long extLongA, long extLongB, long extLongC) {
		this.id = id;
		this.bookRowId = bookRowId;
		this.serverId = serverId;
		this.userId = userId;
		// The parameter is spelled localUUId but is stored in localUUID.
		this.localUUID = localUUId;
		this.type = type;
		this.noteColor = noteColor;
		this.chapterIndex = chapterIndex;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.chapterItemRef = chapterItemRef;
		this.startNodePath = startNodePath;
		this.startParaIndex = startParaIndex;
		this.startOffsetInPara = startOffsetInPara;
		this.endNodePath = endNodePath;
		this.endParaIndex = endParaIndex;
		this.endOffsetInPara = endOffsetInPara;
		this.digest = digest;
		this.comments = comments;
		// updateAt comes before createTime in the parameter list, the reverse of what the names
		// might suggest, so callers must keep this order.
		this.updateAt = updateAt;
		this.createTime = createTime;
		this.isPrivate = isPrivate;
		this.startLabel = startLabel;
		this.endLabel = endLabel;
		this.extStrA = extStrA;
		this.extStrB = extStrB;
		this.extStrC = extStrC;
		this.extStrD = extStrD;
		this.extStrE = extStrE;
		this.extLongA = extLongA;
		this.extLongB = extLongB;
		
		// Set last, matching its place as the final parameter.
		this.extLongC = extLongC;
	}
    
}
