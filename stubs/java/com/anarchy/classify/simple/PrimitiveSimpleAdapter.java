// Stand-in for the Classify library (com.anarchy.classify): one adapter behind both grids of a ClassifyView; the subclass supplies the data through the obfuscated methods the code overrides.
package com.anarchy.classify.simple;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anarchy.classify.adapter.BaseMainAdapter;
import com.anarchy.classify.adapter.BaseSubAdapter;
import com.anarchy.classify.d.c_2;
import com.anarchy.classify.simple.widget.FolderPreviewLayout;

import java.util.List;

/**
 * Groups are the main grid's cells; a group of type Sub (a folder) has children shown in the
 * folder dialog. The subclass answers:
 * e() group count; a(int) child count of a group; b(int) the group's Sub, or null; a(Sub) the
 * index of a Sub; a(int, View) whether a tap opens the group; b(int, int) whether the item may be
 * dropped into another group; a(ViewGroup, int) a new holder; a(VH, int) and a(VH, int, List)
 * bind a group; a(VH, int, int) and a(VH, int, int, List) bind a child; a(ViewGroup, View, int,
 * int) a folder preview cell. It is told: d(VH, int, int) a tap; b(VH, int, int) a long press;
 * c(VH, int, int) a child starts to be dragged; f(int, int) a group moved; e(int, int) a group
 * dropped into another; a(Sub, int, int) a child moved; a(int, Sub, int, int, boolean) a child
 * dragged out of its folder to a main position (it returns the position used); h() a drag
 * ended; b(Dialog, int) the folder dialog opened; a(Dialog, int) it closed.
 */
