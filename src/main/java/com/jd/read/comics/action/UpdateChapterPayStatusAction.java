/*
 * Keeps a book's cached comic catalogue in step with chapter purchases. When the event carries the
 * status flag or no chapter ids, the whole catalogue is downloaded again, saved to the book file,
 * and the matching local book record is set to file state 2 with that path. Otherwise the cached
 * catalogue is edited in place, marking the listed chapters as bought, and the file is rewritten.
 * Neither path reports back to a caller.
 */
package com.jd.read.comics.action;

import android.text.TextUtils;

import com.jd.read.comics.model.ComicsChapterJson;
import com.jd.read.comics.reader.CacheDirs;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.event.comics.UpdateChapterStatusEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

public class UpdateChapterPayStatusAction extends BaseDataAction<UpdateChapterStatusEvent> {
  @Override
  public void doAction(UpdateChapterStatusEvent event) {
    String bookId = event.getBookId();
    // Events without a book id are dropped without any callback.
    if (TextUtils.isEmpty(bookId)) {
      return;
    }
    List<String> chapterIds = event.getChapterIds();

    if (event.isStatus()  || CollectionUtil.isCollectionEmpty(chapterIds)) {
      refreshChapterPayStatus(bookId);
      return;
    } else {
      // The set drops duplicate ids and shrinks as chapters are matched, so the scan can stop once
      // every id has been found.
      LinkedHashSet<String> queue = new LinkedHashSet<>(chapterIds);
      String filePath = CacheDirs.getBookFilePath(bookId);
      File file = new File(filePath);
      // Without a cached catalogue file, nothing is changed locally.
      if (file.exists()) {
        try {
          String fileString = FileUtils.readFile(file);
          if (!TextUtils.isEmpty(fileString)) {
            ComicsChapterJson chapterJson = JsonUtils.fromJson(fileString, ComicsChapterJson.class);
            if (chapterJson != null) {
              ComicsChapterJson.Data data = chapterJson.getData();
              if (data != null) {
                List<ComicsChapterJson.ComicChapterInfo> comicChapterInfo = data.getComicChapterInfo();
                if (comicChapterInfo != null) {
                  for (ComicsChapterJson.ComicChapterInfo info : comicChapterInfo) {
                    if (queue.size() == 0) {
                      break;
                    }
                    // Only chapters that are neither trial nor already bought are marked; an id
                    // naming a trial or bought chapter stays in the set and is never matched. For
                    // ids {"5","7"} where only "7" is unbought, "7" is marked and "5" remains.
                    if (!info.isTry() && !info.isBuy()) {
                      String chapterId = info.getChapterId();
                      if (queue.contains(chapterId)) {
                        info.setBuy(true);
                        queue.remove(chapterId);
                      }
                    }
                  }
                }
              }
              // The file is written back whenever it parsed, even when no chapter changed.
              String content = JsonUtils.toJson(chapterJson);
              FileUtils.writeFile(file, content, false);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Only a reply whose result_code is 0 is stored; other codes, unparseable bodies and request
   * failures leave both the file and the database record as they were.
   */
  private void refreshChapterPayStatus(final String bookId) {
    String comicChapterlistApi = ApiUrls.ebookCatalogV2Url + bookId;
    RequestConfig2 requestConfig2 = new RequestConfig2();
    requestConfig2.url = comicChapterlistApi;
    requestConfig2.secure = false;
    NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
      @Override
      public void onFailure(int i, Headers headers, Throwable throwable) {}

      @Override
      public void onSuccess(int i, Headers headers, String s) {
        boolean isSuccess;
        try {
          JSONObject jsonObject = new JSONObject(s);
          isSuccess = jsonObject.getInt("result_code") == 0;
        } catch (Exception e) {
          isSuccess = false;
          e.printStackTrace();
        }
        if (isSuccess) {
          try {
            String filePath = CacheDirs.getBookFilePath(bookId);
            File file = new File(filePath);
            FileUtils.writeFile(file, s);

            JdBaseData<JDBook> jdBookData = new JdBookData(app);
            // The record is looked up by book id together with the current user's team id and pin,
            // so another user's copy of the same book is left alone.
            JDBook entity = jdBookData.querySingleData(
                JDBookDao.Properties.BookId.eq(bookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
            if (entity != null) {
              // The record is written only when its state differs, so a record already in state 2
              // costs no database update.
              if (entity.getFileState() != 2) {
                entity.setFileState(2);
                entity.setBookPath(filePath);
                jdBookData.updateData(entity);
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }
}
