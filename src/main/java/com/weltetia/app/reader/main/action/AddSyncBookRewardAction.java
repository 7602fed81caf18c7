package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookReward;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookRewardDao;
import com.weltetia.app.reader.data.database.manager.JdSyncBookRewardData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.AddSyncBookRewardEvent;
import com.weltetia.app.reader.tools.util.BookUtils;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Records one read page (sync type 1, a PDF page in count) or chapter (sync type 2 for EPUB, 20
 * for comics) of a book as a pending reward row, the file format being the sync type as
 * SyncBookRewardAction sends it. A row already pending for the same user, team, book and place is
 * not added again.
 */
public class AddSyncBookRewardAction extends BaseDataAction<AddSyncBookRewardEvent> {

    @Override
    public void doAction(AddSyncBookRewardEvent event) {
        long bookServerId = BookUtils.toLong(event.getBookId());
        if (bookServerId <= 0) {
            return;
        }
        String userId = UserManager.getInstance().getPin();
        String teamId = UserManager.getInstance().getTeamId();
        if (teamId == null) {
            teamId = "";
        }
        int fileFormat = event.getSyncType();
        SyncBookReward reward = new SyncBookReward();
        reward.setBookServerId(bookServerId);
        reward.setFileFormat(fileFormat);
        reward.setUserId(userId);
        reward.setTeamId(teamId);
        WhereCondition place;
        if (fileFormat == 1) {
            reward.setPdfPageIndex(event.getCount());
            place = SyncBookRewardDao.Properties.PdfPageIndex.eq(event.getCount());
        } else {
            if (event.getChapterId() == null) {
                return;
            }
            reward.setChapterId(event.getChapterId());
            place = SyncBookRewardDao.Properties.ChapterId.eq(event.getChapterId());
        }
        JdSyncBookRewardData rewardData = new JdSyncBookRewardData(app);
        SyncBookReward pending = rewardData.querySingleData(SyncBookRewardDao.Properties.UserId.eq(userId),
                SyncBookRewardDao.Properties.TeamId.eq(teamId),
                SyncBookRewardDao.Properties.BookServerId.eq(bookServerId),
                SyncBookRewardDao.Properties.FileFormat.eq(fileFormat), place);
        if (pending == null) {
            rewardData.insertData(reward);
        }
    }
}
