package com.jd.read.engine.util.catalog;

import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

public class ChapterEntry extends ChapterInfo {
	private int startOffset; // chapter start position
	private int length; // chapter length

	public ChapterEntry() {
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStartOffset() {
		return startOffset;
	}

	@Override
	public String toString() {
		// One catalog line: the title without tabs, line breaks or '|', then id, offset and length
		// joined by '|'. parseEntry needs exactly four fields back.
		return title.replaceAll("[\\t\\n\\r|]", "") + "|" + chapterId + "|" + startOffset + "|" + length + "\n";
	}

	public void setChapterId(String cid) {
		this.chapterId = cid;
	}

	public void setStartOffset(int offset) {
		this.startOffset = offset;
	}

	/**
	 * Also sets the inherited size, so both always report the same length.
	 */
	public void setLength(int length) {
		this.length = length;
		this.size = length;
	}

	public int getLength() {
		return length;
	}

}
