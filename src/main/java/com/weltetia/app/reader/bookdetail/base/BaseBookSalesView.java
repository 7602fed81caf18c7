/*
 * Shows the promotion message and the claim-activity entries on the book detail page, and wires
 * those entries to their target screens. A caller passes a book entity to setBookDetailInfo, which
 * decides whether the block is shown at all, fills the sales text, shows the giving or
 * team-reading entry for each activity type it finds, and records each activity by type in a map.
 * The team-reading click handler reads that map when clicked, so it always sees the activities
 * from the most recent call.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.activity.DetailGetOneByGivingActivity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The five protected fields are bound once in initViews and set visible or gone on each
 * setBookDetailInfo call.
 */
public abstract class BaseBookSalesView extends LinearLayout {
    protected LinearLayout salesLayout;
    protected TextView salesText;
    protected View salesLine;
    protected LinearLayout getOneByGivingLayout;
    protected LinearLayout makeTeamLayout;

    public BaseBookSalesView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public BaseBookSalesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * An empty or null message hides the whole sales row instead of showing a blank one.
     */
    private void setDetailBaseSalesText(String text) {
        if (!TextUtils.isEmpty(text)) {
            salesLayout.setVisibility(VISIBLE);
            salesText.setText(text);
        } else {
            salesLayout.setVisibility(GONE);
        }
    }

    /**
     * Activities keyed by their type string; if two entries share a type, the later one in the
     * list replaces the earlier.
     */
    private Map<String, BookDetailInfoEntity.ActivityType> activityTypeMap;

    /**
     * Can be called again with new data: the map is reset first, and both entries are hidden
     * before the list is scanned, so a type dropped from the new data no longer shows its entry.
     */
    public void setBookDetailInfo(final BookDetailInfoEntity info){
        if (activityTypeMap == null) {
            activityTypeMap = new HashMap<>();
        } else {
            activityTypeMap.clear();
        }
        // The block is hidden for team users, for a null entity and for a status of 2; only other
        // cases reach the promotion and activity checks.
        if (info != null && !UserManager.getInstance().isTeamUser() && info.getStatus() != 2) {
            //销售属性
            String promotionMsg = info.getPromotionMsg();
            //领取属性
            List<BookDetailInfoEntity.ActivityType> activityTypeList = info.getActivityType();
            // The block stays visible if either a promotion message or at least one activity
            // exists; for example a message with an empty list shows only the sales row.
            if (TextUtils.isEmpty(promotionMsg) && CollectionUtil.isCollectionEmpty(activityTypeList)) {
                setVisibility(GONE);
            } else {
                //销售属性
                setVisibility(VISIBLE);
                setDetailBaseSalesText(promotionMsg);
                getOneByGivingLayout.setVisibility(GONE);
                makeTeamLayout.setVisibility(GONE);
                //领取属性
                if (CollectionUtil.isCollectionEmpty(activityTypeList)) {
                    // The divider only appears when there are activity entries below the sales
                    // row.
                    salesLine.setVisibility(GONE);
                } else {
                    salesLine.setVisibility(VISIBLE);
                    // Null items are skipped; any type other than the two known strings is still
                    // stored in the map but shows no entry.
                    for (BookDetailInfoEntity.ActivityType item : activityTypeList) {
                        if (item == null) {
                            continue;
                        }
                        String type = item.getType();
                        activityTypeMap.put(type, item);
                        if ("send_and_get".equals(type)) {
                            getOneByGivingLayout.setVisibility(VISIBLE);
                        } else if ("team_read_book".equals(type)) {
                            makeTeamLayout.setVisibility(VISIBLE);
                        }
                    }
                    // Listeners are attached only when the list is non-empty; the handler reads
                    // the entity captured from this call.
                    getOneByGivingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (RapidClickGuard.isRapidClick()) {
                                return;
                            }
                            // Without a valid token the login screen opens instead, started with
                            // the new-task flag.
                            if (!UserManager.getInstance().hasValidToken()) {
                                ActivityLauncher.startActivity(v.getContext(), ActivityTag.JD_LOGIN_ACTIVITY, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                Intent intent = new Intent(v.getContext(), DetailGetOneByGivingActivity.class);
                                //书本ID
                                intent.putExtra("extra_string_book_id", String.valueOf(info.getEbookId()));
                                //是否是音频
                                boolean isAudio = "mp3".equals(info.getFormat());
                                intent.putExtra("extra_boolean_is_audio", isAudio);
                                //cover图
                                intent.putExtra("extra_string_book_cover_url", info.getImageUrl());
                                //书名
                                intent.putExtra("extra_string_book_name", info.getName());
                                //作者名
                                String authorName;
                                List<BookDetailAuthorEntity> anchors = info.getAnchors();
                                // For audio books with anchors, names are joined with "、" and the
                                // trailing one is cut off: anchors A and B build "A、B、" and give
                                // "A、B". Otherwise the entity's author field is used.
                                if (isAudio && anchors != null && !anchors.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    for (BookDetailAuthorEntity entity : anchors) {
                                        sb.append(entity.getName()).append("、");
                                    }
                                    authorName = sb.substring(0, sb.length() - 1);
                                } else {
                                    authorName = info.getAuthor();
                                }
                                intent.putExtra("extra_string_book_author", authorName);
                                v.getContext().startActivity(intent);
                            }
                        }
                    });

                    makeTeamLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (RapidClickGuard.isRapidClick()) {
                                return;
                            }
                            // The network check runs before the login check, so offline users get
                            // a throttled toast and no login screen.
                            Application app = (Application) v.getContext().getApplicationContext();
                            if (!NetWorkUtils.isNetworkConnected(app)) {
                                ToastUtils.showToastThrottled(app, v.getResources().getString(R.string.network_connect_error));
                                return;
                            }
                            if (!UserManager.getInstance().hasValidToken()) {
                                // The view's context is cast to Activity here, so this entry must
                                // sit inside an Activity.
                                ActivityLauncher.startActivity((Activity) v.getContext(), ActivityTag.JD_LOGIN_ACTIVITY);
                            } else {
                                // The team-reading activity is looked up at click time from the
                                // map filled by the latest setBookDetailInfo call.
                                BookDetailInfoEntity.ActivityType activityType = activityTypeMap.get("team_read_book");
                                String url = null;
                                if (activityType != null) {
                                    url = activityType.getUrl();
                                }
                                // With a URL the web view opens it; without one the network error
                                // toast is shown instead.
                                if (url != null) {
                                    //跳转至团队阅读页面
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    ActivityLauncher.startActivity((Activity) v.getContext(), ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                                } else {
                                    ToastUtils.showToastThrottled(app, v.getResources().getString(R.string.network_connect_error));
                                }
                            }
                        }
                    });
                }
            }
        } else {
            setVisibility(GONE);
        }
    }



    private void initViews(Context context){
        // The map is created here so a click arriving before any data call finds an empty map and
        // takes the no-URL path.
        activityTypeMap = new HashMap<>();
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this vertical LinearLayout, so the lookups below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.detail_base_sales_layout, this);
        salesLayout = (LinearLayout) findViewById(R.id.ll_detail_sale_layout);
        salesText = (TextView) findViewById(R.id.detail_base_sales_text);
        salesLine = findViewById(R.id.detail_sales_line);
        getOneByGivingLayout = (LinearLayout)findViewById(R.id.detail_get_one_by_giving_layout);
        makeTeamLayout = (LinearLayout)findViewById(R.id.detail_sales_make_team_layout);
    }
}
