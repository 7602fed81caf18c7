/*
 * Builds the white book-information panel by inflating its layout into this container and binding
 * the text views that show file size, word count, format, ISBN, publication date and print run.
 * Both constructors call the same setup, so the protected fields are bound whether the view is
 * created in code or from XML. Subclasses fill those fields.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltetia.app.reader.bookdetail.R;

public abstract class BaseBookInfoView extends FrameLayout {
    protected TextView fileSizeText;
    protected TextView wordAmountText;
    protected TextView formatText;
    protected TextView isbnText;
    protected TextView dateText;
    protected TextView editionTimesText;
    /**
     * Used when the view is built in code; setup runs right after the superclass constructor, so
     * subclasses can use the fields once construction returns.
     */
    public BaseBookInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseBookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        // Passing this as the root attaches the layout's children directly to this FrameLayout, so
        // the returned view is this container and every lookup below searches the inflated
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_base_book_info_layout, this);
        TextView titleText = (TextView) view.findViewById(R.id.detail_book_base_info_title);
        LinearLayout tableLayout = (LinearLayout) view.findViewById(R.id.detail_book_base_info_table_layout);
        /*************************文件大小****************************/
        fileSizeText = (TextView) view.findViewById(R.id.detail_file_size_text);
        /*************************字数****************************/
        wordAmountText = (TextView) view.findViewById(R.id.detail_word_amount_text);
        /*************************格式****************************/
        formatText = (TextView) view.findViewById(R.id.detail_book_format_text);
        /*************************分类****************************/
        TableRow categoryRow = (TableRow) view.findViewById(R.id.detail_book_category_row);
        TextView categoryText = (TextView) view.findViewById(R.id.detail_book_category_text);
        /*************************ISBN****************************/
        isbnText = (TextView) view.findViewById(R.id.detail_book_isbn_text);
        /*************************出版时间****************************/
        dateText = (TextView) view.findViewById(R.id.detail_book_date_text);
        /*************************印次****************************/
        editionTimesText = (TextView) view.findViewById(R.id.detail_book_edition_times_text);
    }
}
