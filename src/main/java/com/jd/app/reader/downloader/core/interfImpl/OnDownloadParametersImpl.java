/*
 * Holds the parameters for one ebook download. When it is built with a Context, it also works out
 * where the file is saved. Those constructors pick a storage root, map the format to a "pdf" or
 * "epub" folder, then call initBaseParamters. That call fills in the save name, directory and path
 * only if no save path was given. The layout is root/format/pin/[team hash/]bookId/name when a pin
 * is present, and root/format/bookId/name otherwise. The Context-free constructor leaves root null
 * and derives nothing. The interface getters at the end forward to the protected accessors.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.interf.IOnDownloadParameters;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.io.File;

/**
 * 下载接口传递参数
 */
public class OnDownloadParametersImpl implements IOnDownloadParameters {

    private static final String PIN_DEFAULT = "";

    /**
     * These constants are the values createRoot compares against space. They are public, static
     * and not final.
     */
    public static int SPACE_ONLY_INTERNAL = 0;//只用内部存储
    public static int SPACE_ONLY_EXTERNAL = 1;//只用外部存储
    public static int SPACE_PRIORITY_INTERNAL = 2;//优先使用内部存储
    public static int SPACE_PRIORITY_EXTERNAL = 3;//优先使用外部存储

    private Context mContext;
    private int space = -1 ;

    private int  downloadTaskId;//下载任务ID
    private long ebookId;//图书ID
    private String formatName;//下载图书格式
    private String pin;//用户ID
    private int  downloadState;
    private String ebookDownloadUrl;//文件下载地址
    private String ebookSavePath;//文件下载保存路径
    private int  ebookDownloadMode;//文件下载模式

    private String chapterId;
    private String key;
    private String random;

    private String EPUB_DIR = "epub";
    private String PDF_DIR = "pdf";
    private String currentFormatDir;
    private final File root;
    private String ebookSaveDir;
    private String ebookSaveName;


    /**
     * @param downloadTaskId 下载任务ID
     * @param ebookId 图书ID
     * @param formatName 下载图书格式
     * @param pin 用户pin
     * @param downloadState 下载状态
     * @param ebookDownloadUrl 文件下载地址
     * @param ebookSavePath 文件下载保存路径
     * @param ebookDownloadMode 文件下载模式
     */
    public OnDownloadParametersImpl(@NonNull Context context, int downloadTaskId, @NonNull long ebookId,
                                    @NonNull String formatName, String pin, @NonNull int downloadState,
                                    String ebookDownloadUrl, String ebookSavePath, @NonNull int ebookDownloadMode) {
        this.mContext = context;
        // createRoot runs while space still holds its initial -1. That matches neither internal
        // option, so the root comes from getExternalFilesDir(null). Setting space afterwards, here
        // or through setSpace, does not change root, which is final.
        this.root = createRoot(mContext);
        this.space = SPACE_PRIORITY_EXTERNAL;
        this.downloadTaskId = downloadTaskId;
        this.ebookId = ebookId;
        this.formatName = formatName;
        this.pin = pin;
        this.downloadState = downloadState;
        this.ebookDownloadUrl = ebookDownloadUrl;
        this.ebookSavePath = ebookSavePath;
        this.ebookDownloadMode = ebookDownloadMode;
        // This must run before initBaseParamters because path building concatenates
        // currentFormatDir. For a format other than pdf or epub, currentFormatDir stays null, and
        // string concatenation writes it into the path as "null".
        initEbookFormatDir(this.formatName);
        initBaseParamters();
    }

    /**
     * 以当前用户pin和epub格式构造
     * @param ebooId 图书ID
     */
    public OnDownloadParametersImpl(@NonNull Context context, @NonNull long ebooId) {
        this.mContext = context;
        this.root = createRoot(mContext);
        this.space = SPACE_PRIORITY_EXTERNAL;
        this.ebookId = ebooId;
        this.formatName = "epub";
        this.pin = UserManager.getInstance().getPin();
        this.ebookDownloadMode = 1;
        initEbookFormatDir(this.formatName);
        // Task id and state stay 0 and the URL stays null. initEbookSaveName therefore returns
        // null, and the derived save path ends at the book id folder with a trailing "/".
        initBaseParamters();
    }

