/*
 * Hosts one bookstore channel page as a fragment whose layout is inflated once and reused across
 * onCreateView calls. setUserVisibleHint makes the visible rows' module views load images when the
 * page comes into view and release them when it leaves. If the layout is not ready yet, it sends a
 * delayed message on a main-thread Handler.
 */
package com.jd.app.reader.bookstore.channel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.channel.view.BSBaseModuleView;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseFragment;

@SuppressLint("ValidFragment")
public class BSChannelPageFragment extends BaseFragment {
    private RelativeLayout rootLayout;
    private BSChannelPageAdapter pageAdapter;
    private RecyclerView recyclerView;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Goes over up to getItemCount child indexes, but only views currently attached to the
     * RecyclerView exist, and null children are skipped, so offscreen modules are left alone.
     */
    private void updateModules(boolean showImage) {
        if (pageAdapter != null) {
            for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    BSBaseModuleView viewHolder = (BSBaseModuleView) recyclerView.
                            getChildViewHolder(child);
                    if (viewHolder != null) {
                        if (showImage) {
                            viewHolder.showImage();
                        } else {
                            viewHolder.releaseImage();
                        }
                    }
                }
            }
        }
    }

    private void releaseModules() {
        updateModules(false);
    }

    private void resumeModules() {
        updateModules(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeping the first inflated root means a later onCreateView returns the same view tree,
        // with its state intact.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.bookstore_fragment_page, container, false);
        }

        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            /*
                在ViewPager中setUserVisibleHint在onCreateView之前执行
             */
            if (rootLayout == null || (rootLayout != null && rootLayout.getChildCount() <= 0)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 10);
            } else {
                resumeModules();
            }
        } else {
            releaseModules();
        }
    }


}
