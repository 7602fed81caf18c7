/*
 * Binds plugin models to list rows showing a name, a progress bar, an action label and a finished
 * mark. The label and bar depend on whether an upgrade is pending and on the item's status field.
 * Download percentages are kept in a map keyed by server id rather than in the models, so they
 * survive row rebinding. The activity pushes progress through updateProgress and reads it back
 * through getProgress when a download restarts. Rows are located by server id with findPosition,
 * and -1 means the id is not in the list.
 */
package com.weltetia.app.reader.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.plugin.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

// Item status values: 2 finished, 1 downloading, -1 cancelled, -2 failed
public class PluginMainAdapter extends JdBaseRecyclerAdapter<JDPluginModel>
{
    /**
     * Last known download percent per plugin server id, written by updateProgress and by the
     * cancelled branch of convert.
     */
    private Map<Long, Integer> progressMap = new HashMap<>();

    public PluginMainAdapter(Context context, OnItemClickListener onItemClickListener)
    {
        super(context, R.layout.plugin_main_list_item, onItemClickListener);
    }

    /**
     * Linear scan comparing ids with BookUtils.isSameId; it returns the first match, or -1 when
     * the list is empty or the id is absent.
     */
    public int findPosition(Long serverId)
    {
        int count = getItemCount();
        for (int i = 0; i < count; i++)
        {
            if (BookUtils.isSameId(serverId, data.get(i).getServerId()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The percent is stored even when the id is not in the list, so a later bind can still show
     * it. A listed row is also switched to status 1 and refreshed with a payload rather than a
     * full change.
     */
    public void updateProgress(Long serverId, Integer progress)
    {
        progressMap.put(serverId, progress);
        int pos = findPosition(serverId);
        if (pos != -1)
        {
            getItem(pos).setStatus(1L);
            notifyItemChanged(pos, Integer.valueOf(1));
        }
    }

    /**
     * Each call makes the download label and bar visible and hides the finished mark. Only rows
     * with status 1 get a new bar value and a percent label; other rows keep whatever label they
     * already had.
     */
    @Override
    protected void onPartialBind(JdRecyclerViewHolder holder, int position)
    {
        TextView pluginNameTextView = holder.getView(R.id.plugin_main_item_name);
        ProgressBar pluginStatusProgress = holder.getView(R.id.plugin_main_item_status_progress);
        TextView pluginStatusDownload = holder.getView(R.id.plugin_main_item_status_download);
        TextView pluginStatusFinish = holder.getView(R.id.plugin_main_item_status_finish);
        ViewUtils.setViewVisible(pluginStatusDownload,true);
        ViewUtils.setViewVisible(pluginStatusProgress,true);
        pluginStatusFinish.setVisibility(View.INVISIBLE);
        if (1L == getItem(position).getStatus())
        {
            Integer progress = progressMap.get(getItem(position).getServerId());
            if(progress == null)
            {
                progress = 0;
            }
            pluginStatusProgress.setProgress(progress);
            pluginStatusDownload.setText(progress + "%");
        }
    }

    /**
     * Returns -1, not 0, when nothing was recorded, so callers can tell "never started" from "0%".
     */
    public int getProgress(Long serverId)
    {
        Integer progress = progressMap.get(serverId);
        if (progress != null)
        {
            return progress;
        }
        return -1;
    }

    /**
     * Sets all three status views in every branch, because a recycled holder may still show
     * another row's state.
     */
    @Override
    public void convert(final JdRecyclerViewHolder holder, final int position, final JDPluginModel item)
    {
        final TextView pluginNameTextView = holder.getView(R.id.plugin_main_item_name);
        final ProgressBar pluginStatusProgress = holder.getView(R.id.plugin_main_item_status_progress);
        final TextView pluginStatusDownload = holder.getView(R.id.plugin_main_item_status_download);
        TextView pluginStatusFinish = holder.getView(R.id.plugin_main_item_status_finish);
        pluginNameTextView.setText(item.getName());
        // A pending upgrade is checked first, so it overrides any status, including a finished
        // download.
        if (item.getNeedUpgrade())
        {
            pluginStatusFinish.setVisibility(View.INVISIBLE);
            pluginStatusDownload.setVisibility(View.VISIBLE);
            pluginStatusProgress.setVisibility(View.VISIBLE);
            pluginStatusProgress.setProgress(0);
            pluginStatusDownload.setText("更新");
        }
        else if (item.getStatus() == 2L)
        {
            // Status 2 without the install flag means the file is downloaded but not installed,
            // and the row offers an install action instead of the finished mark.
            if (item.getIsInstall())
            {
                pluginStatusFinish.setVisibility(View.VISIBLE);
                pluginStatusDownload.setVisibility(View.INVISIBLE);
                pluginStatusProgress.setVisibility(View.INVISIBLE);
            }
            else
            {
                pluginStatusFinish.setVisibility(View.INVISIBLE);
                pluginStatusDownload.setVisibility(View.VISIBLE);
                pluginStatusProgress.setVisibility(View.VISIBLE);
                pluginStatusProgress.setProgress(0);
                pluginStatusDownload.setText("安装");
            }
        }
        else if (item.getStatus() == 1L)
        {
            pluginStatusFinish.setVisibility(View.INVISIBLE);
            pluginStatusDownload.setVisibility(View.VISIBLE);
            pluginStatusProgress.setVisibility(View.VISIBLE);
            Integer progress = progressMap.get(item.getServerId());
            if (progress == null)
            {
                progress = 0;
            }
            pluginStatusProgress.setProgress(progress);
            pluginStatusDownload.setText(progress + "%");
        }
        else if (item.getStatus() == -1L)
        {
            pluginStatusFinish.setVisibility(View.INVISIBLE);
            pluginStatusDownload.setVisibility(View.VISIBLE);
            pluginStatusProgress.setVisibility(View.VISIBLE);
            // With no recorded progress, for example after the list is reloaded, the model's own
            // percent is used. It is clamped at 0 and written back into the map, so getProgress
            // resumes from it; a stored percent of -1 becomes 0.
            Integer progress = progressMap.get(item.getServerId());
            if (progress == null)
            {
                progress = item.getPercent();
            }
            progress = Math.max(0, progress);
            progressMap.put(item.getServerId(), progress);
            pluginStatusProgress.setProgress(progress);
            pluginStatusDownload.setText("继续");
        }
        else if (item.getStatus() == -2L)
        {
            pluginStatusFinish.setVisibility(View.INVISIBLE);
            pluginStatusDownload.setVisibility(View.VISIBLE);
            pluginStatusProgress.setVisibility(View.VISIBLE);
            Integer progress = progressMap.get(item.getServerId());
            if (progress == null)
            {
                progress = 0;
            }
            pluginStatusProgress.setProgress(progress);
            pluginStatusDownload.setText("重试");
        }
        else
        {
            // Any other status, such as a plugin never downloaded, shows a download label with an
            // empty bar.
            pluginStatusFinish.setVisibility(View.INVISIBLE);
            pluginStatusDownload.setVisibility(View.VISIBLE);
            pluginStatusProgress.setVisibility(View.VISIBLE);
            pluginStatusProgress.setProgress(0);
            pluginStatusDownload.setText("下载");
        }
    }
}
