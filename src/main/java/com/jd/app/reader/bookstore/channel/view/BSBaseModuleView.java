/*
 * Base ViewHolder for channel modules: setEntity keeps the bound entity in a public field, and
 * releaseImage and showImage are empty hooks that subclasses extend.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;

public class BSBaseModuleView extends RecyclerView.ViewHolder {

    public BSChildModuleEntity moduleEntity;

    public BSBaseModuleView ( View itemView ) {
        super( itemView );
    }

    public void setEntity ( BSChildModuleEntity moduleEntity ) {
        this.moduleEntity = moduleEntity;
    }

    public void releaseImage () { }

    public void showImage () {
    }
}
