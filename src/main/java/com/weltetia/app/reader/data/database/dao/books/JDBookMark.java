/*
 * A mutable bookmark record that holds its book, chapter, in-text position, PDF view, media time
 * and spare extension values as plain fields with getters and setters. Primitive fields start at
 * -1, except mediaTime, which starts at 0; object fields start null. The no-argument and id-only
 * constructors keep those defaults, while the full constructor overwrites every field with its
 * arguments. No method validates or derives anything, so every getter returns exactly what was
 * last stored.
 */
package com.weltetia.app.reader.data.database.dao.books;

/**
 * Instances are not synchronized, so sharing one across threads needs outside coordination.
 */
public class JDBookMark {
    /**
     * Boxed so that a record without an id can be told apart from one whose id is 0; getId returns
     * null until it is set.
     */
    private Long id;
    /**
     * The -1 default is the only marker of unset for this and the other primitive fields, since
     * primitives cannot be null.
     */
    private long bookRowId = -1L;
    private long serverId = -1L;
    private String userId;
    private String localUUID;
    private int type = -1;
    private int chapterIndex = -1;
    private String chapterId;
    private String chapterTitle;
    private String chapterItemRef;
    /**
     * Boxed, so a missing progress value stays null instead of reading as 0.
     */
    private Float percent;
    private String startNodePath;
    private int startParaIndex = -1;
    private int startOffsetInPara = -1;
    private String digest;
    private long updateAt = -1L;
    private long createTime = -1L;
    private int pdfPage = -1;
    /**
     * All three PDF view floats default to -1F, a value a real zoom or offset percentage would not
     * take for a record that was never filled in.
     */
    private float pdfZoom = -1F;
    private float pdfXOffsetPercent = -1F;
    private float pdfYOffsetPercent = -1F;
    private String startLabel;
    /**
     * Unlike its neighbours this defaults to 0, so a fresh instance cannot tell an unset media
     * time from a real time of zero.
     */
    private long mediaTime = 0L;
    /**
     * The five spare strings default to null and the three spare longs below default to -1;
     * nothing in this class gives them a meaning.
     */
    private String extStrA;
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;
    private long extLongA = -1L;
    private long extLongB = -1L;
    private long extLongC = -1L;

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

    public long getCreateTime() {
        return createTime;
    }

    public String getDigest() {
        return digest;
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
     * May return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException when the id was never set.
     */
    public Long getId() {
        return id;
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public int getPdfPage() {
        return pdfPage;
    }

    public float getPdfXOffsetPercent() {
        return pdfXOffsetPercent;
    }

    public float getPdfYOffsetPercent() {
        return pdfYOffsetPercent;
    }

    public float getPdfZoom() {
        return pdfZoom;
    }

    /**
     * May return null; unboxing it into a float throws NullPointerException for a record with no
     * stored progress.
     */
    public Float getPercent() {
        return percent;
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

    public int getStartOffsetInPara() {
        return startOffsetInPara;
    }

    public int getStartParaIndex() {
        return startParaIndex;
    }

    public int getType() {
        return type;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Leaves every field at its declared default, so getters return -1, 0 or null until the
     * matching setter runs.
     */
    public JDBookMark() {
    }

    /**
     * Like every setter here, this stores the value as given with no range check, so a negative or
     * out-of-range row id is accepted unchanged.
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDigest(String digest) {
        this.digest = digest;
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
     * Accepts null, which puts the record back into the state where getId returns null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalUUID(String localUUID) {
        this.localUUID = localUUID;
    }

    public void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setPdfPage(int pdfPage) {
        this.pdfPage = pdfPage;
    }

    public void setPdfXOffsetPercent(float pdfXOffsetPercent) {
        this.pdfXOffsetPercent = pdfXOffsetPercent;
    }

    public void setPdfYOffsetPercent(float pdfYOffsetPercent) {
        this.pdfYOffsetPercent = pdfYOffsetPercent;
    }

    public void setPdfZoom(float pdfZoom) {
        this.pdfZoom = pdfZoom;
    }

    /**
     * Passing null clears the progress value, since no default is restored.
     */
    public void setPercent(Float percent) {
        this.percent = percent;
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
     * Sets only the id; every other field keeps its declared default.
     */
    public JDBookMark(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order one to one, and every field is assigned, so the
     * -1 defaults never apply here. For example, passing 0 for pdfPage stores page 0 rather than
     * the -1 unset marker, and passing null for percent leaves it null. A caller that swaps two
     * neighbouring arguments of the same type, such as chapterId and chapterTitle, compiles
     * without error and stores them in each other's fields.
     */
    public JDBookMark(Long id, long bookRowId, long serverId, String userId,
                      String localUUID, int type, int chapterIndex,
                      String chapterId, String chapterTitle,
                      String chapterItemRef, Float percent, String startNodePath,
                      int startParaIndex, int startOffsetInPara, String digest,
                      long updateAt, long createTime, int pdfPage, float pdfZoom,
                      float pdfXOffsetPercent, float pdfYOffsetPercent,
                      String startLabel, long mediaTime, String extStrA,
                      String extStrB, String extStrC, String extStrD,
                      String extStrE, long extLongA, long extLongB, long extLongC) {
        this.id = id;
        this.bookRowId = bookRowId;
        this.serverId = serverId;
        this.userId = userId;
        this.localUUID = localUUID;
        this.type = type;
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.chapterItemRef = chapterItemRef;
        this.percent = percent;
        this.startNodePath = startNodePath;
        this.startParaIndex = startParaIndex;
        this.startOffsetInPara = startOffsetInPara;
        this.digest = digest;
        this.updateAt = updateAt;
        this.createTime = createTime;
        this.pdfPage = pdfPage;
        this.pdfZoom = pdfZoom;
        this.pdfXOffsetPercent = pdfXOffsetPercent;
        this.pdfYOffsetPercent = pdfYOffsetPercent;
        this.startLabel = startLabel;
        this.mediaTime = mediaTime;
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
