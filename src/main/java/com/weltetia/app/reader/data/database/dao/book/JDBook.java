/*
 * Holds one book record as plain fields with getters and setters, with no logic beyond constructor
 * defaults. DaoSession registers it as the entity handled by JDBookDao. The no-argument and
 * id-only constructors set every numeric field to -1 and isFullDownload to false, and they leave
 * the strings null. The all-fields constructor copies each argument as given, so nothing built
 * that way falls back to -1.
 */
package com.weltetia.app.reader.data.database.dao.book;

public class JDBook {

	/**
	 * This is a boxed Long, unlike the other numeric fields, so a record can exist with no id at
	 * all. The no-argument constructor leaves it null.
	 */
	private Long id;

	/**
	 * Starts at -1 in the two shorter constructors, as do modTime, addTime, from, size and typeId
	 * below, so a value that was never set differs from a real zero.
	 */
	private long bookId;

	private String bookName;

	private String author;

	private long modTime;

	private long addTime;

	private int from;

	private long size;

	private int typeId;

	private String bookPath;

	private String bigImageUrl;

	private String smallImageUrl;

	private String customUrl;

	/**
	 * A primitive long cannot be null, so folderRowId holds -1 until it is set when the record
	 * comes from either shorter constructor.
	 */
	private long folderRowId;

	private String format;

	private int fileState;

	private int updateNum;

	private int source;

	private String sign;

	private String userId;

	private String categoryName;

	private String categoryServerId;

	/**
	 * Primitive boolean, which the shorter constructors set to false explicitly; that matches
	 * Java's own default.
	 */
	private boolean isFullDownload;

	private String key;

	private String random;

	private String uuid;

	private String downLoadUrl;

	/**
	 * downLoadId, downloadMode and downloadTimeStamp all start at -1 in the shorter constructors.
	 * Note the mixed casing of Load and load when looking up their accessors.
	 */
	private long downLoadId;

	private int downloadMode;

	private long downloadTimeStamp;

	private String teamId;

	/**
	 * buyType is a long, not an int like source and typeId, so its getter and setter use long.
	 */
	private long buyType;

	/**
	 * The five string extras stay null in every constructor except the full one, which stores
	 * whatever it receives.
	 */
	private String extStrA;

	private String extStrB;

	private String extStrC;

	private String extStrD;

	private String extStrE;

	/**
	 * The three long extras start at -1 in the shorter constructors, like the other numeric
	 * fields.
	 */
	private long extLongA;

	private long extLongB;

	private long extLongC;

	/**
	 * For example, new JDBook().getBookId() returns -1 and getBookName() returns null, since only
	 * the numeric fields and isFullDownload are assigned here.
	 */
	public JDBook() {
		this.bookId = -1;
		this.modTime = -1;
		this.addTime = -1;
		this.from = -1;
		this.size = -1;
		this.typeId = -1;
		this.folderRowId = -1;
		this.fileState = -1;
		this.updateNum = -1;
		this.source = -1;
		this.isFullDownload = false;
		this.downLoadId = -1;
		this.downloadMode = -1;
		this.downloadTimeStamp = -1;
		this.buyType = -1;
		this.extLongA = -1;
		this.extLongB = -1;
		this.extLongC = -1;
	}

	public long getAddTime() {
		return addTime;
	}

