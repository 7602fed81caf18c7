package com.jd.app.reader.downloader.core;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.downloader.core.domainhijack.DownloadBookFailedManage;
import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interfImpl.DownloadFileParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadResponseParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节化下载书籍管理控制
 */
public class DownloadBookChapterDivisionsManage {
    /**
     * Class initialization of this holder creates the single instance the first time getImpl is
     * called, and every later call returns that same object.
     */
    private static final class HolderClass {
        private static final DownloadBookChapterDivisionsManage INSTANCE = new DownloadBookChapterDivisionsManage();
    }
    public static DownloadBookChapterDivisionsManage getImpl() {
        return HolderClass.INSTANCE;
    }

    //下载章节监听
    private InterfFileDownloadStatusListener mInterfFileDownloadStatusListener = new InterfFileDownloadStatusListener() {
        // Every status event from the download framework goes to updateProgress, which keeps only
        // completed and error events for mode-1 tags and ignores the rest.
        @Override
        public void update(BaseDownloadTask task) {
            updateProgress(task);
        }

        // Block-complete events are deliberately ignored; completion is handled through the status
        // check in updateProgress.
        @Override
        public void blockComplete(BaseDownloadTask task) {

        }
    };


    /**
     * 后台准备表[尝试读章节下载完成,书籍其它章节在后台进行准备]集合
     * key:eBookId
     * value:downloadId ==> chapterModel
     */
    Map<Integer, Map<Integer,JDChapterDivisionsBookStoreModel>> chapterDivisionMapForPrepare = new HashMap<>();

    /**
     * 提前下载的章节总集合
     * key:eBookId
     * value:downloadId ==> chapterModel
     */
    Map<Integer, Map<Integer,JDChapterDivisionsBookStoreModel>> chapterDivisionMapForAll = new HashMap<>();


    /**
     * 合并阅读章节压缩包失败的集合
     *
     */
    Map<Integer,Boolean> chapterDivisionMapForPrepareFailture = new HashMap<>();


    /**
     * OnDownloadParametersImpl 对象本地缓存
     * eBookId ==> obj
     */
    Map<Integer,OnDownloadParametersImpl> mOnDownloadParametersImplMap = new HashMap<>();

    /**
     * HttpResponseListener 对象本地缓存
     * eBookId ==> obj
     */
    Map<Integer,IHttpResponseListener> mResponseListenerMap = new HashMap<>();
    /**
     * OnDownloadResponseParametersImpl 对象本地缓存
     * eBookId ==> obj
     */
    Map<Integer,OnDownloadResponseParametersImpl> mOnDownloadResponseParametersImplMap = new HashMap<>();



    public void setChapterDivisionMapForPrepareFailture(Map<Integer, Boolean> chapterDivisionMapForPrepareFailture) {
        this.chapterDivisionMapForPrepareFailture = chapterDivisionMapForPrepareFailture;
    }

    /**
     * Callers get the live map, not a copy, so their changes affect the failure check done before
     * merging.
     */
    public Map<Integer, Boolean> getChapterDivisionMapForPrepareFailture() {
        return chapterDivisionMapForPrepareFailture;
    }

    private void setOnDownloadResponseParametersImplMap(Map<Integer, OnDownloadResponseParametersImpl> mOnDownloadResponseParametersImplMap) {
        this.mOnDownloadResponseParametersImplMap = mOnDownloadResponseParametersImplMap;
    }

    private Map<Integer, OnDownloadResponseParametersImpl> getOnDownloadResponseParametersImplMap() {
        return mOnDownloadResponseParametersImplMap;
    }

    private void setResponseListenerMap(Map<Integer, IHttpResponseListener> mResponseListenerMap) {
        this.mResponseListenerMap = mResponseListenerMap;
    }

    private Map<Integer, IHttpResponseListener> getResponseListenerMap() {
        return mResponseListenerMap;
    }

    private void setOnDownloadParametersImplMap(Map<Integer, OnDownloadParametersImpl> mOnDownloadParametersImplMap) {
        this.mOnDownloadParametersImplMap = mOnDownloadParametersImplMap;
    }

    private Map<Integer, OnDownloadParametersImpl> getOnDownloadParametersImplMap() {
        return mOnDownloadParametersImplMap;
    }

    private void setInterfFileDownloadStatusListener(InterfFileDownloadStatusListener mInterfFileDownloadStatusListener) {
        this.mInterfFileDownloadStatusListener = mInterfFileDownloadStatusListener;
    }

    private InterfFileDownloadStatusListener getInterfFileDownloadStatusListener() {
        return mInterfFileDownloadStatusListener;
    }

    /**
     * Returns the live prepare map. Changing it from outside does not re-run
     * checkChapterDivisionMapForHadData, so listener registration only catches up on the next add
     * or remove made here.
     */
    public Map<Integer, Map<Integer, JDChapterDivisionsBookStoreModel>> getChapterDivisionMapForPrepare() {
        return chapterDivisionMapForPrepare;
    }

    /**
     * Replacing the prepare map does not register or unregister the status listener; that happens
     * only in the add and remove helpers.
     */
    public void setChapterDivisionMapForPrepare(Map<Integer, Map<Integer, JDChapterDivisionsBookStoreModel>> chapterDivisionMapForPrepare) {
        this.chapterDivisionMapForPrepare = chapterDivisionMapForPrepare;
    }

    public Map<Integer, Map<Integer, JDChapterDivisionsBookStoreModel>> getChapterDivisionMapForAll() {
        return chapterDivisionMapForAll;
    }

