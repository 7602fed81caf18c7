/*
 * Shows a two-column grid of ten fixed channel tiles that the user toggles to choose reading
 * preferences, then uploads the chosen channel ids through the request dispatcher. onCreate builds
 * the tiles with nothing selected and, if the network is up, requests saved features and marks the
 * tiles whose channel id the server returned. The shared entities list holds all selection state:
 * the adapter draws it, item clicks flip it, and getSelectedChannelIds reads it for the button
 * style, the upload and the built-in book request. The fromSetting extra decides whether an empty
 * choice may be confirmed and whether finishing opens the main page.
 */
package com.jd.app.reader.bookstore;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.BSPreferenceSettingEntity;
import com.jd.app.reader.bookstore.event.UploadPreferenceSettingEvent;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.router.book.GetBuiltInBookEvent;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.page.RouteMarker;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BSPreferenceSettingActivity extends BaseActivity implements RouteMarker, View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView okButton;
    private TextView jumpButton;
    /**
     * Selection model in grid order; entry i pairs ids[i] with drawables[i] from initEntities and
     * is drawn at grid position i.
     */
    private List<BSPreferenceSettingEntity> entities;
    /**
     * True when the "fromSetting" extra is set; then the skip button reads "关闭", an empty
     * selection can still be confirmed, and finishing only closes this page.
     */
    private boolean fromSetting = false;
    /**
     * Replaced on every setupRecyclerView call, so a server refresh swaps in a new adapter over
     * the same entities list.
     */
    private ItemAdapter adapter;

    @Override
    public void onClick(View v) {
        if (R.id.mOkBtn == v.getId()) { // 确定按钮
            int[] selectedIds = getSelectedChannelIds();
            // With nothing selected in first-start mode the click is ignored, matching the greyed
            // button from updateOkButton; from settings an empty array is uploaded, so clearing
            // every tile and confirming sends length 0.
            if (selectedIds.length <= 0) {
                if (!fromSetting) {
                    return;
                }
            }

            UploadPreferenceSettingEvent event = new UploadPreferenceSettingEvent(selectedIds);
            RequestDispatcher.dispatch(event);

            // The upload is dispatched before finishSelection, which always finishes this
            // activity.
            finishSelection();
        } else if (R.id.mJumpTxt == v.getId()) { // 跳过按钮
            finishSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_activity_preference_setting);

        okButton = findViewById(R.id.mOkBtn);
        jumpButton = findViewById(R.id.mJumpTxt);
        recyclerView = findViewById(R.id.mRecyclerView);
        okButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);

        // Extras can be absent, so fromSetting keeps its default false, which means the
        // first-start flow.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromSetting = bundle.getBoolean("fromSetting", false);
            if (fromSetting) {
                jumpButton.setText("关闭");
            }
        }

        // Entities must exist before loadFeatures, because its callback overwrites their
        // selection; initEntities also shows the grid at once, so the page works offline.
        initEntities();
        loadFeatures();
    }

    private void loadFeatures() {
        // Without a connection the unselected grid from initEntities stays as it is.
        if (!NetWorkUtils.isNetworkConnected(this)) {

            return;
        }
        DataRequest event = new GetChannelDataEvent(2);
        event.setCallBack(new GetChannelDataEvent.GetChannelDataCallback(this) {
            @Override
            public void onSuccess(BSChannelEntity bsChannelEntity) {

                // Each of these four guards handles a missing or empty feature list the same way:
                // every tile is cleared and the grid rebuilt, which also discards any toggle the
                // user made meanwhile.
                if (bsChannelEntity == null) {

                    resetSelection();

                    return;
                }

                if (bsChannelEntity.getData() == null) {

                    resetSelection();

                    return;
                }

                if (bsChannelEntity.getData().getFeatures() == null) {

                    resetSelection();

                    return;
                }

                if (bsChannelEntity.getData().getFeatures().size() == 0) {

                    resetSelection();

                    return;
                }

                try {

                    // 服务器返回的参数
                    List<Integer> featureList = bsChannelEntity.getData().getFeatures();
                    if (featureList == null) {
                        return;
                    }
                    if (featureList.size() == 0) {
                        return;
                    }

                    // Each tile ends up selected only if its channel id appears in featureList;
                    // e.g. features [5279, 999] select only the second tile, and 999 matches no
                    // tile and is ignored.
                    for (int i = 0; i < entities.size(); ++i) {
                        // 内存中存在的参数
                        int channelId = entities.get(i).getChannelId();
                        // 默认，均不选中
                        entities.get(i).setSelected(false);
                        // 更新选中
                        for (int j = 0; j < featureList.size(); ++j) {
                            if (channelId == featureList.get(j).intValue()) {
                                entities.get(i).setSelected(true);
                                break;
                            }
                        }
                    }

                    // Rebuilding re-renders the new selection and restyles the confirm button.
                    setupRecyclerView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the current grid and selections untouched.
            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void initEntities() {

        entities = new ArrayList<>();

        // The two arrays are parallel and must keep the same length and order; a longer ids array
        // would make drawables[i] throw ArrayIndexOutOfBoundsException.
        int[] ids = new int[]{5278, 5279, 10846, 5301, 5287, 16969, 5293, 5281, 10941, 14155};

        int[] drawables = new int[]{R.mipmap.bookstore_preference_xiaoshuo,
                R.mipmap.bookstore_preference_wenxue, R.mipmap.bookstore_preference_jingguan,
                R.mipmap.bookstore_preference_sheke, R.mipmap.bookstore_preference_lizhi,
                R.mipmap.bookstore_preference_zhichang, R.mipmap.bookstore_preference_lishi,
                R.mipmap.bookstore_preference_zhuanji, R.mipmap.bookstore_preference_nanshengwangwen,
                R.mipmap.bookstore_preference_nvshengwangwen
        };

        for (int i = 0; i < ids.length; ++i) {

            BSPreferenceSettingEntity entity = new BSPreferenceSettingEntity();
            entity.setChannelId(ids[i]);
            entity.setSortImgId(drawables[i]);
            entity.setSelected(false);
            entities.add(entity);
        }

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Two spans per row; SpaceItemDecoration relies on this when it treats even positions as
        // the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ItemAdapter(this, entities);
        // 只添加一次间隔，避免重复刷新时间距叠加
        if (recyclerView.getItemDecorationCount() == 0) {
            // 5 dp converted to pixels; each item gets half of it per side.
            recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(this, 5.0F)));
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions outside the list are ignored; a valid click flips that tile's flag,
                // redraws all items and restyles the confirm button.
                if (position < 0) {
                    return;
                }
                if (position >= entities.size()) {
                    return;
                }
                boolean isSelected = entities.get(position).isSelected();
                entities.get(position).setSelected(!isSelected);
                BSPreferenceSettingActivity.this.adapter.notifyDataSetChanged();

                updateOkButton();
            }
        });

        // 更新确定按钮背景
        updateOkButton();
    }

    /**
     * Clears every flag before rebuilding, so the grid and the button both show an empty choice.
     */
    private void resetSelection() {
        for (int i = 0; i < entities.size(); ++i) {
            entities.get(i).setSelected(false);
        }
        setupRecyclerView();
    }

    /**
     * 根据选中状态更新确定按钮样式
     */
    private void updateOkButton() {

        int[] selectedIds = getSelectedChannelIds();
        // The button looks disabled only when nothing is selected in first-start mode, the same
        // case onClick ignores; from settings it always looks enabled.
        if (selectedIds.length <= 0 && !fromSetting) {
            okButton.setTextColor(getResources().getColor(R.color.color_dedbd6));
            okButton.setBackgroundResource(R.drawable.bookstore_preference_btn_bg_nor);
        } else {
            okButton.setTextColor(getResources().getColor(R.color.tomato));
            okButton.setBackgroundResource(R.drawable.bookstore_preference_btn_bg_sel);
        }
    }

    /**
     * 非设置页进入时跳转到主页，然后关闭当前页
     */
    private void finishSelection() {
        // In first-start mode the current selection is sent as a built-in book request and the
        // main page opens with "firstStartUp" true; the skip button takes this path too, sending
        // whatever tiles are selected at that moment.
        if (!fromSetting) {
            RequestDispatcher.dispatch(new GetBuiltInBookEvent(getSelectedChannelIds()));
            Bundle extras = new Bundle();
            extras.putBoolean("firstStartUp", true);
            ActivityLauncher.startActivity(this, ActivityTag.JD_MAIN_ACTIVITY, extras);
        }
        BSPreferenceSettingActivity.this.finish();
    }

    /**
     * 获取用户选中的频道ID列表
     *
     * @return int[]
     */
    private int[] getSelectedChannelIds() {
        // Collects ids in grid order; with nothing selected the result is an empty array rather
        // than null.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < entities.size(); ++i) {
            if (entities.get(i).isSelected()) {
                list.add(entities.get(i).getChannelId());
            }
        }
        return toIntArray(list);
    }

    /**
     * Ids come from getChannelId as int values, so unboxing here meets no null.
     */
    private int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    /**
     * 设置中心间隔
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Both sides get half the spacing, then even positions (the left column) lose their
            // left inset; with spacing 10 px, position 0 gets left 0 and right 5, position 1 left
            // 5 and right 5.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * 封装适配器
     */
    public class ItemAdapter extends BaseQuickAdapter<BSPreferenceSettingEntity, BaseViewHolder> {
        private Context context;

        public ItemAdapter(Context context, @Nullable List<BSPreferenceSettingEntity> data) {
            super(R.layout.bookstore_activity_preference_setting_item, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, BSPreferenceSettingEntity item) {
            RelativeLayout mainLayout = helper.getView(R.id.mMainLayout);
            ImageView mImage = helper.getView(R.id.mImage);
            int margin = ScreenUtils.dip2px(BSPreferenceSettingActivity.this, 10.0F);

            // 设置每一项的大小
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // half is the tile width; e.g. on a 1080 px screen where 60 dp is 180 px and margin is
            // 30 px, half is 450, the tile is 450×220 and the image 420×205 after int truncation.
            int half = (screenWidth - ScreenUtils.dip2px(context, 60.0F)) / 2;
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(half - margin, (int) ((half - margin) * 0.49));
            // The image sits at the tile's bottom-left with margin above and to its right, so it
            // is smaller than the tile by margin in each direction.
            imageLayoutParams.setMargins(0, margin, margin, 0);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mImage.setLayoutParams(imageLayoutParams);

            RelativeLayout.LayoutParams tileLayoutParams = new RelativeLayout.LayoutParams(half, (int) (half * 0.49));
            // The bottom margin separates rows of tiles.
            tileLayoutParams.setMargins(0, 0, 0, margin);
            mainLayout.setLayoutParams(tileLayoutParams);

            // 设置封面
            mImage.setBackgroundResource(item.getSortImgId());

            // 设置选中状态
            helper.setChecked(R.id.mCheckBox, item.isSelected());
        }
    }
}