    /**
     * 不带Context构造，root为空
     * @param downloadTaskId 下载任务ID
     * @param downloadState 下载状态
     * @param ebookDownloadUrl 文件下载地址
     * @param ebookSavePath 文件下载保存路径
     * @param ebookDownloadMode 文件下载模式
     */
    public OnDownloadParametersImpl(int downloadTaskId, int downloadState, String ebookDownloadUrl,
                                     String ebookSavePath, int ebookDownloadMode) {

        // mContext stays null, so initBaseParamters is never reached. Format dir, pin and book id
        // keep their defaults, and getSaveDir returns null.
        this.root = null;

        this.downloadTaskId = downloadTaskId;
        this.downloadState = downloadState;
        this.ebookDownloadUrl = ebookDownloadUrl;
        this.ebookSavePath = ebookSavePath;
        this.ebookDownloadMode = ebookDownloadMode;
    }

    /**
     * Options 0 and 2 use the app-private files dir, and any other value uses the external files
     * dir. Android can return null for the external dir, and the path builders then return null.
     */
    private File createRoot(Context context) {
        return (SPACE_ONLY_INTERNAL == space || SPACE_PRIORITY_INTERNAL == space) ?
                context.getFilesDir() : context.getExternalFilesDir(null);
    }

    protected int getDownloadTaskId() {
        return downloadTaskId;
    }

