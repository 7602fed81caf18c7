/*
 * Binds each SearchBookListInfoEntity of a search result list into the
 * search_fragment_booklist_info row, filling in the title, author, description, cover, a read/play
 * button and a status label. The constructor works out the paddings and a cover size from the
 * screen once, and convert applies them on every bind. The label shows a purchase mark, a creation
 * description or a comment count, chosen by ownership and by the sortType passed at construction.
 * Books already on the shelf hide the label and show the button instead. Tapping the button
 * dispatches an OpenBookEvent through BookOpenClickListener, which needs the context to be a
 * FragmentActivity.
 */
package com.jd.app.reader.bookstore.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <pre>
 *     desc   : 书籍列表的适配器
 * </pre>
 */
public class SearchResuleBookListAdatper extends BaseQuickAdapter<SearchBookListInfoEntity, BaseViewHolder> {

    /**
     * One LayoutParams instance, sized once in the constructor, supplies the size for every cover
     * view the adapter binds.
     */
    ConstraintLayout.LayoutParams coverLayoutParams;
    /**
     * Must be a FragmentActivity, because the click listener casts it both for the open-book
     * callback and for launching the target.
     */
    private Context context;
    /**
     * Compared against "created" and "sale_num" in convert, so it must not be null.
     */
    private String sortType;
    /**
     * 20dp in pixels, used as the side padding and as the top padding of the first row.
     */
    private int horizontalPadding;
    private int verticalPadding;