    public void setChapterDivisionMapForAll(Map<Integer, Map<Integer, JDChapterDivisionsBookStoreModel>> chapterDivisionMapForAll) {
        this.chapterDivisionMapForAll = chapterDivisionMapForAll;
    }


    /**
     * 获取前几章的正在读章节数据
     * @param chapterVersionInfo
     * @return
     */
    private int getTryReadChapterCounts(List<EbookDownloadInfoGetResultEntity.DataBean.ChapterVersionInfoBean> chapterVersionInfo){
        // Counts every chapter whose tryRead flag is 1, wherever it sits in the list, and then
        // adds one. For example, flags [1,1,0,0] give 2 + 1 = 3, and flags [0,0,0] give 1. A null
        // or empty list returns 0 without adding one.
        int count   = 0;
        if(chapterVersionInfo == null || chapterVersionInfo.size()==0) return count;
        for (int i=0; i<chapterVersionInfo.size();i++){
            if(chapterVersionInfo.get(i).getTryRead() == 1){
                count++;
            }
        }
        return count + 1;
    }
    /**
     * 生成章节化数据库对象信息
     * @param downloadInfoParameters
     * @param downloadId
     * @param dataBean
     * @return
     * @throws Exception
     */
    private synchronized JDChapterDivisionsBookStoreModel generateJDChapterDivisionsBookStoreModel(
            OnDownloadParametersImpl downloadInfoParameters,
            int downloadId,
            DownloadFileParametersImpl ebookFileDownloadParameters,
            EbookDownloadInfoGetResultEntity.DataBean.ChapterVersionInfoBean dataBean) throws Exception{
        // Builds the record from three sources: the task id and the book and user ids of the
        // request, the URL and save path currently set on the shared file parameters object, and
        // the chapter fields of the server bean. Because the caller reuses one parameters object,
        // this must be called in the same loop pass that set it up.
        JDChapterDivisionsBookStoreModel jdChapterDivisionsBookStoreModel = new JDChapterDivisionsBookStoreModel();
        jdChapterDivisionsBookStoreModel.setDownloadId(downloadId);
        jdChapterDivisionsBookStoreModel.setEbookId(downloadInfoParameters.getDownloadEBookId());
        jdChapterDivisionsBookStoreModel.setFileDownloadSavePath(ebookFileDownloadParameters.getDownloadFileSavePath());
        jdChapterDivisionsBookStoreModel.setFileDownloadUrl(ebookFileDownloadParameters.getDownloadFileUrl());
        jdChapterDivisionsBookStoreModel.setUserId(downloadInfoParameters.getUserId());


        jdChapterDivisionsBookStoreModel.setBasePackage(dataBean.getBasePackage());
        jdChapterDivisionsBookStoreModel.setChapterId(dataBean.getChapterId());
        jdChapterDivisionsBookStoreModel.setChapterIndex(dataBean.getChapterIndex());
        jdChapterDivisionsBookStoreModel.setChapterName(dataBean.getChapterName());
        jdChapterDivisionsBookStoreModel.setDecryptKey(dataBean.getDecryptKey());
        jdChapterDivisionsBookStoreModel.setKey(dataBean.getKey());
        jdChapterDivisionsBookStoreModel.setTryRead(dataBean.getTryRead());
        jdChapterDivisionsBookStoreModel.setYn(dataBean.getYn());
        jdChapterDivisionsBookStoreModel.setPrepareFileSize(dataBean.getFileSize());
        jdChapterDivisionsBookStoreModel.setCreated(dataBean.getCreated());
        jdChapterDivisionsBookStoreModel.setModified(dataBean.getModified());
        return jdChapterDivisionsBookStoreModel;
    }