    public void setDownloadTaskId(int downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    protected long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    protected String getEbookSaveName() {
        return ebookSaveName;
    }

    public void setEbookSaveName(String ebookSaveName) {
        this.ebookSaveName = ebookSaveName;
    }

    protected String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    protected String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    protected int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    protected String getEbookDownloadUrl() {
        return ebookDownloadUrl;
    }

    public void setEbookDownloadUrl(String ebookDownloadUrl) {
        this.ebookDownloadUrl = ebookDownloadUrl;
    }

    protected String getEbookSavePath() {
        return ebookSavePath;
    }

    public void setEbookSavePath(String ebookSavePath) {
        this.ebookSavePath = ebookSavePath;
    }

    protected int getEbookDownloadMode() {
        return ebookDownloadMode;
    }

    public void setEbookDownloadMode(int ebookDownloadMode) {
        this.ebookDownloadMode = ebookDownloadMode;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public File getRoot() {
        return root;
    }

    public String getCurrentFormatDir() {
        return currentFormatDir;
    }

    public void setCurrentFormatDir(String currentFormatDir) {
        this.currentFormatDir = currentFormatDir;
    }

    protected String getEbookSaveDir() {
        return ebookSaveDir;
    }

    public void setEbookSaveDir(String ebookSaveDir) {
        this.ebookSaveDir = ebookSaveDir;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    /**
     * This can be called again after setters. It only fills parts that are still empty and does
     * nothing without a Context. Because it checks the save path first, a save path given up front
     * means the name and directory are never derived.
     */
    public void initBaseParamters(){
        if(mContext == null){
            return;
        }else{
            // A null pin is replaced here, so the path builders see PIN_DEFAULT instead.
            if(StringUtil.isEmpty(getPin())){
                pin = PIN_DEFAULT;
            }
            if(StringUtil.isEmpty(getEbookSavePath())){
                initParameters(ebookDownloadUrl, ebookId, pin);
            }
        }
    }

    /**
     * The name is set first because initEbookSavePath appends it. The directory and path are each
     * set only when still empty.
     */
    private void initParameters(String ebookDownloadUrl, long ebookid, String pin){
        if(StringUtil.isEmpty(getEbookSaveName())){
            setEbookSaveName(initEbookSaveName(ebookDownloadUrl, ebookid));
        }
        if(StringUtil.isEmpty(getEbookSaveDir())){
            if(StringUtil.isEmpty(getEbookSavePath())){
                setEbookSaveDir(initEbookSaveDir(root, ebookid, pin));
            }else{
                File file = new File(getEbookSavePath());
                setEbookSaveDir(file.getParent());
            }
        }
        if(StringUtil.isEmpty(getEbookSavePath())){
            setEbookSavePath(initEbookSavePath(root, ebookid, pin));
        }
    }


    private void initEbookFormatDir(String formatName) {
        if(StringUtil.isEmpty(formatName))
            return;
        if(formatName.equals("pdf")){
            currentFormatDir = PDF_DIR;
        }else if(formatName.equals("epub")){
            currentFormatDir = EPUB_DIR;
        }
    }

    /**
     * For example, with root R, format epub, pin "u1", no ToB edition, id 42 and a URL ending
     * "a.epub", the name is "42.epub" and the path is R/epub/u1/42/42.epub. An id of 0 passes this
     * check but gets no name from initEbookSaveName.
     */
    private String initEbookSavePath(File root, long ebookid, String pin) {
        String ebookSavePath = null;
        if(root != null && ebookid >= 0){
            try {
                File file;
                if(!TextUtils.isEmpty(pin)) {
                    file = new File(root, File.separator + currentFormatDir + File.separator + pin + File.separator + getTobDir() + ebookid + File.separator + (StringUtil.isEmpty(getEbookSaveName()) ? "" : getEbookSaveName()));
                }else{
                    file = new File(root, File.separator + currentFormatDir + File.separator + ebookid + File.separator + (StringUtil.isEmpty(getEbookSaveName()) ? "" : getEbookSaveName()));
                }
                // Building parameters deletes any existing file at the target path.
                if(file.exists()){
                    file.delete();
                }
                ebookSavePath = file.getAbsolutePath();
                if(StringUtil.isEmpty(getEbookSaveName())){
                    // With no known file name, the trailing "/" marks the result as a directory
                    // path.
                    ebookSavePath += "/";
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ebookSavePath;
    }

    private String initEbookSaveDir(File root, long ebookid, String pin) {
        String ebookSaveDir = null;
        if(root != null && ebookid >= 0){
            try {
                File file;
                if(!TextUtils.isEmpty(pin)) {
                    file = new File(root, File.separator + currentFormatDir + File.separator + pin + File.separator + getTobDir() + ebookid);
                }else{
                    file = new File(root, File.separator + currentFormatDir + File.separator + ebookid);
                }
                // File.delete removes a directory only when it is empty, so a book folder with
                // content stays in place.
                if(file.exists()){
                    file.delete();
                }
                ebookSaveDir = file.getAbsolutePath();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ebookSaveDir;
    }

    private String initEbookSaveName(String ebookDownloadUrl, long ebookid) {
        String ebookSaveName = null;
        // A name is produced only for a non-empty URL and an id above 0. For example, id 7 with
        // "x/b.pdf" gives "7.pdf".
        if(!TextUtils.isEmpty(ebookDownloadUrl) && ebookid > 0){
            ebookSaveName = ebookid + getSuffix(ebookDownloadUrl);
        }
        return ebookSaveName;
    }

    /**
     * Drops any query after "?" and takes the text from the last "." of the last path segment.
     * For example, "book.epub?sig=abc" gives ".epub". Without a "." in that segment it gives "".
     */
    public static String getSuffix(String fileName) {
        return DownloadFileParametersImpl.getSuffix(fileName);
    }

    /**
     * In the ToB edition this returns the MD5 hex of the team id plus a separator, which adds a
     * per-team folder below the pin. Otherwise it adds nothing, so the book id folder follows the
     * pin directly.
     */
    private String getTobDir() {
        boolean tobEdition = SoftwareEdition.isTob();
        StringBuilder path = new StringBuilder();
        if (tobEdition) {
            String md5 = Md5Util.md5HexString(SoftwareEdition.getTeamId());
            path.append(md5).append(File.separator);
        }
        return path.toString();
    }

    @Override
    public int getDownloadId() {
        return getDownloadTaskId();
    }

    @Override
    public String getSavePath() {
        return getEbookSavePath();
    }

    @Override
    public int getBookDownloadState() {
        return getDownloadState();
    }


    @Override
    public long getDownloadEBookId() {
        return getEbookId();
    }

    @Override
    public String getDownloadFromatName() {
        return getFormatName();
    }

    /**
     * This returns null whenever a save path was given at construction, because directory
     * derivation is skipped in that case.
     */
    @Override
    public String getSaveDir() {
        return getEbookSaveDir();
    }

    @Override
    public String getUserId() {
        return getPin();
    }

    @Override
    public String getDownloadUrl() {
        return getEbookDownloadUrl();
    }

    @Override
    public String getToDownloadChapterId() {
        return getChapterId();
    }

    @Override
    public int getDownloadMode() {
        return getEbookDownloadMode();
    }

}
