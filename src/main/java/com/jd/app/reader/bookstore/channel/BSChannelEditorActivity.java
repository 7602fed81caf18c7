/*
 * Runs a full-screen editor in which the user arranges the bookstore channels of one store tab, as
 * a four-column grid holding a selected section and an unselected section. onCreate runs initData,
 * initViews and initRecyclerView in that order: the lists must be built before the spacing
 * decoration reads their sizes, and the RecyclerView must be found before the drag helper and
 * adapter attach to it. The adapter reports each change through onMyChannelItemClick, which
 * resizes the decoration sections and then posts a PreferenceFilterEvent. Every exit path goes
 * through finishWithResult, which uploads the new channel order only when it differs from the one
 * received.
 */
package com.jd.app.reader.bookstore.channel;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.channel.helper.ItemDragHelperCallback;
import com.jd.app.reader.bookstore.entity.BSChannelEditorInfoEntity;
import com.jd.app.reader.bookstore.event.PreferenceFilterEvent;
import com.jd.app.reader.bookstore.util.BitmapDecoder;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelInfoEntity;
import com.weltetia.app.reader.res.views.blur.BlurringView;
import com.weltetia.app.reader.router.event.bookstore.UpSelectedChannelEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BSChannelEditorActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * Channel data passed in through the intent; it supplies the original user channel list that
     * finishWithResult compares against.
     */
    private BSChannelEntity channelEntity;
    private RecyclerView selectedChannelsView;
    private ChannelEditorAdapter channelAdapter;

    /**
     * Both lists are handed to the adapter, so edits the adapter makes to them show up here when
     * the ids are read back on exit.
     */
    private List<BSChannelEditorInfoEntity> selectedList = new ArrayList<>();
    private List<BSChannelEditorInfoEntity> unselectedList = new ArrayList<>();
    private Bitmap background;
    private Vibrator vibrator;
    private ItemTouchHelper itemTouchHelper;
    private GridSpacingItemDecoration spacingDecoration;
    private BlurringView blurringView;
    private int storeType;//频道所属的主Tab

    /**
     * Passing -1 closes without setting a result; any other id is returned under "channelId" with
     * RESULT_OK.
     */
    private void finishWithResult(int channelId) {
        List<Integer> baseList = channelEntity != null && channelEntity.getData() != null ? channelEntity.getData().getUserChannel() : null;
        List<Integer> conpareList = getSelectedChannelIds();
        //只有当用户进行了操作后才上传选中频道id给服务端
        if (baseList != null && !baseList.equals(conpareList)){
            RequestDispatcher.dispatch(new UpSelectedChannelEvent(storeType, toIntArray(conpareList)));
        }
        if (-1!=channelId){
            Intent intent=new Intent();
            intent.putExtra("channelId", channelId);
            setResult(RESULT_OK,intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_top_out_no_move, R.anim.slide_bottom_out);
    }

    //编辑后选中频道的id
    private List<Integer> getSelectedChannelIds(){
        List<Integer> baseList=new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            BSChannelEditorInfoEntity info = selectedList.get(i);
            if (info.isSelected()){
                baseList.add(info.getChannelId());
            }
        }
        return baseList;
    }
    /**
     * Unboxes each element; the list built by getSelectedChannelIds holds channel ids read from
     * the entities.
     */
    private  int[] toIntArray(List<Integer> lists) {
        int[] arr = new int[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            arr[i] = lists.get(i);
        }
        return arr;
    }
    private void initData() {
        Intent intent = getIntent();
        //从哪个具体的Tab点击的，该Tab下就加载频道id数据
        storeType=intent.getIntExtra("extra_store_type", -1);
        if (storeType==-1){
            finish();
            return;
        }

        channelEntity = (BSChannelEntity) intent.getSerializableExtra("channelData");
        // Each early return leaves both lists empty and skips the background and vibrator setup,
        // so the editor opens with an empty grid.
        if (channelEntity == null) return;
        if (channelEntity.getData() == null) return;
        if (channelEntity.getData().getUserChannel() == null||channelEntity.getData().getUserChannel().size()==0) return;

        List<Integer> userChannelList = channelEntity.getData().getUserChannel();//用户偏好id
        List<Integer> unselectedChannelIds =channelEntity.getData().getUnselectedChannel();
        //rebuild data to show
        Map<Integer, BSChannelInfoEntity> channelMap = channelEntity.getData().getChannelMap();
        if (channelMap==null||channelMap.size()==0) return;
        int i=0;
        // Ids absent from channelMap are skipped, so the selected section can hold fewer entries
        // than userChannelList.
        for ( i= 0; i < userChannelList.size(); i++) {
            Integer id = userChannelList.get(i);
            BSChannelInfoEntity next = channelMap.get(id);
            if (next==null) continue;
            BSChannelEditorInfoEntity editorInfo=new BSChannelEditorInfoEntity();
            editorInfo.setChannelName(next.getName());
            editorInfo.setSelected(true);
            editorInfo.setIsTitle(false);
            editorInfo.setChannelId(id);
            // The entity's allow-drag flag takes the channel's isFix value as it stands.
            editorInfo.setAllowDrag(next.isFix());
            selectedList.add(editorInfo);
        }
        for ( i= 0; i < unselectedChannelIds.size(); i++) {
            Integer id = unselectedChannelIds.get(i);
            BSChannelInfoEntity next = channelMap.get(id);
            if (next==null) continue;
            BSChannelEditorInfoEntity editorInfo=new BSChannelEditorInfoEntity();
            editorInfo.setChannelName(next.getName());
            editorInfo.setSelected(false);
            editorInfo.setIsTitle(false);
            editorInfo.setChannelId(id);
            editorInfo.setAllowDrag(next.isFix());
            unselectedList.add(editorInfo);
        }

        // Optional background image bytes; when they are absent, initViews falls back to a white
        // background.
        byte[] background = getIntent().getByteArrayExtra("channelBG");
        if (background != null) {
            this.background = BitmapDecoder.decode(background);
        }

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    private void initItemDecoration(){
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_15);
        int firstlineSpace = getResources().getDimensionPixelSize(R.dimen.dp_14);
        // The decoration needs the section sizes, so it has to be built after initData has filled
        // both lists.
        spacingDecoration = new GridSpacingItemDecoration(4, spacing, firstlineSpace, false);//选中或者未选中都按照四列布局
        spacingDecoration.setSectionsEnabled(true);
        spacingDecoration.setHeaderCount(2);//2个
        spacingDecoration.setFirstSectionCount(selectedList.size());//多少个偏好
        spacingDecoration.setSecondHeaderCount(1);//1个
        spacingDecoration.setSecondSectionCount(unselectedList.size());//多少个
    }

    private void initRecyclerView() {
        ItemTouchHelper.Callback dragCallback = new ItemDragHelperCallback();
        itemTouchHelper = new ItemTouchHelper(dragCallback) {

        };
        itemTouchHelper.attachToRecyclerView(selectedChannelsView);
        // Any click the adapter routes to this listener closes the editor without returning a
        // channel id.
        channelAdapter = new ChannelEditorAdapter(getBaseContext(), itemTouchHelper, selectedList, unselectedList, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finishWithResult(-1);
            }
        }, vibrator);
        selectedChannelsView.setAdapter(channelAdapter);
        setupAdapterListener();
    }

    private void setupAdapterListener() {
        channelAdapter.setOnMyChannelItemClickListener(new ChannelEditorAdapter.OnChannelChangeListener() {
            @Override
            public void onChannelChanged(int position, int action) {
                onMyChannelItemClick(position, action);
            }
        });
    }

    /**
     * Item change, move and remove animations all run for 300 ms.
     */
    private void initViews() {
        selectedChannelsView = (RecyclerView) findViewById(R.id.selected_channels_rv);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setChangeDuration(300);
        animator.setMoveDuration(300);
        animator.setRemoveDuration(300);
        animator.setSupportsChangeAnimations(true);
        selectedChannelsView.setItemAnimator(animator);
        blurringView = (BlurringView) findViewById(R.id.blurring_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        selectedChannelsView.setLayoutManager(layoutManager);

        //初始化间隔
        if (spacingDecoration==null){
            initItemDecoration();
        }
        selectedChannelsView.addItemDecoration(spacingDecoration);

        // The lookup reads channelAdapter only when the grid is laid out, which is after onCreate,
        // so it may be registered before initRecyclerView creates the adapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = channelAdapter.getItemViewType(position);
                // View types 2 and 4 take one of the four columns; every other type spans the
                // whole row, as headers and titles do.
                return type == 2||type == 4 ? 1 : 4;
            }
        });

        // The blurred image is used only when bitmap bytes were supplied and the API level is
        // above JELLY_BEAN; otherwise the view is painted plain white.
        if (background != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            blurringView.setBackgroudBitmap(background);
        }else {
            blurringView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
    //配置间隔
    private void refreshDecoration(){
        if (spacingDecoration==null) initItemDecoration();
        spacingDecoration.setFirstSectionCount(selectedList.size());
        spacingDecoration.setSecondSectionCount(unselectedList.size());
    }

    /**
     * Enlarges the view to 110% around its centre over 100 ms, and fillAfter keeps it at that size
     * afterwards.
     */
    public void ScaleOutAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setFillAfter(true);
        anim.setDuration(100);
        view.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        // The close button and a tap on the root layout both leave the same way, so a changed
        // order is uploaded either way.
        if (R.id.mCloseBtn==v.getId()){
            finishWithResult(-1);
        }else if (R.id.mRootLayout==v.getId()){
            finishWithResult(-1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the enter transition before the window is created, paired with the exit animation
        // in finishWithResult.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out_no_move);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_channel_editor);
        applyThemeColor();
        initData();
        initViews();
        initRecyclerView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is fully handled here, so returning false stops the default back handling
                // from finishing the activity a second time.
                finishWithResult(-1);
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the decoration only if it has been cleared; an existing instance is reused with
        // its current counts.
        if (spacingDecoration==null){
            initItemDecoration();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the activity stops; the field is not set again on restart.
        vibrator = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window bounds counts as dismissal.
        if(MotionEvent.ACTION_OUTSIDE==event.getAction()){
            finishWithResult(-1);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * position and action are not used; the decoration is refreshed right away and the event is
     * posted 100 ms later on the RecyclerView's message queue.
     */
    public void onMyChannelItemClick(int position, int action) {
        refreshDecoration();
        selectedChannelsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                postChannelChange();
            }
        }, 100);

    }
    //发事件通知该频道的选中发生了变化
    private void postChannelChange(){
        // Unlike getSelectedChannelIds, this takes every entry in selectedList regardless of its
        // selected flag.
        List<Integer> selectedChannel=new ArrayList<>();
        List<Integer> unSelectedChannel=new ArrayList<>();
        for (int i = 0, n = selectedList.size(); i < n; i++) {
            BSChannelEditorInfoEntity entity = selectedList.get(i);
            selectedChannel.add(entity.getChannelId());
        }
        for (int i = 0, n = unselectedList.size(); i < n; i++) {
            BSChannelEditorInfoEntity entity = unselectedList.get(i);
            unSelectedChannel.add(entity.getChannelId());
        }

        // The lists are sent in their current order together with storeType, so each receiver can
        // tell which tab's preferences changed.
        EventBus.getDefault().post(new PreferenceFilterEvent(storeType, selectedChannel, unSelectedChannel));
    }
}
