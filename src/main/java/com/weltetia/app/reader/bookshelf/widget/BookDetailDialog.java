package com.weltetia.app.reader.bookshelf.widget;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.weltetia.app.reader.bookshelf.adapter.BookinfoPagerAdapter;
import com.weltetia.app.reader.bookshelf.entity.BookShelfItemInfo;

import java.util.List;

/**
 * The details of the selected shelf books, one page each.
 */
public class BookDetailDialog extends Dialog {

    public BookDetailDialog(FragmentActivity activity, List<BookShelfItemInfo> list) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new BookinfoPagerAdapter(activity, list));
        setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
