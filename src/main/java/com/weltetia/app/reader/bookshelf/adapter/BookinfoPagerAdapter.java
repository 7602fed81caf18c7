/*
 * Feeds a ViewPager with one info card per bookshelf entry, and lets the user keep swiping in a
 * loop when there are two or more entries. When a page leaves the pager, destroyItem puts its view
 * in a pool. instantiateItem then takes a pooled card, or inflates a new one, and rebinds every
 * field from the entry at position modulo the list size. Tapping the cart icon runs addToCart;
 * when an add is confirmed it clears the entry's cart flag and calls notifyDataSetChanged, and
 * since getItemPosition answers POSITION_NONE the pager rebuilds its cards so the icon disappears.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.cover.BookCoverBinder;
import com.weltetia.app.reader.bookshelf.entity.BookShelfItemInfo;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BookinfoPagerAdapter extends PagerAdapter {

	/**
	 * Shelf entries, kept by reference and read only through position modulo their size.
	 */
	private List<BookShelfItemInfo> list;
	private FragmentActivity activity;
	/**
	 * Views removed by destroyItem that wait for reuse; each one carries its BookViewHolder as its
	 * tag.
	 */
	private LinkedList<View> list2 = new LinkedList<View>();

	public BookinfoPagerAdapter(FragmentActivity activity, List<BookShelfItemInfo> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
    public int getItemPosition(Object object) {
    	return POSITION_NONE;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		list2.add(view);
	}

	@Override
    public int getCount() {
        if (list.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		BookViewHolder holder = null;
		// The pool is empty only until a page is destroyed; until then each card is inflated and
		// its child views are cached in a holder.
		if (list2.size() == 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.bookinfo, null);
			holder = new BookViewHolder();
			holder.cover = (ImageView) view.findViewById(R.id.book_cover);
			holder.name = (TextView) view.findViewById(R.id.book_name);
			holder.author = (TextView) view.findViewById(R.id.book_author);
			holder.size = (TextView) view.findViewById(R.id.book_size);
			holder.format = (TextView) view.findViewById(R.id.book_formate);
			holder.readTime = (TextView) view.findViewById(R.id.read_time);
			holder.lastReadTime = (TextView) view.findViewById(R.id.last_read_time);
			holder.detailButton = (TextView) view.findViewById(R.id.book_detail_btn);
			holder.localInputImage = (ImageView) view.findViewById(R.id.local_input_img);
			holder.shoppingCarIcon = view.findViewById(R.id.bookshelf_shopping_car);
			holder.audioIcon = view.findViewById(R.id.iv_book_type);
			view.setTag(holder);
		} else {
			// 重复利用Item布局
			view = list2.removeFirst();
			holder = (BookViewHolder) view.getTag();
		}
		// Wraps the position into range: with 3 entries, position 7 shows entry 7 % 3 = 1.
		final BookShelfItemInfo info = list.get(position % list.size());
		final JDBook book = info.getJdBook();
		BookCoverBinder.bindBookCover(holder.cover, book);
		holder.name.setText(book.getBookName());
		int from = book.getFrom();
		// books from these sources show the local-import mark and have no detail page
		if (from == 1 || from == 2 ||
				from == 5 || from == 6 ) {
			// Each branch below sets the enabled state, the listener and the mark's visibility,
			// because a reused card still holds whatever the previous book set.
			holder.detailButton.setEnabled(false);
			holder.detailButton.setOnClickListener(null);
			holder.localInputImage.setVisibility(View.VISIBLE);
		} else {
			holder.detailButton.setEnabled(true);
			holder.detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("ebookId", book.getBookId());
					ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
				}
			});
			holder.localInputImage.setVisibility(View.GONE);
		}

		if ("mp3".equalsIgnoreCase(book.getFormat())) {
			holder.audioIcon.setVisibility(View.VISIBLE);
		} else {
			holder.audioIcon.setVisibility(View.GONE);
		}

		//加入购物车标志
		if (book.getFrom() == 0
				&& ("epub".equalsIgnoreCase(book.getFormat())
				|| "comic".equalsIgnoreCase(book.getFormat()))) {
			// Reached only for books whose from value is 0 and whose format is epub or comic; the
			// icon shows only while the entry still allows joining the cart.
			if (info.isCanJoinShoppingCar()) {
				holder.shoppingCarIcon.setVisibility(View.VISIBLE);
				holder.shoppingCarIcon.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						addToCart(info.getBookid(), info);
					}
				});
			} else {
				holder.shoppingCarIcon.setVisibility(View.GONE);
			}
		} else {
			holder.shoppingCarIcon.setVisibility(View.GONE);
		}



		if ("mp3".equalsIgnoreCase(book.getFormat())) {
			holder.author.setText("主播：" + book.getAuthor());
		} else if ("comic".equalsIgnoreCase(book.getFormat())) {
			holder.author.setText("绘者：" + book.getAuthor());
		} else {
			holder.author.setText("作者：" + book.getAuthor());
		}
		if ("comic".equalsIgnoreCase(book.getFormat())) {
			holder.format.setText("类型：漫画");
		} else {
			holder.format.setText("类型：" + book.getFormat());
		}
		// Restored first because a reused card may come from an mp3 book, which hid this field.
		holder.size.setVisibility(View.VISIBLE);
		if ("mp3".equalsIgnoreCase(book.getFormat())) {
			holder.size.setVisibility(View.GONE);
		} else if ("txt".equals(book.getFormat()) && book.getFrom() == 0) {
			// A txt book whose from value is 0 shows a word count, e.g. size 25000 becomes 2.5万字.
			holder.size.setText("大小：" + formatWordCount(book.getSize()));
		} else {
			// Any other size is read as bytes: 3145728 / 1024 / 1024 gives 3.0 before formatting.
			float size = (float) book.getSize() / 1024.0f / 1024.0f;
			holder.size.setText("大小：" + NumberUtil.formatFloat(size, 2) + " MB");
		}
		// An mp3 book with a nonzero modification time that differs from its add time shows only
		// the last play time and hides the total read time.
		if ("mp3".equals(book.getFormat()) && book.getModTime() > 0 && book.getModTime() != book.getAddTime()) {
			holder.readTime.setVisibility(View.GONE);
			holder.lastReadTime.setVisibility(View.VISIBLE);
			holder.lastReadTime.setText("最后播放时间：" + DateUtils.formatDateTime(new Date(book.getModTime())));
		} else if (!TextUtils.isEmpty(info.getReadTime())) {
			holder.readTime.setVisibility(View.VISIBLE);
			holder.lastReadTime.setVisibility(View.VISIBLE);
			// The stored read length is multiplied by 1000 before formatting, so 90 is passed as
			// 90000; a length of zero leaves the value empty.
			holder.readTime.setText("累计阅读时间：" + (info.getReadLength() == 0 ? "" : DateUtils.formatDuration(info.getReadLength() * 1000)));
			holder.lastReadTime.setText("最后阅读时间：" + info.getReadTime());
		} else {
			holder.readTime.setVisibility(View.GONE);
			holder.lastReadTime.setVisibility(View.GONE);
		}

		container.addView(view);
		return view;
	}

	/**
	 * Checks in order: network, the entry's cart flag, then the login token. The first check that
	 * fails shows a toast, or opens the login page, and returns without sending a request.
	 */
	private void addToCart(final long bookId, final BookShelfItemInfo item) {
		if (!NetWorkUtils.isConnected(activity)) {
			ToastUtils.showToastThrottled(this.activity.getApplication(), this.activity.getResources().getString(R.string.network_connect_error));
			return;
		}
		if (!item.isCanJoinShoppingCar()) {
			ToastUtils.showToastThrottled(activity.getApplication(), activity.getResources().getString(R.string.res_already_addshoppingcart));
			return;
		}
		if (UserManager.getInstance().hasValidToken()) {
			DataRequest event = new AddShoppingCartEvent(bookId);
			event.setCallBack(new AddShoppingCartEvent.AddShoppingCartRequest(activity) {
				@Override
				public void onSuccess(Boolean aBoolean) {
					if (aBoolean) {
						ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addshoppingcart));
						// The flag is cleared only when the id sent still matches the entry's id.
						// The following notifyDataSetChanged rebuilds the cards, which then hide
						// the icon.
						if (bookId == item.getBookid()) {
							item.setCanJoinShoppingCar(false);
							notifyDataSetChanged();
						}
					} else {
						ToastUtils.showToastThrottled(activity.getApplication(), "加入购物车失败");
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage) {
					ToastUtils.showToastThrottled(activity.getApplication(), "加入购物车失败");
				}
			});
			RequestDispatcher.dispatch(event);
		} else {
			ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
		}
	}

	/**
	 * Turns a count into text with one decimal through the "0.0" pattern: 25000 gives 2.5万字, 1500
	 * gives 1.5千字, 800 gives 800字, and zero or a negative count gives 未知.
	 */
	public static String formatWordCount(long size) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		String displayWords = "未知";
		if (size >= 1000000) {
			displayWords = decimalFormat.format((double) size / 10000) + "万字";
		} else if (size >= 10000) {
			displayWords = decimalFormat.format((double) size / 10000) + "万字";
		} else if (size >= 1000) {
			displayWords = decimalFormat.format((double) size / 1000) + "千字";
		} else if (size > 0) {
			displayWords = size + "字";
		}
		return displayWords;
    }

	/**
	 * Child views of one card, looked up once at inflation so reuse needs no further findViewById
	 * calls.
	 */
	private class BookViewHolder {
		ImageView cover;
		TextView name;
		TextView author;
		TextView size;
		TextView format;
		TextView readTime;
		TextView lastReadTime;
		TextView detailButton;
		ImageView localInputImage;
		ImageView shoppingCarIcon;

		ImageView audioIcon;
	}
}
