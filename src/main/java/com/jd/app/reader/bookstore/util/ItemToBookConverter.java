/*
 * Builds a JDBook record from a magazine item, copying its id, name, author, images, format, size,
 * download URL and category, and stamping both times with the current clock and the current user's
 * team id.
 */
package com.jd.app.reader.bookstore.util;

import android.text.TextUtils;

import com.jd.app.reader.bookstore.entity.InnerMagazineResultEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;

public class ItemToBookConverter {
    public static JDBook convert(InnerMagazineResultEntity.DataBean.ItemBean item){
        // A null item gives a null book.
        JDBook jdBook=null;
        if (item != null) {
            jdBook=new JDBook();
            jdBook.setBookId(item.getEbookId());
            // Encrypt value 0 gives from 5, 1 gives 6, and any other value gives 2.
            if(item.getEncrypt()==0) {
                jdBook.setFrom(5);
            }else if(item.getEncrypt()==1) {
                jdBook.setFrom(6);
            }else{
                jdBook.setFrom(2);
            }
            jdBook.setDownloadMode(830);
            jdBook.setBookName(item.getName());
            jdBook.setAuthor(item.getAuthor());
            // An empty or null author is replaced with a fixed placeholder name.
            if (TextUtils.isEmpty(jdBook.getAuthor())){
                jdBook.setAuthor("佚名");
            }
            jdBook.setBigImageUrl(item.getLargeImageUrl());
            jdBook.setFormat(item.getFormat());
            jdBook.setCustomUrl(item.getImageUrl());
            // fileSize is read as megabytes and converted to bytes, with the fraction truncated:
            // 1.5 becomes 1572864.
            jdBook.setSize((long) (item.getFileSize()*1024.0*1024.0));
            jdBook.setSmallImageUrl(item.getImageUrl());
            jdBook.setTypeId(1);
            jdBook.setDownLoadUrl(item.getFileUrl());
            // A null second-level category gives an empty string; otherwise its toString value is
            // used.
            jdBook.setCategoryName(item.getCategorySecond()!=null?item.getCategorySecond().toString():"");
            jdBook.setModTime(System.currentTimeMillis());
            jdBook.setAddTime(System.currentTimeMillis());
            jdBook.setTeamId(UserManager.getInstance().getTeamId());
        }
        return jdBook;
    }

}
