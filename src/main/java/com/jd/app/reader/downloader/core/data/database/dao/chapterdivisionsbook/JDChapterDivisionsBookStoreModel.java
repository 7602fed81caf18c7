/*
 * Mutable record for one downloadable chapter of a book: book and chapter identifiers, two key
 * strings, the download URL, save path, progress, sizes and state, the owning user, created and
 * modified stamps kept as strings, and spare columns extStrA to extStrE and extLongA to extLongC.
 * Setters store values without checks. Fields that are not strings start at negative defaults,
 * while strings and the id start as null. The no-argument and id-only constructors keep those
 * defaults, and the full constructor replaces all of them.
 */
package com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook;

public class JDChapterDivisionsBookStoreModel {

    /**
     * Boxed, so null is a valid state, which the primitive fields cannot represent.
     */
    private Long id;
    /**
     * Boxed Integer with a default of -10, so it can be -10 on a new object or null after
     * setDownloadId(null).
     */
    private Integer downloadId = -10;
    /**
     * The lowercase l suffix makes -1l a long literal, the same as -1L.
     */
    private long ebookId = -1l;
    private String chapterId;
    private String chapterName;
    /**
     * Starts at -2, unlike the other int fields, which start at -1 or -10.
     */
    private int chapterIndex = -2;
    private String key;
    private String decryptKey;
    private int basePackage = -1;
    private int tryRead = -1;
    private int yn = -1;
    private String fileDownloadUrl;
    private String fileDownloadSavePath;
    /**
     * With progress, fileSize and prepareFileSize all at -1, code comparing progress with fileSize
     * on a new object compares -1 with -1.
     */
    private long progress = -1l;
    private long fileSize = -1l;
    /**
     * Defaults to -10 rather than -1.
     */
    private int fileDownloadState = -10;
    private long prepareFileSize = -1l;
    private String userId;
    private String created;
    private String modified;
    /**
     * Nothing in this class reads or interprets the ext fields; they are stored and returned as
     * they are.
     */
    private String extStrA;
    private String extStrB;
    private String extStrC;
    private String extStrD;
    private String extStrE;
    /**
     * Each extLong field starts at -1, not 0, so an unset value can be told apart from a stored
     * zero.
     */
    private long extLongA = -1l;
    private long extLongB = -1l;
    private long extLongC = -1l;

    public int getBasePackage() {
        return this.basePackage;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public String getCreated() {
        return this.created;
    }

    public String getDecryptKey() {
        return this.decryptKey;
    }

    /**
     * May return null, and unboxing the result into an int then throws NullPointerException.
     */
    public Integer getDownloadId() {
        return this.downloadId;
    }

    public long getEbookId() {
        return this.ebookId;
    }

    public long getExtLongA() {
        return this.extLongA;
    }

    public long getExtLongB() {
        return this.extLongB;
    }

    public long getExtLongC() {
        return this.extLongC;
    }

    public String getExtStrA() {
        return this.extStrA;
    }

    public String getExtStrB() {
        return this.extStrB;
    }

    public String getExtStrC() {
        return this.extStrC;
    }

    public String getExtStrD() {
        return this.extStrD;
    }

    public String getExtStrE() {
        return this.extStrE;
    }

    public String getFileDownloadSavePath() {
        return this.fileDownloadSavePath;
    }

    public int getFileDownloadState() {
        return this.fileDownloadState;
    }

    public String getFileDownloadUrl() {
        return this.fileDownloadUrl;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * Returns null until an id is set through a constructor or setId.
     */
    public Long getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public String getModified() {
        return this.modified;
    }

    public long getPrepareFileSize() {
        return this.prepareFileSize;
    }

    public long getProgress() {
        return this.progress;
    }

    public int getTryRead() {
        return this.tryRead;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getYn() {
        return this.yn;
    }

    public void setBasePackage(int basePackage) {
        this.basePackage = basePackage;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    /**
     * Accepts null, which replaces the -10 default.
     */
    public void setDownloadId(Integer downloadId) {
        this.downloadId = downloadId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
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

    public void setFileDownloadSavePath(String fileDownloadSavePath) {
        this.fileDownloadSavePath = fileDownloadSavePath;
    }

    public void setFileDownloadState(int fileDownloadState) {
        this.fileDownloadState = fileDownloadState;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPrepareFileSize(long prepareFileSize) {
        this.prepareFileSize = prepareFileSize;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTryRead(int tryRead) {
        this.tryRead = tryRead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYn(int yn) {
        this.yn = yn;
    }

    /**
     * Leaves every field at its declared default, for example ebookId -1, chapterIndex -2 and
     * fileDownloadState -10.
     */
    public JDChapterDivisionsBookStoreModel() {
    }

    /**
     * Sets only the id; all other fields keep their defaults.
     */
    public JDChapterDivisionsBookStoreModel(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order, and several neighbours share a type
     * (progress, fileSize as long; basePackage, tryRead, yn as int), so swapping two of them still
     * compiles but stores values in the wrong fields, for example progress 100 and fileSize 500
     * passed reversed give progress 500.
     */
    public JDChapterDivisionsBookStoreModel(Long id, Integer downloadId, long ebookId, String chapterId, String chapterName, int chapterIndex, String key, String decryptKey, int basePackage, int tryRead, int yn, String fileDownloadUrl, String fileDownloadSavePath, long progress, long fileSize, int fileDownloadState, long prepareFileSize, String userId, String created, String modified, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE, long extLongA, long extLongB, long extLongC) {
        // Every field is overwritten here, so no declared default survives, and null Strings or a
        // null id or downloadId are stored as they are.
        this.id = id;
        this.downloadId = downloadId;
        this.ebookId = ebookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.key = key;
        this.decryptKey = decryptKey;
        this.basePackage = basePackage;
        this.tryRead = tryRead;
        this.yn = yn;
        this.fileDownloadUrl = fileDownloadUrl;
        this.fileDownloadSavePath = fileDownloadSavePath;
        this.progress = progress;
        this.fileSize = fileSize;
        this.fileDownloadState = fileDownloadState;
        this.prepareFileSize = prepareFileSize;
        this.userId = userId;
        this.created = created;
        this.modified = modified;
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