    public SearchResuleBookListAdatper(Context context, @Nullable List<SearchBookListInfoEntity> data, String sortType) {
        super(R.layout.search_fragment_booklist_info, data);
        this.context = context;
        this.sortType = sortType;
        horizontalPadding = ScreenUtils.dpToPx(BaseApplication.getJDApplication(), 20.0F);
        // 主内容上下距离10dp
        verticalPadding = ScreenUtils.dpToPx(BaseApplication.getJDApplication(), 10.0F);
        //设置图书封面的布局参数
        int cover_width = (int) (ScreenUtils.getScreenWidth(BaseApplication.getInstance()) * 0.208);
        // The cover width is 20.8% of the screen width and the height is 1.33 times that, both
        // truncated: a 1080px screen gives 224 by 297.
        int cover_height = (int) (cover_width * 1.33d);
        coverLayoutParams = new ConstraintLayout.LayoutParams(cover_width, cover_height);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBookListInfoEntity item) {
        ConstraintLayout mainLayout = helper.getView(R.id.mMainLayout);
        // The first row gets a 20dp top inset instead of 10dp, so the list starts with a larger
        // gap.
        if (helper.getLayoutPosition() == 0) {
            mainLayout.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, verticalPadding);
        } else {
            mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
        ImageView mBookCover = helper.getView(R.id.mBookCover);
        TextView mReadBtn = helper.getView(R.id.mReadBtn);
        // Each bind sets a new listener carrying this item's productId, which replaces the
        // listener left by the view's previous item when rows are recycled.
        mReadBtn.setOnClickListener(new BookOpenClickListener(item.getProductId()));
        ViewGroup.LayoutParams coverParams = mBookCover.getLayoutParams();
        // Only the size is copied from the shared params into the view's own params, so the view's
        // existing constraints stay in place.
        coverParams.width = coverLayoutParams.width;
        coverParams.height = coverLayoutParams.height;
        mBookCover.setLayoutParams(coverParams);
        if (!StringUtil.isNullOrNullString((CharSequence) item.getProductName())) {
            helper.setText(R.id.mBookName, item.getProductName());
        } else {
            helper.setText(R.id.mBookName, "");
        }

        // Every product-type branch shows the author, or "佚名" when StringUtil rejects the author
        // value.
        if (5 == item.getProductType()) {
            if (!StringUtil.isNullOrNullString((CharSequence) item.getAuthor())) {
                helper.setText(R.id.mBookAuthor, item.getAuthor());
            } else {
                helper.setText(R.id.mBookAuthor, "佚名");
            }
        } else if (2 == item.getProductType()) {
            if (!StringUtil.isNullOrNullString((CharSequence) item.getAuthor())) {
                helper.setText(R.id.mBookAuthor, item.getAuthor());
            } else {
                helper.setText(R.id.mBookAuthor, "佚名");
            }
        } else {
            if (!StringUtil.isNullOrNullString((CharSequence) item.getAuthor())) {
                helper.setText(R.id.mBookAuthor, item.getAuthor());
            } else {
                helper.setText(R.id.mBookAuthor, "佚名");
            }
        }

        if (!StringUtil.isNullOrNullString((CharSequence) item.getContentInfo())) {
            helper.setText(R.id.mBookDetail, item.getContentInfo());
        } else {
            helper.setText(R.id.mBookDetail, "");
        }

        // On-shelf items show the read button and hide the label; all other items hide the button
        // and fill the label.
        if (item.isBookShelfExist()) {
            mReadBtn.setVisibility(View.VISIBLE);
            helper.setGone(R.id.mOrderByName, false);

        } else {
            mReadBtn.setVisibility(View.GONE);
            helper.setGone(R.id.mOrderByName, true);
            int ownType = item.getOwnType();
            // An ownType of 1 yields "已购"; any other positive value leaves the label visible but
            // empty.
            if (ownType > 0) {
                StringBuilder sb = new StringBuilder(5);
                if (ownType == 1) {
                    sb.append("已购");
                }
                helper.setText(R.id.mOrderByName, sb.toString());
            } else {
                String sort = sortType;
                // Without ownership the label follows the sort: "created" shows the creation
                // description, "sale_num" shows the formatted comment count, either is hidden when
                // its value is missing, and any other sort shows a blank label.
                if (sort.equals("created")) {

                    if (!StringUtil.isNullOrNullString((CharSequence) item.getCreatedDesc())) {
                        helper.setGone(R.id.mOrderByName, true);
                        helper.setText(R.id.mOrderByName, item.getCreatedDesc());
                    } else {
                        helper.setGone(R.id.mOrderByName, false);
                    }

                } else if (sort.equals("sale_num")) {
                    if (item.getCommentCount() > 0) {
                        helper.setGone(R.id.mOrderByName, true);
                        helper.setText(R.id.mOrderByName, formatCommentCount(item.getCommentCount()));
                    } else {
                        helper.setGone(R.id.mOrderByName, false);
                    }
                } else {

                    helper.setText(R.id.mOrderByName, "");
                }
            }
        }
        // audioBookMark appears only for type 1 products that list related products.
        if (item.getProductType() == 1 && !CollectionUtil.isCollectionEmpty(item.getRelProducts())) {
            helper.setGone(R.id.audioBookMark, true);
        } else {
            helper.setGone(R.id.audioBookMark, false);
        }
        // Type 2 shows audioBookImg and labels the button "播放"; every other type gets "阅读".
        helper.setGone(R.id.audioBookImg, item.getProductType() == 2);
        if (item.getProductType() == 2) {
            mReadBtn.setText("播放");
        } else {
            mReadBtn.setText("阅读");
        }
        // The cover loads last, using the default book-cover image settings.
        ImageLoader.loadImage(mBookCover, item.getLogo(), DefaultImages.bookCoverConfig(), null);
    }

    /**
     * Counts of 10000 and up are shown in units of 万 with one decimal, so 12345 gives "1.2万条评论"; 1
     * to 9999 print as they are, so 9999 gives "9999条评论"; zero and negatives give an empty string.
     */
    public static String formatCommentCount(long count) {
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("0.0");
        if (count >= 10000) {
            sb.append(df.format(count / 10000.d)).append("万条评论");
        } else if (count < 10000 && count > 0) {
            sb.append(count).append("条评论");
        }
        return sb.toString();
    }

    class BookOpenClickListener implements View.OnClickListener {
        private long productId;

        public BookOpenClickListener(long  productId) {
            this.productId = productId;
        }

        @Override
        public void onClick(View v) {
            // Resolves the product id to a route target; on success the target is launched from
            // the host activity, and on failure the message is shown as a throttled toast.
            DataRequest dataRequest = new OpenBookEvent(String.valueOf(productId));
            dataRequest.setCallBack(new OpenBookEvent.OpenBookCallback((FragmentActivity) context) {
                @Override
                public void onSuccess(RouteTarget target) {
                    ActivityLauncher.startActivity((FragmentActivity) context, target.getTag(), target.getExtras());
                }
                @Override
                public void onFail(int error, String message) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), message);
                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }
    }
}
