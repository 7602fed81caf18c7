/*
 * Shows one top-level category's sub-categories as a two-column grid and opens
 * BSSecoundSortActivity for the tapped one. onCreateView inflates the layout and calls
 * initGridView, which computes the shared item and cover sizes before any holder is built, then
 * wires the adapter, spacing decoration and click listener. The adapter reads sortEntity's
 * sub-category list for its count and for each cell. Each cell shows the sub-category name, up to
 * two of its own child names and a cover image. A click goes from the holder through
 * OnItemClickListener back to the fragment, which checks the position before starting the
 * activity.
 */
package com.jd.app.reader.bookstore.sort;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.BSOneSortEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.entity.BSThreeSortEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class BSSortPageFragment extends BaseFragment {

    /**
     * Source of every cell and click. It stays null when the no-argument constructor is used, and
     * then the grid shows nothing.
     */
    private BSOneSortEntity sortEntity;
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private RecyclerGridViewAdapter adapter;
    /**
     * Both params objects are built once in initLayoutParams and given to every holder, so all
     * cells and covers share the same size.
     */
    private ViewGroup.LayoutParams itemLayoutParams;
    private RelativeLayout.LayoutParams coverLayoutParams;

    public BSSortPageFragment() {}

    /**
     * Keeps the entity only in a field, not in the fragment arguments, so a fragment rebuilt
     * through the empty constructor has no data.
     */
    public BSSortPageFragment(BSOneSortEntity sortEntity) {
        this.sortEntity = sortEntity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_fragment_sort, container, false);
        initGridView();
        return rootLayout;
    }

    private void initGridView() {
        initLayoutParams();

        recyclerView = (RecyclerView)rootLayout.findViewById(R.id.mSortGridView);
        // Two spans per row; SpaceItemDecoration relies on this when it treats even positions as
        // the left column and positions 0 and 1 as the first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecyclerGridViewAdapter();
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(getActivity(), 5.3f)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops the click when there is no data or the position is outside the list, such
                // as -1 for a holder that is no longer bound.
                if (null == sortEntity) {
                    return;
                }
                if (null == sortEntity.getSubCategory()) {
                    return;
                }
                if (0 > position || position >= sortEntity.getSubCategory().size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), BSSecoundSortActivity.class);
                // The tapped sub-category goes to the next screen under the "data" extra; the cast
                // only works if the entity class is Serializable.
                intent.putExtra("data", (Serializable)sortEntity.getSubCategory().get(position));
                startActivity(intent);
            }
        });
    }

    private void initLayoutParams() {
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Two cells fill the width minus 35dp of spacing, and each cell is half as tall as it is
        // wide. Example: a 1080px screen where 35dp is 105px gives cells 487 by 243, and covers 83
        // wide and 110 tall.
        int itemWidth = (screenWidth - ScreenUtils.dpToPx(getActivity(), 35f)) / 2;
        int coverWidth = (int)(screenWidth * 0.077);
        int marginRight = ScreenUtils.dpToPx(getActivity(), 16f);

        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth / 2);
        // The cover keeps a 1:1.33 width-to-height ratio and sits above mBottomLayout at the right
        // edge, with a 16dp right margin.
        coverLayoutParams = new RelativeLayout.LayoutParams(coverWidth, (int)(coverWidth * 1.33));
        coverLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mBottomLayout);
        coverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        coverLayoutParams.setMargins(0, 0, marginRight, 0);
    }

    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.SortViewHolder> {

        private OnItemClickListener onItemClickListener;

        @Override
        public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, and the holder then replaces its root params
            // with itemLayoutParams.
            View sortItemView = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_fragment_sort_item, null);
            return new SortViewHolder(sortItemView, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(SortViewHolder holder, int position) {
            // This does not check sortEntity for null. RecyclerView binds only positions below
            // getItemCount, and that count is 0 when the entity or its list is null.
            BSSecoundSortEntity secoundSortEntity = sortEntity.getSubCategory().get(position);
            if (null != secoundSortEntity) {
                holder.sortName.setText(secoundSortEntity.getName());

                // Holders are recycled, so all optional views are hidden first and then shown
                // again only where this item needs them.
                holder.threeSortName1.setVisibility(View.GONE);
                holder.threeSortName2.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                List<BSThreeSortEntity> threeSortEntityList = secoundSortEntity.getSubCategory();
                if (null != threeSortEntityList && threeSortEntityList.size() > 0) {
                    // Example: children named "Poetry" and "Drama" show both names with the
                    // divider line. A first child whose name is seven characters long shows alone.
                    if (threeSortEntityList.size() >= 1) {
                        holder.threeSortName1.setVisibility(View.VISIBLE);
                        holder.threeSortName1.setText(threeSortEntityList.get(0).getName());
                    }

                    // The second name is only shown when the first one is short enough
                    if (threeSortEntityList.size() >= 2 && threeSortEntityList.get(0).getName().length() <= 5) {
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.threeSortName2.setVisibility(View.VISIBLE);
                        holder.threeSortName2.setText(threeSortEntityList.get(1).getName());
                    }
                } else {
                    // With no child categories, the sub-category's own name fills the first slot
                    // so the cell is not empty.
                    holder.threeSortName1.setVisibility(View.VISIBLE);
                    holder.threeSortName1.setText(secoundSortEntity.getName());
                }

                // Loads the cover from the sub-category's URL with the default book-cover
                // settings.
                ImageLoader.loadImage(holder.bookCover, secoundSortEntity.getImageUrl(), DefaultImages.bookCoverConfig(), null);
            }

        }

        @Override
        public int getItemCount() {
            // Zero items without data, which also keeps onBindViewHolder from ever running.
            if (null != sortEntity && null != sortEntity.getSubCategory()) {
                return sortEntity.getSubCategory().size();
            }
            return 0;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        class SortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            private RelativeLayout rootLayout;
            private TextView sortName;
            private TextView threeSortName1;
            private TextView threeSortName2;
            private ImageView bookCover;
            private View lineView;
            private OnItemClickListener clickListener;

            public SortViewHolder(View itemView, OnItemClickListener onItemClickListener) {
                super(itemView);
                rootLayout = (RelativeLayout)itemView.findViewById(R.id.mRootLayout);
                sortName = (TextView)itemView.findViewById(R.id.mSortName);
                threeSortName1 = (TextView)itemView.findViewById(R.id.mThreeSortName1);
                threeSortName2 = (TextView)itemView.findViewById(R.id.mThreeSortName2);
                bookCover = (ImageView)itemView.findViewById(R.id.mBookCover);
                lineView = itemView.findViewById(R.id.mLineView);

                // Applies the sizes computed in initLayoutParams, so initLayoutParams must run
                // before the first holder is created.
                rootLayout.setLayoutParams(itemLayoutParams);
                bookCover.setLayoutParams(coverLayoutParams);

                clickListener = onItemClickListener;

                rootLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Passes the layout position to the listener the adapter held when this holder was
                // built; the fragment's handler checks its range.
                clickListener.onItemClick(view, getPosition());
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Horizontal gaps are a quarter of spacing and vertical gaps half of it. Example: 16px
            // of spacing gives 4px left and right and 8px top and bottom.
            outRect.left = spacing / 4;
            outRect.bottom = spacing / 2;
            outRect.top = spacing / 2;
            outRect.right = spacing / 4;

            // Even positions are the left column, so they get no left inset and the grid starts
            // flush with its padding.
            if (parent.getChildLayoutPosition(view) %2 == 0) {
                outRect.left = 0;
            }
            // The first row, positions 0 and 1, gets a fixed 12dp top gap in place of the normal
            // half spacing.
            if (0 == parent.getChildLayoutPosition(view) || 1 == parent.getChildLayoutPosition(view)) {
                outRect.top = ScreenUtils.dpToPx(getActivity(), 12f);
            }
        }
    }

    /**
     * Called with the clicked view and the adapter position of its holder.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
}
