/*
 * Builds the first page of a comic: it inflates a vertical or a horizontal layout, fills in the
 * title, up to two tags, the summary and the cover image from a HeaderData, and turns single taps
 * into region callbacks. In vertical mode the screen height is split into thirds for the zoom
 * view's top, center and bottom callbacks; in horizontal mode the width is split into thirds for
 * the photo adapter's left, center and right callbacks. Tapping the summary opens the book detail
 * page for the hosting activity's book. The tap listeners are set after construction and are read
 * only when a tap arrives.
 */
package com.jd.read.comics.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.read.comics.R;
import com.jd.read.comics.reader.ComicsPhotoAdapter;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtils;

import java.util.List;

public class ComicsWelcomeView extends RelativeLayout implements View.OnClickListener {
    protected TextView titleView;
    protected TextView sortOneView;
    protected TextView sortTwoView;
    protected TextView summaryView;
    protected ImageView coverView;

    /**
     * Read once in initView; taps are compared against raw screen coordinates, so the thirds are
     * thirds of the screen, not of this view.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Only the two-argument boolean constructor sets this; the XML constructors leave it false and
     * get the horizontal layout.
     */
    private boolean vertical;
    private ZoomSubFrameLayout.ZoomTapListener zoomViewTapListener;
    private ComicsPhotoAdapter.PhotoTapListener photoAdapterTapListener;
    private GestureDetector gestureDetector;

    public ComicsWelcomeView(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        initView(context);
    }

    public ComicsWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComicsWelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The detector sees every event and super still runs. Because initView registers a click
     * listener, the view is clickable, so super returns true for the down event and the detector
     * keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Holds the values for one call to setHeaderViewData; the fields are package-private and have
     * no defaults beyond null.
     */
    public static class HeaderData {
        String title;
        List<String> tags;
        String summary;
        String coverUrl;

        public String getTitle() {
            return title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getSummary() {
            return summary;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    public void setHeaderViewData(HeaderData data) {
        // Null data leaves the views as they were.
        if (data==null) {
            return;
        }
        titleView.setText(data.getTitle());
        String summary = data.getSummary();
        if (TextUtils.isEmpty(summary)) {
            // INVISIBLE rather than GONE keeps the summary's space in the layout, so the other
            // views do not shift.
            summaryView.setVisibility(INVISIBLE);
        } else {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summary);
        }
        // A new listener replaces the old one on each call. It acts only when the view's context
        // is a JdBookComicsActivity, and passes the parsed book id as a long under "ebookId".
        summaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (context instanceof JdBookComicsActivity) {
                    JdBookComicsActivity comicsActivity = (JdBookComicsActivity) context;
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", com.weltetia.app.reader.tools.util.BookUtils.parseBookId(comicsActivity.getBookId()));
                    ActivityLauncher.startActivity(comicsActivity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            }
        });
        List<String> tags = data.getTags();
        // A null tag list counts as empty, so both tag views are hidden.
        int tagCount = tags == null ? 0 : tags.size();
        if (tagCount > 0) {
            final String tag = tags.get(0);
            // Each of the first two tags fills its own view; an empty tag hides that view, and
            // tags beyond the second are not shown.
            if (StringUtils.isEmpty(tag)) {
                sortOneView.setVisibility(INVISIBLE);
            } else {
                sortOneView.setText(tag);
                sortOneView.setVisibility(VISIBLE);
            }
        } else {
            sortOneView.setVisibility(INVISIBLE);
        }
        if (tagCount > 1) {
            final String tag = tags.get(1);
            if (StringUtils.isEmpty(tag)) {
                sortTwoView.setVisibility(INVISIBLE);
            } else {
                sortTwoView.setText(tag);
                sortTwoView.setVisibility(VISIBLE);
            }
        } else {
            sortTwoView.setVisibility(INVISIBLE);
        }
        // coverView is null when the inflated layout has no view with that id. A failed load
        // leaves the image already shown.
        if (coverView != null) {
            ImageLoader.load(titleView.getContext(), data.getCoverUrl(), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    coverView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }

    public void setPhotoAdapterTapListener(ComicsPhotoAdapter.PhotoTapListener photoAdapterTapListener) {
        this.photoAdapterTapListener = photoAdapterTapListener;
    }

    public void setZoomViewTapListener(ZoomSubFrameLayout.ZoomTapListener zoomViewTapListener) {
        this.zoomViewTapListener = zoomViewTapListener;
    }

    /**
     * vertical must already be set before this runs, because it chooses the layout and the top
     * padding.
     */
    private void initView(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        setBackgroundColor(Color.WHITE);
        View view;
        if (vertical) {
            view = LayoutInflater.from(context).inflate(R.layout.comics_welcome_vertical_layout, this);
            // Vertical mode adds 30 dp of top padding; horizontal mode clears all padding.
            setPadding(0, ScreenUtils.dpToPx(context, 30.0F), 0, 0);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.comics_welcome_horizontal_layout, this);
            setPadding(0, 0, 0, 0);
        }
        titleView = (TextView) view.findViewById(R.id.comics_welcome_name);
        sortOneView = (TextView) view.findViewById(R.id.comics_welcome_sort_one);
        sortTwoView = (TextView) view.findViewById(R.id.comics_welcome_sort_two);
        summaryView = (TextView) view.findViewById(R.id.comics_welcome_summary_text);
        coverView = (ImageView) view.findViewById(R.id.comics_welcome_cover);
        // Registered so the view is clickable and receives the full touch sequence; onClick itself
        // does nothing.
        setOnClickListener(ComicsWelcomeView.this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // If the listener for the current mode is unset, the tap is ignored.
                if (vertical ? zoomViewTapListener == null : photoAdapterTapListener == null) {
                    return false;
                }
                if (vertical) {
                    float y = e.getRawY();
                    // With a 1920 px screen height, taps above 633.6 go to top, below 1267.2 to
                    // bottom, and the rest to center.
                    if (y < screenHeight * 0.33f) {
                        zoomViewTapListener.onTopTap();
                    } else if (y > screenHeight * 0.66f) {
                        zoomViewTapListener.onBottomTap();
                    } else {
                        zoomViewTapListener.onCenterTap();
                    }
                } else {
                    float x = e.getRawX();
                    // The horizontal split works the same on the screen width: on 1080 px, x below
                    // 356.4 is left and above 712.8 is right.
                    if (x < screenWidth * 0.33f) {
                        photoAdapterTapListener.onLeftTap();
                    } else if (x > screenWidth * 0.66f) {
                        photoAdapterTapListener.onRightTap();
                    } else {
                        photoAdapterTapListener.onCenterTap();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
