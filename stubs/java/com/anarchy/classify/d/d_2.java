// Stand-in for the Classify library (com.anarchy.classify): the scroll callback, under the obfuscated name the code uses: a(RecyclerView, int) on the main list's scroll state, a(boolean) when the folder dialog shows or hides.
package com.anarchy.classify.d;

import androidx.recyclerview.widget.RecyclerView;

public interface d_2 {
    void a(RecyclerView recyclerView, int newState);

    void a(boolean isVisible);
}
