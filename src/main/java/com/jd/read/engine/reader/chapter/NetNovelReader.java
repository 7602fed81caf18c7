/*
 * Serves a book's chapters from a local BookCatalog built on the book file, and copies each
 * requested chapter into an EPUB cache at the catalog's index path. The NovelEpubWriter it uses is
 * made without a key, so pages are stored as plain UTF-8. initCatalogFile creates that cache once,
 * with the chapter list and the first chapter. loadChapter then adds chapters one at a time and
 * marks each as present through markChapterDownloaded, which is what isChapterReady reports.
 */
package com.jd.read.engine.reader.chapter;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.util.catalog.BookCatalog;
import com.jd.read.engine.util.catalog.ChapterEntry;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetNovelReader extends ChapterLoader {
    BookCatalog catalog;
    NovelEpubWriter cacheWriter;
    private final String bookName;
    private final String author;
    NetNovelReader(EngineReaderActivity readerActivity, String filePath, String bookName,String author){
        super(readerActivity,null,filePath,new File(filePath).getParent());
        this.bookName = bookName;
        this.author = author;
        cacheWriter = new NovelEpubWriter(readerActivity.getApplication());
        File file = new File(filePath);
        catalog = new BookCatalog(file);
    }
    @Override
    public boolean isChapterReady(int chapterIndex) {
        // Readiness is the exists flag on the inherited chapter list, which markChapterDownloaded
        // sets; an index with no chapter counts as not ready.
        ChapterInfo chapterInfo = getChapter(chapterIndex);
        return chapterInfo!=null && chapterInfo.isExists();
    }

    public String getCatalogPath(){
        return catalog.getIndexPath();
    }

    public synchronized void markChapterDownloaded(String chapterId){
        if(chapterId==null) return;
        ChapterInfo chapterInfo = getChapter(chapterId);
        if(chapterInfo!=null){
            chapterInfo.setExists(true);
        }
        // The menu refresh is requested even when the id matches no chapter.
        activity.scheduleMenuRefresh(false);
    }

    public void initCatalogFile(){
        ArrayList<ChapterEntry> chapters = catalog.loadChapters();
        File catalogFile = new File(getCatalogPath());
        // An existing cache file is left as it is.
        if(!catalogFile.exists()){
            cacheWriter.saveChapterCatalog(getCatalogPath(),bookName,author,chapters);
            // Only the first chapter's text is stored up front; an empty chapter list makes get(0)
            // throw.
            ChapterEntry entry = chapters.get(0);
            String chapterId = entry.getChapterId();
            String text = catalog.readChapterText(chapterId);
            cacheWriter.saveChapterContent(getCatalogPath(),chapterId,catalog.getChapterTitle(chapterId),text);
        }
    }
    @Override
    public synchronized void setChapters(List<? extends ChapterInfo> chapterInfos) {
        ArrayList<ChapterEntry> chapters = catalog.loadChapters();
        // Sizes are copied by position from the catalog entries, and only when both lists have the
        // same length; otherwise the given infos pass through unchanged.
        if(chapterInfos!=null && chapters!=null && chapters.size()==chapterInfos.size()){
            for (int i=0;i<chapters.size();i++){
                ChapterEntry entry = chapters.get(i);
                ChapterInfo info = chapterInfos.get(i);
                info.setSize(entry.getSize());
            }
        }
        super.setChapters(chapterInfos);
    }

    @Override
    public void loadChapter(String chapterId,boolean auth, ChapterLoadListener listener) {
        // 本地补章节
        ChapterInfo chapterInfo = catalog.getChapter(chapterId);
        if(chapterInfo!=null){
            String text = catalog.readChapterText(chapterId);
            // The auth flag plays no part: any chapter the local catalog knows is copied into the
            // cache and reported as loaded, with its id as the single array element.
            cacheWriter.saveChapterContent(getCatalogPath(),chapterId,chapterInfo.getTitle(),text);
            markChapterDownloaded(chapterId);
            if(listener!=null) listener.onLoaded(new String[]{chapterId});
        }else{
            if(listener!=null) listener.onFailed(-1,"error");
        }
    }

    public ArrayList<ChapterEntry> getChapterEntries() {
        return catalog!=null?catalog.getChapters():null;
    }


}