	public String getAuthor() {
		return author;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public long getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookPath() {
		return bookPath;
	}

	public long getBuyType() {
		return buyType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryServerId() {
		return categoryServerId;
	}

	public String getCustomUrl() {
		return customUrl;
	}

	public long getDownLoadId() {
		return downLoadId;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public int getDownloadMode() {
		return downloadMode;
	}

	public long getDownloadTimeStamp() {
		return downloadTimeStamp;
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

	public int getFileState() {
		return fileState;
	}

	public long getFolderRowId() {
		return folderRowId;
	}

	public String getFormat() {
		return format;
	}

	public int getFrom() {
		return from;
	}

	/**
	 * May return null, and unboxing that result into a long throws NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * The getter is named getIsFullDownload rather than isFullDownload, and it pairs with
	 * setIsFullDownload.
	 */
	public boolean getIsFullDownload() {
		return isFullDownload;
	}

	public String getKey() {
		return key;
	}

	public long getModTime() {
		return modTime;
	}

	public String getRandom() {
		return random;
	}

	public String getSign() {
		return sign;
	}

	public long getSize() {
		return size;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public int getSource() {
		return source;
	}

	public String getTeamId() {
		return teamId;
	}

	public int getTypeId() {
		return typeId;
	}

	public int getUpdateNum() {
		return updateNum;
	}

	public String getUserId() {
		return userId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public void setBuyType(long buyType) {
		this.buyType = buyType;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryServerId(String categoryServerId) {
		this.categoryServerId = categoryServerId;
	}

	public void setCustomUrl(String customUrl) {
		this.customUrl = customUrl;
	}

	public void setDownLoadId(long downLoadId) {
		this.downLoadId = downLoadId;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setDownloadMode(int downloadMode) {
		this.downloadMode = downloadMode;
	}

	public void setDownloadTimeStamp(long downloadTimeStamp) {
		this.downloadTimeStamp = downloadTimeStamp;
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

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	public void setFolderRowId(long folderRowId) {
		this.folderRowId = folderRowId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Replaces the key in place. Nothing here checks for null or for a duplicate of another
	 * record's id.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setIsFullDownload(boolean isFullDownload) {
		this.isFullDownload = isFullDownload;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Repeats the no-argument constructor's -1 defaults instead of delegating to it, then sets id
	 * last. For example, new JDBook(7L) gives id 7, with bookId, size and the rest still -1. A
	 * change to one constructor's defaults has to be copied to the other.
	 */
	public JDBook(Long id) {
		this.bookId = -1;
		this.modTime = -1;
		this.addTime = -1;
		this.from = -1;
		this.size = -1;
		this.typeId = -1;
		this.folderRowId = -1;
		this.fileState = -1;
		this.updateNum = -1;
		this.source = -1;
		this.isFullDownload = false;
		this.downLoadId = -1;
		this.downloadMode = -1;
		this.downloadTimeStamp = -1;
		this.buyType = -1;
		this.extLongA = -1;
		this.extLongB = -1;
		this.extLongC = -1;
		this.id = id;
	}

	/**
	 * Takes all forty fields in declaration order and assigns each one directly, with no -1
	 * fallback, so passing 0 for bookId stores 0. Swapping two neighbouring arguments of the same
	 * type, such as modTime and addTime, still compiles.
	 */
	public JDBook(Long id, long bookId, String bookName, String author, long modTime, long addTime, int from,
			long size, int typeId, String bookPath, String bigImageUrl, String smallImageUrl, String customUrl,
			long folderRowId, String format, int fileState, int updateNum, int source, String sign, String userId,
			String categoryName, String categoryServerId, boolean isFullDownload, String key, String random,
			String uuid, String downLoadUrl, long downLoadId, int downloadMode, long downloadTimeStamp, String teamId,
			long buyType, String extStrA, String extStrB, String extStrC, String extStrD, String extStrE, long extLongA,
			long extLongB, long extLongC) {
		this.id = id;
		this.bookId = bookId;
		this.bookName = bookName;
		this.author = author;
		this.modTime = modTime;
		this.addTime = addTime;
		this.from = from;
		this.size = size;
		this.typeId = typeId;
		this.bookPath = bookPath;
		this.bigImageUrl = bigImageUrl;
		this.smallImageUrl = smallImageUrl;
		this.customUrl = customUrl;
		this.folderRowId = folderRowId;
		this.format = format;
		this.fileState = fileState;
		this.updateNum = updateNum;
		this.source = source;
		this.sign = sign;
		this.userId = userId;
		this.categoryName = categoryName;
		this.categoryServerId = categoryServerId;
		this.isFullDownload = isFullDownload;
		this.key = key;
		this.random = random;
		this.uuid = uuid;
		this.downLoadUrl = downLoadUrl;
		this.downLoadId = downLoadId;
		this.downloadMode = downloadMode;
		this.downloadTimeStamp = downloadTimeStamp;
		this.teamId = teamId;
		this.buyType = buyType;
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
