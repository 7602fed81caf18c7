/*
 * Fills the cover area of a book detail screen with two clickable text rows: the category path and
 * the credits line, which lists contributors and the publisher. Each bind method builds two
 * matching lists, one of label strings and one of click listeners, and passes them to the view's
 * setClickableLinks. Clicking the category opens a category page with three ids. Clicking the
 * credits either opens a single contributor's URL in a web view or shows a bottom sheet that lists
 * every contributor grouped by role. That bottom sheet is built during bindSource and stored in
 * the authorDialog field, so the listener uses whichever dialog the latest bind left there.
 */
package com.weltetia.app.reader.bookdetail.comment2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weltetia.app.reader.bookdetail.ItemDecoration.SeparatorItemDecoration;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.adapter.AuthorAdapter;
import com.weltetia.app.reader.bookdetail.base.BaseCoverView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorContentEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorTitleEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookDetailCoverBinder {
  /**
   * Bottom sheet that holds the grouped contributor list. collectAuthorText assigns it only when
   * the credited count is not exactly one. The credits click shows it, and it is dismissed after
   * one of its rows opens a link.
   */
  private Dialog authorDialog;

  /**
   * 绑定分类信息
   */
  public void bindClassify(final CoreActivity activity, final BaseCoverView mView,
      final BookDetailInfoEntity bookDetailInfoEntity) {
    // The text view is hidden when the first-level category id is zero or negative, or when there
    // is no second-level category. In both cases the method returns without attaching a listener.
    TextView tvClassify = mView.getDetailCoverClassifyText();
    if (bookDetailInfoEntity.getFirstCatid() <= 0) {
      tvClassify.setVisibility(View.GONE);
      return;
    }
    // 分类
    List<BookDetailInfoEntity.CatagoryInfoBean> secondCatid = bookDetailInfoEntity.getSecondCatid();
    if (CollectionUtil.isCollectionEmpty(secondCatid)) {
      tvClassify.setVisibility(View.GONE);
      return;
    }
    List<String> array = new ArrayList<>();
    List<View.OnClickListener> listeners = new ArrayList<>();

    // 二级分类
    BookDetailInfoEntity.CatagoryInfoBean secondCategory = secondCatid.get(0);
    if (!TextUtils.isEmpty(secondCategory.getName())) {
      array.add(secondCategory.getName());
    }

    // 三级分类
    List<BookDetailInfoEntity.CatagoryInfoBean> thirdCatid = bookDetailInfoEntity.getThirdCatid();
    // Stays null when there is no third-level list, and the click then passes 0 as the third id.
    BookDetailInfoEntity.CatagoryInfoBean thirdCategory = null;
    if (!CollectionUtil.isCollectionEmpty(thirdCatid)) {
      thirdCategory = thirdCatid.get(0);
      if (!TextUtils.isEmpty(thirdCategory.getName())) {
        array.add(thirdCategory.getName());
      }
    }

    // 构造监听事件
    final BookDetailInfoEntity.CatagoryInfoBean finalThirdCategory = thirdCategory;
    // One listener covers the whole category text. It sends the first-level id and the second and
    // third ids, using 0 for any that are absent, to openSecondCategory.
    listeners.add(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int secondCatid =
            secondCategory == null ? 0 : secondCategory.getId();
        int thirdCatid =
            finalThirdCategory == null ? 0 : finalThirdCategory.getId();
        openSecondCategory(activity, bookDetailInfoEntity.getFirstCatid(), secondCatid,
            thirdCatid);
      }
    });
    // Both names can be empty even when a second-level entry exists, so the text is hidden in that
    // case too.
    if (array.isEmpty()) {
      tvClassify.setVisibility(View.GONE);
    } else {
      mView.setClickableLinks(tvClassify, array,
          listeners);
    }

  }

  /**
   * 绑定来源信息
   */
  public void bindSource(final CoreActivity activity, final BaseCoverView view,
      final BookDetailInfoEntity bean) {
    // Filled by collectAuthorText. The first entry is the joined contributor text. A second entry,
    // the publisher name, is added only when both the publisher name and URL are present.
    List<String> array = new ArrayList<>();
    List<View.OnClickListener> listeners = new ArrayList<>();
    collectAuthorText(activity, bean, array, listeners);
    TextView tvSellUnit = view.getDetailCoverSourceText();
    view.setClickableLinks(tvSellUnit, array, listeners);
  }

  /**
   * 拼接作者文本并构造点击事件
   */
  private void collectAuthorText(final CoreActivity activity, BookDetailInfoEntity bean, List<String> array,
      List<View.OnClickListener> listeners) {

    // Counts the publisher entry plus every contributor across all roles. Exactly one gives a
    // direct link; any other count uses the dialog.
    int authorCount = 0;
    final String url;
    // Roles are appended in this order: anchors, drawers, authors, editors, translators. Each name
    // is followed by a bracketed role tag and a Chinese enumeration comma.
    StringBuffer authorText = new StringBuffer();

    // 获取各项数据
    List<BookDetailAuthorEntity> authorList = bean.getAuthors(); // 作者
    List<BookDetailAuthorEntity> editorList = bean.getEditors(); // 编者
    List<BookDetailAuthorEntity> translatorList = bean.getTranslators(); // 译者
    List<BookDetailAuthorEntity> drawerList = bean.getDrawers(); // 绘者
    List<BookDetailAuthorEntity> anchorList = bean.getAnchors(); // 播者
    // Wraps the publisher as a contributor entity so the dialog can list it with the same row
    // type. It holds at most one entry.
    List<BookDetailAuthorEntity> publisherList = new ArrayList<>(); // 出版社

    // 确认出版社信息
    String publisher = bean.getPublisher();
    String publisherUrl = bean.getPublisherUrl();
    // A publisher without a URL is neither counted nor added to the dialog or the credits row.
    if (!TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(publisherUrl)) {
      BookDetailAuthorEntity authorEntity = new BookDetailAuthorEntity();
      authorEntity.setName(publisher);
      authorEntity.setUrl(publisherUrl);
      publisherList.add(authorEntity);
      authorCount++;
    }

    // 拼接作者文本
    // 播音作者
    if (!CollectionUtil.isCollectionEmpty(anchorList)) {
      for (BookDetailAuthorEntity anchor : anchorList) {
        authorText.append(anchor.getName() + "[播]");
        authorText.append("、");
        authorCount++;
      }
    }
    // 绘画作者
    if (!CollectionUtil.isCollectionEmpty(drawerList)) {
      for (BookDetailAuthorEntity drawer : drawerList) {
        authorText.append(drawer.getName() + "[绘]");
        authorText.append("、");
        authorCount++;
      }
    }
    // 文字作者
    if (!CollectionUtil.isCollectionEmpty(authorList)) {
      for (BookDetailAuthorEntity author : authorList) {
        // Only author names are trimmed; names in the other roles are appended as returned.
        authorText.append(author.getName().trim() + "[著]");
        authorText.append("、");
        authorCount++;
      }
    }
    // 编者
    if (!CollectionUtil.isCollectionEmpty(editorList)) {
      for (BookDetailAuthorEntity editor : editorList) {
        authorText.append(editor.getName() + "[编]");
        authorText.append("、");
        authorCount++;
      }
    }
    // 译者
    if (!CollectionUtil.isCollectionEmpty(translatorList)) {
      for (BookDetailAuthorEntity translator : translatorList) {
        authorText.append(translator.getName() + "[译]");
        authorText.append("、");
        authorCount++;
      }
    }
    // 去除最后一个顿号
    if (authorText.length() > 0) {
      // Removes the last character, which is the trailing separator; for example "A[著]、B[译]、"
      // becomes "A[著]、B[译]".
      authorText.delete(authorText.length() - 1, authorText.length());
    }

    // 点击跳转的URL
    if (authorCount == 1) {
      if (authorList != null && authorList.size() > 0) {
        url = authorList.get(0).getUrl();
      } else if (editorList != null && editorList.size() > 0) {
        url = editorList.get(0).getUrl();
      } else if (translatorList != null && translatorList.size() > 0) {
        url = translatorList.get(0).getUrl();
      } else if (drawerList != null && drawerList.size() > 0) {
        url = drawerList.get(0).getUrl();
      } else if (anchorList != null && anchorList.size() > 0) {
        url = anchorList.get(0).getUrl();
      } else if (publisherList.size() > 0) {
        url = publisherList.get(0).getUrl();
      } else {
        url = null;
      }
    } else {
      // For zero or several entries no direct URL is used. A new dialog replaces the one already
      // in the field and is filled right away, before the user taps.
      url = null;
      authorDialog = new MyBottomSheetDialog(activity);
      showAuthorDialog(activity, authorList, editorList, translatorList, drawerList, anchorList,
          publisherList);
    }
    array.add(authorText.toString());
    // The click prefers the direct URL and otherwise shows the stored dialog. url is final so the
    // inner class can capture it.
    listeners.add(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!StringUtil.isEmpty(url)) {
          Bundle bundle = new Bundle();
          bundle.putString("url", url);
          ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        } else if (authorDialog != null) {
          authorDialog.show();
        }
      }
    });

    if (publisherList.size() > 0) {
      array.add(publisher);
    }
  }

  private void showAuthorDialog(final CoreActivity activity, List<BookDetailAuthorEntity> authorList,
      List<BookDetailAuthorEntity> editorList, List<BookDetailAuthorEntity> translatorList,
      List<BookDetailAuthorEntity> drawerList, List<BookDetailAuthorEntity> anchorList,
      List<BookDetailAuthorEntity> publisherList) {
    // Inflated without a parent because it becomes the dialog's content view further down.
    View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_bookdetail_author_layout, null);
    final TextView titleView = (TextView) contentView.findViewById(R.id.gray_night);
    final RecyclerView authorRecycler = (RecyclerView) contentView.findViewById(R.id.recyclerview_author_selection);
    // A flat list mixing title entities and content entities, which AuthorAdapter shows as section
    // headers and rows. Role order matches the credits text, with the publisher last.
    final List<MultiItemEntity> mData = new ArrayList<>();

    // 构造数据集
    if (anchorList != null && anchorList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("播者"));
      for (int i = 0; i < anchorList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(anchorList.get(i).getName(), anchorList.get(i).getUrl()));
      }
    }
    // 绘者
    if (drawerList != null && drawerList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("绘者"));
      for (int i = 0; i < drawerList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(drawerList.get(i).getName(), drawerList.get(i).getUrl()));
      }
    }
    // 作者
    if (authorList != null && authorList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("著者"));
      for (int i = 0; i < authorList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(authorList.get(i).getName(), authorList.get(i).getUrl()));
      }
    }
    // 编者
    if (editorList != null && editorList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("编者"));
      for (int i = 0; i < editorList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(editorList.get(i).getName(), editorList.get(i).getUrl()));
      }
    }
    // 译者
    if (translatorList != null && translatorList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("译者"));
      for (int i = 0; i < translatorList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(translatorList.get(i).getName(), translatorList.get(i).getUrl()));
      }
    }
    // 出版社
    if (publisherList != null && publisherList.size() > 0) {
      mData.add(new BookDetailAuthorTitleEntity("出版社"));
      for (int i = 0; i < publisherList.size(); i++) {
        mData.add(new BookDetailAuthorContentEntity(publisherList.get(i).getName(), publisherList.get(i).getUrl()));
      }
    }

    // 构造适配器
    final RecyclerView.LayoutManager manager = new LinearLayoutManager(activity) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    };

    final BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter = new AuthorAdapter(mData);
    // The decoration is given the item count as it stands at build time.
    authorRecycler.addItemDecoration(new SeparatorItemDecoration(mData.size(), true, 0, 0));
    authorRecycler.setLayoutManager(manager);
    adapter.openLoadAnimation();
    authorRecycler.setAdapter(adapter);
    authorRecycler.setFocusable(false);

    // 数据较少时按子项高度设置列表高度
    if (mData.size() <= 8) {
      authorRecycler.post(new Runnable() {
        @Override
        public void run() {
          int totalHeight = 0;
          for (int i = 0, size = mData.size(); i < size; i++) {
            // getChildAt indexes the attached child views, not adapter positions.
            View child = manager.getChildAt(i);
            if (null != child) {
              totalHeight += child.getMeasuredHeight();
            }
          }
          if (totalHeight > 0) {
            authorRecycler.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight));
          }
        }
      });
    }
    // 添加布局
    authorDialog.setContentView(contentView);

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Header rows are ignored. Only content rows with a non-empty URL open the web view and
        // close the dialog.
        MultiItemEntity data = (MultiItemEntity) adapter.getData().get(position);
        if (data instanceof BookDetailAuthorContentEntity) {
          final BookDetailAuthorContentEntity entity = (BookDetailAuthorContentEntity) data;
          String url = entity.getContentUrl();
          if (!StringUtil.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            authorDialog.dismiss();
          }
        }
      }
    });

    // 夜间模式下显示覆盖列表的遮罩
    authorRecycler.post(new Runnable() {
      @Override
      public void run() {
        if (BaseApplication.getAppNightMode()) {
          RelativeLayout.LayoutParams relativeLayout =
              new RelativeLayout.LayoutParams(authorRecycler.getWidth(), authorRecycler.getHeight());
          titleView.setLayoutParams(relativeLayout);
          titleView.setVisibility(View.VISIBLE);
        } else {
          titleView.setVisibility(View.GONE);
        }
      }
    });
  }

  private void openSecondCategory(Activity ac, int firstCatid, int secondCatid, int thirdCatid)  {
    // The receiver gets the first, second and third level ids in that order under one bundle key.
    int[] ints = new int[] {firstCatid, secondCatid, thirdCatid};
    Bundle bundle = new Bundle();
    bundle.putIntArray("BOOKDETAIL_BOOK_CATEGORY_INFO_KEY", ints);
    ActivityLauncher.startActivity(ac, ActivityTag.JD_BOOKSTORE_SORT_SECOND_ACTIVITY, bundle);
  }


}
