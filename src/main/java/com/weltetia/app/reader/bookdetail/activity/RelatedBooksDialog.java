/*
 * Shows related books in a dialog: a vertical RecyclerView with one-pixel dividers, a count header
 * and a close icon. Tapping a row opens BookDetailActivity for that book's ebookId and dismisses
 * the dialog. The list passed to the constructor is used in onCreate, so it must be non-null by
 * then. The same list reference goes to the adapter, so the count, the rows and the click lookups
 * all read from it.
 */
package com.weltetia.app.reader.bookdetail.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.util.List;

public class RelatedBooksDialog extends Dialog {

    private ImageView closeIcon;
    private TextView countView;
    private RecyclerView recyclerView;

    private RelatedBooksAdapter adapter;

    /**
     * Stored as given. The click handler indexes it by adapter position, which lines up only
     * because the adapter was built from this same list.
     */
    private List<BookDetailInfoEntity.RelatedBean> relatedList;

    public RelatedBooksDialog(@NonNull Context context, List<BookDetailInfoEntity.RelatedBean> entity) {
        // The constructor only applies the dialog style and keeps the list. Views are built later,
        // in onCreate.
        super(context, R.style.activity_dialog_cannot_touch_close_style_dialog);

        this.relatedList = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_book_related);
        // Tapping outside closes the dialog, as well as the close icon does.
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.book_audio_related_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        countView = (TextView) findViewById(R.id.book_audio_related_count);
        // For example, a three-item list gives 共3本. The list is read once here, so the count does
        // not follow later changes.
        countView.setText("共" + relatedList.size() + "本");

        recyclerView = (RecyclerView) findViewById(R.id.book_audio_related_recycleview);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(getContext().getResources().getColor(R.color.color_eeece8));
        // The 1 px intrinsic height is what DividerItemDecoration uses as the line thickness in a
        // vertical list. With zero height no divider would be drawn.
        divider.setSize(0, 1);
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new RelatedBooksAdapter(R.layout.item_audio_related_layout, relatedList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                // Passes the tapped book's ebookId under the key ebookId. The dialog's context
                // starts the activity, and then the dialog closes.
                intent.putExtra("ebookId", relatedList.get(position).getEbookId());
                getContext().startActivity(intent);
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private class RelatedBooksAdapter extends BaseQuickAdapter<BookDetailInfoEntity.RelatedBean, BaseViewHolder> {

        public RelatedBooksAdapter(int layoutResId, @Nullable List<BookDetailInfoEntity.RelatedBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookDetailInfoEntity.RelatedBean item) {
            ImageLoader.loadImage((ImageView) helper.itemView.findViewById(R.id.audio_bookdetail_related_books_book_info_cover_iv), item.getImageUrl(), DefaultImages.bookCoverConfig(), null);
            helper.setText(R.id.audio_bookdetail_related_books_book_info_name_tv, item.getName());
            helper.setText(R.id.audio_bookdetail_related_books_book_info_author_tv, item.getAuthor());
            if ("mp3".equalsIgnoreCase(item.getFormat())) {
                helper.setVisible(R.id.audio_bookdetail_related_books_book_info_audio_mark, true);
            } else {
                helper.setGone(R.id.audio_bookdetail_related_books_book_info_audio_mark, false);
            }
        }
    }

}
