/*
 * Shows a comic's chapter list on the detail page: a titled header, a chapter-count label, a
 * divided RecyclerView of chapters and an all-chapters row. The constructor builds the layout and
 * an empty adapter. setCatalogChapter then supplies the rows and adapter modes, and
 * setChapterCountTxt sets the label, the book id and the all-chapters row. Click handling is
 * forwarded to the all-chapters row and to the adapter's item clicks.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailComicCatalogListAdapter;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;


public class ComicsDetailCatalogView extends FrameLayout {
  private BookDetailComicCatalogListAdapter catalogAdapter;
  private RelativeLayout allChaptersLayout;
  private TextView chapterCountText;
  private RecyclerView chapterListView;

  public ComicsDetailCatalogView(@NonNull Context context)
  {
    super(context);
    initViews(context);
  }

  public ComicsDetailCatalogView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Both constructors run this, so every view field is set before any public method can use it.
   * The adapter starts with no data until setCatalogChapter fills it.
   */
  private void initViews(Context context)
  {
    FrameLayout.inflate(context, R.layout.detail_audio_catalog_layout, this);
    TextView titleText = (TextView)findViewById(R.id.bookdetail_book_chapter_tv);
    titleText.setText("目录");
    this.chapterCountText = ((TextView)findViewById(R.id.bookdetail_book_chapter_count_tv));
    this.chapterListView = ((RecyclerView)findViewById(R.id.recyclerview_bookdetail_book_chapter));
    this.allChaptersLayout = ((RelativeLayout)findViewById(R.id.bookdetail_all_book_chapter_relativeLayout));
    TextView allChaptersText = (TextView)findViewById(R.id.bookdetail_all_book_chapter_tv);
    // Vertical orientation, so dividers are drawn between rows.
    DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    dividerDecoration.setDrawable(getResources().getDrawable(R.color.color_eeece8));
    this.chapterListView.addItemDecoration(dividerDecoration);
    this.catalogAdapter = new BookDetailComicCatalogListAdapter(R.layout.item_comic_chapter_info_layout, null);
    this.chapterListView.setAdapter(this.catalogAdapter);
  }

  public void setCatalogChapter(BookDetailInfoEntity entity)
  {
    // Both modes are set before setNewData, so the refresh caused by replacing the data binds rows
    // with the current modes.
    this.catalogAdapter.setBuyTagMode(entity.getBuyType());
    // Free mode needs a VIP user and entity.isFreeJoyread() together. VIP state is read at call
    // time, so a later change in membership needs another call.
    this.catalogAdapter.setFreeMode((UserManager.getInstance().isVip()) && (entity.isFreeJoyread()));
    this.catalogAdapter.setNewData(entity.getComicChapters());
  }

  public void setChapterCountTxt(BookDetailInfoEntity entity)
  {
    int chapterCount = entity.getChapterCount();
    int netBookStatus = entity.getNetBookStatus();
    if (chapterCount > 0)
    {
      // Status 2 formats the count through the comics_chapters_format resource. Any other status
      // gives a serial label, e.g. 12 chapters shows "连载至12话".
      if (netBookStatus == 2)
        this.chapterCountText.setText(String.format(getResources().getString(R.string.comics_chapters_format), new Object[] { Integer.valueOf(chapterCount) }));
      else
        this.chapterCountText.setText("连载至" + chapterCount + "话");
    }
    else
    {
      // A count of zero or less hides the label, and no branch here makes it visible again.
      this.chapterCountText.setVisibility(View.GONE);
    }
    this.catalogAdapter.setBookId(entity.getEbookId());
    // The all-chapters row needs more than three chapters: a count of 3 hides it, while 4 shows
    // it.
    if (chapterCount <= 3)
      this.allChaptersLayout.setVisibility(View.GONE);
    else
      this.allChaptersLayout.setVisibility(View.VISIBLE);
  }

  public void setOnAllChapterClickListener(View.OnClickListener listener)
  {
    this.allChaptersLayout.setOnClickListener(listener);
  }

  public void setRecyclerViewOnItemClickListener(final BaseQuickAdapter.OnItemClickListener listener)
  {
    // Wraps the caller's listener and passes on the same adapter, view and position. A null
    // listener would fail only when a row is tapped.
    this.catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position)
      {
        listener.onItemClick(adapter, view, position);
      }
    });
  }
}
