/*
 * Connects a MineToBLayout to its inflated views. The constructor assigns two count texts and four
 * rows to the target's fields. Each row gets a debouncing click listener that forwards the clicked
 * view to target.onViewClicked. The four rows are also kept in this object's fields so unbind can
 * detach their listeners after nulling the target's fields. A binding can be unbound only once,
 * and a second call throws.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltetia.app.reader.psersonalcenter.R;

public class MineToBLayout_ViewBinding implements Unbinder {
  private MineToBLayout target;

  private View myBooksLayoutView;
  private View myNotebookLayoutView;
  private View mySettingsLayoutView;
  private View teamChangeLayoutView;

  @UiThread
  public MineToBLayout_ViewBinding(final MineToBLayout target, View source) {
    this.target = target;

    View view;
    // A count text gets only a field and no listener, so it is not kept for unbind.
    target.mPersonalcenterMyBooksBooksAmountTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_books_books_amount_txt, "field 'mPersonalcenterMyBooksBooksAmountTxt'", TextView.class);
    // Every lookup is required, so a layout missing this id throws here with the given
    // description.
    view = Utils.findRequiredView(source, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyBooksLayout = Utils.castView(view, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout'", RelativeLayout.class);
    myBooksLayoutView = view;
    // Extra clicks that arrive before the previous click is handled are dropped, which keeps one
    // tap to one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The notebook count text is a field only, with no listener.
    target.mPersonalcenterMyNotebookAmountTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_notebook_amount_txt, "field 'mPersonalcenterMyNotebookAmountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalcenter_my_notebook_layout, "field 'mPersonalcenterMyNotebookLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyNotebookLayout = Utils.castView(view, R.id.personalcenter_my_notebook_layout, "field 'mPersonalcenterMyNotebookLayout'", RelativeLayout.class);
    myNotebookLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalcenter_my_settings_layout, "field 'mPersonalcenterMySettingsLayout' and method 'onViewClicked'");
    target.mPersonalcenterMySettingsLayout = Utils.castView(view, R.id.personalcenter_my_settings_layout, "field 'mPersonalcenterMySettingsLayout'", RelativeLayout.class);
    mySettingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The team-change row is bound and listened to even while setDataForLogged keeps it hidden. A
    // hidden view simply receives no taps.
    view = Utils.findRequiredView(source, R.id.personalcenter_team_change_layout, "field 'mPersonalcenterTeamChangeLayout' and method 'onViewClicked'");
    target.mPersonalcenterTeamChangeLayout = Utils.castView(view, R.id.personalcenter_team_change_layout, "field 'mPersonalcenterTeamChangeLayout'", RelativeLayout.class);
    teamChangeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineToBLayout target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six target fields are nulled, but only the four row views kept below carry listeners to
    // remove.
    target.mPersonalcenterMyBooksBooksAmountTxt = null;
    target.mPersonalcenterMyBooksLayout = null;
    target.mPersonalcenterMyNotebookAmountTxt = null;
    target.mPersonalcenterMyNotebookLayout = null;
    target.mPersonalcenterMySettingsLayout = null;
    target.mPersonalcenterTeamChangeLayout = null;

    // Each anonymous listener captured target, so clearing the listeners stops the views from
    // holding the layout after unbind.
    myBooksLayoutView.setOnClickListener(null);
    myBooksLayoutView = null;
    myNotebookLayoutView.setOnClickListener(null);
    myNotebookLayoutView = null;
    mySettingsLayoutView.setOnClickListener(null);
    mySettingsLayoutView = null;
    teamChangeLayoutView.setOnClickListener(null);
    teamChangeLayoutView = null;
  }
}
