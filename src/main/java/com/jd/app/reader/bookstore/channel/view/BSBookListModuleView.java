/*
 * Binds a book-list module into a recycled RelativeLayout item. setEntity stores the entity and
 * calls setupBookList, which inflates the list layout once per holder. On every bind it attaches a
 * new vertical LinearLayoutManager and a new adapter. The inner adapter always shows six rows and
 * paints each cover with the same fixed colour.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.LogUtils;

public class BSBookListModuleView extends BSBaseModuleView {

    private RecyclerView bookList;

    private Context context;

    private RelativeLayout container;

    private RecyclerGridViewAdapter adapter;

    public BSBookListModuleView( Context context , View itemView ) {
        super( itemView );

        this.context = context;

        container = (RelativeLayout) itemView;
    }

    private void setupBookList() {

        // Only a holder's first bind finds the container empty. Later binds depend on the bookList
        // reference set here.
        if ( container.getChildCount() <= 0 ) {
            // Inflating with a null root ignores the layout's own root layout_ attributes, so
            // addView gives it the container's default params.
            View view = LayoutInflater.from( context).inflate( R.layout.bookstore_channel_module_booklist , null );
            container.addView( view );

            TextView titleName = (TextView) view.findViewById( R.id.mTitleName);
            bookList = (RecyclerView) view.findViewById( R.id.mBookList);
        }

        // A fresh manager and adapter on each bind make the nested list lay out its rows again
        // from the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager( context );
        bookList.setLayoutManager( layoutManager );
        adapter = new RecyclerGridViewAdapter();
        bookList.setAdapter( adapter );
    }

    @Override
    public void releaseImage() {
        super.releaseImage();
        // This reads moduleEntity, so setEntity must run first or it throws NullPointerException.
        LogUtils.error( "devuser" , "Recommend view releaseImage " + moduleEntity.moduleType  );
    }

    @Override
    public void showImage () {
        super.showImage();
        LogUtils.error( "devuser" , "Recommend view showImage " + moduleEntity.moduleType  );
    }

    @Override
    public void setEntity ( BSChildModuleEntity moduleEntity ) {
        super.setEntity( moduleEntity );

        setupBookList();
    }

    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.BookViewHolder> {

        @Override
        public void onBindViewHolder ( BookViewHolder holder , int position ) {
            holder.cover.setBackgroundColor( 0xFFFFFF00 );
        }

        @Override
        public BookViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
            View view = LayoutInflater.from( context ).inflate( R.layout.bookstore_channel_module_booklist_item , null );
            return new BookViewHolder( view );
        }

        @Override
        public int getItemCount () {
            // The count is fixed, and onBindViewHolder ignores position, so all six rows look
            // alike.
            return 6;
        }

        class BookViewHolder extends RecyclerView.ViewHolder {

            private ImageView cover;

            public BookViewHolder ( View itemView ) {
                super( itemView );
                cover = (ImageView) itemView.findViewById( R.id.mBookCover);
            }

        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        @Override
        public void getItemOffsets ( Rect outRect , View view , RecyclerView parent , RecyclerView.State state ) {
            // Only the bottom is offset: each row gets spacing pixels below it.
            outRect.bottom = spacing;
        }
    }
}
