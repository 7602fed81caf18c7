/*
 * Shows a book's about page. It reads the book id, format, author and path from the launching
 * intent, then sends asynchronous requests for the book's details, for books by bookAuthor, for
 * recommendations and, for epub books only, for images of the physical book. Each request gets a
 * callback built with this activity, and the package-private show methods take the resulting
 * entities and fill the page. The views bound in initViews must exist before any load runs,
 * because loading writes to emptyLayout and the review list. The fields bookId, bookAuthor and
 * authorUrl are shared between the request builders and the display methods.
 */
package com.weltetia.app.reader.bookdetail;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weltetia.app.reader.bookdetail.ItemDecoration.GridSpacingItemDecoration;
import com.weltetia.app.reader.bookdetail.ItemDecoration.SeparatorItemDecoration;
import com.weltetia.app.reader.bookdetail.adapter.AuthorAdapter;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailRecommendationAdapter;
import com.weltetia.app.reader.bookdetail.request.BookDetailInfoRequest;
import com.weltetia.app.reader.bookdetail.request.EpubBookInfoRequest;
import com.weltetia.app.reader.bookdetail.request.RecommendBooksRequest;
import com.weltetia.app.reader.bookdetail.comment.BookCommentAdapter;
import com.weltetia.app.reader.bookdetail.comment.helper.CommentItemPresenter;
import com.weltetia.app.reader.bookdetail.data.BookDetailDataSource;
import com.weltetia.app.reader.bookdetail.data.BookDetailDataSourceImpl;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorContentEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorTitleEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.res.cache.AppCacheDirectory;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.router.action.author.AuthorBooksRequest;
import com.weltetia.app.reader.router.data.RequestManager;
import com.weltetia.app.reader.router.data.RequestTask;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookAboutPageActivity extends BaseActivity {
    /**
     * -1 means no id was passed; readIntentExtras finishes the activity when it is still -1 after
     * reading the intent.
     */
    long bookId = -1;
    private RecyclerView reviewRecyclerView;
    ImageView closeButton;
    /**
     * startPage, pageSize and currentPage are the paging arguments of RecommendBooksRequest;
     * currentPage is reset to 0 before every recommendation load.
     */
    private int startPage = 1;
    private int pageSize = 3;
    private int currentPage;
    private BookDetailDataSource dataSource;
    private ImageView coverImage;
    private ImageView cornerMarkImage;
    private TextView titleText;
    private TextView authorText;
    private TextView categoryText;
    private RelativeLayout topInfoPanel;
    private RatingBar ratingBar;
    private LinearLayout mainInfoLayout;
    LinearLayout recommendBooksLayout;
    private NestedScrollView scrollContainer;
    LinearLayout aboutImgLayout;
    private RecyclerView aboutImgRecycler;
    RelativeLayout allReviewsLayout;
    RelativeLayout reviewAllLayout;
    EmptyLayout emptyLayout;
    TextView allReviewsText;
    private TextView browseImageText;
    /**
     * Created only in initReviewList; showBookInfo dereferences it, so the review list must be set
     * up before book info is displayed.
     */
    private CommentItemPresenter commentPresenter;

    BaseQuickAdapter commentAdapter;
    MyBottomSheetDialog authorDialog;
    String bookAuthor;
    String bookPath;
    /**
     * Set only when the author line names a single contributor; showRecommendBooks hides the "更多"
     * link while this is empty.
     */
    String authorUrl;
    private String bookFormat;
    BookDetailInfoEntity bookInfo;

    /**
     * The check calls equals on the literal, so a missing (null) format simply skips this block.
     * For epub, the image section is revealed before the request is sent, and the request result
     * goes to EpubInfoCallback.
     */
    private void loadEpubBookInfo() {
        if ("epub".equals(bookFormat)) {
            //只有epub格式才展示实体书图片
            ViewUtils.setVisible(aboutImgLayout, true);
            browseImageText.setOnClickListener(new BrowseImageClickListener(this));
            RequestTask request = new EpubBookInfoRequest(bookId);
            request.setCallBack(new EpubInfoCallback(this, this));
            RequestManager.execute(request);
        }
    }

    /**
     * Binds the views and wires their click listeners. Both the main-info and recommendation
     * panels start hidden, and only the shown code's showBookInfo makes the main-info panel
     * visible again.
     */
    private void initViews() {
        //返回
        closeButton = (ImageView) findViewById(R.id.close_book_img);
        //推荐图书
        ((TextView) findViewById(R.id.recommend_title_tv)).setText("作者全部作品");
        //主信息
        coverImage = (ImageView) findViewById(R.id.ebookdetail_cover_iv);
        cornerMarkImage = (ImageView) findViewById(R.id.ebookdetail_corner_mark_iv);
        titleText = (TextView) findViewById(R.id.ebookdetail_title_tv);
        authorText = (TextView) findViewById(R.id.ebookdetail_author_tv);
        categoryText = (TextView) findViewById(R.id.ebookdetail_gatagory_tv);
        topInfoPanel = (RelativeLayout) findViewById(R.id.ebookdetail_main_info_top_panel);
        ratingBar = (RatingBar) findViewById(R.id.rb_q);
        mainInfoLayout = (LinearLayout) findViewById(R.id.bookdetail_main_info_layout);
        recommendBooksLayout = (LinearLayout) findViewById(R.id.bookdetail_recommend_books_layout);
        scrollContainer = (NestedScrollView) findViewById(R.id.item_detail_container);
        //关于图片
        aboutImgLayout = (LinearLayout) findViewById(R.id.bookdetail_about_img_layout);
        // Looked up inside aboutImgLayout rather than the whole window, so the id is resolved
        // within that section.
        browseImageText = (TextView) aboutImgLayout.findViewById(R.id.tv_browse_image);
        aboutImgRecycler = (RecyclerView) findViewById(R.id.bookdetail_about_img_recyeler);
        aboutImgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //书籍评论信息
        allReviewsLayout = (RelativeLayout) findViewById(R.id.bookdetail_all_book_review_relativeLayout);
        reviewAllLayout = (RelativeLayout) findViewById(R.id.bookdetail_book_review_all_layout);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        // The empty layout's retry tap is routed to EmptyRetryListener, which holds this activity.
        emptyLayout.setErrorClickListener(new EmptyRetryListener(this));
        //默认隐藏
        mainInfoLayout.setVisibility(View.GONE);
        recommendBooksLayout.setVisibility(View.GONE);
        coverImage.setOnClickListener(new CoverClickListener(this));
        authorText.setOnClickListener(new AuthorClickListener(this));
        categoryText.setOnClickListener(new CategoryClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    final void loadBookDetail() {
        // Puts the empty layout into its loading state on a white background before the request is
        // sent, so the page shows progress until the callback responds.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.white));
        RequestTask request = new BookDetailInfoRequest(bookId);
        request.setCallBack(new BookInfoCallback(this, this));
        RequestManager.execute(request);
    }

    /**
     * Requests page 1 with a page size of 999, so a single request fetches the whole list. The
     * author comes from the intent extra and is null when the extra was absent.
     */
    final void loadAuthorBooks() {
        AuthorBooksRequest request = new AuthorBooksRequest();
        request.setAuthor(bookAuthor);
        request.setPage(1);
        request.setPageSize(999);
        request.setCallBack(new AuthorBooksCallback(this, this));
        RequestManager.execute(request);
    }

    /**
     * Repeats only the book detail and recommendation requests. The epub images, the review list
     * and the author books are not reloaded.
     */
    final void reloadAll() {
        //重新执行加载
        loadBookDetail();
        loadRecommendBooks();
    }


    private void setupSystemUiListener() {
        //监听系统UI变化
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    }

    /**
     * The order matters. Views are bound first, then the extras are read so that bookId is known
     * before any request is built. initReviewList creates commentPresenter and also starts the
     * recommendation load. The remaining setup waits 200 ms through DelayedInitRunnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_about_page);
        // finish() inside readIntentExtras only schedules the close, so the calls after it in
        // onCreate still run when bookId is -1.
        initViews();
        readIntentExtras();
        loadBookDetail();
        initReviewList();
        loadEpubBookInfo();
        setupSystemUiListener();
        //延时执行
        postDelayedOnMain(new DelayedInitRunnable(this), 200L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the cover, title and publisher, then hides the corner mark unless status is 1 and the
     * book can be bought. For example, status 1 with canBuy false hides it. A star value of 0 or
     * less hides the rating bar. This method only ever sets these two views to GONE, never back to
     * visible.
     */
    private void showBookInfo(BookDetailInfoEntity bookInfo) {
        commentPresenter.setDefaultEbookStatus(bookInfo.getStatus());
        //封面
        ImageLoader.load(coverImage, bookInfo.getImageUrl(), AppCacheDirectory.getCacheDirectory(), null);
        //标题
        titleText.setText(bookInfo.getName());
        //分类
        categoryText.setText(bookInfo.getPublisher());
        //角标
        if (!(bookInfo.getStatus() == 1 && bookInfo.getCanBuy())) {
            //非上架状态或不可购买
            cornerMarkImage.setVisibility(View.GONE);
        }
        //星级
        if (bookInfo.getStar() > 0) {
            ratingBar.setRating(bookInfo.getStar());
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        mainInfoLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the main info first, then builds the author line and the author dialog from the four
     * contributor lists.
     */
    void showBookDetail(BookDetailInfoEntity bookInfo) {
        //基本信息
        showBookInfo(bookInfo);
        //作者
        showAuthors(bookInfo.getAuthors(), bookInfo.getEditors(), bookInfo.getTranslators(), bookInfo.getDrawers());
    }

    /**
     * With the current fields, this sends bookId, start page 1, page size 3 and current page 0.
     * The response goes to RecommendBooksCallback.
     */
    private void loadRecommendBooks() {
        setCurrentPage(0);
        RequestTask request = new RecommendBooksRequest(getBookId(), getStartPage(), pageSize, getCurrentPage());
        request.setCallBack(new RecommendBooksCallback(this, this));
        RequestManager.execute(request);
    }


    /**
     * Hides the "all reviews" block and attaches BookCommentAdapter. Its child-click and
     * item-click handling is delegated to commentPresenter. It then prepares the intents for the
     * review list and the write-review screens, and finally starts the recommendation load.
     */
    private void initReviewList() {
        reviewAllLayout.setVisibility(View.GONE);
        reviewRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_bookdetail_bookreview);
        CommentLayoutManager manager = new CommentLayoutManager(this, this);
        reviewRecyclerView.setLayoutManager(manager);
        commentAdapter = new BookCommentAdapter(R.layout.item_book_comment, 1);
        commentAdapter.openLoadAnimation();
        commentPresenter = new CommentItemPresenter(commentAdapter,
                this, new CommentPresenterListener(this));
        commentAdapter.setOnItemChildClickListener(commentPresenter.getItemChildClickListener());
        commentAdapter.setOnItemClickListener(commentPresenter.getItemClickListener());
        reviewRecyclerView.setAdapter(commentAdapter);
        reviewRecyclerView.setFocusable(false);

        //查看所有评论
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", bookId);
        final Intent intent = new Intent(this, BookReviewListActivity.class);
        intent.putExtras(bundle);
        findViewById(R.id.bookdetail_all_book_review_relativeLayout).setOnClickListener(
                new ReviewListClickListener(this, intent));

        final Intent writeReviewIntent = new Intent(this, BookReviewToWriteActivity.class);
        writeReviewIntent.putExtras(bundle);
        allReviewsText = (TextView) findViewById(R.id.bookdetail_all_book_review_tv);

        //写评论
        View textView = findViewById(R.id.bookdetail_write_book_review_tv);
        textView.setOnClickListener(new WriteReviewClickListener(this, writeReviewIntent));
        // Both write-review entry points keep their listeners but start hidden; nothing in this
        // class makes them visible.
        textView.setVisibility(View.GONE);
        View imageView = findViewById(R.id.bookdetail_write_book_review_img);
        imageView.setOnClickListener(new WriteReviewImageClickListener(this, writeReviewIntent));
        imageView.setVisibility(View.GONE);

        loadRecommendBooks();
    }

    private void readIntentExtras() {
        // The data source is created even when the intent is null. In that case bookId stays -1
        // and the activity finishes.
        dataSource = new BookDetailDataSourceImpl();
        if (getIntent() != null) {
            bookId = getIntent().getLongExtra("bookServerIdTag", -1);
            bookFormat = getIntent().getStringExtra("bookFormatTag");
            bookAuthor = getIntent().getStringExtra("bookAuthorTag");//传来作者标志
            bookPath = getIntent().getStringExtra("bookPathTag");
        }

        if (bookId == -1) finish();
    }

    public void setCurrentPage(int position) {
        currentPage = position;
    }

    public long getBookId() {
        return bookId;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }


    //展示关于实体书图片
    void showAboutImages(List<File> urls) {
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setUseCache(true);
        builder.setPlaceholderRes(0);//不设置默认图片
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        ImageLoadConfig config = builder.build();
        AboutImageLoader loader = new AboutImageLoader(this, urls);
        JdBaseRecyclerAdapter<File> adapter = new AboutImageAdapter(this, this,
                R.layout.activity_book_about_img_item, loader, urls, config);
        adapter.setData(urls);
        aboutImgRecycler.setAdapter(adapter);
    }


    /**
     * Builds a sectioned list for the author dialog. Each non-empty group adds a title entity
     * followed by one entity per person, in the order authors, editors, translators, drawers. Null
     * or empty groups are skipped. All the names are joined with " | " for the author line.
     */
    private void showAuthors(List<BookDetailAuthorEntity> authors, List<BookDetailAuthorEntity> editors,
                             List<BookDetailAuthorEntity> trans, List<BookDetailAuthorEntity> drawers) {
        authorDialog = new MyBottomSheetDialog(this);
        View rootView = getLayoutInflater().inflate(R.layout.dialog_bookdetail_author_layout, null);
        TextView classText = (TextView) rootView.findViewById(R.id.gray_night);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_author_selection);
        List<MultiItemEntity> entities = new ArrayList<>();
        StringBuilder authorName = new StringBuilder();
        if (authors != null && authors.size() > 0) {
            entities.add(new BookDetailAuthorTitleEntity("著者"));
            for (int i = 0; i < authors.size(); i++) {
                entities.add(new BookDetailAuthorContentEntity(authors.get(i).getName(), authors.get(i).getUrl()));
                authorName.append(authors.get(i).getName());
                authorName.append(" | ");
            }
        }
        if (editors != null && editors.size() > 0) {
            entities.add(new BookDetailAuthorTitleEntity("编者"));
            for (int i = 0; i < editors.size(); i++) {
                entities.add(new BookDetailAuthorContentEntity(editors.get(i).getName(), editors.get(i).getUrl()));
                authorName.append(editors.get(i).getName());
                authorName.append(" | ");

            }
        }
        if (trans != null && trans.size() > 0) {
            entities.add(new BookDetailAuthorTitleEntity("译者"));
            for (int i = 0; i < trans.size(); i++) {
                entities.add(new BookDetailAuthorContentEntity(trans.get(i).getName(), trans.get(i).getUrl()));
                authorName.append(trans.get(i).getName());
                authorName.append(" | ");
            }
        }

        if (drawers != null && drawers.size() > 0) {
            entities.add(new BookDetailAuthorTitleEntity("绘者"));
            for (int i = 0; i < drawers.size(); i++) {
                entities.add(new BookDetailAuthorContentEntity(drawers.get(i).getName(), drawers.get(i).getUrl()));
                authorName.append(drawers.get(i).getName());
                authorName.append(" | ");
            }
        }

        RecyclerView.LayoutManager manager = new AuthorLayoutManager(this, this);
        // The separator decoration is given the total number of entities, titles included.
        recyclerView.addItemDecoration(new SeparatorItemDecoration(entities.size(), true, 0, 0));
        recyclerView.setLayoutManager(manager);

        BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter = new AuthorAdapter(entities);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        //固定高度
        if (entities.size() <= 8) {
            int count = entities.size();
            int height = 0;
            for (int i = 0; i < count; i++) {
                View view = manager.getChildAt(i);
                if (view != null) {
                    height += view.getMeasuredHeight();
                }
            }
            if (height > 0)
                recyclerView.setLayoutParams(new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, height));
        }
        authorDialog.setContentView(rootView);
        String author = authorName.toString();
        // Trims the trailing separator, which is 3 characters long. For example, authors [A] and
        // editors [B] give "A | B | ", which becomes "A | B".
        if (author.endsWith(" | ")) {
            authorName.delete(authorName.length() - 3, authorName.length());
        }
        author = authorName.toString();
        authorText.setText(author);

        //如果只有一个作者，则设置tag
        if (!author.contains("|")) {
            if (authors != null && authors.size() > 0) {
                authorText.setTag(authors.get(0));
                authorUrl = authors.get(0).getUrl();
                return;
            } else if (editors != null && editors.size() > 0) {
                authorText.setTag(editors.get(0));
                authorUrl = editors.get(0).getUrl();
                return;
            } else if (trans != null && trans.size() > 0) {
                authorText.setTag(trans.get(0));
                authorUrl = trans.get(0).getUrl();
                return;
            } else if (drawers != null && drawers.size() > 0) {
                authorText.setTag(drawers.get(0));
                authorUrl = drawers.get(0).getUrl();
                return;
            }
        }

        adapter.setOnItemClickListener(new AuthorItemClickListener(this));

        recyclerView.post(new AuthorListPostRunnable(this, recyclerView, classText));
    }


    /**
     * Shows recommendations in a 3-column grid with 25 dp spacing. The "更多" link appears only when
     * total exceeds 3 and authorUrl is set. For example, total 5 with several contributors leaves
     * authorUrl unset, so the link stays hidden.
     */
    void showRecommendBooks(List<BookDetailRecommendBooksEntity> data, int total) {
        RecyclerView recyclerView =
                (RecyclerView) findViewById(R.id.recyclerview_bookdetail_recommendation);

        TextView totalNumText = (TextView) findViewById(R.id.recommend_title_number);
        totalNumText.setText("更多");
        ViewUtils.setVisible(totalNumText, total > 3 && !TextUtils.isEmpty(authorUrl));
        totalNumText.setOnClickListener(new RecommendMoreClickListener(this));

        RecommendGridLayoutManager manager = new RecommendGridLayoutManager(this, this, 3);
        int space = ScreenUtils.dp2px(BaseApplication.getJDApplication(), 25.0F);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.book_detail_top_margin);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, space, topMargin, false));
        recyclerView.setLayoutManager(manager);
        BaseQuickAdapter<BookDetailRecommendBooksEntity, BaseViewHolder> adapter = new BookDetailRecommendationAdapter(
                R.layout.item_bookdetail_book_recommendation_layout, data);
        // The click listener gets the same data list that the adapter shows, so positions in the
        // two match.
        adapter.setOnItemClickListener(new RecommendItemClickListener(this, data));
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    /**
     * Stores the entity on the activity, separately from the display done by showBookDetail.
     */
    public void setBookInfo(BookDetailInfoEntity bookInfo) {
        this.bookInfo = bookInfo;
    }
}
