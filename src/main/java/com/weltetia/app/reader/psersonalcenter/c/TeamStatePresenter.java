/*
 * Turns a reported state change into a user info request and relays its outcome to a view
 * callback. onStateChanged builds a UserInfoEvent carrying the state and attaches a callback tied
 * to the activity. That callback forwards success data to onDetailLoaded, or the error code and
 * message to onDetailLoadFailed. The event is then handed to RequestDispatcher.
 */
package com.weltetia.app.reader.psersonalcenter.c;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.psersonalcenter.request.UserInfoEvent;
import com.weltetia.app.reader.psersonalcenter.view.UserDetailCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;

public class TeamStatePresenter implements TeamStateListener {
    UserDetailCallback teamView;
    private FragmentActivity activity;

    public TeamStatePresenter(FragmentActivity activity, UserDetailCallback teamView) {
        this.teamView = teamView;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int userVersionState) {
        DataRequest event = new UserInfoEvent(userVersionState);
        event.setCallBack(new UserInfoEvent.UserInfoCallback(activity) {
            @Override
            public void onSuccess(PersonalCenterUserDetailInfoEntity data) {
                teamView.onDetailLoaded(data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                teamView.onDetailLoadFailed(errorCode, errorMsg);
            }
        });
        // Dispatch comes after setCallBack, so the request already has its callback attached when
        // it is sent.
        RequestDispatcher.dispatch(event);
    }
}
