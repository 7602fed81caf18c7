/*
 * Holds one bookmark as a mutable record, with no logic beyond storing and returning values. It
 * carries a link to a book row, server and local identities, a text position given by chapter,
 * node path, paragraph index and offset, a reading percentage, PDF page, zoom and offsets, a media
 * time, and spare extension fields. A caller fills it either through the full constructor or
 * through the setters after the empty or id-only constructor, and reads it back through the
 * getters. Nothing checks or derives values, so any field stays at its default until something
 * assigns it.
 */
package com.weltetia.app.reader.data.database.dao.book;

/**
 * No equals or hashCode override is declared, so two instances with identical fields still compare
 * unequal by identity.
 */
public class JDBookMark {

    /**
     * Boxed Long, so it is null until set, unlike the primitive fields that start at -1.
     */
    private Long id;
    //对应JDBook表中的id
    private long bookRowId = -1;
    /**
     * Primitive long starting at -1, so it can never be null, and a caller cannot tell an unset
     * value from a real -1.
     */
    private long serverId = -1;// 服务器端id

    private String userId;
    /**
     * Only stored here; this class never generates it, so it stays null until setLocalUUID or the
     * full constructor assigns it.
     */
    private String localUUID; // 本地uuid

    /**
     * No constants are defined for this field, so the values it may take come from callers; it
     * starts at -1.
     */
    private int type = -1;// 书签类型

    // 章节标识
    private int chapterIndex = -1;
    /**
     * Kept separately from chapterIndex, and nothing here keeps the two in step, so updating one
     * leaves the other unchanged.
     */
    private String chapterId;
    private String chapterTitle;
    private String chapterItemRef;

    // 百分比
    private Float percent;

    // 开始位置
    private String startNodePath;
    /**
     * Starts at -1 like startOffsetInPara below, while the boxed percent field above starts as
     * null.
     */
    private int startParaIndex = -1;
    private int startOffsetInPara = -1;

    // 摘要
    private String digest;

    //更新时间和创建时间
    private long updateAt = -1L;
    /**
     * Neither timestamp is filled in automatically, so both stay at -1L unless a caller sets them.
     */
    private long createTime = -1L;

    // （以下字段为pdf专用）
    private int pdfPage = -1;
    /**
     * The PDF values start at -1 as well; for the float fields this is -1.0f.
     */
    private float pdfZoom = -1;
    private float pdfXOffsetPercent = -1;
    private float pdfYOffsetPercent = -1;

    //标注的段落label
    private String startLabel;

    // (以下字段为音频书签专用）
    private long mediaTime = 0;

    // 扩展字段
    private String extStrA;
    /**
     * The string extensions start as null and the long extensions at -1, giving two different
     * defaults in one group.
     */
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;
    private long extLongA = -1;
    private long extLongB = -1;
    private long extLongC = -1;

    /**
     * Returns the stored row id unchanged; it is -1 if nothing has set it.
     */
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
     * Returns null until setId or one of the constructors that take an id has run with a non-null
     * value.
     */
    public Long getId() {
        return id;
    }

    public String getLocalUUID() {
        return localUUID;
    }

    /**
     * Starts at 0 rather than -1, unlike the other numeric defaults in this class.
     */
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
     * Returns a boxed Float, so assigning a never-set value to a primitive float throws
     * NullPointerException on unboxing.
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
     * Leaves every field at its declared default, so id and percent are null and most numbers are
     * -1.
     */
    public JDBookMark() {
    }

    /**
     * Sets only id; every other field keeps its declared default.
     */
    public JDBookMark(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order. Adjacent arguments of the same type, such as
     * updateAt and createTime or pdfXOffsetPercent and pdfYOffsetPercent, compile when swapped, so
     * passing (…, 200L, 100L, …) stores updateAt=200 and createTime=100 with no error.
     */
    public JDBookMark(Long id, long bookRowId, long serverId, String userId, String localUUID, int type,
                      int chapterIndex, String chapterId, String chapterTitle, String chapterItemRef, Float percent,
                      String startNodePath, int startParaIndex, int startOffsetInPara, String digest, long updateAt,
                      long createTime, int pdfPage, float pdfZoom, float pdfXOffsetPercent, float pdfYOffsetPercent,
                      String startLabel, long mediaTime, String extStrA, String extStrB, String extStrC, String extStrD,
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
        // Stores the Float as given, so a null argument leaves percent null.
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
        // Assigns the last field, so after this constructor no field keeps its declared default
        // unless the caller passed that same value.
        this.extLongC = extLongC;
    }

}
