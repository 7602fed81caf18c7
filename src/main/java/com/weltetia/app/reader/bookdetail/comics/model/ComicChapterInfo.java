/*
 * Plain data holder for one comic chapter: id, index, name, cover, created and modified strings,
 * file size, page size, width, height, and buy and try flags. Each field has one getter and one
 * setter that read or write it directly, with no checks. Until a field is set it keeps Java's
 * default of zero, false or null.
 */
package com.weltetia.app.reader.bookdetail.comics.model;

public class ComicChapterInfo {
  private long chapterFileSize;
  private String chapterId;
  private int chapterIndex;
  private String chapterName;
  private String cover;
  /**
   * Timestamps are kept as raw strings and never parsed here, so whatever form the source uses
   * passes through unchanged.
   */
  private String created;
  private int height;
  private boolean isBuy;
  private boolean isTry;
  private String modified;
  private int pageSize;
  private int width;

  public long getChapterFileSize() {
    return this.chapterFileSize;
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

  public String getCover() {
    return this.cover;
  }

  public String getCreated() {
    return this.created;
  }

  public int getHeight() {
    return this.height;
  }

  public String getModified() {
    return this.modified;
  }

  public int getPageSize() {
    return this.pageSize;
  }

  public int getWidth() {
    return this.width;
  }

  /**
   * The getter keeps the field's name while the setter is setBuy, so under bean naming the pair
   * forms a property called buy. isTry and setTry pair up the same way.
   */
  public boolean isBuy() {
    return this.isBuy;
  }

  public boolean isTry() {
    return this.isTry;
  }

  public void setBuy(boolean isBuy) {
    this.isBuy = isBuy;
  }

  public void setChapterFileSize(long chapterFileSize) {
    this.chapterFileSize = chapterFileSize;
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

  public void setCover(String cover) {
    this.cover = cover;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setModified(String modified) {
    this.modified = modified;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setTry(boolean isTry) {
    this.isTry = isTry;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