    /**
     * 章节信息入库(已存在则返回已有记录id)
     * @param mChapterDivisionsBookStoreModel
     */
    private synchronized long insertChapterDivisionsInfoToDataBase(JDChapterDivisionsBookStoreModel mChapterDivisionsBookStoreModel) throws Exception{
        // The data layer decides what counts as an existing match. When one is found, its id is
        // returned and the new model is dropped, so a stored record keeps its earlier download id
        // and fields.
        JDChapterDivisionsBookStoreModel cacheMode = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModel(mChapterDivisionsBookStoreModel);

        if(cacheMode !=null){
            return cacheMode.getId();
        }else{

            // Only new records get the team id in extStrA, and only when SoftwareEdition.isTob()
            // is true.
            if(SoftwareEdition.isTob()){
                mChapterDivisionsBookStoreModel.setExtStrA(SoftwareEdition.getTeamId());
            }
            return JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).insertData(mChapterDivisionsBookStoreModel);
        }
    }

    /**
     * 更新章节下载任务id
     * @param downloadTaskId
     * @param ebookKey
     * @param eBookId
     */
    private synchronized void updateChapterDivisionsDownloadTaskId(int downloadTaskId, String ebookKey,int ext_int,long eBookId){
          //更新下载id
          JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).updateDownloadTaskId(downloadTaskId, ebookKey,ext_int,eBookId, UserManager.getInstance().getPin());
    }

    /**
     * 移除提前下载的章节(已完成的)
     * @param eBookId
     */
    private synchronized void removeEbookChapterDivisionInfos(int eBookId){
        // Non-positive book ids are never stored by the add helpers, so they are skipped here. The
        // listener check still runs either way.
        if(eBookId > 0){
            getChapterDivisionMapForAll().remove(Integer.valueOf(eBookId));
        }
        checkChapterDivisionMapForHadData();
    }

    /**
     * 移除提前下载的章节(已完成的)
     * @param eBookId
     */
    private synchronized void removeEbookChapterDivisionInfosForFree(int eBookId){
        // Removing the book from the prepare map comes before the merge, so the status listener
        // may be unregistered before the merge starts. The merge then runs on the callback thread
        // while the monitor is held.
        if(eBookId > 0){
            getChapterDivisionMapForPrepare().remove(Integer.valueOf(eBookId));
            todoDownloadedChapterForParepare(eBookId);
        }
        checkChapterDivisionMapForHadData();
    }


    /**
     * 添加提前下载的章节集合(总集合)
     * @param eBookId
     * @param jdChapterDivisionsBookStoreModels
     */
    private synchronized void addEbookChapterDivisonInfos(int eBookId,Map<Integer,JDChapterDivisionsBookStoreModel> jdChapterDivisionsBookStoreModels){
        // The map passed in is stored by reference, so later puts into it by the caller stay
        // visible here.
        if(eBookId > 0){
            getChapterDivisionMapForAll().put(eBookId,jdChapterDivisionsBookStoreModels);
        }
        checkChapterDivisionMapForHadData();
    }

    /**
     * 添加提前下载的章节集合(免费下载)
     * @param eBookId
     * @param jdChapterDivisionsBookStoreModels
     */
     private synchronized  void addEbookChapterDivisonInfosForFree(int eBookId,Map<Integer,JDChapterDivisionsBookStoreModel> jdChapterDivisionsBookStoreModels){
        // The same map object is kept, so task ids the caller adds after this call are the ones
        // updateProgress removes later.
        if(eBookId > 0){
            getChapterDivisionMapForPrepare().put(eBookId,jdChapterDivisionsBookStoreModels);
        }
        checkChapterDivisionMapForHadData();
    }

    /**
     * 检测是否有数据，如果有数据resiger，无数据，unresiger
     */
    private void checkChapterDivisionMapForHadData(){
        // Only the prepare map decides registration: the listener is registered while it holds any
        // book and unregistered once it is empty. The all-chapters map has no effect here.
        if(getChapterDivisionMapForPrepare() !=null){
            if(!getChapterDivisionMapForPrepare().isEmpty()){
                FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(getInterfFileDownloadStatusListener());
            }else{
                FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(getInterfFileDownloadStatusListener());
            }
        }
    }

    /**
     * 下载状态回调，处理章节下载完成或失败
     *
     * @param stackFrameTask
     */
    private synchronized void updateProgress(final BaseDownloadTask stackFrameTask) {
        int downloadMode = -1;
        int eBookId      = -1;
        try {

            if (stackFrameTask.getTag().toString().contains(",")) {//多状态
                String[] tagArr = stackFrameTask.getTag().toString().split(",");
                if (tagArr != null && tagArr.length == 3) {
                    downloadMode = Integer.parseInt(tagArr[0]);
                    eBookId      = Integer.parseInt(tagArr[2]);
                }
            }

        } catch (NumberFormatException e) {
            // When only the third part fails to parse, mode is already set but eBookId stays -1.
            // The map lookup then finds nothing, and no state changes.
            e.printStackTrace();
        }

        if(downloadMode >0){

            // Only mode 1 is handled, and only completed and error statuses act. Progress, pending
            // and paused events pass through with no effect.
            if(downloadMode == 1){//表示免费阅读
                if(stackFrameTask.getStatus() == FileDownloadStatus.completed){//下载完成
                   try {
                       // Exceptions are caught for each event, so one bad task does not stop the
                       // callbacks for the rest.
                       todoDownloadComplete(eBookId,stackFrameTask.getId());
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }else if(stackFrameTask.getStatus() == FileDownloadStatus.error){//下载失败
                   try {
                       todoDownloadError(eBookId,stackFrameTask.getId());
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }
            }
        }

    }



    /**
     * 下载完成
     * @param eBookId
     * @param taskId
     */
    private synchronized void todoDownloadComplete(int eBookId,int taskId) throws Exception{
        // A task id that is not in the book's map, such as a non-tracked chapter of the same book,
        // removes nothing and cannot trigger the merge. If the book has no map at all, nothing
        // happens.
        Map<Integer,JDChapterDivisionsBookStoreModel> jdChapterDivisionsBookStoreModelMap = getChapterDivisionMapForPrepare().get(eBookId);
        if(jdChapterDivisionsBookStoreModelMap!=null) {
            jdChapterDivisionsBookStoreModelMap.remove(taskId);
        }

        // The merge starts only when the last tracked task finishes. With three tracked tasks, the
        // third completion or error is the one that empties the map.
        if(jdChapterDivisionsBookStoreModelMap!=null && jdChapterDivisionsBookStoreModelMap.isEmpty()){
            removeEbookChapterDivisionInfosForFree(eBookId);//移除提前准备下载的数据
        }
    }

    /**
     * 下载失败
     * @param eBookId
     * @param taskId
     */
    private synchronized void  todoDownloadError(int eBookId,int taskId) throws Exception{
        // The failure flag is set before the emptiness check. If the failing task is the last one,
        // the merge step sees the flag and goes straight to the error-code-0 callback.
        Map<Integer,JDChapterDivisionsBookStoreModel> jdChapterDivisionsBookStoreModelMap = getChapterDivisionMapForPrepare().get(eBookId);
        if(jdChapterDivisionsBookStoreModelMap!=null) {
            jdChapterDivisionsBookStoreModelMap.remove(taskId);
            //保存失败信息列表
            chapterDivisionMapForPrepareFailture.put(eBookId,true);
        }
        if(jdChapterDivisionsBookStoreModelMap!=null && jdChapterDivisionsBookStoreModelMap.isEmpty()){
            removeEbookChapterDivisionInfosForFree(eBookId);//移除提前准备下载的数据
        }

    }


    /**
     * 合图准备书籍zip包第一步，根据下载成功的章节信息结果进行zip包合并
     * @param eBookId
     */
    private synchronized void todoDownloadedChapterForParepare(int eBookId){
       try {
           // Both the base package record and the list of packages still to merge come from the
           // database, not from the in-memory map, so records stored by earlier runs of the same
           // book are included too.
           JDChapterDivisionsBookStoreModel basePackageModel = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModelBasePackageInfo(eBookId);
           List<JDChapterDivisionsBookStoreModel> needBeenMergedZipList = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModelPreparePackages(eBookId);
           //首先检测准备数据
           if (basePackageModel != null && needBeenMergedZipList != null && needBeenMergedZipList.size() != 0 && !getChapterDivisionMapForPrepareFailture().containsKey(eBookId)) {
                // The merge runs only when a base package exists, the list is non-empty and no
                // chapter of this book failed; any other case leads to error code 0.
                FileDownloadLog.e(this, "===========================================start to merge chapter ===================> chapter size :[%d]", needBeenMergedZipList.size());
                //遍历需要合并的zip包list，并依次合并到主要book的zip包中
                boolean mergeZip = true;
                // Packages are merged in list order, and the loop stops at the first failure.
                // Merges made before that point are already written into the base zip, and their
                // chapter downloads have already been removed by mergePackageZip.
                for (int i = 0, size = needBeenMergedZipList.size(); i < size; i++) {
                    if (!mergePackageZip(basePackageModel, needBeenMergedZipList.get(i))) {
                        mergeZip = false;
                        break;
                    }
                }
                FileDownloadLog.e(this, "===========================================end to merge chapter ===================> chapter size :[%d]", needBeenMergedZipList.size());

                // A full merge reports success only if all three per-book caches exist. If one of
                // them is missing, the failure callback is sent instead and the caches are
                // cleared.
                if (mergeZip) {//合并zip成功
                    //检查缓存表数据是否完整
                    if (getOnDownloadParametersImplMap().containsKey(eBookId) && getOnDownloadResponseParametersImplMap().containsKey(eBookId) && getResponseListenerMap().containsKey(eBookId)) {
                        //设置成功的回调数据结果
                        OnDownloadResponseParametersImpl mOnDownloadResponseParametersImpl = getOnDownloadResponseParametersImplMap().get(eBookId);
                        // On success the response points to the base package file and its decrypt
                        // key. This replaces the full-version key and the save directory set in
                        // cacheOnDownloadResponseParametersImpl.
                        mOnDownloadResponseParametersImpl.setFileDownloadSavePath(basePackageModel.getFileDownloadSavePath());
                        //解压密钥
                        mOnDownloadResponseParametersImpl.setEbookDownloadKey(basePackageModel.getDecryptKey());
                        //请求成功回调
                        getResponseListenerMap().get(eBookId).requestDownloadSuccessed(mOnDownloadResponseParametersImpl);
                        //下载完成后的清理
                        todoRemoveListenerForFree(eBookId);
                    } else {
                        //请求失败回调
                        getResponseListenerMap().get(eBookId).requestDownloadFailed(getOnDownloadResponseParametersImplMap().get(eBookId));
                        // The caches are cleared after either callback, so a later request for the
                        // same book starts with fresh parameters.
                        todoRemoveListenerForFree(eBookId);
                    }
                } else {
                    // Error code 1 means one of the chapter merges returned false.
                    todoDownloadedChapterFaildForPrepare(eBookId,1);
                }
            } else {
                // Error code 0 covers a missing base package, an empty merge list, and a chapter
                // download that failed earlier.
                todoDownloadedChapterFaildForPrepare(eBookId,0);
            }
        }catch (Exception e){
           e.printStackTrace();
            // Error code 2 covers any exception thrown while querying or merging.
            todoDownloadedChapterFaildForPrepare(eBookId,2);
       }
    }

    /**
     * 下载章节耗时操作处理
     * @param eBookId
     * @param downloadTaskId
     */
    private synchronized void todoMergeZipAfterDownloadComplete(int eBookId,int downloadTaskId) throws Exception{
       // Merges the single chapter found by its download task id into the book's base package; the
       // boolean result is not passed back to the caller.
       JDChapterDivisionsBookStoreModel basePackage = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModelBasePackageInfo(eBookId);
       JDChapterDivisionsBookStoreModel beenMergedModel = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
       mergePackageZip(basePackage,beenMergedModel);
    }



    /**
     * 下载章节耗时操作处理后，结果为false时，进行章节功能错误请求回调
     * @param eBookId
     * @param errorCode 0:表示书籍基包查找过程手误 1:表示加密解密或者合并文件过程出错  2:表示未知错误
     */
    private void todoDownloadedChapterFaildForPrepare(int eBookId,int errorCode){
        //错误code提示
        StringBuilder errorMsg  = new StringBuilder();
        // Codes 0, 1 and 2 each pick a message, and any other code leaves the builder empty.
        if(errorCode == 0){
            errorMsg.append("网络下载失败");
        }else if(errorCode == 1){
            errorMsg.append("文件合并失败");
        }else if(errorCode == 2){
            errorMsg.append("未知失败");
        }
        // Clearing the failure flag here means a later request for the same book is not sent to
        // the code-0 branch because of this failure.
        getChapterDivisionMapForPrepareFailture().remove(Integer.valueOf(eBookId));
        //请求回调
        OnDownloadResponseParametersImpl mOnDownloadResponseParametersImpl = getOnDownloadResponseParametersImplMap().get(eBookId);
        // The response carries result code -1 and a fixed message with the error code appended;
        // error code 1, for example, ends the message with "1".
        mOnDownloadResponseParametersImpl.setResCode(-1);
        mOnDownloadResponseParametersImpl.setResMsg("网络连接不上，请稍后再试！" + errorCode);
        // The listener is called before the cleanup, so it still sees the cached response, and the
        // chapter files are deleted only afterwards.
        getResponseListenerMap().get(eBookId).requestDownloadFailed(mOnDownloadResponseParametersImpl);
        todoRemoveListenerForFree(eBookId);
        //某个章节包下载失败，删除下载的其它章节
        try {
            // Errors while deleting are caught, so the failure callback already sent and the
            // cleared caches stay as they are.
            todoRemoveChapterForDownloadError(eBookId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 移除无效章节信息
     */
    private synchronized void todoRemoveChapterForDownloadError(long eBookId) throws Exception{
        // Loads every chapter record of the book, started or not, so the whole partial download is
        // removed.
        List<JDChapterDivisionsBookStoreModel> jdChapterDivisionsBookStoreModelList = JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).getJDChapterDivisionsBookStoreModels(eBookId);
        if(jdChapterDivisionsBookStoreModelList!=null && jdChapterDivisionsBookStoreModelList.size() >0){
            JDChapterDivisionsBookStoreModel lastModel = null;
            for(int i=0,size=jdChapterDivisionsBookStoreModelList.size();i<size;i++){
                //移除章节数据列表失败请求内存中的本地缓存
                lastModel = jdChapterDivisionsBookStoreModelList.get(i);
                // Only records with a positive download id had a task started, so only those have
                // their downloaded file deleted. Records holding -1 lose just their database row.
                if(lastModel.getDownloadId()!=null && lastModel.getDownloadId() > 0){
                    FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(lastModel.getFileDownloadUrl(),lastModel.getFileDownloadSavePath(),true));
                }
                // The row is deleted whether or not a file was deleted.
                JDChapterDivisionsBookStoreData.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).delelteModel(lastModel);
            }


            // The parent directory of the last record's save path is removed, along with
            // everything in it. If that path is empty, no directory is deleted.
            if(lastModel!=null && !StringUtil.isEmpty(lastModel.getFileDownloadSavePath())){//最后一本书数据
                try {
                    FileUtils.deleteDir(new File(lastModel.getFileDownloadSavePath()).getParentFile());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * zip合并到同一个压缩包中
     * @param mainPackage    合并到主要的压缩包信息
     * @param beenMergedPackage  需要合并的压缩包信息
     * @return
     */
    private synchronized boolean mergePackageZip(JDChapterDivisionsBookStoreModel mainPackage,JDChapterDivisionsBookStoreModel beenMergedPackage){

        // Base package records are reported as merged without any work, so the base package
        // showing up in the merge list never stops the loop.
        if(beenMergedPackage.getBasePackage() == 1){//不需要处理
            return true;
        }
        // False stays the result when either record is null or when a path is empty.
        boolean mergeZip = false;//默认 合图失败
        if(mainPackage !=null && beenMergedPackage !=null){//数据完整，才能进行zip合并
            String zipMainPath      =  mainPackage.getFileDownloadSavePath();
            String destZipFilePath  =  beenMergedPackage.getFileDownloadSavePath();
            FileDownloadLog.e(this,"basePackage:["+zipMainPath+"] beenMergedFilePath:["+destZipFilePath+"]");
            // An empty path on either side returns false before any file is touched.
            if(StringUtil.isEmpty(zipMainPath) || StringUtil.isEmpty(destZipFilePath)){
                return false;  //zip文件目录为空
            }
            //执行合并操作
            mergeZip = ZipUtils.mergeBook(beenMergedPackage.getEbookId(),new File(zipMainPath),destZipFilePath);
            //删除合并完成的压缩包文件
            if(mergeZip){//移除临时合并数据
                // The chapter's download history is removed only after a successful merge, so a
                // failed merge leaves the chapter file in place.
                FileDownloadManagerUtils.getImpl().deleteChapterDivisionsDownloadHistory(beenMergedPackage,false,true);
            }
            // Logs the chapter id with the merge result for each attempt.
            LogUtils.error(DownloadBookChapterDivisionsManage.class.getSimpleName(),beenMergedPackage.getChapterId() +"================mergeZip:==========================="+mergeZip+"=====================");
        }
        return mergeZip;
    }



    /**
     * DownloadedTodo
     * @param task
     */
    private void todoDeleteChapterDivisionsDownloaded(BaseDownloadTask task){
        // Passes the task to DownloadedTodo, which decides what to delete for it.
        DownloadedTodo.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).todoDeleteChapterDivisionsDownloaded(task);
    }

    /**
     * 准备下载书籍、管理章节数据等参数本地化缓存
     * @param mOnDownloadParametersImpl
     * @param iHttpResponseListener
     * @param mOnDownloadResponseParametersImpl
     * @param dataBean
     */
    private synchronized void cacheListenerAndData(@NonNull OnDownloadParametersImpl mOnDownloadParametersImpl,@NonNull IHttpResponseListener iHttpResponseListener,@NonNull OnDownloadResponseParametersImpl mOnDownloadResponseParametersImpl, @NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean){
        // All three caches are keyed by (int) dataBean.getEbookId(), while the prepare map and
        // later lookups use the request's download book id. The two ids must match, or the merge
        // step will not find the cached listener.
        cacheOnDownloadParametersImpl(mOnDownloadParametersImpl,dataBean);
        cacheIHttpResponseListener(iHttpResponseListener,dataBean);
        cacheOnDownloadResponseParametersImpl(mOnDownloadParametersImpl,mOnDownloadResponseParametersImpl,dataBean);
    }

    /**
     * 移除缓存数据列表中的本地数据
     * @param eBookId
     */
    private synchronized void todoRemoveListenerForFree(int eBookId){
        // Each cache is cleared on its own, so an entry missing from one map does not stop the
        // removal from the others.
        if(getOnDownloadParametersImplMap().containsKey(eBookId)){
            getOnDownloadParametersImplMap().remove(Integer.valueOf(eBookId));
        }

        if(getOnDownloadResponseParametersImplMap().containsKey(eBookId)){
            getOnDownloadResponseParametersImplMap().remove(Integer.valueOf(eBookId));
        }

        if(getResponseListenerMap().containsKey(eBookId)){
            getResponseListenerMap().remove(Integer.valueOf(eBookId));
        }
    }



    /**
     * 缓存书籍下载信息对象
     * @param mOnDownloadParametersImpl
     */
    private synchronized  void cacheOnDownloadParametersImpl(@NonNull OnDownloadParametersImpl mOnDownloadParametersImpl,@NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean){
        // The cast narrows the long id to int, the same key type every map in this class uses.
        getOnDownloadParametersImplMap().put((int) dataBean.getEbookId(),mOnDownloadParametersImpl);
    }

    private synchronized  void cacheIHttpResponseListener(@NonNull IHttpResponseListener iHttpResponseListener,@NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean){
        getResponseListenerMap().put((int) dataBean.getEbookId(),iHttpResponseListener);
    }

    private synchronized void  cacheOnDownloadResponseParametersImpl(@NonNull OnDownloadParametersImpl mOnDownloadParametersImpl,@NonNull OnDownloadResponseParametersImpl mOnDownloadResponseParametersImpl,@NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean){
        // The key, random value and URL come from the full-version info, so dataBean must carry a
        // non-null full-version info or this call throws.
        mOnDownloadResponseParametersImpl.setEbookDownloadKey(dataBean.getFullVersionInfo().getKey());
        mOnDownloadResponseParametersImpl.setEbookDownloadRandom(dataBean.getFullVersionInfo().getRandom());//获取zip包随机数
        mOnDownloadResponseParametersImpl.setFileDownloadUrl(dataBean.getFullVersionInfo().getContentUrl());
        mOnDownloadResponseParametersImpl.setDownloadType(dataBean.getDownloadType());
        // The save path starts out as the request's save directory and is replaced by the base
        // package path only on a successful merge.
        mOnDownloadResponseParametersImpl.setFileDownloadSavePath(mOnDownloadParametersImpl.getSaveDir());
        mOnDownloadResponseParametersImpl.setEbookId(dataBean.getEbookId());
        getOnDownloadResponseParametersImplMap().put((int) dataBean.getEbookId(),mOnDownloadResponseParametersImpl);
    }



    /**
     * 动态免费阅读预备下载动作
     * @param mOnDownloadParametersImpl
     * @param mHttpResponseListener
     * @param mOnDownloadResponseParametersImpl
     * @param dataBean
     */
    public synchronized void todoDownload(
            @NonNull OnDownloadParametersImpl mOnDownloadParametersImpl,
            @NonNull IHttpResponseListener mHttpResponseListener,
            @NonNull OnDownloadResponseParametersImpl mOnDownloadResponseParametersImpl,
            @NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean){


        // If the book is already in either map, the call returns before anything is cached or
        // started. A second request for a book still being prepared is therefore dropped, and the
        // first request's listener gets the callback.
        if(mOnDownloadParametersImpl!=null && getChapterDivisionMapForAll()!=null && getChapterDivisionMapForPrepare()!=null && (getChapterDivisionMapForAll().get((int) mOnDownloadParametersImpl.getDownloadEBookId())!=null || getChapterDivisionMapForPrepare().get((int) mOnDownloadParametersImpl.getDownloadEBookId())!=null)){
            //该书已在下载集合中，不重复处理
            return;
        }
        // One parameters object serves all chapters. Each loop pass overwrites the tag, URL and
        // path before starting a task and building the record.
        DownloadFileParametersImpl mDownloadFileParametersImpl = new DownloadFileParametersImpl();
        mDownloadFileParametersImpl.setFileDownloadMode(mOnDownloadParametersImpl.getDownloadMode());
        mDownloadFileParametersImpl.setEbookFileSaveDir(mOnDownloadParametersImpl.getSaveDir());

        //本地缓存
        cacheListenerAndData(mOnDownloadParametersImpl,mHttpResponseListener,mOnDownloadResponseParametersImpl,dataBean);

        //数据添加到待移除列表
        Map<Integer,JDChapterDivisionsBookStoreModel> ebookChapterDivisionInfoMap = new HashMap<Integer, JDChapterDivisionsBookStoreModel>();
        // The empty map is registered before any task starts, and task ids are added to it
        // afterwards. A status callback on another thread waits on this monitor until the whole
        // loop has finished, so it always sees the full set.
        addEbookChapterDivisonInfosForFree((int)mOnDownloadParametersImpl.getDownloadEBookId(),ebookChapterDivisionInfoMap);

        int tryReadCounts          = 3; //尝试读的章节个数
        int preparePageCounts      = 10; //提前准备章节的页数(非正在阅读)

        //排序章节数据
        Collections.sort(dataBean.getChapterVersionInfo());
        //进行确认尝试读个数
        if(StringUtil.isEmpty(mOnDownloadParametersImpl.getChapterId())){//全本包下载,包括自动购买后下载
            // For download type 3, the count comes from the tryRead flags, capped at 3. Four
            // flagged chapters give 4 + 1 = 5, which is capped to 3, while no flagged chapters
            // give 1.
            if(dataBean.getDownloadType()==3){//判断章节是否有尝试读属性,有,章节数等于之前连续尝试读的章节数
                tryReadCounts = getTryReadChapterCounts(dataBean.getChapterVersionInfo());
                tryReadCounts = tryReadCounts>=3?3:tryReadCounts;
            }else{//尝试读可以是前3章或者书籍不足5章所有章节

                // Below five chapters the count is the smaller of the size and 3, so 2 chapters
                // give 2 and 4 chapters give 3. From five chapters on it is always 3.
                if(dataBean.getChapterVersionInfo().size() < 5){//4、5章 没有尝试读，尝试读3章
                    tryReadCounts = dataBean.getChapterVersionInfo().size() < 3 ? dataBean.getChapterVersionInfo().size() : 3;
                }else{
                    tryReadCounts = 3;
                }
            }
        }else{//指定章节，单独处理
            // When a chapter id is given, only list positions 0 and 1 can be tracked, even though
            // the requested chapter may be started at a later position.
            tryReadCounts = 2;
        }

        // At most 10 chapters are processed. A 25-chapter book gives 10, and a 7-chapter book
        // gives 7; chapters past the tenth get no record from this call.
        preparePageCounts  = dataBean.getChapterVersionInfo().size() > 10 ? 10 : dataBean.getChapterVersionInfo().size();


        for(int i=0,size=preparePageCounts;i<size;i++){//多少页数据
            EbookDownloadInfoGetResultEntity.DataBean.ChapterVersionInfoBean mChapterVersionInfoBean = dataBean.getChapterVersionInfo().get(i);//index = 0 表示第一章
            // updateProgress parses this tag. The mode comes from the request, so only mode-1
            // requests take part in tracking and merging.
            mDownloadFileParametersImpl.setDownloadTag(mOnDownloadParametersImpl.getDownloadMode()+","+ mChapterVersionInfoBean.getChapterId()+"," + mChapterVersionInfoBean.getEbookId());
            mDownloadFileParametersImpl.setEbookFileUrl(mChapterVersionInfoBean.getDownloadUrl());
            // The save path is passed the download URL, and DownloadFileParametersImpl works out
            // the local path from it.
            mDownloadFileParametersImpl.setChapterDivisionsChapterSavePath(mChapterVersionInfoBean.getDownloadUrl());


            //开始下载数据(根据不同的mode进行区分下载)
            int downloadTaskId = -1;
            // For a whole-book download, tasks are started for the first tryReadCounts chapters of
            // the sorted list. The rest get records with task id -1.
            if(StringUtil.isEmpty(mOnDownloadParametersImpl.getChapterId())){//全本下载

                if(i<tryReadCounts){//前三章都符合下载要求
                    //如果从断点重试下载
                    mDownloadFileParametersImpl.setEbookFileUrl(DownloadBookFailedManage.getImpl().getProperDownloadUrl(mDownloadFileParametersImpl.getDownloadFileUrl(),mChapterVersionInfoBean.getChapterId(),mOnDownloadParametersImpl.getDownloadEBookId(),mOnDownloadParametersImpl.getDownloadMode()));
                    downloadTaskId = FileDownloadManagerUtils.getImpl().fileDownloadStart(mDownloadFileParametersImpl);
                }
            }else{//免费阅读下载(只下载一章) || 购买类型之后的下载


                // With a chapter id given, the base package and the chapter whose id matches are
                // started, but only within the first ten positions.
                if(mChapterVersionInfoBean.getBasePackage() == 1 || mOnDownloadParametersImpl.getChapterId().equals(mChapterVersionInfoBean.getChapterId())){//免费下载主包 指定章节主包
                    //如果从断点重试下载
                    mDownloadFileParametersImpl.setEbookFileUrl(DownloadBookFailedManage.getImpl().getProperDownloadUrl(mDownloadFileParametersImpl.getDownloadFileUrl(),mChapterVersionInfoBean.getChapterId(),mOnDownloadParametersImpl.getDownloadEBookId(),mOnDownloadParametersImpl.getDownloadMode()));
                    downloadTaskId = FileDownloadManagerUtils.getImpl().fileDownloadStart(mDownloadFileParametersImpl);
                }
            }

            //提示调用信息
            FileDownloadLog.e(this,"todoDownlaod index:[%d] downloadTaskId:[%d]  tag:[%s] url:[%s]",i,downloadTaskId,mDownloadFileParametersImpl.getCustomerTag().toString(),mDownloadFileParametersImpl.getDownloadFileUrl());
            //持续化章节下载数据信息
            try{
                // Chapters that were not started are still stored, with task id -1, so that later
                // cleanup and resume code can find them.
                JDChapterDivisionsBookStoreModel jdChapterDivisionsBookStoreModel = generateJDChapterDivisionsBookStoreModel(mOnDownloadParametersImpl,downloadTaskId,mDownloadFileParametersImpl,mChapterVersionInfoBean);
                //章节信息入库
                insertChapterDivisionsInfoToDataBase(jdChapterDivisionsBookStoreModel);

                // Only started chapters among the first tryReadCounts are tracked for completion;
                // the others are stored but are never waited on.
                if(i<tryReadCounts && downloadTaskId != -1){//存储本地临时以及合并数据处理
                    ebookChapterDivisionInfoMap.put(downloadTaskId,jdChapterDivisionsBookStoreModel);
                }

            }catch (Exception e){//捕获的意义是，对于断点后的单独章节数据不进行处理
                // An exception while storing one chapter skips only that chapter's record and
                // tracking; the loop goes on.
                e.printStackTrace();
            }


        }


    }

    /**
     * 开启阅读下载动作调用
     * @param list
     */
    public synchronized void todoDownload(List<JDChapterDivisionsBookStoreModel> list){
        // Resumes downloads from stored records. The book is not added to the prepare map, so the
        // status events these tasks raise do not lead to a merge or a callback here.
        if(list == null || list.size()==0){//章节数据为null，不处理
            return;
        }
        DownloadFileParametersImpl mDownloadFileParametersImpl = new DownloadFileParametersImpl();
        for(int i=0,size=list.size();i<size;i++){
            JDChapterDivisionsBookStoreModel mChapterVersionInfoBean = list.get(i);

            // The mode is fixed at 1, and the save path is taken directly from the record instead
            // of being derived from the URL.
            mDownloadFileParametersImpl.setDownloadTag(1+","+ mChapterVersionInfoBean.getChapterId()+"," + mChapterVersionInfoBean.getEbookId());
            mDownloadFileParametersImpl.setEbookFileUrl(mChapterVersionInfoBean.getFileDownloadUrl());
            mDownloadFileParametersImpl.setEbookFileSavePath(mChapterVersionInfoBean.getFileDownloadSavePath());


            //开始下载数据
            int downloadTaskId = FileDownloadManagerUtils.getImpl().fileDownloadStart(mDownloadFileParametersImpl);

            //提示调用信息
            FileDownloadLog.e(this,"todoDownlaod index:[%d] downloadTaskId:[%d]  tag:[%s] url:[%s]",i,downloadTaskId,mDownloadFileParametersImpl.getCustomerTag().toString(),mDownloadFileParametersImpl.getDownloadFileUrl());

            // The new task id is written back using the record key, its tryRead value, the book id
            // and the current user's pin; a failure is only logged.
            try{
                //更新章节下载任务Id
                updateChapterDivisionsDownloadTaskId(downloadTaskId,mChapterVersionInfoBean.getKey(),mChapterVersionInfoBean.getTryRead(),mChapterVersionInfoBean.getEbookId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * 下载处理箭头图
     */
    private void todoChapterDivisionsDownload(){

    }

    /**
     * 自定义下载章节包
     * @param mOnDownloadParametersImpl
     * @param dataBean
     */
    public synchronized void todoDownload(
            @NonNull OnDownloadParametersImpl mOnDownloadParametersImpl,
            @NonNull EbookDownloadInfoGetResultEntity.DataBean dataBean,
            @NonNull long chapterId,String chapterName){
            // Downloads one chapter by name, outside the tracking path. Nothing is cached or added
            // to the prepare map, so no merge or listener callback follows.
            if(dataBean.getChapterVersionInfo() ==null || dataBean.getChapterVersionInfo().size() ==0){//注意：防止意外崩溃
                return;
            }
        DownloadFileParametersImpl mDownloadFileParametersImpl = new DownloadFileParametersImpl();
        for(int i=0,size=dataBean.getChapterVersionInfo().size();i<size;i++){//多少页数据
            EbookDownloadInfoGetResultEntity.DataBean.ChapterVersionInfoBean mChapterVersionInfoBean = dataBean.getChapterVersionInfo().get(i);//index = 0 表示第一章
            mDownloadFileParametersImpl.setDownloadTag(1+","+ mChapterVersionInfoBean.getChapterId()+"," + mChapterVersionInfoBean.getEbookId());
            mDownloadFileParametersImpl.setEbookFileUrl(mChapterVersionInfoBean.getDownloadUrl());
            mDownloadFileParametersImpl.setChapterDivisionsChapterSavePath(mChapterVersionInfoBean.getDownloadUrl());

            //开始下载数据
            int downloadTaskId = -1;
            // The chapter id string is compared with chapterName, and only matching chapters start
            // a task; every other chapter is stored with task id -1.
            if(mChapterVersionInfoBean.getChapterId().equals(chapterName)){//只下载指定章节
                downloadTaskId = FileDownloadManagerUtils.getImpl().fileDownloadStart(mDownloadFileParametersImpl);
            }

            //提示调用信息
            FileDownloadLog.e(this,"todoDownlaod index:[%d] downloadTaskId:[%d]  tag:[%s] url:[%s]",i,downloadTaskId,mDownloadFileParametersImpl.getCustomerTag().toString(),mDownloadFileParametersImpl.getDownloadFileUrl());
            //持续化章节下载数据信息
            try{
                // Insert errors are caught for each chapter, so the remaining chapters are still
                // stored.
                insertChapterDivisionsInfoToDataBase(generateJDChapterDivisionsBookStoreModel(mOnDownloadParametersImpl,downloadTaskId,mDownloadFileParametersImpl,mChapterVersionInfoBean));
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

}
