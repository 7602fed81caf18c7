/*
 * Panel built from mine_toc_layout with rows for account, VIP, activity center, books, settings
 * and team change, each opening a screen through PersonalCenterNavigator. onUserDetailLoaded
 * chooses between two states. A non-null detail fills the balance, VIP status and read-books texts
 * and shows the team-change row when the detail's team list is not empty. A null detail hides
 * those texts and the team row. The host activity is resolved from this view whenever a row is
 * tapped.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.b.UserDetailCallback;
import com.weltetia.app.reader.psersonalcenter.cover.ActivityLookup;
import com.weltetia.app.reader.psersonalcenter.cover.PersonalCenterNavigator;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.CollectionUtil;

public class MineTocLayout extends LinearLayout implements UserDetailCallback {
  /**
   * These fields are set by ButterKnife.bind in initView. They are only valid between binding and
   * unbind.
   */
  @BindView(R.id.personalcenter_my_account_balance_txt)
  TextView mPersonalcenterMyAccountBalanceTxt;
  @BindView(R.id.personalcenter_my_account_layout)
  RelativeLayout mPersonalcenterMyAccountLayout;
  @BindView(R.id.personalcenter_my_vip_status_txt)
  TextView mPersonalcenterMyVipStatusTxt;
  @BindView(R.id.personalcenter_my_vip_layout)
  RelativeLayout mPersonalcenterMyVipLayout;
  @BindView(R.id.activity_center_layout)
  RelativeLayout mActivityCenterLayout;
  @BindView(R.id.personalcenter_my_books_books_amount_txt)
  TextView mPersonalcenterMyBooksBooksAmountTxt;
  @BindView(R.id.personalcenter_my_settings_layout)
  RelativeLayout mPersonalcenterMySettingsLayout;
  @BindView(R.id.personalcenter_my_books_layout)
  RelativeLayout mPersonalcenterMyBooksLayout;
  @BindView(R.id.personalcenter_team_change_layout)
  RelativeLayout mPersonalcenterTeamChangeLayout;

  public MineTocLayout(Context context) {
    super(context);
    initView();
  }

  public MineTocLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * Inflating into this before binding gives the binding the ids it must find.
   */
  private void initView() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.mine_toc_layout, this);
    ButterKnife.bind(this);
  }

  private ComponentActivity getActivity() {
    return ActivityLookup.findActivity(this);
  }

  private void setDataForLogged(PersonalCenterUserDetailInfoEntity userDetail) {
    // The logged-in path first shows the three value texts again, because the logged-out path
    // hides them. Switching between the two states works in either order.
    mPersonalcenterMyAccountBalanceTxt.setVisibility(View.VISIBLE);
    mPersonalcenterMyVipStatusTxt.setVisibility(View.VISIBLE);
    mPersonalcenterMyBooksBooksAmountTxt.setVisibility(View.VISIBLE);
    // The balance text comes from a format string resource and the reading-bean count. The
    // placeholder in that resource has to match the type getReadingBeanCount returns, or
    // String.format throws.
    mPersonalcenterMyAccountBalanceTxt.setText(String
        .format(BaseApplication.getJDApplication()
            .getString(R.string.personal_center_virtual_currency_balance_format_str), userDetail.getReadingBeanCount()));
    // The expiry date is shown only when the user is VIP and the date is non-empty. A VIP user
    // without a date gets the same open-VIP prompt as a non-VIP user.
    if (userDetail.getVip() && !TextUtils.isEmpty(userDetail.getVipExpireDate())) {
      mPersonalcenterMyVipStatusTxt.setText(userDetail.getVipExpireDate() + "到期");
    } else {
      mPersonalcenterMyVipStatusTxt.setText(R.string.personal_center_go_to_open_vip_desc_str);
    }
    // This count comes from getReadBooksCount on the detail itself, not from the team user-center
    // section.
    mPersonalcenterMyBooksBooksAmountTxt
        .setText(userDetail.getReadBooksCount() + "本");
    // An empty team list hides the team-change row, and a list with any team shows it.
    if (CollectionUtil.isCollectionEmpty(userDetail.getTobTeam())) {
      mPersonalcenterTeamChangeLayout.setVisibility(View.GONE);
    } else {
      mPersonalcenterTeamChangeLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The argument is not read. Only the three value texts and the team-change row are hidden, so
   * the tappable rows themselves stay visible.
   */
  private void setDataForNotLoggedIn(PersonalCenterUserDetailInfoEntity userDetail) {
    mPersonalcenterMyAccountBalanceTxt.setVisibility(View.GONE);
    mPersonalcenterMyVipStatusTxt.setVisibility(View.GONE);
    mPersonalcenterMyBooksBooksAmountTxt.setVisibility(View.GONE);
    mPersonalcenterTeamChangeLayout.setVisibility(View.GONE);
  }

  @OnClick({R.id.personalcenter_my_account_layout, R.id.personalcenter_my_books_layout,
      R.id.personalcenter_my_vip_layout, R.id.activity_center_layout, R.id
      .personalcenter_my_settings_layout, R.id.personalcenter_team_change_layout})
  public void onViewClicked(View view) {
    // Six ids are handled and there is no default. An id outside the @OnClick list never arrives
    // here.
    switch (view.getId()) {
      case R.id.personalcenter_my_account_layout:
        PersonalCenterNavigator.openMyAccount(getActivity());
        break;
      case R.id.personalcenter_my_vip_layout:
        PersonalCenterNavigator.openVip(getActivity());
        break;
      case R.id.activity_center_layout:
        PersonalCenterNavigator.openActivityCenter(getActivity());
        break;
      case R.id.personalcenter_my_settings_layout:
        PersonalCenterNavigator.openSettings(getActivity());
        break;
      case R.id.personalcenter_team_change_layout:
        PersonalCenterNavigator.openTeamChange(getActivity());
        break;
      case R.id.personalcenter_my_books_layout:
        PersonalCenterNavigator.openMyBooks(getActivity());
        break;
    }
  }

  @Override
  public void onUserDetailLoaded(PersonalCenterUserDetailInfoEntity userDetailInfoEntity) {
    // Unlike the other two panels, this one treats a null detail as the logged-out state.
    if (userDetailInfoEntity != null) {
      setDataForLogged(userDetailInfoEntity);
    } else {
      setDataForNotLoggedIn(userDetailInfoEntity);
    }
  }
}
