/*
 * Offers a list of destinations and performs the chosen version switch with an animation. initView
 * fills teams from the user's tobTeam list: every team for type 1, and for type 2 all but the
 * current team. Any type other than 1 also gets a "个人版" personal entry in front. TeamAdapter shows
 * these beneath a heading row at position 0. Tapping a row dismisses the dialog and calls
 * switchTeam, which snapshots the top activity and loads the cached UserVersionInfo. When the
 * context is an Activity, it then runs a TeamChangeAnimator whose finish callback saves the new
 * state, sets the software version, posts LoginStateChangedEvent and opens the main page.
 */
package com.weltetia.app.reader.psersonalcenter.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.util.ActivityStack;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeamChangeDialog extends Dialog {
    private RecyclerView recyclerView;
    private Context context;
    private int type;
    private TeamAdapter adapter;
    /**
     * Holds only the selectable rows. Adapter positions are one higher because row 0 is the
     * heading, so position p maps to teams.get(p - 1).
     */
    private List<PersonalCenterUserDetailInfoEntity.TeamBean> teams = new ArrayList<>();

    public TeamChangeDialog(Context context, int type) {
        super(context, R.style.common_dialog_style);
        this.type = type;
        setCancelable(true);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.change_team_dialog);
        // Without user detail, or with an empty team list, the dialog dismisses and returns before
        // recyclerView or the adapter is set up.
        if (UserManager.getInstance().getUserDetail() == null) {
            dismiss();
            return;
        }
        List<PersonalCenterUserDetailInfoEntity.TeamBean> tobTeam = UserManager.getInstance().getUserDetail().getTobTeam();
        if (tobTeam == null || (tobTeam != null && tobTeam.size() == 0)) {
            dismiss();
            return;
        }
        // May be null; for type 2 a null current team keeps every team in the list.
        PersonalCenterUserDetailInfoEntity.TeamBean teamInfo = UserManager.getInstance().getTeamInfo();
        for (int i = 0; i < tobTeam.size(); i++) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = tobTeam.get(i);
            if (2 == type) {
                if (teamInfo == null) {
                    teams.add(teamBean);
                } else if (!teamInfo.getTeamId().equals(teamBean.getTeamId())) {// 当前不是指定的团队
                    teams.add(teamBean);
                }
            } else {
                teams.add(teamBean);
            }
        }

        recyclerView = findViewById(R.id.listLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ItemDecoration(this.context));
        // Keeping the adapter in a field lets the click listener be attached below.
        recyclerView.setAdapter(adapter = new TeamAdapter());
        // Inserted at index 0 after the filter, so it is never compared with the current team and
        // becomes the first clickable row.
        if (1 != type) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = new PersonalCenterUserDetailInfoEntity.TeamBean();
            teamBean.setTeamName("个人版");
            teams.add(0, teamBean);
        }
        // The count excludes the heading. Beyond four entries the list gets a fixed height of 4.6
        // item heights, so part of a fifth row shows; a 50dp item gives 230dp.
        if (teams.size() > 4) {// 超过四项时设置固定高度
            int height = (int) (this.context.getResources().getDimension(R.dimen.item_height) * 4.6);
            int width = (int) this.context.getResources().getDimension(R.dimen.team_dialog_width);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            recyclerView.setLayoutParams(layoutParams);
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Rejects the heading at position 0 and out-of-range positions. The personal entry
                // is recognized by its name and switches with type 2; any other row switches with
                // type 1.
                if (position - 1 >= 0 && position - 1 < teams.size()) {
                    dismiss();
                    PersonalCenterUserDetailInfoEntity.TeamBean teamBean = teams.get(position - 1);
                    if (teamBean.getTeamName().equals("个人版")) {
                        switchTeam(TeamChangeDialog.this.context, 2, teamBean);
                    } else {
                        switchTeam(TeamChangeDialog.this.context, 1, teamBean);
                    }
                }
            }
        });

        // Shows a gray overlay in night mode and hides it otherwise.
        if (BaseApplication.getAppNightMode()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }

    class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {
        private OnItemClickListener listener;

        @Override
        public int getItemCount() {
            // One extra row for the heading.
            return teams.size() + 1;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(final TeamViewHolder holder, final int position) {
            // The heading uses 17sp and clears its click listener, because a recycled view may
            // still carry a team row's listener.
            if (position == 0) {
                holder.nameView.setOnClickListener(null);
                holder.nameView.setTextSize(17);
                holder.nameView.setText(context.getResources().getString(R.string.please_change_to));
            } else {
                // Team rows use 15sp and report their adapter position, which onItemClick maps
                // back to teams by subtracting one.
                holder.nameView.setTextSize(15);
                PersonalCenterUserDetailInfoEntity.TeamBean teamBean = teams.get(position - 1);
                holder.nameView.setText(teamBean.getTeamName());
                holder.nameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }
        }

        @Override
        public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeamViewHolder(LayoutInflater.from(context).inflate(R.layout.item_team_info, parent, false));
        }

        class TeamViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public TeamViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Type 1 means entering a team, and any other type the personal version. The new state is
     * saved and the main page opened only after the animation ends, and only when context is an
     * Activity; otherwise nothing is saved or started.
     */
    public static void switchTeam(Context context, int type, PersonalCenterUserDetailInfoEntity.TeamBean teamBean) {
        Activity nowActivity = ActivityStack.getInstance().getTopActivity();
        Bitmap bitmap = null;
        // With no top activity the animator receives a null bitmap.
        if (nowActivity != null) {
            // createBitmap throws for a zero-sized view, such as one not yet laid out. The catch
            // leaves bitmap null, so the screen-sized RGB_565 blank below is used instead.
            try {
                View decorView = nowActivity.findViewById(android.R.id.content);
                bitmap = Bitmap.createBitmap(decorView.getWidth(),
                        decorView.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                decorView.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context),
                        Bitmap.Config.RGB_565);
            }
        }
        UserVersionInfo versionInfo = null;
        // Same per-user cache key that EnterpriseAccessActivity reads and writes.
        String versionInfoCache = CacheUtils.get(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity");
        if (!TextUtils.isEmpty(versionInfoCache)) {
            versionInfo = JsonUtils.fromJson(versionInfoCache, UserVersionInfo.class);
        }
        if (versionInfo == null) {
            versionInfo = new UserVersionInfo();
            versionInfo.setUserId(UserManager.getInstance().getPin());
            versionInfo.setUserVersionState(0);
        }
        // Copied into an effectively final local so the anonymous callback can capture it.
        UserVersionInfo finalVersionInfo = versionInfo;
        if (context instanceof Activity) {
            new TeamChangeAnimator((Activity) context, bitmap, type, new TeamChangeAnimator.OnFinishCallback() {

                @Override
                public void onFinish() {
                    // 当前是进入企业版
                    int userVersionState = 1 == type ? 1 : 0;
                    // A team switch saves state 1 with this team, sets the do-not-show flag and
                    // refreshes team info. A personal switch only saves state 0 and leaves the
                    // cached flag as it was.
                    if (1 == userVersionState) {
                        finalVersionInfo.setUserVersionState(1);
                        finalVersionInfo.setLastTeamInfoEntity(teamBean);
                        finalVersionInfo.setNolongerShowTeamDialog(true);
                        String json = JsonUtils.toJson(finalVersionInfo);
                        CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                        UserManager.getInstance().refreshTeamInfo();
                    } else {
                        finalVersionInfo.setUserVersionState(0);
                        String json = JsonUtils.toJson(finalVersionInfo);
                        CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                    }
                    // The software version and the main page tab both follow the state: tab 1 for
                    // the team version, 0 for personal.
                    UserManager.getInstance().setSoftwareVersion(userVersionState);
                    EventBus.getDefault().post(new LoginStateChangedEvent());
                    Bundle bundle = new Bundle();
                    bundle.putInt("tableIndex", 1 == userVersionState ? 1 : 0);
                    ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_MAIN_ACTIVITY, bundle);
                }
            });
        }
    }


}
