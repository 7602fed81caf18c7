/*
 * Builds and updates a zipped EPUB cache for a novel. prepareEpubTemplate copies a template from
 * the app assets and refreshes its stylesheets, saveChapterCatalog writes the NCX catalog and
 * chapter types, and the other save methods each write one chapter as OPS/<chapterId>.html. Every
 * entry passes through encodeChapter, which stores plain UTF-8 when no key is set and
 * engine-encrypted bytes otherwise. Chapter HTML is built as one string and only afterwards split
 * into paragraphs by replacing newlines, so heading detection must run before that conversion.
 * Chapter types are also kept in a separate JSON file, handled by two static synchronized methods.
 */
package com.jd.read.engine.reader.chapter;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.read.engine.reader.ReaderEngineManager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.io.IoUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelEpubWriter {
    private Application application;
    /**
     * Matches a whole title (DOTALL lets it span lines) that has 第 followed somewhere later by one
     * character from the class [章|篇|节|卷].
     */
    private final Pattern titleMatchPattern = Pattern.compile(".*第.*[章|篇|节|卷].*",Pattern.DOTALL);
    /**
     * Without DOTALL, '.' stops at line ends, so find() matches one whole line; a match starts at
     * 0 only when the text's first line holds the pattern.
     */
    private final Pattern titleFindPattern = Pattern.compile(".*第.*[章|篇|节|卷].*",Pattern.MULTILINE);
    /**
     * buyPrefix is prepended to the chapter id for the chapter page template, and errorPrefix for
     * the error page template.
     */
    public static String buyPrefix = "netNovelBuy:";
    public static String errorPrefix = "netNovelError:";
    private String encryptKey;
    /**
     * Part of the version entry name checked in prepareEpubTemplate; raising it makes every
     * existing cache miss that entry and get its styles rewritten.
     */
    public static int cssVersion = 2;
    public NovelEpubWriter(Application application,String encryptKey){
        this.application = application;
        this.encryptKey = encryptKey;
    }
    public NovelEpubWriter(Application application){
        this(application,null);
    }
    private  byte[] encodeChapter(String html){
        // An empty string yields null, which callers then pass straight to ZipUtils.replaceEntry.
        if(TextUtils.isEmpty(html)){
            return null;
        }
        if(TextUtils.isEmpty(encryptKey)){
            try {
                return html.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ReaderEngineManager.getInstance(application).getEngine().encryptChapterFileBuff(encryptKey,html);
    }

    public static String chapterFilePath(String bookId){
        String pin = UserManager.getInstance().getPin();
        // Without a pin the directory is the current time in milliseconds, so each call gives a
        // new path; with a pin it is pin.hashCode(), giving <booksDir>/<hash>/<bookId>.jdn.
        if(TextUtils.isEmpty(pin)){
            return PathManager.getBooksDir()+File.separator + System.currentTimeMillis() +File.separator + bookId+".jdn";
        }else{
            return PathManager.getBooksDir()+File.separator + pin.hashCode() +File.separator + bookId+".jdn";
        }
    }
    public static  String catalogFileName(String bookId){
        // Unlike chapterFilePath there is no empty-pin branch; bookId 42 gives
        // <pinHash>key_V342.catalog.
        return UserManager.getInstance().getPin().hashCode() +"key_V3"+bookId+".catalog";
    }
    public static String chapterTypeFileName(String bookId){
        return bookId+".chapterType";
    }

    static String chapterHtmlPath(String chapterId){
        return "OPS/"+chapterId+".html";
    }

    /**
     * Reads a JSON array of {id, type} objects. On any exception the entries parsed so far are
     * returned, so an empty or unreadable file gives an empty map. It shares the class lock with
     * saveChapterTypes.
     */
    public static synchronized Map<String,Integer> loadChapterTypes(String typeFilePath){
        Map<String,Integer> types = new HashMap<String,Integer>();
        File file = new File(typeFilePath);
        try {
            String json = FileUtils.readFileText(file);
            if(!TextUtils.isEmpty(json)){
                JSONArray array = new JSONArray(json);
                int len = array.length();
                for(int i=0;i<len;i++){
                    JSONObject item = array.getJSONObject(i);
                    types.put(item.getString("id"),item.getInt("type"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return types;
    }

    private boolean matchesChapterTitle(String title){
        Matcher matcher = titleMatchPattern.matcher(title);
        return matcher.matches();
    }

    public void prepareEpubTemplate(String epubPath){
        String versionKey = "NET_NOVEL_CSS_Version_"+cssVersion;
        boolean needRebuild = true;
        String templateEpub = "novelHtml/jdepub.zip";
        if(TextUtils.isEmpty(epubPath)) return;
        File file = new File(epubPath);
        if(file.isFile()){
            // an existing non-empty file is kept; it only gets its styles refreshed when the version entry is missing
            boolean upToDate = false;
            try {
                List<ZipEntryInfo> infos = ZipUtils.listEntries(file);
                // An unreadable or entry-less zip leaves needRebuild true, so the file is deleted
                // and recreated from the template.
                if(infos!=null && infos.size()>0){
                    upToDate = ZipUtils.hasEntry(file,versionKey);
                    needRebuild = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(needRebuild){
                FileUtils.deleteFile(file);
            }else if(upToDate){
                return;
            }
        }

        try{
            FileUtils.ensureDirectory(epubPath);
            AssetManager assetManager = application.getAssets();
            // After a deletion the file is gone, so either test leads to a fresh copy; the
            // mimetype entry is re-encoded only when a key is set.
            if(needRebuild || !file.isFile()){
                InputStream inputStream = assetManager.open(templateEpub);
                FileUtils.copyStream(inputStream,file);
                if(!TextUtils.isEmpty(encryptKey)){
                    ZipUtils.replaceEntry(file,"mimetype",encodeChapter("application/epub+zip"));
                }
                ZipUtils.replaceEntry(file,"OPS/novel_no_network.png",readAssetBytes(assetManager,"novelHtml/novel_no_network.png"));
                ZipUtils.replaceEntry(file,"OPS/novel_no_book.png",readAssetBytes(assetManager,"novelHtml/novel_no_book.png"));
            }
            // Styles are rewritten on every call that gets this far, including for outdated
            // existing files.
            ZipUtils.replaceEntry(file,"OPS/stylesheet.css",encodeChapter(readAssetText(assetManager,"novelHtml/stylesheet.css")));
            ZipUtils.replaceEntry(file,"OPS/chapter.css",encodeChapter(readAssetText(assetManager,"novelHtml/chapter.css")));
            ZipUtils.replaceEntry(file,"OPS/error.css",encodeChapter(readAssetText(assetManager,"novelHtml/error.css")));
            ZipUtils.replaceEntry(file,"OPS/out.css",encodeChapter(readAssetText(assetManager,"novelHtml/out.css")));
            ZipUtils.replaceEntry(file,CssVersionInfo.getEntryName(),encodeChapter(CssVersionInfo.getContent()));
            // The version entry is written last, so if any earlier step throws it stays missing
            // and the next call repeats the refresh.
            ZipUtils.replaceEntry(file,versionKey,encodeChapter(versionKey));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public String readAssetText(AssetManager assetManager,String path){
        byte[] bytes = readAssetBytes(assetManager,path);
        if(bytes!=null){
            try {
                return new String(bytes,0,bytes.length,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public byte[] readAssetBytes(AssetManager assetManager,String path){
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try{
            // Returns null for an empty path or on IOException; both streams are closed in finally
            // either way.
            if(TextUtils.isEmpty(path)) return null;
            inputStream = assetManager.open(path);
            if(inputStream==null) return null;
            outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buff = new byte[1024];
            while ((len=inputStream.read(buff))!=-1){
                outputStream.write(buff,0,len);
            }
            outputStream.flush();
            return outputStream.toByteArray();

        }catch (IOException e){
            e.printStackTrace();
        }finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return null;
    }

    private String buildTitledPage(String title, String text) {
        // Puts the title in an h2 and the text after an opening p; newlines in the text become
        // paragraph breaks only later, in toHtmlParagraphs.
        return "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head> <link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body></p><h2>"+title+"</h2><p>"+text+"</p></body></html>";
    }
    private String buildChapterHtml(String title,String text){
        // A null or empty title counts as not matching, so the page gets no heading at all.
        boolean userTitle = matchesChapterTitle(TextUtils.isEmpty(title)?"":title);
        if(userTitle){
            text = text.trim();
            // 找有标准的 第.*[章|篇|节|卷]
            int titleStart = 0;
            int titleEnd = 0;
            String foundTitle = null;
            Matcher matcher = titleFindPattern.matcher(text);
            if(matcher.find()){
                foundTitle = matcher.group();
                titleStart = matcher.start();
                titleEnd = matcher.end();
            }
            // 如果在文头部找到较短的标准标题，则作为标题显示
            if(titleStart==0 && foundTitle!=null && foundTitle.length() < 36 && titleEnd < text.length()){
                title = foundTitle;
                text = text.substring(titleEnd);
                return  buildTitledPage(title,text);
            }
            // Otherwise the chapter title is dropped and the text alone forms the body.
            return "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head> <link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>"+text+"</p></body></html>";
        }else{
            return "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head> <link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>"+text+"</p></body></html>";
        }
    }
    private String toHtmlParagraphs(@Nullable String text){
        // Each newline becomes </p><p>, and carriage returns, pairs of ideographic spaces and
        // U+FFFC are removed; this runs over the whole page string, head included.
        return text.replaceAll("\\n", "</p><p>").replaceAll("\\r", "")
                .replaceAll("　　", "").replaceAll("\uFFFC","");
    }

    public boolean saveChapterCatalog(String epubPath, final String bookId, final String bookName, final List<? extends ChapterInfo> chapterInfos) {
        // Nothing is written for an empty path or chapter list; the template is prepared first so
        // the catalog lands in a zip with current styles.
        if(TextUtils.isEmpty(epubPath) || CollectionUtil.isCollectionEmpty(chapterInfos)){
            return false;
        }
        prepareEpubTemplate(epubPath);
        try {
            File albumFile = new File(epubPath);
            String catalog = NcxCatalogWriter.buildCatalog(bookId,bookName,chapterInfos);
            String chapterTypes = ChapterTypesWriter.buildChapterTypes(chapterInfos);

            // Returns false only if building or writing these two entries throws; failures inside
            // prepareEpubTemplate are caught there.
            ZipUtils.replaceEntry(albumFile, NcxCatalogWriter.getCatalogFileName(),encodeChapter(catalog));
            ZipUtils.replaceEntry(albumFile, ChapterTypesWriter.getChapterTypesFileName(),encodeChapter(chapterTypes));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean saveChapterContent(String epubPath, String chapterId,String title, String content) {
        // Empty content gives null HTML, so encodeChapter hands null bytes to replaceEntry.
        String html = formatChapterBody(title,content);
        try{
            File albumFile = new File(epubPath);
            ZipUtils.replaceEntry(albumFile,chapterHtmlPath(chapterId),encodeChapter(html));
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private String formatChapterBody(String title, String content) {
        if(TextUtils.isEmpty(content)) return null;
        // Heading detection needs the raw newlines, so the page is built before newlines are
        // turned into paragraphs.
        String html = buildChapterHtml(title,content);
        return toHtmlParagraphs(html);
    }

    public  boolean saveChapterText(String epubPath, NetNovelChapter chapter, String content) {
        String title = chapter.getTitle();
        // A null title becomes empty; content is trimmed without a null check, so it must not be
        // null.
        title = TextUtils.isEmpty(title)?"":title;
        title = title.trim();
        content = content.trim();

        String titleHtml = null;
        // An empty title still gets an empty h2; content that starts with the title has the title
        // cut off, so it is not shown twice.
        if(title.length()==0){
            titleHtml = buildTitledPage(title,content);
        }else if(content.startsWith(title)){
            String text = content.substring(title.length());
            titleHtml = buildTitledPage(title,text);
        }else{
            // 查找首行是否以title开头
            int lineEndIndex = content.indexOf("\n");
            // Falls back to a whitespace-free comparison when the first newline lies at index 1 to
            // 35. For example, title 第1章 风起 and content 第1章  风起\n正文 give the first line 第1章风起,
            // which matches, and the body \n正文.
            if(lineEndIndex>0 && lineEndIndex <36){
                String firstLine = content.substring(0,lineEndIndex);
                firstLine = firstLine.replaceAll("\\s","");
                String text = content.substring(lineEndIndex);
                if(firstLine.startsWith(title.replaceAll("\\s",""))){
                    titleHtml = buildTitledPage(title,text);
                }
            }
        }

        // When no rule applied, the title is shown above the full content.
        if(TextUtils.isEmpty(titleHtml)){
            titleHtml = buildTitledPage(title,content);
        }
        titleHtml = toHtmlParagraphs(titleHtml);

        try {
            File epubFile = new File(epubPath);
            ZipUtils.replaceEntry(epubFile,chapterHtmlPath(chapter.getChapterId()),encodeChapter(titleHtml));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveChapterHtml(String epubPath,String chapterId,String title,String html){
        try {
            File epubFile = new File(epubPath);
            String finalHtml = null;
            // When the html begins with the title, or the html is empty, the page gets no heading.
            if(title!=null && html!=null && html.trim().startsWith(title.trim())){
                // An empty title also lands here for any non-null html, since every string starts
                // with an empty one.
                finalHtml = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head> <link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>"+html+"</p></body></html>";
            }else if(!TextUtils.isEmpty(title) && TextUtils.isEmpty(html)){
                finalHtml = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head> <link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body></p></body></html>";
            }else{
                // Reached when the html neither starts with the title nor is empty, so the title
                // is added as an h2.
                finalHtml = buildTitledPage(title,html);
            }
            finalHtml = toHtmlParagraphs(finalHtml);
            // An existing entry for the chapter is kept and true is still returned, so this never
            // replaces a page saved by the other methods.
            if(!ZipUtils.hasEntry(epubFile,chapterHtmlPath(chapterId))){
                ZipUtils.replaceEntry(epubFile,chapterHtmlPath(chapterId),encodeChapter(finalHtml));
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public synchronized static void saveChapterTypes(String typeFilePath,Map<String,Integer> types){
        File file = new File(typeFilePath);
        // New types override cached ones with the same id, and the whole map is rewritten in
        // HashMap order, under the class lock shared with loadChapterTypes.
        Map<String,Integer> cachedTypes = loadChapterTypes(typeFilePath);
        cachedTypes.putAll(types);
        // 保存到Json
        try {
            JSONArray array = new JSONArray();
            for(Map.Entry<String,Integer> entry:cachedTypes.entrySet()){
                JSONObject item = new JSONObject();
                item.put("id",entry.getKey());
                item.put("type",entry.getValue());
                array.put(item);
            }
            FileUtils.writeText(file,array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveErrorPage(String epubPath,NetNovelChapter chapter){
        if(chapter==null) return false;
        String chapterId = chapter.getChapterId();
        AssetManager mgr = application.getAssets();
        String html = readAssetText(mgr,"novelHtml/error.html");
        if(!TextUtils.isEmpty(html)){
            String title = chapter.getTitle();
            // The template's format specifiers are filled with the title twice, then the error
            // prefix plus chapter id; a missing template leaves an empty page, which encodes to
            // null.
            html = String.format(html,title,title,errorPrefix+chapterId);
        }else{
            html = "";
        }
        try {
            File epubFile = new File(epubPath);
            ZipUtils.replaceEntry(epubFile,chapterHtmlPath(chapterId),encodeChapter(html));
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveChapterPage(String epubPath,NetNovelChapter chapter,String preview){
        if(chapter==null) return false;
        if(!TextUtils.isEmpty(preview)){
            preview = preview.trim();
            // A preview over 36 characters keeps its first 36 and gets …… appended, so a
            // 50-character preview becomes 36 plus two ellipsis characters.
            if(preview.length()>36){
                preview = preview.substring(0,36)+"……";
            }
        }

        String chapterId = chapter.getChapterId();
        String html = readAssetText(application.getAssets(),"novelHtml/chapter.html");
        if(!TextUtils.isEmpty(html)){
            String title = chapter.getTitle();
            // Arguments in order: title, title, preview, title, the chapter's amount, then the buy
            // prefix plus chapter id.
            html = String.format(html,title,title,preview,title,chapter.getAmount(),buyPrefix+chapterId);
        }else{
            // Without a template the preview alone is shown; the empty title never matches the
            // title pattern, so no heading is added, and an empty preview gives null.
            html = formatChapterBody("",preview);
        }
        try {
            File epubFile = new File(epubPath);
            ZipUtils.replaceEntry(epubFile,chapterHtmlPath(chapterId),encodeChapter(html));
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveOutlinePage(String epubPath,NetNovelChapter chapter){
        if(chapter==null) return false;
        String chapterId = chapter.getChapterId();
        String html = readAssetText(application.getAssets(),"novelHtml/out.html");
        if(!TextUtils.isEmpty(html)){
            String title = chapter.getTitle();
            // Only the title is filled in, twice; with no template an empty page is written, which
            // encodes to null.
            html = String.format(html,title,title);
        }else{
            html = "";
        }
        try {
            File epubFile = new File(epubPath);
            ZipUtils.replaceEntry(epubFile,chapterHtmlPath(chapterId),encodeChapter(html));
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
