/*
 * Maps the single layout bookshelf_folder_item to BookshelfFolderItemBindingImpl for the data
 * binding library. A layout id is first translated to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view tag and builds the binding,
 * while any other layout id gives null. getLayoutId and convertBrIdToString answer the reverse
 * lookups from the two inner tables, and collectDependencies adds the base adapters mapper.
 */
package com.weltetia.app.reader.bookshelf;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weltetia.app.reader.bookshelf.databinding.BookshelfFolderItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_BOOKSHELFFOLDERITEM = 1;

    /**
     * SparseIntArray.get returns 0 for an unknown key, which is why both getDataBinder methods
     * test for a value above 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookshelf_folder_item, LAYOUT_BOOKSHELFFOLDERITEM);
    }


    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_BOOKSHELFFOLDERITEM:
                    // The root tag must equal this string exactly. A missing tag throws
                    // RuntimeException, and a different one throws IllegalArgumentException.
                    if ("layout/bookshelf_folder_item_0".equals(tag)) {
                        return new BookshelfFolderItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bookshelf_folder_item is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null in every case; for the known layout it throws only when the first view has
        // no tag.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Reverse of the table below, from tag string to layout id; it gives 0 for null or unknown
        // tags.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            // Only id 0 maps to _all; any other id gives null.
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/bookshelf_folder_item_0", R.layout.bookshelf_folder_item);
        }
    }
}
