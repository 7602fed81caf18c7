/*
 * Hosts two child fragments, ImportBookFragment and LocalBookFragment, in one container and
 * switches between them with two tab views. The child fragments are added once and then hidden or
 * shown, so each keeps its state; the local one is created only on its first tab click. The
 * transaction field is shared: each click begins a new transaction, hideAllFragments adds hide
 * steps to it, and the click handler commits it. This fragment loads no books itself, but passes
 * the keyword, the loaded flag and the visibility hint on to the import child.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.bookshelf.R;

public class ImportBookMainFragment extends MyBookBaseFragment implements View.OnClickListener {

    private TextView uploadedTitle;
    private TextView localTitle;

    private ImportBookFragment importBookFragment;
    private LocalBookFragment localBookFragment;

    private FragmentManager fragmentManager;
    /**
     * Holds the transaction currently being built; a committed transaction cannot be reused, so a
     * new one must begin before hideAllFragments is called.
     */
    private FragmentTransaction transaction;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.importbook_main_fragment, null);
        // The tip text here uses a tomato color and the delete prompt.
        tipText.setTextColor(getResources().getColor(R.color.tomato));
        tipText.setText(R.string.my_books_delete_book_prompt_desc_str);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findTabViews();
        setupDefaultFragment();
        bindTabClicks();
    }

    private void findTabViews() {
        uploadedTitle = (TextView) rootView.findViewById(R.id.uploaded_title);
        localTitle = (TextView) rootView.findViewById(R.id.local_title);
    }

    /**
     * The import tab is selected first, and its fragment is added at once through the child
     * fragment manager.
     */
    private void setupDefaultFragment() {
        importBookFragment = new ImportBookFragment();
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, importBookFragment);
        transaction.commit();

        setTabSelected(uploadedTitle, true);
        setTabSelected(localTitle, false);
    }

    private void bindTabClicks() {
        uploadedTitle.setOnClickListener(this);
        localTitle.setOnClickListener(this);
    }

    /**
     * The selected tab gets a main text color background and the other a white one; both calls are
     * needed on each switch to keep exactly one tab highlighted.
     */
    private void setTabSelected(TextView tab, boolean isSelected) {
        tab.setSelected(isSelected);
        if (isSelected) {
            tab.setBackgroundResource(R.color.main_text_color);
        } else {
            tab.setBackgroundResource(R.color.white);
        }
    }

    private void hideAllFragments() {
        if (importBookFragment != null) {
            transaction.hide(importBookFragment);
        }
        if (localBookFragment != null) {
            transaction.hide(localBookFragment);
        }
    }

    /**
     * Clears the child's loaded flag and copies this fragment's keyword before asking it to
     * reload.
     */
    public void reloadImportFragment() {
        if (importBookFragment != null) {
            importBookFragment.dataLoaded = false;
            importBookFragment.keyword = keyword;
            importBookFragment.reloadBooks();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uploaded_title) {
            transaction = fragmentManager.beginTransaction();
            hideAllFragments();
            if (importBookFragment == null) {
                importBookFragment = new ImportBookFragment();
                transaction.add(R.id.fragment_container, importBookFragment);
            } else {
                transaction.show(importBookFragment);
                // A tab that is shown again refreshes its list, while a newly added fragment loads
                // through its own lifecycle.
                importBookFragment.refreshBooks();
            }
            transaction.commit();
            setTabSelected(uploadedTitle, true);
            setTabSelected(localTitle, false);
        } else if (v.getId() == R.id.local_title) {
            transaction = fragmentManager.beginTransaction();
            hideAllFragments();
            if (localBookFragment == null) {
                localBookFragment = new LocalBookFragment();
                transaction.add(R.id.fragment_container, localBookFragment);
            } else {
                transaction.show(localBookFragment);
                localBookFragment.reloadBooks();
            }
            transaction.commit();
            setTabSelected(uploadedTitle, false);
            setTabSelected(localTitle, true);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the import child receives the visibility hint; the local child gets none.
        if (importBookFragment != null) {
            importBookFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected void loadBooks(String keyword, boolean reset) {

    }

    /**
     * Like reloadImportFragment but starts no load, so the child picks up the keyword and the
     * cleared flag on its next load.
     */
    public void passStateToImport() {
        if (importBookFragment != null) {
            importBookFragment.dataLoaded = false;
            importBookFragment.keyword = keyword;
        }
    }
}
