/*
 * Loads the page image lists for one or more comic chapters, serving them from per-chapter cache
 * files when it can and from the server otherwise. doAction chooses between cache and network,
 * fetchImageList sends the request, and handleImageList turns the reply into ComicsImage lists,
 * writes each chapter's page JSON to its cache file and reports through the request callback.
 * parseComicsImages reads that cached JSON array back, and both paths share toComicsImages, so the
 * cached format and the server's page format must stay the same.
 */
package com.jd.read.comics.action;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jd.read.comics.request.ComicsImageRequest;
import com.jd.read.comics.model.ComicsChapterJson;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.model.ComicsImageJson;
import com.jd.read.comics.reader.CacheDirs;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class GetComicsImageListAction extends BaseDataAction<ComicsImageRequest> {

  @Override
  public void doAction(ComicsImageRequest request) {
    String[] chapterIds = request.getChapterIds();
    // An empty id array is rejected here, which fetchImageList relies on when it reads the last
    // element without a length check.
    if (chapterIds == null || chapterIds.length <= 0) {
      onRouterFail(request.getCallBack(), -1, "chapterIds is null");
      return;
    }
    boolean netWorkConnected = NetWorkUtils.isNetworkConnected(app);
    // A forced refresh skips the cache only when online; offline it still falls back to whatever
    // chapter files exist.
    if (request.isForceRefresh() && netWorkConnected) {
      fetchImageList(request);
    } else {
      Map<String, List<ComicsImage>> results = new HashMap<>();
      for (String chapterId : chapterIds) {
        String chapterFilePath = CacheDirs.getChapterFilePath(request.getBookId(), chapterId);
        File file = new File(chapterFilePath);
        if (file.exists()) {
          try {
            String fileString = FileUtils.readFile(file);
            if (!TextUtils.isEmpty(fileString)) {
              List<ComicsImage> comicsImages = parseComicsImages(chapterId, fileString);
              // Chapters whose file is missing, empty, unreadable or holds no pages are left out
              // of the map, so results.size() counts only usable cached chapters.
              if (comicsImages != null && comicsImages.size() > 0) {
                results.put(chapterId, comicsImages);
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      // Online, cached data is returned only if every requested chapter was found: for ids
      // {"1","2"} with only "1" cached the size is 1, not 2, so all ids are fetched again, and a
      // repeated id also keeps the counts from matching. Offline, a partial result is returned,
      // and only an empty cache goes on to the network request.
      if (netWorkConnected) {
        if (results.size() == chapterIds.length) {
          onRouterSuccess(request.getCallBack(), results);
          return;
        }
      } else {
        if (results.size() > 0) {
          onRouterSuccess(request.getCallBack(), results);
          return;
        }
      }
      fetchImageList(request);
    }
  }

  private void fetchImageList(ComicsImageRequest request) {
    String bookId = request.getBookId();
    String comicChapterlistApi = ApiUrls.downloadComicUrl + bookId;
    String[] chapterIds = request.getChapterIds();
    StringBuilder chapterIdsBuilder = new StringBuilder();
    int length = chapterIds.length;
    // Joins the ids with commas and no trailing separator, so {"12","34","56"} becomes "12,34,56".
    for (int i = 0; i < length - 1; i++) {
      chapterIdsBuilder.append(chapterIds[i]).append(",");
    }
    chapterIdsBuilder.append(chapterIds[length - 1]);
    Map<String, String> params = new HashMap<>();
    params.put("ebookId", bookId);
    params.put("chapter_ids", chapterIdsBuilder.toString());
    RequestConfig2 requestConfig2 = new RequestConfig2();
    requestConfig2.url = comicChapterlistApi;
    // The book id and the joined chapter ids travel as request headers, not as query parameters.
    requestConfig2.headers = params;
    requestConfig2.secure = false;
    NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
      @Override
      public void onFailure(int errCode, Headers headers, Throwable throwable) {
        onRouterFail(request.getCallBack(), errCode, throwable.getMessage());
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, String s) {
        handleImageList(request, s);
      }
    });
  }

  /**
   * Fails the callback on an empty body, unparseable JSON, a non-zero result code, missing data or
   * an empty chapter list; otherwise maps each chapter id to its images.
   */
  private void handleImageList(final ComicsImageRequest request, String s) {
    if (TextUtils.isEmpty(s)) {
      onRouterFail(request.getCallBack(), -1, "data is null");
      return;
    }
    ComicsImageJson imageJson = JsonUtils.fromJson(s, ComicsImageJson.class);
    if (imageJson == null) {
      onRouterFail(request.getCallBack(), -1, "data is null");
      return;
    }
    int resultCode = imageJson.getResultCode();
    ComicsImageJson.Data data = imageJson.getData();
    if (resultCode == 0 && data != null) {
      List<ComicsChapterJson.ComicChapterInfo> comicChapterInfo = data.getChapters();
      if (CollectionUtil.isCollectionEmpty(comicChapterInfo)) {
        onRouterFail(request.getCallBack(), resultCode, "LIST IS EMPTY");
        return;
      }
      Map<String, List<ComicsImage>> map = new HashMap<>();
      int size = comicChapterInfo.size();
      for (int i = 0; i < size; i++) {
        ComicsChapterJson.ComicChapterInfo info = comicChapterInfo.get(i);
        String chapterId = info.getChapterId();
        List<ComicsChapterJson.Pages> pages = info.getPages();

        // Chapters with no pages get neither a map entry nor a cache file.
        if (!CollectionUtil.isCollectionEmpty(pages)) {
          List<ComicsImage> comicsImages = toComicsImages(chapterId, pages.toArray(new ComicsChapterJson.Pages[pages.size()]));
          map.put(chapterId, comicsImages);
          // 将数据写入到文件
          String chapterFilePath = CacheDirs.getChapterFilePath(request.getBookId(), chapterId);
          File file = new File(chapterFilePath);
          // An existing cache file is overwritten only on a forced refresh; otherwise the copy
          // already on disk is kept. A failed write is only logged, and the chapter still appears
          // in the result.
          if (request.isForceRefresh() || !file.exists()) {
            String contentString = JsonUtils.toJsonList(pages);
            try {
              FileUtils.writeFile(file, contentString);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
      onRouterSuccess(request.getCallBack(), map);
    } else {
      onRouterFail(request.getCallBack(), resultCode, "resultCode:" + resultCode);
    }
  }

  /**
   * The content is the Pages JSON array that handleImageList writes to each chapter file.
   */
  private List<ComicsImage> parseComicsImages(String chapterId, String content) {
    ComicsChapterJson.Pages[] pages = (ComicsChapterJson.Pages[]) JsonUtils.fromJsonList(content,
        TypeToken.getArray(ComicsChapterJson.Pages.class));
    return toComicsImages(chapterId, pages);
  }

  /**
   * Builds one readable ComicsImage per page, using the page's position in the array as its index,
   * so the third page gets index 2; a null array yields an empty list.
   */
  private List<ComicsImage> toComicsImages(String chapterId, ComicsChapterJson.Pages[] pagesArray) {
    List<ComicsImage> comicsImages = new ArrayList<>();
    if (pagesArray != null) {
      for (int i = 0; i < pagesArray.length; i++) {
        ComicsChapterJson.Pages pages = pagesArray[i];
        ComicsImage comicsImage = new ComicsImage();
        comicsImage.setDecryptKey(pages.getDecryptKey());
        comicsImage.setImgUrl(pages.getUrl());
        comicsImage.setOnePageIndex(i);
        comicsImage.setChapterId(chapterId);
        comicsImage.setWidth(pages.getWidth());
        comicsImage.setHeight(pages.getHeight());
       comicsImage.setCanRead(true);
        comicsImages.add(comicsImage);
      }
    }
    return comicsImages;
  }
}
