package com.jd.app.reader.bookstore.channel.view;

import android.content.Context;
import android.view.View;

/**
 * Special price module (type 5). The module's content is shown by the channel's web page; this
 * holder keeps the module entity like the other module views.
 */
public class BSSpecialPriceModuleView extends BSBaseModuleView {

    public BSSpecialPriceModuleView(Context context, View itemView) {
        super(itemView);
    }
}
