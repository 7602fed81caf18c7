/*
 * Holds a comic's chapter catalog: the chapter list together with a buy type, a VIP-read flag, a
 * format string, a hasMore flag and a total count. Every member is a plain getter or setter with
 * no checks.
 */
package com.weltetia.app.reader.bookdetail.comics.model;

import java.util.List;

public class ComicCatalogInfo {
  private int buyType;
  private boolean canVipRead;
  private List<ComicChapterInfo> comicChapterInfo;
  private String format;
  private boolean hasMore;
  private int totalCount;

  public int getBuyType() {
    return this.buyType;
  }

  public List<ComicChapterInfo> getComicChapterInfo() {
    return this.comicChapterInfo;
  }

  /**
   * This is a second getter for the same list field. It returns the stored reference, so all
   * callers share one list.
   */
  public List<ComicChapterInfo> getComicChapters() {
    return this.comicChapterInfo;
  }

  public String getFormat() {
    return this.format;
  }

  public int getTotalCount() {
    return this.totalCount;
  }

  public boolean isCanVipRead() {
    return this.canVipRead;
  }

  public boolean isHasMore() {
    return this.hasMore;
  }

  public void setBuyType(int buyType) {
    this.buyType = buyType;
  }

  public void setCanVipRead(boolean canVipRead) {
    this.canVipRead = canVipRead;
  }

  public void setComicChapterInfo(List<ComicChapterInfo> comicChapterInfo) {
    this.comicChapterInfo = comicChapterInfo;
  }

  /**
   * Writes the same field as setComicChapterInfo, so whichever setter runs last wins.
   */
  public void setComicChapters(List<ComicChapterInfo> comicChapterInfo) {
    this.comicChapterInfo = comicChapterInfo;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }
}
