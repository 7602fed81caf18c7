package com.weltetia.app.reader.bookshelf.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.mybooks.MyBookActivity;
import com.weltetia.app.reader.bookshelf.mybooks.tob.MyTeamBooksActivity;

/**
 * The shelf's add-book menu of a team member: the team's books or the user's own books.
 */
public class AddBookPopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;

    public AddBookPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.bookshelf_add_book_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.add_book_team).setOnClickListener(this);
        getContentView().findViewById(R.id.add_book_mine).setOnClickListener(this);
    }

    /** Readies the menu before it shows. */
    public void prepare() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.add_book_team) {
            activity.startActivity(new Intent(activity, MyTeamBooksActivity.class));
        } else if (v.getId() == R.id.add_book_mine) {
            activity.startActivity(new Intent(activity, MyBookActivity.class));
        }
    }
}
