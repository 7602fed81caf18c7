/*
 * Connects a MineTocLayout to the views inside a given root view using ButterKnife's helpers. The
 * constructor looks up three text views and six relative layouts by resource id and stores them in
 * the target's fields. It also routes taps on all six layouts to the target's single onViewClicked
 * method. The six layouts are kept in this object's own fields so that unbind can detach their
 * listeners later. Construct on the UI thread before the target reads those fields; unbind works
 * only once.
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

public class MineTocLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here marks the binding as already
   * released.
   */
  private MineTocLayout target;

  /**
   * Each of the six view fields holds a tappable layout only so that unbind can remove its click
   * listener; nothing else reads them.
   */
  private View myAccountLayoutView;

  private View myVipLayoutView;

  private View myBooksLayoutView;

  private View activityCenterLayoutView;

  private View mySettingsLayoutView;

  private View teamChangeLayoutView;

  @UiThread
  public MineTocLayout_ViewBinding(final MineTocLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or is not a TextView, and
    // names the field from the description string. A layout lacking any of these ids therefore
    // fails at construction rather than later.
    target.mPersonalcenterMyAccountBalanceTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_account_balance_txt, "field 'mPersonalcenterMyAccountBalanceTxt'", TextView.class);
    // The view is fetched once, cast for the target field and kept in myAccountLayoutView. The
    // description names both the field and the method because both uses depend on this id.
    view = Utils.findRequiredView(source, R.id.personalcenter_my_account_layout, "field 'mPersonalcenterMyAccountLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyAccountLayout = Utils.castView(view, R.id.personalcenter_my_account_layout, "field 'mPersonalcenterMyAccountLayout'", RelativeLayout.class);
    myAccountLayoutView = view;
    // All six layouts share one handler, so onViewClicked has to tell them apart by the clicked
    // view's id. DebouncingOnClickListener drops a repeat tap that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPersonalcenterMyVipStatusTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_vip_status_txt, "field 'mPersonalcenterMyVipStatusTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalcenter_my_vip_layout, "field 'mPersonalcenterMyVipLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyVipLayout = Utils.castView(view, R.id.personalcenter_my_vip_layout, "field 'mPersonalcenterMyVipLayout'", RelativeLayout.class);
    myVipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPersonalcenterMyBooksBooksAmountTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_books_books_amount_txt, "field 'mPersonalcenterMyBooksBooksAmountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyBooksLayout = Utils.castView(view, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout'", RelativeLayout.class);
    myBooksLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_center_layout, "field 'mActivityCenterLayout' and method 'onViewClicked'");
    target.mActivityCenterLayout = Utils.castView(view, R.id.activity_center_layout, "field 'mActivityCenterLayout'", RelativeLayout.class);
    activityCenterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalcenter_my_settings_layout, "field 'mPersonalcenterMySettingsLayout' and method 'onViewClicked'");
    target.mPersonalcenterMySettingsLayout = Utils.castView(view, R.id.personalcenter_my_settings_layout, "field 'mPersonalcenterMySettingsLayout'", RelativeLayout.class);
    mySettingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalcenter_team_change_layout, "field 'mPersonalcenterTeamChangeLayout' and method 'onViewClicked'");
    target.mPersonalcenterTeamChangeLayout = Utils.castView(view, R.id.personalcenter_team_change_layout, "field 'mPersonalcenterTeamChangeLayout'", RelativeLayout.class);
    teamChangeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any clearing, so a second unbind call
    // throws IllegalStateException instead of clearing the fields twice.
    MineTocLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields lets it release the view tree; any use of them after unbind
    // sees null.
    target.mPersonalcenterMyAccountBalanceTxt = null;
    target.mPersonalcenterMyAccountLayout = null;
    target.mPersonalcenterMyVipStatusTxt = null;
    target.mPersonalcenterMyVipLayout = null;
    target.mPersonalcenterMyBooksBooksAmountTxt = null;
    target.mPersonalcenterMyBooksLayout = null;
    target.mActivityCenterLayout = null;
    target.mPersonalcenterMySettingsLayout = null;
    target.mPersonalcenterTeamChangeLayout = null;

    // Listeners are removed before the view references are dropped, because each anonymous
    // listener holds target and would keep it reachable through the view.
    myAccountLayoutView.setOnClickListener(null);
    myAccountLayoutView = null;
    myVipLayoutView.setOnClickListener(null);
    myVipLayoutView = null;
    myBooksLayoutView.setOnClickListener(null);
    myBooksLayoutView = null;
    activityCenterLayoutView.setOnClickListener(null);
    activityCenterLayoutView = null;
    mySettingsLayoutView.setOnClickListener(null);
    mySettingsLayoutView = null;
    teamChangeLayoutView.setOnClickListener(null);
    teamChangeLayoutView = null;
  }
}
