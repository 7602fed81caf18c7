package com.jd.read.engine.entity;

/**
 * A saved bookmark as the reader shows it: the stored row's position and text, with the chapter
 * it falls in resolved against the open book's catalogue.
 */
public class EngineBookMark {
    private Long id;
    private String chapterId;
    private int chapterIndex;
    private String chapterTitle;
    private int startParaIndex;
    private int startOffsetInPara;
    private String startNodePath;
    private String digest;
    private long createTime;
    private long updateAt;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public String getChapterTitle() { return chapterTitle; }
    public void setChapterTitle(String chapterTitle) { this.chapterTitle = chapterTitle; }
    public int getStartParaIndex() { return startParaIndex; }
    public void setStartParaIndex(int startParaIndex) { this.startParaIndex = startParaIndex; }
    public int getStartOffsetInPara() { return startOffsetInPara; }
    public void setStartOffsetInPara(int startOffsetInPara) { this.startOffsetInPara = startOffsetInPara; }
    public String getStartNodePath() { return startNodePath; }
    public void setStartNodePath(String startNodePath) { this.startNodePath = startNodePath; }
    public String getDigest() { return digest; }
    public void setDigest(String digest) { this.digest = digest; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateAt() { return updateAt; }
    public void setUpdateAt(long updateAt) { this.updateAt = updateAt; }
}
