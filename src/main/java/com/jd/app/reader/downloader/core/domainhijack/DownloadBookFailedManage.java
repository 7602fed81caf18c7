/*
 * Picks the URL a book download should use, swapping hostnames for IP addresses through
 * DnsHostMapper. The three-argument getProperDownloadUrl asks the private check, which reads
 * failed-download records for the book and mode and only switches hosts after repeated failures.
 * The one-argument form rewrites every non-empty URL with no check. One shared instance is reached
 * through getImpl.
 */
package com.jd.app.reader.downloader.core.domainhijack;

import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDDownloadFailedRecordData;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.transferip.DnsHostMapper;
import com.weltetia.app.reader.tools.util.FileUtil;

import java.util.List;

public class DownloadBookFailedManage {
    public static final String TAG = "DownloadBookFailedManage";

    /**
     * 是否需要通过服务器转发
     */
    private boolean checkCurrentNeedToIpDownloadForDomainHijack(String pin, long downloadBookId, int downloadMode) {
        JDDownloadFailedRecordData jdDownloadFailedRecordData = JDDownloadFailedRecordData.getImpl(BaseApplication.getJDApplication());
        // The query passes both the caller's pin and the logged-in user's pin from UserManager,
        // together with the book ID and download mode.
        List<JDDownloadFailedRecordModel> listModels = jdDownloadFailedRecordData.getDownloadFailedList(pin, downloadBookId,downloadMode, UserManager.getInstance().getPin());
        // At least two records are required: one recorded failure returns false and keeps the
        // original host, while two or more switch to IPs; a null list also returns false.
        return listModels != null && listModels.size() > 1; //2次域名劫持
    }

    public String getProperDownloadUrl(String orignalUrl, String pin, long downLoadBookId, int downloadMode) {
        String retVal = orignalUrl;

        if (checkCurrentNeedToIpDownloadForDomainHijack(pin, downLoadBookId,downloadMode)) {
            retVal = DnsHostMapper.replaceHostsWithIps(retVal);
        }

        return retVal;
    }

    public String getProperDownloadUrl(String orignalUrl) {
        // Empty input returns an empty string instead of reaching DnsHostMapper.
        if(FileUtil.isEmpty(orignalUrl))
        {
            return "";
        }
        String retVal = orignalUrl;
        retVal = DnsHostMapper.replaceHostsWithIps(retVal);
        return retVal;
    }

    /**
     * The JVM creates INSTANCE only when getImpl first touches HolderClass, and class
     * initialization runs once.
     */
    private static final class HolderClass{
        private static final DownloadBookFailedManage INSTANCE = new DownloadBookFailedManage();
    }

    public static DownloadBookFailedManage getImpl(){
        return HolderClass.INSTANCE;
    }

    private DownloadBookFailedManage() {
    }
}
