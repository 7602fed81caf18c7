/*
 * Error codes with a short code and a description, printed by toString as "[code]desc" and carried
 * by the Coded*, HttpState and ServerState exceptions. Each constant is one shared instance, and
 * its setters change it in place. So a code or description set by one caller is seen by every
 * later user of that constant.
 */
package logo;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public enum ErrorCode {

    UNKNOWN_ERROR("N001", "unknown"),  // 未知
    STATE_ERROR("SO01", "response error"), // 服务器返回失败状态
    JSON_FORMAT_ERROR("S002", "server json format error."), // 服务器返回数据格式错误
    SERVER_NULL_ERROR("S003", "server return null"), // 服务器返回数据为空
    TIMEOUT_ERROR("C001", "timeout"), // 出现了超时的情况
    NO_CONNECT_ERROR("C002", "no connect"), // 当前无网络
    JNI_LOAD_ERROR("C003", "jni load error"),
    TAMPER_ERROR("C004", "tamper error"), // 存在篡改行为
    INIT_ERROR("C005", "init unfinished"),
    STORE_ERROR("C006", "store error"),
    COLLECT_ERROR("C007", "collect error"),
    FORMAT_ERROR("C008", "eid format error"),
    MD5_ERROR("C009", "md5 error"),
    UNZIP_ERROR("C010", "unzip error"),
    INIT_UNFINISHED("C011", "init unfinished"),
    PLUGIN_LOAD_ERROR("C012", "plugin load error"), // 插件加载失败
    PLUGIN_CRASH("C013", "plugin crash"), // 插件调用异常

    RETRY_SUCCESS("M001", "retry success"), // 重试成功

    ;

    private String mErrorCode;
    /**
     * The code before any suffix. appendSuffix always builds from it, so suffixes do not pile up.
     */
    private String mBaseErrorCode;
    private String mDesc;

    ErrorCode(String errorCode, String desc) {
        setErrorCode(errorCode);
        setDesc(desc);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Sets both the current and the base code, which drops any earlier suffix.
     */
    public ErrorCode setErrorCode(String errorCode) {
        mErrorCode = errorCode;
        mBaseErrorCode = errorCode;
        return this;
    }

    /**
     * Example: TIMEOUT_ERROR with "5" gives "C001_5", and a later "6" gives "C001_6". An empty or
     * null detail leaves the code unchanged.
     */
    public ErrorCode appendSuffix(String detailCode) {
        if (TextUtils.isEmpty(detailCode)) {
            return this;
        }

        String errorCodeStr = mBaseErrorCode;
        if (errorCodeStr == null) {
            errorCodeStr = "";
        }

        mErrorCode = new StringBuilder(errorCodeStr).append("_").append(detailCode).toString();
        return this;
    }

    public ErrorCode setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    /**
     * Replaces the description with the exception's full printed stack trace. An error while
     * writing leaves the old description.
     */
    public ErrorCode setDescFromException(Exception e) {
        StringWriter writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            setDesc(writer.toString());
        } catch (Exception ex) {

        } finally {
            FileUtils.closeQuietly(writer);
            FileUtils.closeQuietly(printWriter);
        }
        return this;
    }

    public String getDesc() {
        return mDesc;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("[").append(mErrorCode).append("]").append(mDesc).toString();
    }
}