public abstract class PrimitiveSimpleAdapter<Sub, VH extends PrimitiveSimpleAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** What the ClassifyView does for the adapter. */
    public interface Host {
        void openFolder(int groupPosition);

        void startMainDrag(RecyclerView.ViewHolder holder);

        void startSubDrag(RecyclerView.ViewHolder holder);
    }

    private final MainAdapter mainAdapter = new MainAdapter();
    private final SubAdapter subAdapter = new SubAdapter();
    private Host host;

    public void attach(Host host) {
        this.host = host;
    }

    // ---- what the subclass calls ----

    /** The main grid's adapter. */
    public BaseMainAdapter c() {
        return mainAdapter;
    }

    /** The folder grid's adapter. */
    public BaseSubAdapter a() {
        return subAdapter;
    }

    /** Redraws one group. */
    protected void c(int position) {
        mainAdapter.notifyItemChanged(position);
    }

    /** Redraws everything. */
    protected void g() {
        mainAdapter.notifyDataSetChanged();
        if (subAdapter.getGroupPosition() >= 0) {
            subAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws count groups from start. */
    protected void d(int start, int count) {
        mainAdapter.notifyItemRangeChanged(start, count);
    }

    /** Redraws one group with a payload; an open folder of that group gets it too. */
    protected void a(int position, Object payload) {
        mainAdapter.notifyItemChanged(position, payload);
        if (subAdapter.getGroupPosition() == position) {
            subAdapter.notifyItemRangeChanged(0, subAdapter.getItemCount(), payload);
        }
    }

    /** Closes the folder dialog. */
    protected void a(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The folder dialog of group position has closed: the group is redrawn. */
    protected void a(Dialog dialog, int position) {
        if (position >= 0 && position < e()) {
            mainAdapter.notifyItemChanged(position);
        }
    }

    /** Told when a drag ends; null for none. */
    public c_2 b() {
        return null;
    }

    // ---- what the subclass supplies ----

    protected abstract int e();

    protected abstract int a(int groupIndex);

    protected abstract Sub b(int groupIndex);

    protected abstract int a(Sub sub);

    protected abstract boolean a(int position, View view);

    protected abstract boolean b(int groupIndex, int childPosition);

    protected abstract VH a(ViewGroup parent, int viewType);

    protected abstract void a(VH holder, int position);

    protected abstract void a(VH holder, int position, List<Object> payloads);

    protected abstract void a(VH holder, int position, int childPosition);

    protected abstract void a(VH holder, int position, int childPosition, List<Object> payloads);

    public abstract View a(ViewGroup parent, View convertView, int groupIndex, int childPosition);

    protected abstract void d(VH holder, int groupPosition, int childPosition);

    protected abstract void b(VH holder, int groupPosition, int childPosition);

    protected abstract void c(VH holder, int groupPosition, int childPosition);

    protected abstract void f(int from, int to);

    protected abstract void e(int groupFrom, int groupTo);

    protected abstract void a(Sub sub, int fromPosition, int toPosition);

    protected abstract int a(int groupIndex, Sub sub, int fromPosition, int toPosition, boolean fromTop);

    protected abstract void h();

    protected abstract void b(Dialog dialog, int position);

    // ---- used by ClassifyView ----

    public void onFolderOpened(Dialog dialog, int group) {
        subAdapter.setGroupPosition(group);
        b(dialog, group);
    }

    public void onFolderClosed(Dialog dialog, int group) {
        subAdapter.setGroupPosition(-1);
        a(dialog, group);
    }

    public boolean canMerge(int from) {
        return from >= 0 && from < e() && b(from, -1);
    }

    public void moveGroup(int from, int to) {
        f(from, to);
        mainAdapter.notifyItemMoved(from, to);
    }

    public void mergeGroup(int from, int to) {
        e(from, to);
        mainAdapter.notifyDataSetChanged();
    }

    public void moveChild(int from, int to) {
        Sub sub = b(subAdapter.getGroupPosition());
        if (sub != null) {
            a(sub, from, to);
            subAdapter.notifyItemMoved(from, to);
        }
    }

    /** Takes a child out of the open folder and puts it just after the folder in the main grid. */
    public void moveChildOut(int childPosition) {
        int group = subAdapter.getGroupPosition();
        Sub sub = b(group);
        if (sub != null) {
            a(group, sub, childPosition, group + 1, false);
            mainAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void onChildDragStarted(RecyclerView.ViewHolder holder) {
        c((VH) holder, subAdapter.getGroupPosition(), holder.getAdapterPosition());
    }

    public void onDragEnded() {
        h();
        c_2 callback = b();
        if (callback != null) {
            callback.a();
        }
    }

    private void fillPreview(View itemView, int group) {
        FolderPreviewLayout preview = findPreview(itemView);
        if (preview == null) {
            return;
        }
        int count = Math.min(FolderPreviewLayout.MAX_CHILDREN, a(group));
        for (int i = 0; i < FolderPreviewLayout.MAX_CHILDREN; i++) {
            View convert = i < preview.getChildCount() ? preview.getChildAt(i) : null;
            View cell = i < count ? a(preview, convert, group, i) : null;
            if (cell == null) {
                while (preview.getChildCount() > i) {
                    preview.removeViewAt(preview.getChildCount() - 1);
                }
                break;
            }
            if (cell != convert) {
                if (convert != null) {
                    preview.removeView(convert);
                }
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                preview.addView(cell, i);
            }
        }
    }

    private static FolderPreviewLayout findPreview(View view) {
        if (view instanceof FolderPreviewLayout) {
            return (FolderPreviewLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FolderPreviewLayout found = findPreview(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class MainAdapter extends BaseMainAdapter<VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final VH holder = PrimitiveSimpleAdapter.this.a(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (PrimitiveSimpleAdapter.this.a(position, v) && host != null) {
                        host.openFolder(position);
                    } else {
                        d(holder, position, -1);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    PrimitiveSimpleAdapter.this.b(holder, position, -1);
                    if (host != null) {
                        host.startMainDrag(holder);
                    }
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            PrimitiveSimpleAdapter.this.a(holder, position);
            fillPreview(holder.itemView, position);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                PrimitiveSimpleAdapter.this.a(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return e();
        }
    }

    private class SubAdapter extends BaseSubAdapter<VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final VH holder = PrimitiveSimpleAdapter.this.a(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        d(holder, groupPosition, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    PrimitiveSimpleAdapter.this.b(holder, groupPosition, position);
                    if (host != null) {
                        host.startSubDrag(holder);
                    }
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            PrimitiveSimpleAdapter.this.a(holder, groupPosition, position);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                PrimitiveSimpleAdapter.this.a(holder, groupPosition, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return groupPosition < 0 ? 0 : PrimitiveSimpleAdapter.this.a(groupPosition);
        }
    }
}
