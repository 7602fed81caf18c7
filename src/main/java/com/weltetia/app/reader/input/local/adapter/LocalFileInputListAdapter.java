/*
 * Backs a browsable list of directories and files for import, letting the user tick files with
 * checkboxes. Selection is kept as a map from list position to file, so it is cleared whenever the
 * list is replaced. Files whose absolute path is in the imported set show a tip instead of a
 * checkbox and cannot be selected. The totals from countFiles feed isAllSelected. Each change to
 * the selection calls refreshCounts, which updates the optional count and select-all views.
 */
package com.weltetia.app.reader.input.local.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class LocalFileInputListAdapter extends JdBaseRecyclerAdapter<File> {
    /**
     * Absolute paths compared by exact string equality in convert, so that these two roots show
     * their labels instead of the folder name.
     */
    String storagePath, sdcardPath;
    private String storageLabel, sdcardLabel;
    private Drawable pdfIcon;
    private Drawable epubIcon;
    private Drawable txtIcon;
    private TextView countView;
    private TextView selectAllView;

    /**
     * Keys are adapter positions in the current data list, so every entry becomes meaningless once
     * the list is replaced.
     */
    private HashMap<Integer,File> selectedFiles;
    /**
     * Absolute paths of files already imported; these are excluded from selection and from the
     * selectable total.
     */
    private Set<String> importedPaths;
    /**
     * Both are recomputed by countFiles and count only entries that are files, never directories.
     */
    private int importedCount = 0, fileCount;

    public LocalFileInputListAdapter(Context context, OnItemClickListener listener) {
        super(context, R.layout.local_file_input_list_item, listener);
        storageLabel = context.getResources().getString(R.string.str_import_storage);
        sdcardLabel = context.getResources().getString(R.string.str_import_sdcard);
        epubIcon = context.getResources().getDrawable(R.mipmap.input_file_type_epub);
        pdfIcon = context.getResources().getDrawable(R.mipmap.input_file_type_pdf);
        txtIcon = context.getResources().getDrawable(R.mipmap.input_file_type_txt);
        selectedFiles =  new HashMap<Integer,File>();
        importedPaths = new HashSet<String>();
    }

    public void setStoragePath(String path) {
        this.storagePath = path;
    }

    public void setSdcardPath(String path) {
        this.sdcardPath = path;
    }

    /**
     * Drops selected entries whose path has since become imported and returns how many remain. It
     * collects the keys first so the map is not changed while its entry set is being iterated.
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
     * The pruning in removeImportedFiles runs only when a count view is attached, because it is
     * invoked from inside the setText argument.
     */
    private void refreshCounts() {
        if (countView != null) {
            countView.setText("" + removeImportedFiles());
        }
        if (selectAllView != null) {
            selectAllView.setText(isAllSelected() ? "取消全选" : "全选");
        }
    }
    private void countFiles(){
        importedCount = 0;
        fileCount = 0;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            File file = data.get(i);
            if (file.isFile()) {
                if (importedPaths.contains(file.getAbsolutePath())) {
                    importedCount++;
                }
                fileCount++;
            }
        }
    }
    /**
     * True only when every non-imported file is selected. For example, with 2 folders and 5 files,
     * 2 of them imported, fileCount is 5 and importedCount is 2, so it becomes true once 3 files
     * are selected. An empty list or empty selection is never all selected.
     */
    public boolean isAllSelected() {
        if (fileCount == 0 || selectedFiles.size()==0) {
            return false;
        }
        return (fileCount - importedCount) == selectedFiles.size();
    }

    /**
     * Rebuilds the selection from scratch, skipping folders and imported files, then redraws every
     * row so the checkboxes match the map.
     */
    public void selectAll() {
        selectedFiles.clear();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            if (data.get(i).isFile() && !importedPaths.contains(data.get(i).getAbsolutePath())) {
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
     * With no files in the list this does nothing, so the label is not flipped on a list of
     * folders only.
     */
    public void toggleSelectAll() {
        if (fileCount <= 0)
            return;

        if (isAllSelected()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * Returns the map's live values view, so later selection changes show through it.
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
     * The selection is cleared before the data is swapped because its position keys refer to the
     * old list; counts are computed only after super has stored the new list.
     */
    @Override
    public void setData(List<File> list) {
        selectedFiles.clear();
        super.setData(list);
        countFiles();
        refreshCounts();
    }

    /**
     * Keeps the given set itself rather than a copy, recounts, then rebinds all rows so newly
     * imported files lose their checkboxes.
     */
    public void setImportedPaths(Set<String> paths) {
        importedPaths = paths;
        countFiles();
        refreshCounts();
        notifyDataSetChanged();
    }



    @Override
    public void convert(JdRecyclerViewHolder holder, final int position, File file) {
        RelativeLayout dirLayout = holder.getView(R.id.local_file_input_dir_layout);
        ImageView dirImg = holder.getView(R.id.local_file_input_dir_img);
        TextView dirName = holder.getView(R.id.local_file_input_dir_name);
        ImageView dirArrow = holder.getView(R.id.local_file_input_dir_arrow);

        RelativeLayout fileLayout = holder.getView(R.id.local_file_input_file_layout);
        TextView fileName = holder.getView(R.id.local_file_input_smart_text);
        ImageView fileImg = holder.getView(R.id.local_file_input_smart_img);
        TextView fileInfo = holder.getView(R.id.local_file_input_smart_info);
        final CheckBox fileCheck = holder.getView(R.id.local_file_input_smart_check);
        TextView fileTip = holder.getView(R.id.local_file_input_smart_tip);


        String path = file.getAbsolutePath();
        if (file.isDirectory()) {
            ViewUtils.setVisible(dirLayout, true);
            ViewUtils.setVisible(fileLayout, false);
            // Storage and SD card roots get their fixed labels; any other folder shows its plain
            // name.
            dirName.setText(path.equals(storagePath) ? storageLabel
                    : (path.equals(sdcardPath) ? sdcardLabel : file.getName()));
        } else {
            ViewUtils.setVisible(dirLayout, false);
            ViewUtils.setVisible(fileLayout, true);

            fileName.setText(file.getName());
            String ext = FileUtils.getFileExtension(file.getAbsolutePath());
            fileInfo.setText(ext + " | " + FileUtils.formatFileSize(file.length()));

            // Exact match against upper-case names; any other extension falls back to the EPUB
            // icon.
            if ("EPUB".equals(ext)) {
                fileImg.setImageDrawable(epubIcon);
            } else if ("PDF".equals(ext)) {
                fileImg.setImageDrawable(pdfIcon);
            } else if ("TXT".equals(ext)) {
                fileImg.setImageDrawable(txtIcon);
            } else {
                fileImg.setImageDrawable(epubIcon);
            }

            // The tag is set before setChecked because the previous binding's listener is still
            // attached at that moment; its captured position then fails the tag check, so the old
            // listener does not change the selection.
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
}
