/*
 * Shows the current user's search history as tags and a two-column grid of recommended searches,
 * and passes the first search-bar item from cached recommendation data to the host SearchActivity
 * as its hint. History arrives through a SearchHistoryEvent request whose callback fills the
 * keyword array, notifies the listener and redraws the tags. Recommendations come from cache, and
 * a single request is posted when the cache is empty. Both reload when the view is created, when
 * the fragment becomes visible again and after history is cleared. Taps call back into the
 * activity, through SearchHistoryListener for tags and through direct method calls for
 * recommendations.
 */
package com.jd.app.reader.bookstore.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.bookstore.adapter.EveryBodySearchAdapter;
import com.jd.app.reader.bookstore.event.SearchHistoryEvent;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter.ShareLogEntry;
import com.weltetia.app.reader.res.views.flowlayout.FlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.router.event.bookstore.SearchRecommendEvent;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TagFlowLayout tagLayout;
    private ImageView deleteImage;
    private TagAdapter tagAdapter;
    private RelativeLayout titleLayout;
    private TextView deleteText;
    /**
     * Full keywords; the tags show shortened copies, and taps map back to this array by position.
     */
    private String[] historyKeywords;
    private SearchHistoryListener listener;
    private TextView anybodyHint;
    private RecyclerView recyclerView;
    private BaseQuickAdapter everyBodyAdapter;
    /**
     * Ensures an empty cache posts only one recommendation request per fragment instance.
     */
    private boolean emptyRecommendReported;

    /**
     * Builds the same per-user cache key that SearchActivity.saveSearchHistory writes, falling
     * back to a shared key when there is no pin.
     */
    private String historyKey() {
        String auth = UserManager.getInstance().getPin();
        return !TextUtils.isEmpty(auth) ? "HotKeySearchHistory_" + auth.hashCode() : "HotKeySearchHistory";
    }

    /**
     * Keywords longer than 10 characters are shortened to their first 10 plus "...", so a
     * 14-character keyword shows as 13 characters. Called only after historyKeywords has been set
     * by the history callback.
     */
    private void renderHistoryTags() {
        deleteImage.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        String[] abbreviatedKeywords = new String[historyKeywords.length];
        int i = 0;
        while (i < historyKeywords.length) {
            String keyword = historyKeywords[i];
            if (keyword.length() > 10) {
                abbreviatedKeywords[i] = keyword.substring(0, 10) + "...";
            } else {
                abbreviatedKeywords[i] = historyKeywords[i];
            }
            i++;
        }
        tagAdapter = createTagAdapter(abbreviatedKeywords);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (position < 0 && position >= historyKeywords.length) {
                    return false;
                }
                // Tag positions follow the shortened array, which has the same order as
                // historyKeywords, so the full keyword is passed on.
                String keyword = historyKeywords[position];
                if (listener != null) {
                    listener.onKeywordSelected(keyword);
                }
                return true;
            }
        });
    }

    private void postRecommendRequest() {
        RequestDispatcher.dispatch(new SearchRecommendEvent());
    }


    private void triggerActivitySearch() {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).startSearch();
        }
    }

    /**
     * Team users get history only, so their hint is never updated from recommendation data.
     */
    public void loadHistoryAndRecommend() {
        loadHistory();
        if (!UserManager.getInstance().isTeamUser()) {
            loadRecommend();
        }
    }

    /**
     * On a cache hit, the grid is shown only when the list is non-empty and the adapter exists,
     * and the search-bar items are passed to the activity either way. Data with no body clears the
     * hint to the default. On a cache miss, only the first call posts a request; later misses do
     * nothing.
     */
    public void loadRecommend() {
        String cachedRecommend = CacheUtils.get("bookstore_search_recommend");
        if (!StringUtil.isEmpty(cachedRecommend)) {
            SearchRecommendEntity entity = JsonUtils.fromJson(cachedRecommend, SearchRecommendEntity.class);
            if (entity.getData() != null) {
                if (entity.getData().getSearchRecommends() != null && entity.getData().getSearchRecommends().size() > 0 && everyBodyAdapter != null) {
                    everyBodyAdapter.setNewData(entity.getData().getSearchRecommends());
                    setRecommendVisibility(View.VISIBLE);
                } else {
                    setRecommendVisibility(View.GONE);
                }
                updateSearchBarItem(entity.getData().getSearchBarItem());
            } else {
                updateSearchBarItem((List) null);
                setRecommendVisibility(View.GONE);
            }
        } else if (!emptyRecommendReported) {
            emptyRecommendReported = true;
            postRecommendRequest();
            setRecommendVisibility(View.GONE);
        }
    }

    /**
     * On success, the keywords replace the array, go to the listener and redraw the tags; an empty
     * list hides the title and tags. On failure, the whole fragment view is hidden.
     */
    public void loadHistory() {
        DataRequest searchHistoryEvent = new SearchHistoryEvent();
        searchHistoryEvent.setCallBack(new SearchHistoryEvent.SearchHistoryCallback(this) {
            @Override
            public void onSuccess(List<String> keywords) {
                historyKeywords = toStringArray(keywords);
                if (listener != null) {
                    listener.onKeywordsChanged(keywords);
                }
                renderHistoryTags();
                if (keywords.size() == 0) {
                    setHistoryVisibility(View.GONE);
                } else {
                    setHistoryVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errId, String errorMsg) {
                rootView.setVisibility(View.GONE);
            }
        });
        RequestDispatcher.dispatch(searchHistoryEvent);
    }

    /**
     * The delete icon and delete text both route here; writing an empty string under the user's
     * key clears history before everything reloads.
     */
    @Override
    public void onClick(View view) {
        CacheUtils.put(historyKey(), "");
        loadHistoryAndRecommend();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookstore_fragment_search_history, container, false);
        titleLayout = rootView.findViewById(R.id.searchHistoryTitleLayout);
        tagLayout = rootView.findViewById(R.id.mSearchHistoryView);
        deleteImage = rootView.findViewById(R.id.mDeleteImg);
        deleteText = rootView.findViewById(R.id.mDeleteText);
        deleteText.setVisibility(View.GONE);
        initRecommendViews(rootView);
        // Loads data right away, so the tags and grid fill in as soon as the view exists.
        loadHistoryAndRecommend();
        return rootView;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendRefreshEvent event) {
        loadRecommend();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // SearchActivity reuses this fragment through show(), so each return to it reloads history
        // and recommendations.
        if (!hidden) {
            loadHistoryAndRecommend();
        }
    }

    private void setHistoryVisibility(int status) {
        titleLayout.setVisibility(status);
        tagLayout.setVisibility(status);
    }

    private void setRecommendVisibility(int status) {
        anybodyHint.setVisibility(status);
        recyclerView.setVisibility(status);
    }

    private void updateSearchBarItem(List<SearchRecommendEntity.DataBean.SearchBarItemBean> searchBarItems) {
        // Only the first item is used; an empty or null list sends null, which resets the activity
        // to the default hint.
        SearchRecommendEntity.DataBean.SearchBarItemBean searchBarItem = (searchBarItems != null && searchBarItems.size() > 0) ? searchBarItems.get(0) : null;
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).updateSearchHint(searchBarItem);
        }
    }

    private TagAdapter createTagAdapter(final String[] items) {
        return new TagAdapter<String>(items) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.bookstore_search_tag_view, null);
                TextView textView = view.findViewById(R.id.mTagText);
                textView.setText(items[position]);
                return view;
            }
        };
    }

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    private void initRecommendViews(View rootView) {
        anybodyHint = rootView.findViewById(R.id.searchForAnybodyTv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        everyBodyAdapter = new EveryBodySearchAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(everyBodyAdapter);
        everyBodyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position < adapter.getData().size()) {
                    // The item is cast to a recommendation bean; jump type 29 means run it as a
                    // keyword search in the activity, and any other type routes to its target.
                    SearchRecommendEntity.DataBean.SearchRecommendsBean recommend = (SearchRecommendEntity.DataBean.SearchRecommendsBean) adapter.getData().get(position - adapter.getHeaderLayoutCount());
                    onRecommendClicked(recommend);
                    if (recommend.getJumpType() == 29) {
                        setActivityInput(recommend.getName());
                        triggerActivitySearch();
                    } else {
                        RouteLauncher.dispatchJump(getActivity(), recommend.getJumpType(), recommend.getJumpParam());
                    }

                    // 上报热搜词点击
                    ShareLogReporter.getInstance().report(new ShareLogEntry(6, 0, 0L, recommend.getName(),
                            recommend.getJumpType(), recommend.getJumpParam(), position + 1, 43));
                }
            }
        });
        // The grid stays hidden until loadRecommend finds data.
        setRecommendVisibility(View.GONE);
    }

    private void setActivityInput(String text) {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setInputText(text);
        }
    }

    /**
     * Saves the clicked name to history and reloads the tags 500 ms later on the main thread, for
     * both the search and jump paths. For a searched item, startSearch has already saved it, so
     * the second save only keeps it at the front.
     */
    private void onRecommendClicked(final SearchRecommendEntity.DataBean.SearchRecommendsBean recommend) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setActivityQuery(recommend.getName());
                loadHistory();
            }
        }, 500L);
    }

    private void setActivityQuery(String query) {
        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).saveSearchHistory(query);
        }
    }

    /**
     * Copies the list in order into an array, so the array has the same length and order as the
     * list.
     */
    private String[] toStringArray(List<String> keywords) {
        String[] array = new String[keywords.size()];
        for (int index = 0; index < keywords.size(); ++index) {
            array[index] = keywords.get(index);
        }
        return array;
    }

    /**
     * Lets the activity react to tag taps and keep its own copy of the latest keyword list.
     */
    public interface SearchHistoryListener {
        void onKeywordSelected(String query);

        void onKeywordsChanged(List<String> keywords);
    }

}
