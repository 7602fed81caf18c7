package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.bookdetail.BookAboutPageActivity;
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.bookdetail.BookDetailBookCatalogListActivity;
import com.weltetia.app.reader.bookdetail.BookEpubPictureActivity;
import com.weltetia.app.reader.bookdetail.BookReviewListActivity;
import com.weltetia.app.reader.bookdetail.BookReviewToWriteActivity;
import com.weltetia.app.reader.bookdetail.EditorRecommendActivity;
import com.weltetia.app.reader.bookdetail.action.AudioBookDetailGetInfoAction;
import com.weltetia.app.reader.bookdetail.action.BookCommentCacheAction;
import com.weltetia.app.reader.bookdetail.action.BookCommentSendReplyActiion;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewDeleteAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewDetailAndReplyListAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewGetListAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetCatalogueForPublishingAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetCatalogueForWebFictionAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetInfoAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetRecommendBookAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailInfoAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailToCommentAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailToLikeAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailToRemindReadAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailWriteBookReviewAction;
import com.weltetia.app.reader.bookdetail.action.ComicBookCatalogAction;
import com.weltetia.app.reader.bookdetail.action.GetBookDownLoadInfoAction;
import com.weltetia.app.reader.bookdetail.action.GetByGivingDefaultShareContentAction;
import com.weltetia.app.reader.bookdetail.action.GetByGivingShareUrlAction;
import com.weltetia.app.reader.bookdetail.action.GetEpubFileImageAction;
import com.weltetia.app.reader.bookdetail.activity.AudioBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.activity.BookDetailBookReviewDetailActivity;
import com.weltetia.app.reader.bookdetail.activity.BookReviewShareActivity;
import com.weltetia.app.reader.bookdetail.activity.ComicBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.activity.DetailGetOneByGivingActivity;
import com.weltetia.app.reader.bookdetail.comment.BookCommentFragment;

import java.util.Map;

/**
 * Routes of the "bookdetail" group: its screens, and its actions under their events' tags.
 */
public class ARouter_Group_bookdetail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/bookdetail/AudioBookDetailCatalogListActivity", RouteMeta.build(RouteType.ACTIVITY, AudioBookDetailCatalogListActivity.class, "/bookdetail/audiobookdetailcataloglistactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/AudioBookDetailInfoEvent", RouteMeta.build(RouteType.PROVIDER, AudioBookDetailGetInfoAction.class, "/bookdetail/audiobookdetailinfoevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookAboutPageActivity", RouteMeta.build(RouteType.ACTIVITY, BookAboutPageActivity.class, "/bookdetail/bookaboutpageactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookCommentCacheEvent", RouteMeta.build(RouteType.PROVIDER, BookCommentCacheAction.class, "/bookdetail/bookcommentcacheevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookCommentFragment", RouteMeta.build(RouteType.FRAGMENT, BookCommentFragment.class, "/bookdetail/bookcommentfragment", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookCommentSendReplyEvent", RouteMeta.build(RouteType.PROVIDER, BookCommentSendReplyActiion.class, "/bookdetail/bookcommentsendreplyevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailActivity.class, "/bookdetail/bookdetailactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailBookCatalogListActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailBookCatalogListActivity.class, "/bookdetail/bookdetailbookcataloglistactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailBookReviewDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailBookReviewDetailActivity.class, "/bookdetail/bookdetailbookreviewdetailactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailInfoEvent", RouteMeta.build(RouteType.PROVIDER, BookDetailInfoAction.class, "/bookdetail/bookdetailinfoevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailToCommentEvent", RouteMeta.build(RouteType.PROVIDER, BookDetailToCommentAction.class, "/bookdetail/bookdetailtocommentevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailToLikeEvent", RouteMeta.build(RouteType.PROVIDER, BookDetailToLikeAction.class, "/bookdetail/bookdetailtolikeevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookDetailToRemindReadEvent", RouteMeta.build(RouteType.PROVIDER, BookDetailToRemindReadAction.class, "/bookdetail/bookdetailtoremindreadevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookEpubPictureActivity", RouteMeta.build(RouteType.ACTIVITY, BookEpubPictureActivity.class, "/bookdetail/bookepubpictureactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookReviewListActivity", RouteMeta.build(RouteType.ACTIVITY, BookReviewListActivity.class, "/bookdetail/bookreviewlistactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookReviewShareActivity", RouteMeta.build(RouteType.ACTIVITY, BookReviewShareActivity.class, "/bookdetail/bookreviewshareactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/BookReviewToWriteActivity", RouteMeta.build(RouteType.ACTIVITY, BookReviewToWriteActivity.class, "/bookdetail/bookreviewtowriteactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/ComicBookCatalogEvent", RouteMeta.build(RouteType.PROVIDER, ComicBookCatalogAction.class, "/bookdetail/comicbookcatalogevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/ComicBookDetailCatalogListActivity", RouteMeta.build(RouteType.ACTIVITY, ComicBookDetailCatalogListActivity.class, "/bookdetail/comicbookdetailcataloglistactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/DetailGetOneByGivingActivity", RouteMeta.build(RouteType.ACTIVITY, DetailGetOneByGivingActivity.class, "/bookdetail/detailgetonebygivingactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/EditorRecommendActivity", RouteMeta.build(RouteType.ACTIVITY, EditorRecommendActivity.class, "/bookdetail/editorrecommendactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/GetBookDownLoadInfoEvent", RouteMeta.build(RouteType.PROVIDER, GetBookDownLoadInfoAction.class, "/bookdetail/getbookdownloadinfoevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/GetByGivingShareContentEvent", RouteMeta.build(RouteType.PROVIDER, GetByGivingDefaultShareContentAction.class, "/bookdetail/getbygivingsharecontentevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/GetByGivingShareUrlEvent", RouteMeta.build(RouteType.PROVIDER, GetByGivingShareUrlAction.class, "/bookdetail/getbygivingshareurlevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/GetEpubFileImageEvent", RouteMeta.build(RouteType.PROVIDER, GetEpubFileImageAction.class, "/bookdetail/getepubfileimageevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/bookReview/BookDetailBookReviewDetailAndReplyListEvent", RouteMeta.build(RouteType.PROVIDER, BookDetailBookReviewDetailAndReplyListAction.class, "/bookdetail/bookreview/bookdetailbookreviewdetailandreplylistevent", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/bookReview/delete", RouteMeta.build(RouteType.PROVIDER, BookDetailBookReviewDeleteAction.class, "/bookdetail/bookreview/delete", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/bookReview/getList", RouteMeta.build(RouteType.PROVIDER, BookDetailBookReviewGetListAction.class, "/bookdetail/bookreview/getlist", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/bookReview/writeToSend", RouteMeta.build(RouteType.PROVIDER, BookDetailWriteBookReviewAction.class, "/bookdetail/bookreview/writetosend", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/getCatalogueForPublishing", RouteMeta.build(RouteType.PROVIDER, BookDetailGetCatalogueForPublishingAction.class, "/bookdetail/getcatalogueforpublishing", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/getCatalogueForWebFiction", RouteMeta.build(RouteType.PROVIDER, BookDetailGetCatalogueForWebFictionAction.class, "/bookdetail/getcatalogueforwebfiction", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/getDetailInfo", RouteMeta.build(RouteType.PROVIDER, BookDetailGetInfoAction.class, "/bookdetail/getdetailinfo", "bookdetail", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookdetail/getRecommendBooks", RouteMeta.build(RouteType.PROVIDER, BookDetailGetRecommendBookAction.class, "/bookdetail/getrecommendbooks", "bookdetail", null, -1, Integer.MIN_VALUE));
    }
}
