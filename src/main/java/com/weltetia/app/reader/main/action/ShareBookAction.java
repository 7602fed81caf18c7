/*
 * Builds a ShareEntity for one book and returns it through the router callback. The book is loaded
 * from the database when ebookId is given, scoped to the current team and pin, and otherwise taken
 * from event.book; if no book is found, the callback fails with -1. The wx title and wb text vary
 * for the formats "mp3" and "comic". Both texts carry at most 140 characters of the event's share
 * text. The link is formatted from ApiUrls.bookDetailShareUrl with the book id and the URL-encoded
 * display name and avatar URL.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 这个action主要是构建书籍分享用的ShareEntity
 */
public class ShareBookAction extends BaseDataAction<ShareBookEvent> {
    @Override
    public void doAction(ShareBookEvent event) {
        Long ebookId = event.ebookId;
        JDBook book = event.book;
        // A non-null ebookId always replaces event.book, even when the query returns null, which
        // then leads to the failure path.
        if (ebookId != null) {
            JdBookData bookDBData = new JdBookData(app);
            book = bookDBData.querySingleData(
                            JDBookDao.Properties.BookId.eq(ebookId),
                            JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                            JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        }
        if (book == null) {
            onRouterFail(event.getCallBack(), -1, "no find JDBook");
            return;
        }

        ShareEntity shareEntity = new ShareEntity();
        // getFormat must be non-null here, since equals is called on it directly.
        if (book.getFormat().equals("mp3")) {
            shareEntity.setWxTitle("《" + book.getBookName() + "》" + "这本书适合你，快来听");
        } else if (book.getFormat().equals("comic")) {
            shareEntity.setWxTitle("《" + book.getBookName() + "》" + "超好看，快来一起走进漫画世界吧！");
        } else {
            shareEntity.setWxTitle(book.getBookName());
        }
        shareEntity.setShareType(0);
        StringBuffer stringSbuffer = new StringBuffer();
        String bookAuthor = book.getAuthor();
        // The content starts with the author and a CRLF before any share text is added.
        stringSbuffer.append(book.getAuthor()).append("\r\n");
        String shareFromString = event.getShareText();
        if (!TextUtils.isEmpty(shareFromString)) {
            // The share text is cut to its first 140 characters: a 300-character text keeps 140,
            // and a 50-character text keeps all 50.
            stringSbuffer.append(shareFromString.substring(0, Math.min(140, shareFromString.length())));
        }
        shareEntity.setWxContent(stringSbuffer.toString());//分享内容处理 (书籍的作者)
        if (!TextUtils.isEmpty(book.getBigImageUrl())) {
            shareEntity.setImageUrl(book.getBigImageUrl());
        } else {
            // Without a cover URL, the bundled share icon resource is used instead of an image
            // URL.
            shareEntity.setShareResourceId(R.mipmap.share_icon);//没有封面图时使用客户端的icon
        }
        String shareUrl;
        // Both values default to "" so the format call gets empty strings when there is no user
        // detail or no avatar. If encoding the display name throws, it stays unencoded.
        String faceImageUrl = "";
        String displayName = "";
        PersonalCenterUserDetailInfoEntity userDetail = UserManager.getInstance().getUserDetail();
        if (userDetail != null) {
            try {
                if (userDetail.getFaceImgUrl() != null) {
                    faceImageUrl = URLEncoder.encode(userDetail.getFaceImgUrl(), "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            displayName = UserManager.getInstance().getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    displayName = URLEncoder.encode(displayName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The argument order (book id, display name, avatar URL) must match the placeholders in
        // the format string.
        shareUrl = String.format(ApiUrls.bookDetailShareUrl, book.getBookId(), displayName, faceImageUrl);
        shareEntity.setLinkUrl(shareUrl);

        StringBuffer wbContent = new StringBuffer();
        if (book.getFormat().equals("mp3")) {
            wbContent.append("《").append(book.getBookName()).append("》").append("这本书适合你，快来听");
        } else if (book.getFormat().equals("comic")) {
            wbContent.append("《").append(book.getBookName()).append("》").append("超好看，快来一起走进漫画世界吧！");
        } else {
            // For other formats, the wb text names the author, which the mp3 and comic variants
            // leave out.
            wbContent.append("《").append(book.getBookName()).append("》").append("——").append(bookAuthor);
        }
        // A line break and a fixed label come before the same 140-character share text used in the
        // wx content.
        wbContent.append("\n \u7b80\u4ecb\uff1a");
        if (!TextUtils.isEmpty(shareFromString)) {
            wbContent.append(shareFromString.substring(0, Math.min(140, shareFromString.length())));
        }
        // The link is appended last, so the wb text carries the share URL inside the text itself.
        wbContent.append(shareUrl);
        shareEntity.setWbContent(wbContent.toString());//末尾附上分享链接
        onRouterSuccess(event.getCallBack(), shareEntity);
    }
}
