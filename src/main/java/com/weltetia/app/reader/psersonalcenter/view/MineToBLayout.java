/*
 * Panel built from mine_tob_layout with rows for books, notebook, settings and team change, each
 * opening a screen through PersonalCenterNavigator when tapped. User detail from
 * onUserDetailLoaded sets the read-books count from the team user-center section. The same call
 * shows the team-change row only when the detail's team list is not empty. The host activity is
 * resolved from this view on each tap.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import android.content.Context;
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
import com.weltetia.app.reader.tools.util.CollectionUtil;

public class MineToBLayout extends LinearLayout implements UserDetailCallback {
  /**
   * These fields are assigned by ButterKnife.bind in initView and set to null again by
   * MineToBLayout_ViewBinding.unbind.
   */
  @BindView(R.id.personalcenter_my_books_books_amount_txt)
  TextView mPersonalcenterMyBooksBooksAmountTxt;
  @BindView(R.id.personalcenter_my_books_layout)
  RelativeLayout mPersonalcenterMyBooksLayout;
  @BindView(R.id.personalcenter_my_notebook_amount_txt)
  TextView mPersonalcenterMyNotebookAmountTxt;
  @BindView(R.id.personalcenter_my_notebook_layout)
  RelativeLayout mPersonalcenterMyNotebookLayout;
  @BindView(R.id.personalcenter_my_settings_layout)
  RelativeLayout mPersonalcenterMySettingsLayout;
  @BindView(R.id.personalcenter_team_change_layout)
  RelativeLayout mPersonalcenterTeamChangeLayout;

  public MineToBLayout(Context context) {
    super(context);
    initView();
  }

  public MineToBLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * The layout must be inflated into this view before binding, because the binding looks the ids
   * up in this view's hierarchy.
   */
  private void initView() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.mine_tob_layout, this);
    ButterKnife.bind(this);
  }


  private ComponentActivity getActivity() {
    return ActivityLookup.findActivity(this);
  }


  private void setDataForLogged(PersonalCenterUserDetailInfoEntity userDetail) {
    // Both guards return before any view is touched. A detail without a team user-center therefore
    // leaves the previous count and team-row visibility as they were.
    if (userDetail == null) {
      return;
    }
    if (userDetail.getTobUserCenter() == null) {
      return;
    }
    mPersonalcenterMyBooksBooksAmountTxt
        .setText(userDetail.getTobUserCenter().getTobReadBooksCount() + "本");

    // The team-change row is shown only when the team list has entries. For example, one team
    // shows it and an empty list hides it.
    if (CollectionUtil.isCollectionEmpty(userDetail.getTobTeam())) {
      mPersonalcenterTeamChangeLayout.setVisibility(View.GONE);
    } else {
      mPersonalcenterTeamChangeLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({R.id.personalcenter_my_books_layout, R.id.personalcenter_my_notebook_layout, R.id.personalcenter_my_settings_layout, R.id.personalcenter_team_change_layout})
  public void onViewClicked(View view) {
    // Each of the four @OnClick ids opens its own screen. Any other id falls to default and does
    // nothing.
    switch (view.getId()) {
      case R.id.personalcenter_my_books_layout:
        PersonalCenterNavigator.openMyBooks(getActivity());
        break;
      case R.id.personalcenter_my_notebook_layout:
        PersonalCenterNavigator.openMyNotebook(getActivity());
        break;
      case R.id.personalcenter_my_settings_layout:
        PersonalCenterNavigator.openSettings(getActivity());
        break;
      case R.id.personalcenter_team_change_layout:
        PersonalCenterNavigator.openTeamChange(getActivity());
        break;
      default:
        break;
    }
  }

  @Override
  public void onUserDetailLoaded(PersonalCenterUserDetailInfoEntity userDetailInfoEntity) {
    // A null detail is ignored here, before setDataForLogged repeats its own null check.
    if (userDetailInfoEntity != null) {
      setDataForLogged(userDetailInfoEntity);
    }
  }
}
