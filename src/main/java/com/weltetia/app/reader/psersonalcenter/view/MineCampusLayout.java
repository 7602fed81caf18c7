/*
 * Campus personal-center panel: it inflates mine_campus_layout into itself, binds its rows and
 * opens the books, settings or identity-authentication screen when a row is tapped. User detail
 * arrives through onUserDetailLoaded, which fills the read-books count and shows or hides the
 * authentication row. A tap on the authentication row either opens the page for an already bound
 * card id or dispatches a college verify-mode request. The request's callback passes the result to
 * handleVerifyMode, which picks the next screen. The host activity is looked up from this view on
 * each call rather than stored.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import android.content.Context;
import android.os.Bundle;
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

import com.weltetia.app.reader.data.entity.login.CollegeVerifyModeResultEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.b.RefreshCallback;
import com.weltetia.app.reader.psersonalcenter.b.UserDetailCallback;
import com.weltetia.app.reader.psersonalcenter.cover.ActivityLookup;
import com.weltetia.app.reader.psersonalcenter.cover.PersonalCenterNavigator;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.CollegeVerifyRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class MineCampusLayout extends LinearLayout implements UserDetailCallback, RefreshCallback {
  /**
   * These fields are assigned by ButterKnife.bind in initView. The binding's unbind sets them back
   * to null.
   */
  @BindView(R.id.personalcenter_my_books_books_amount_txt)
  TextView mPersonalcenterMyBooksBooksAmountTxt;
  @BindView(R.id.personalcenter_my_books_layout)
  RelativeLayout mPersonalcenterMyBooksLayout;
  @BindView(R.id.personalcenter_my_settings_layout)
  RelativeLayout mPersonalcenterMySettingsLayout;
  @BindView(R.id.personalcenter_identity_authentication_layout)
  RelativeLayout mPersonalcenterIdentityAuthenticationLayout;
  @BindView(R.id.v_settingRemind)
  View mVSettingRemind;

  /**
   * Both constructors inflate and bind at once, so the child rows exist as soon as the view is
   * built, whether it is created in code or from XML.
   */
  public MineCampusLayout(Context context) {
    super(context);
    initView();
  }


  public MineCampusLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as the root attaches the layout's children directly to this
    // LinearLayout. Binding has to come after this step so the ids can be found.
    inflater.inflate(R.layout.mine_campus_layout, this);
    // ButterKnife finds the matching MineCampusLayout_ViewBinding for this type, which assigns the
    // annotated fields and attaches the click listeners.
    ButterKnife.bind(this);
  }

  /**
   * The activity is resolved from the view hierarchy on each call. handleVerifyMode checks the
   * result for null before it launches anything.
   */
  private ComponentActivity getActivity() {
    return ActivityLookup.findActivity(this);
  }

  private void setDataForLogged(PersonalCenterUserDetailInfoEntity userDetail) {
    // The authentication row is hidden only when the user is college verified but has no card id.
    // Verified with a card id, or not verified at all, both leave it visible. The card id is read
    // from UserManager's cached detail, not from the userDetail argument.
    if (userDetail.getHasCollegeVerify() && StringUtil
        .isEmpty(UserManager.getInstance().getUserDetail().getCardId())) {
      mPersonalcenterIdentityAuthenticationLayout.setVisibility(GONE);
    } else {
      mPersonalcenterIdentityAuthenticationLayout.setVisibility(VISIBLE);
    }
    // Shows the team user-center read-books count followed by a fixed unit suffix, e.g. 12 becomes
    // "12本".
    mPersonalcenterMyBooksBooksAmountTxt
        .setText(userDetail.getTobUserCenter().getTobReadBooksCount() + "本");
  }


  @OnClick({R.id.personalcenter_my_books_layout, R.id.personalcenter_my_settings_layout, R.id
      .personalcenter_identity_authentication_layout})
  public void onViewClicked(View view) {
    // Each of the three ids listed in @OnClick maps to one destination. Other views never reach
    // this method.
    switch (view.getId()) {
      case R.id.personalcenter_my_books_layout:
        PersonalCenterNavigator.openMyBooks(getActivity());
        break;
      case R.id.personalcenter_my_settings_layout:
        PersonalCenterNavigator.openSettings(getActivity());
        break;
      case R.id.personalcenter_identity_authentication_layout:
        startIdentityAuthentication(getActivity());
        break;
    }


  }

  // A verified user with a student number sees the bound number; otherwise the college's verify mode is requested.
  public void startIdentityAuthentication(ComponentActivity activity) {
    // This is the same verified-with-card-id test as setDataForLogged, but it null-checks the
    // cached detail first. The card id is passed to the bound-number page under "snoKey".
    if (UserManager.getInstance().getUserDetail() != null && UserManager.getInstance()
        .getUserDetail().getHasCollegeVerify() && !StringUtil
        .isEmpty(UserManager.getInstance().getUserDetail().getCardId())) {
      Bundle bundle = new Bundle();
      bundle.putString("snoKey", UserManager.getInstance().getUserDetail().getCardId());
      ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_CAPMUS_BIND_SNO_SUCCESS, bundle);
    } else {
      // The request is keyed by the current team id. Its result comes back through the callback
      // set below.
      DataRequest bindSNORequest = new CollegeVerifyRequest(
          UserManager.getInstance().getTeamId());
      // VerifyCallback is given the activity passed to this method. handleVerifyMode looks the
      // activity up again when the result arrives.
      bindSNORequest.setCallBack(new CollegeVerifyRequest.VerifyCallback(activity) {
        @Override
        public void onSuccess(
            CollegeVerifyModeResultEntity.CollegeVerifyModeEntity collegeVerifyModeResult) {
          handleVerifyMode(collegeVerifyModeResult);
        }

        @Override
        public void onFail(int code, String msg) {
          // Every failure code shows the same throttled toast, and nothing is retried.
          ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "验证失败，请稍后再试");
        }
      });
      RequestDispatcher.dispatch(bindSNORequest);
    }
  }


  // Verify mode 1 opens the native authentication page, 2 the web view one, 3 means the service is unavailable.
  private void handleVerifyMode(CollegeVerifyModeResultEntity.CollegeVerifyModeEntity collegeVerifyModeResult) {
    int verifyMode = collegeVerifyModeResult.getVerifyMode();
    Bundle bundle = new Bundle();
    // The origin marker 1 goes into the bundle before the mode branch, so both launch paths carry
    // it.
    bundle.putInt("tagIdentityAuthenticationFrom", 1);
    // The result arrives after the request, and by then the view may not resolve to an activity.
    // In that case only a toast is shown.
    if (getActivity() == null) {
      ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "服务器异常,请稍后重试");
      return;
    }
    // A verifyMode other than 1, 2 or 3 matches no branch, so no screen opens and no message is
    // shown.
    if (verifyMode == 1) {
      bundle.putString("selectedCollegeIdKey", UserManager.getInstance().getTeamId());
      ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_CAPMUS_INDETITY_AUTHENTICATION,
          bundle);
    } else if (verifyMode == 2) {
      bundle.putString("selectedCollegeIdKey", UserManager.getInstance().getTeamId());
      // Mode 2 also passes the session id, and passes the verify URL under "selectedSchoolIdKey",
      // for the web-view page.
      bundle.putString("signUpVerifiySessionIdKey",
          collegeVerifyModeResult.getSessionId());
      bundle.putString("selectedSchoolIdKey", collegeVerifyModeResult.getVerifyUrl());
      ActivityLauncher.startActivity(getActivity(),
          ActivityTag.JD_LOGIN_CAPMUS_INDETITY_AUTHENTICATION_WITH_WV, bundle);
    } else if (verifyMode == 3) {
      ToastUtils
          .showToastThrottled(getActivity().getApplication(), "服务器异常,请稍后重试");
    }
  }

  @Override
  public void onUserDetailLoaded(PersonalCenterUserDetailInfoEntity userDetailInfoEntity) {
    // A null detail leaves the panel unchanged, because this class has no logged-out state.
    if (userDetailInfoEntity != null) {
      setDataForLogged(userDetailInfoEntity);
    }
  }

  @Override
  public void onCompleted() {
  }
}
