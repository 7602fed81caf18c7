/*
 * Shows the user's reading summary for today, lets them type a short reflection of up to 140
 * characters, and shares a screenshot of the card. onCreate binds views and calls loadData. The
 * data request's callback stores the result in readData and fills the views, ending with
 * toggleReadTags, which lays today's book titles over two lines. A share tap first checks the
 * length limit. It then builds a ShareEntity, hiding the editing aids for the screenshot and
 * restoring them after it, and passes it to the Weibo manager or to ShareDialogs.
 * dispatchTouchEvent hides the keyboard when a tap lands outside the focused EditText.
 */
package com.weltetia.app.reader.psersonalcenter.activitycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.UserTodayReadDataEntity;
import com.weltetia.app.reader.psersonalcenter.request.ShareTodayReadDataEvent;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.views.CircleImageView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.bitmap.BitmapLoader;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import com.weltetia.app.reader.tools.util.StringUtils;

public class TodayReadShareActivity extends BaseActivity {

    protected ScrollView scrollView;
    protected RelativeLayout mainLayout;
    protected CircleImageView userHeader;
    protected TextView userName;
    protected TextView userDate;
    protected RelativeLayout editLayout;
    protected EditText contentEdit;
    protected TextView writeTip;
    protected TextView writeNum;
    protected TextView dayNum;
    protected TextView readTime;
    protected TextView readTimeUnit;
    protected TextView allReadTime;
    protected TextView readTip;
    protected TextView readHide;
    protected LinearLayout closeLayout;
    protected EmptyLayout emptyLayout;
    private LinearLayout tagLayout;
    private TextView tagText1;
    private TextView tagText2;
    /**
     * Holds the latest successful load result and stays null until the first load succeeds;
     * toggleReadTags, fillBookTitles and showEditor all read it.
     */
    private UserTodayReadDataEntity.DataBean readData;
    /**
     * Holds the most recent screenshot taken for sharing; each share tap replaces it.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_read_share_layout);
        initViews();
        loadData();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.today_share_scrollview);
        mainLayout = (RelativeLayout) findViewById(R.id.today_share_main_layout);
        userHeader = (CircleImageView) findViewById(R.id.today_user_header);
        userName = (TextView) findViewById(R.id.today_share_user_name);
        userDate = (TextView) findViewById(R.id.today_share_user_date);
        editLayout = (RelativeLayout) findViewById(R.id.today_share_edit_layout);
        contentEdit = (EditText) findViewById(R.id.today_share_content_edit);
        writeTip = (TextView) findViewById(R.id.today_share_write_tip);
        writeNum = (TextView) findViewById(R.id.today_share_write_num);
        RelativeLayout dayLayout = (RelativeLayout) findViewById(R.id.today_share_day_num_layout);
        dayNum = (TextView) findViewById(R.id.today_share_day_num);
        TextView dayNumTip = (TextView) findViewById(R.id.today_share_day_num_tip);
        LinearLayout todayLayout = (LinearLayout) findViewById(R.id.today_share_hour_layout);
        readTime = (TextView) findViewById(R.id.today_share_read_time);
        readTimeUnit = (TextView) findViewById(R.id.today_share_read_time_unit);
        allReadTime = (TextView) findViewById(R.id.today_share_all_read_time);
        TextView allReadTimeUnit = (TextView) findViewById(R.id.today_share_all_read_time_unit);
        readTip = (TextView) findViewById(R.id.today_share_read_tip);
        readHide = (TextView) findViewById(R.id.today_share_read_hide);
        LinearLayout shareCodeLayout = (LinearLayout) findViewById(R.id.today_share_qr_code_layout);
        ImageView shareImage = (ImageView) findViewById(R.id.today_share_qr_code);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        tagLayout = (LinearLayout) findViewById(R.id.today_share_read_tag_layout);
        tagText1 = (TextView) findViewById(R.id.today_share_read_tag1);
        tagText2 = (TextView) findViewById(R.id.today_share_read_tag2);

        Typeface typeface = null;

        // The custom font is used only when the font file exists; any failure while loading it is
        // printed and leaves the default typeface on all three views.
        try {
            File file = new File(PathManager.getFontFilePath());
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (typeface != null) {
            readTip.setTypeface(typeface);
            userDate.setTypeface(typeface);
            contentEdit.setTypeface(typeface);
        }

        // Letting the scroll view take focus before its children, and requesting focus from touch,
        // keeps the EditText from grabbing focus and opening the keyboard when the screen starts.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocusFromTouch();

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Flips the tag row between shown and hidden, based on whether it is visible now.
        readHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagLayout.getVisibility() == View.VISIBLE) {
                    toggleReadTags(false);
                } else {
                    toggleReadTags(true);
                }
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.requestFocus();
                KeyboardUtils.showKeyboard(contentEdit, TodayReadShareActivity.this);
            }
        });


        // Each share target first checks the 140-character limit and stops if it is exceeded.
        // Weibo goes through its own manager; the other two targets go through ShareDialogs with
        // channel 0 or 1 respectively.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.weibo_layout) {
                    if (isContentTooLong()) return;
                    ShareEntity shareEntity = createShareEntity();
                    WeiboShareManager.getInstance().share(TodayReadShareActivity.this, shareEntity, shareCallback);
                } else if (v.getId() == R.id.weixin_layout) {
                    if (isContentTooLong()) return;
                    ShareEntity shareEntity = createShareEntity();
                    ShareDialogs.dispatchShare(TodayReadShareActivity.this, 0, shareEntity, shareCallback);
                } else if (v.getId() == R.id.weixin_friend_layout) {
                    if (isContentTooLong()) return;
                    ShareEntity shareEntity = createShareEntity();
                    ShareDialogs.dispatchShare(TodayReadShareActivity.this, 1, shareEntity, shareCallback);
                }
            }
        };

        findViewById(R.id.weibo_layout).setOnClickListener(clickListener);
        findViewById(R.id.weixin_friend_layout).setOnClickListener(clickListener);
        findViewById(R.id.weixin_layout).setOnClickListener(clickListener);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // Tapping the error view simply repeats the whole load.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadData();
            }
        });


        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty text shows the tip instead of the counter. Otherwise the counter reads
            // "len/140" and turns tomato-coloured above the limit, so 141 characters show
            // "141/140" in that colour while 140 keeps the normal colour.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    writeNum.setVisibility(View.GONE);
                    writeTip.setVisibility(View.VISIBLE);
                } else {
                    writeNum.setVisibility(View.VISIBLE);
                    writeTip.setVisibility(View.GONE);
                    int len = s.toString().length();
                    writeNum.setText(len + "/140");
                    if (len > 140) {
                        writeNum.setTextColor(BaseApplication.getJDApplication().getResources().getColor(R.color.tomato));
                    } else {
                        writeNum.setTextColor(BaseApplication.getJDApplication().getResources().getColor(R.color.sub_text_color));
                    }
                }
            }
        });

        // Focus is cleared before the focus listener is attached, so this clear does not run that
        // listener.
        contentEdit.clearFocus();
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    contentEdit.setHintTextColor(BaseApplication.getJDApplication().getResources().getColor(R.color.divider_line));
                } else {
                    contentEdit.setHintTextColor(BaseApplication.getJDApplication().getResources().getColor(R.color.color_8a7a66));
                }
                // Re-evaluates the counter on every focus change so that an empty box shows
                // "0/140" while focused and the tip while not.
                updateWordCount(hasFocus);
            }
        });
    }

    /**
     * Unlike the text watcher, which hides the counter whenever the text is empty, this hides it
     * only when the text is empty and the box is unfocused. It also always writes the current
     * length, for example "0/140" for an empty focused box.
     */
    private void updateWordCount(boolean hasFocus) {
        String content = contentEdit.getText().toString();
        boolean isEmpty = StringUtil.isEmpty(content);
        int len = isEmpty ? 0 : content.length();
        writeNum.setText(len + "/140");
        if (isEmpty && !hasFocus) {
            writeNum.setVisibility(View.GONE);
            writeTip.setVisibility(View.VISIBLE);
        } else {
            writeNum.setVisibility(View.VISIBLE);
            writeTip.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示阅读情况
     *
     * @param show
     */
    private void toggleReadTags(boolean show) {
        // Nothing changes until data has loaded. With no books read today, the tag row, toggle and
        // tip are all hidden regardless of show.
        if (readData == null) return;
        // 是否有阅读
        readData.getTodayReadEbooks();
        boolean isCollectionEmpty = CollectionUtil.isCollectionEmpty(readData.getTodayReadEbooks());
        if (isCollectionEmpty) {
            tagLayout.setVisibility(View.GONE);
            readHide.setVisibility(View.GONE);
            readTip.setVisibility(View.GONE);
        } else {
            readHide.setVisibility(View.VISIBLE);
            readTip.setVisibility(View.VISIBLE);
            if (show) {
                tagLayout.setVisibility(View.VISIBLE);
                // The first line is filled from index 0. The second line starts one past the last
                // index that fitted on the first, so each title is placed at most once.
                int firstCnt = fillBookTitles(tagText1, readData.getTodayReadEbooks(), 0);
                fillBookTitles(tagText2, readData.getTodayReadEbooks(), firstCnt + 1);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
            // The toggle's label always names the action it will perform next, the opposite of the
            // current state.
            readHide.setText(show ? "隐藏" : "显示");
        }
    }

    /**
     * Appends "《name》" plus two spaces for each book from cursor onward, measured against the
     * view's measured width, and stops at the first title that overflows. openMarkDesc keeps the
     * text that fitted, and idx is the last book index in it. With room for two titles and cursor
     * 0, books 0 and 1 fit, book 2 breaks the loop, and 1 is returned. The loop runs over
     * readData's list, not the books argument.
     */
    private int fillBookTitles(TextView textView, List<UserTodayReadDataEntity.DataBean.TodayReadEbooksBean> books, int cursor) {
        StringBuilder openMarkDesc = new StringBuilder();
        StringBuilder closeMarkDesc = new StringBuilder();
        float width = textView.getMeasuredWidth();
        int idx = cursor;
        for (int i = cursor; i < readData.getTodayReadEbooks().size(); i++) {
            closeMarkDesc.append("\u300a");
            closeMarkDesc.append(readData.getTodayReadEbooks().get(i).getName());
            closeMarkDesc.append("\u300b");
            closeMarkDesc.append("  ");
            if (textView.getPaint().measureText(closeMarkDesc.toString()) > width) {
                break;
            } else {
                openMarkDesc.setLength(0);
                openMarkDesc.append(closeMarkDesc.toString());
                idx = i;
            }
        }
        // If not even the first title fitted, the overflowing text is set anyway and idx stays at
        // cursor. If cursor is past the list end, both builders are empty and the view is cleared.
        if (openMarkDesc.length() > 0) {
            textView.setText(openMarkDesc.toString());
        } else {
            textView.setText(closeMarkDesc.toString());
        }
        return idx;
    }

    private ShareEntity createShareEntity() {
        // Editing aids are hidden only for the capture and restored right after it, so the shared
        // image shows no cursor, counter, tip or toggle.
        hideEditor();

        //截图
        shareBitmap = BitmapLoader.captureView(mainLayout);
        showEditor();

        //创建shareEntity
        ShareEntity shareEntity = new ShareEntity();
        // The image goes into a fixed cache folder under external storage with a random UUID file
        // name, so repeated shares never overwrite each other.
        shareEntity.setShareType(1);
        //图片要存入缓存目录

        StringBuilder filePath = new StringBuilder();
        filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        filePath.append(File.separator).append("JDReader");
        filePath.append(File.separator).append("cache");
        String fileName = UUID.randomUUID().toString() + ".jpg";
        filePath.append(File.separator).append(fileName);
        // The image URL is set only when a bitmap was captured and saved; otherwise the entity
        // carries no image.
        if (shareBitmap != null && BitmapUtil.saveAsJpeg(shareBitmap, filePath.toString())) {
            if (filePath.toString().startsWith("/")) {
                shareEntity.setImageUrl("file://" + filePath.toString());
            } else {
                shareEntity.setImageUrl("file:///" + filePath.toString());
            }
        }
        return shareEntity;
    }

    private void hideEditor() {
        contentEdit.setCursorVisible(false);
        // Views are set INVISIBLE rather than GONE so they keep their space and the captured
        // layout does not shift; showEditor later restores only views in that INVISIBLE state.
        if (readHide.getVisibility() == View.VISIBLE) {
            readHide.setVisibility(View.INVISIBLE);
        }

        if (writeTip.getVisibility() == View.VISIBLE) {
            writeTip.setVisibility(View.INVISIBLE);
        }
        if (writeNum.getVisibility() == View.VISIBLE) {
            writeNum.setVisibility(View.INVISIBLE);
        }
        int p = ScreenUtils.dpToPx(application, 20f);
        // Bottom padding drops from 46dp to 20dp for the capture, which removes the space normally
        // left under the text for the counter.
        contentEdit.setPadding(p, p, p, p);
        if (tagLayout.getVisibility() == View.VISIBLE) {
            // In the capture, the tip appears only while the tag row is visible.
            readTip.setVisibility(View.VISIBLE);
        } else {
            readTip.setVisibility(View.GONE);
        }
    }

    private void showEditor() {
        // Restores the toggle and tip only when there are books to show; otherwise the row and
        // toggle stay hidden.
        if (readData == null || CollectionUtil.isCollectionEmpty(readData.getTodayReadEbooks())) {
            tagLayout.setVisibility(View.GONE);
            readHide.setVisibility(View.GONE);
        } else {
            if (readTip.getVisibility() == View.GONE) {
                readTip.setVisibility(View.VISIBLE);
            }
            if (readHide.getVisibility() == View.INVISIBLE) {
                readHide.setVisibility(View.VISIBLE);
            }
        }

        contentEdit.setCursorVisible(true);
        // Because hideEditor made only the visible one of the tip and counter INVISIBLE, restoring
        // INVISIBLE views brings back exactly that one.
        if (writeTip.getVisibility() == View.INVISIBLE) {
            writeTip.setVisibility(View.VISIBLE);
        }
        if (writeNum.getVisibility() == View.INVISIBLE) {
            writeNum.setVisibility(View.VISIBLE);
        }
        int p = ScreenUtils.dpToPx(application, 20f);
        int bottom = ScreenUtils.dpToPx(application, 46f);
        contentEdit.setPadding(p, p, p, bottom);

    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle, with edges counted as outside. A null or non-EditText view returns false.
     */
    public boolean shouldHideKeyboard(View view, MotionEvent ev) {
        if (view instanceof EditText) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                // Turning focusable off drops the EditText's focus. Turning
                // focusable-in-touch-mode back on lets a later tap focus it again.
                view.setFocusable(false);
                view.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down, the keyboard is hidden first when needed, and the event is then
        // dispatched as usual. Other actions go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isContentTooLong() {
        String content = contentEdit.getText().toString();
        // The limit is strict: 140 characters can be shared, while 141 blocks the share and shows
        // a toast.
        if (!StringUtil.isEmpty(content) && content.length() > 140) {
            ToastUtils.showToastThrottled(getApplication(), "读书感想过长，请编辑后分享");
            return true;
        }
        return false;
    }

    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public boolean onShare(int which) {
            // Each share choice reports one fixed log entry tagged with this screen's label, and
            // the callback then returns false.
            ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(
                    10,
                    10,
                    0L, "分享今日读书"));
            return false;
        }
    };

    public void loadData() {
        // Shows the loading state until the request's callback either fills the views or switches
        // to the no-network state.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        DataRequest shareTodayReadDataEvent = new ShareTodayReadDataEvent();
        shareTodayReadDataEvent.setCallBack(new ShareTodayReadDataEvent.ShareTodayReadDataCallback(this) {
            @Override
            public void onSuccess(UserTodayReadDataEntity.DataBean data) {
                readData = data;
                fillViews();
            }

            @Override
            public void onFail(int errId, String errMsg) {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(shareTodayReadDataEvent);
    }

    private void fillViews() {
        // A successful call that returns no data is shown the same way as a failed request.
        if (readData == null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            return;
        }
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        ImageLoader.loadImage(userHeader, readData.getYunImageUrl(), DefaultImages.headPhotoConfig(), null);
        userName.setText(readData.getNickname());
        userDate.setText(readData.getDate() + "  " + "今天也在坚持读书");
        // The server sentence replaces the hint only when it is non-empty; otherwise the layout's
        // own hint stays.
        if (!StringUtils.isEmpty(readData.getSentence())) {
            contentEdit.setHint(readData.getSentence());
        }
        allReadTime.setText("" + readData.getAllReadDays());
        dayNum.setText("" + readData.getSerialReadDays());
        // Read time is divided by 3600, so it is in seconds. 5400 gives 1.5 and is shown as hours
        // via NumberUtil.round. 90 gives under one hour, so it is shown as ceil(90 / 60) = 2
        // minutes, and 0 shows 0 minutes.
        float hour = readData.getTodayReadTime() / 3600.0f;
        String readString;
        if (hour >= 1) {
            readString = "" + String.valueOf(NumberUtil.round(hour, 1));
            readTimeUnit.setText("  小时");
        } else {
            readString = "" + String.valueOf((int) Math.ceil(readData.getTodayReadTime() / 60.0f));
            readTimeUnit.setText("  分钟");
        }
        readTime.setText(readString);
        // Opens the tag row by default once data has arrived.
        toggleReadTags(true);
    }

}
