/*
 * Connects a MineCampusLayout to its inflated views. The constructor looks up each required id in
 * source and stores the view in the target's field. Three rows also get a debouncing click
 * listener that forwards to target.onViewClicked. Those rows are kept in this object's own fields
 * so that unbind can remove the listeners after the target's fields are cleared. unbind may run
 * only once per binding.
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

public class MineCampusLayout_ViewBinding implements Unbinder {
  private MineCampusLayout target;

  private View myBooksLayoutView;
  private View mySettingsLayoutView;
  private View identityAuthenticationLayoutView;

  @UiThread
  public MineCampusLayout_ViewBinding(final MineCampusLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from source. A layout
    // missing any of these ids therefore fails at bind time, not later with a null field.
    target.mPersonalcenterMyBooksBooksAmountTxt = Utils.findRequiredViewAsType(source, R.id.personalcenter_my_books_books_amount_txt, "field 'mPersonalcenterMyBooksBooksAmountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout' and method 'onViewClicked'");
    target.mPersonalcenterMyBooksLayout = Utils.castView(view, R.id.personalcenter_my_books_layout, "field 'mPersonalcenterMyBooksLayout'", RelativeLayout.class);
    myBooksLayoutView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the previous one has
    // been handled, so a quick double tap opens a single screen.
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
    view = Utils.findRequiredView(source, R.id.personalcenter_identity_authentication_layout, "field 'mPersonalcenterIdentityAuthenticationLayout' and method 'onViewClicked'");
    target.mPersonalcenterIdentityAuthenticationLayout = Utils.castView(view, R.id.personalcenter_identity_authentication_layout, "field 'mPersonalcenterIdentityAuthenticationLayout'", RelativeLayout.class);
    identityAuthenticationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This view gets a field but no click listener, so it is not kept for unbind.
    target.mVSettingRemind = Utils.findRequiredView(source, R.id.v_settingRemind, "field 'mVSettingRemind'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCampusLayout target = this.target;
    // A second unbind throws here instead of clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersonalcenterMyBooksBooksAmountTxt = null;
    target.mPersonalcenterMyBooksLayout = null;
    target.mPersonalcenterMySettingsLayout = null;
    target.mPersonalcenterIdentityAuthenticationLayout = null;
    target.mVSettingRemind = null;

    // Listeners are removed through the stored views because the target's fields were just nulled.
    // Removing them also drops the anonymous listeners, each of which captured target.
    myBooksLayoutView.setOnClickListener(null);
    myBooksLayoutView = null;
    mySettingsLayoutView.setOnClickListener(null);
    mySettingsLayoutView = null;
    identityAuthenticationLayoutView.setOnClickListener(null);
    identityAuthenticationLayoutView = null;
  }
}
