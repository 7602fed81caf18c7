/*
 * Lists found files for import with checkboxes, like the folder browser but treating every entry
 * as a selectable file. Selection maps list positions to files and is cleared when the data
 * changes. Files whose paths are in the imported set show a tip instead of a checkbox and are left
 * out of the selectable total. The cached importedCount feeds isAllSelected, and refreshCounts
 * updates the optional count and select-all views after each selection change.
 */
package com.weltetia.app.reader.input.local.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.input.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalFileInputSmartAdapter extends JdBaseRecyclerAdapter<File> {

    private Drawable pdfIcon;
    private Drawable epubIcon;
    private Drawable txtIcon;
    private TextView countView;
    private TextView selectAllView;
    private HashMap<Integer,File> selectedFiles;
    private Set<String> importedPaths;
    private int importedCount = 0;

    public LocalFileInputSmartAdapter(Context context, OnItemClickListener listener) {
        super(context, R.layout.local_file_input_smart_item, listener);
        epubIcon = context.getResources().getDrawable(R.mipmap.input_file_type_epub);
        pdfIcon = context.getResources().getDrawable(R.mipmap.input_file_type_pdf);
        txtIcon = context.getResources().getDrawable(R.mipmap.input_file_type_txt);
        selectedFiles =  new HashMap<Integer,File>();
        importedPaths = new HashSet<String>();
    }
    /**
     * Removes selections whose file has since become imported, using a key list so the map is not
     * changed during iteration, and returns the remaining size.
     */
    private int removeImportedFiles() {
        List<Integer> removekeys=new ArrayList<Integer>();
        for(HashMap.Entry<Integer,File> entry:this.selectedFiles.entrySet()){
            if(this.importedPaths.contains(entry.getValue().getAbsolutePath())){
                removekeys.add(entry.getKey());
            }
        }

        for (Integer key:removekeys){
            selectedFiles.remove(key);
        }

        return  selectedFiles.size();
    }
    /**
     * Counts every entry whose path is in the imported set, with no file or folder test, and also
     * writes the result to the field it returns.
     */
    private int countImported(){
        importedCount = 0;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            File file = data.get(i);
            if (importedPaths.contains(file.getAbsolutePath())) {
                importedCount++;
            }
        }
        return importedCount;
    }

    /**
     * Pruning happens only when a count view is attached, because removeImportedFiles runs inside
     * the setText argument.
     */
    private void refreshCounts() {
        if (countView != null) {
            countView.setText("" + removeImportedFiles());
        }
        if (selectAllView != null) {
            selectAllView.setText(isAllSelected() ? "取消全选" : "全选");
        }
    }

    /**
     * Compares the selection size with getItemCount() minus the imported count. For example, with
     * 6 items of which 2 are imported, it turns true when 4 are selected. An empty selection
     * always returns false.
     */
    public boolean isAllSelected() {
        if (selectedFiles.size()==0) {
            return false;
        }
        return (getItemCount() - importedCount) == selectedFiles.size();
    }

    /**
     * Rebuilds the selection over all non-imported positions, then redraws so every checkbox
     * reflects the map.
     */
    public void selectAll() {
        selectedFiles.clear();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            if (!importedPaths.contains(data.get(i).getAbsolutePath())) {
                selectedFiles.put(i,getItem(i));
            }
        }
        refreshCounts();
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selectedFiles.clear();
        refreshCounts();
        notifyDataSetChanged();
    }

    /**
     * Has no empty-list guard; on an empty list selectAll simply selects nothing.
     */
    public void toggleSelectAll() {
        if (isAllSelected()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * Returns the map's live values view rather than a snapshot.
     */
    public Collection<File> getSelectedFiles() {
        return  selectedFiles.values();
    }

    private void selectFile(final int position) {
        selectedFiles.put(position,getItem(position));
        refreshCounts();
    }

    private void deselectFile(final int position) {
        selectedFiles.remove(position);
        refreshCounts();
    }

    public void setCountViews(TextView selectAll, TextView count) {
        selectAllView = selectAll;
        countView = count;
    }

    /**
     * Clears the position-keyed selection before swapping data, then recounts imported files; the
     * count views are not refreshed here.
     */
    @Override
    public void setData(List<File> list) {
        selectedFiles.clear();
        super.setData(list);
        importedCount = countImported();
    }

    /**
     * Stores the caller's set, recounts, refreshes labels, and rebinds rows so newly imported
     * files show the tip.
     */
    public void setImportedPaths(Set<String> paths) {
        importedPaths = paths;
        importedCount = countImported();
        refreshCounts();
        notifyDataSetChanged();
    }



    @Override
    public void convert(JdRecyclerViewHolder holder, final int position, File file) {
        TextView fileName = holder.getView(R.id.local_file_input_smart_text);
        ImageView fileImg = holder.getView(R.id.local_file_input_smart_img);
        TextView fileInfo = holder.getView(R.id.local_file_input_smart_info);
        final CheckBox fileCheck = holder.getView(R.id.local_file_input_smart_check);
        TextView fileTip = holder.getView(R.id.local_file_input_smart_tip);

        fileName.setText(file.getName());
        String ext = FileUtils.getFileExtension(file.getAbsolutePath());
        fileInfo.setText(ext + " | " + FileUtils.formatFileSize(file.length()));

        // Unrecognised extensions fall back to the EPUB icon.
        if ("EPUB".equals(ext)) {
            fileImg.setImageDrawable(epubIcon);
        } else if ("PDF".equals(ext)) {
            fileImg.setImageDrawable(pdfIcon);
        } else if ("TXT".equals(ext)) {
            fileImg.setImageDrawable(txtIcon);
        } else {
            fileImg.setImageDrawable(epubIcon);
        }

        // The tag is set before setChecked so the prior binding's listener, still attached then,
        // sees a different position and leaves the selection alone.
        fileCheck.setTag(position);
        if (importedPaths.contains(file.getAbsolutePath())) {
            ViewUtils.setVisible(fileTip, true);
            ViewUtils.setVisible(fileCheck, false);
        } else {
            ViewUtils.setVisible(fileTip, false);
            ViewUtils.setVisible(fileCheck, true);
            fileCheck.setChecked(selectedFiles.containsKey(position));
        }
        fileCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignore callbacks fired for a recycled view bound to another position
                if (new Integer(position).equals(fileCheck.getTag())) {
                    if (isChecked) {
                        selectFile(position);
                    } else {
                        deselectFile(position);
                    }
                }
            }
        });
    }
}
