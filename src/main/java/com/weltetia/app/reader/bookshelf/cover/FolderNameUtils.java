/*
 * Validates and proposes names for bookshelf folders. isFolderNameValid rejects names that contain
 * emoji or clash with an existing folder, showing a throttled toast. generateNewFolderName builds
 * a default name from a fixed prefix and the lowest free number.
 */
package com.weltetia.app.reader.bookshelf.cover;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FolderNameUtils {

    public static boolean isFolderNameValid(String originName, String folderName, List<ShelfItem.ShelfItemFolder> items) {
        if (StringUtil.containsEmoji(folderName)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "不支持特殊字符，请重新输入");
            return false;
        }
        if (!StringUtil.isEmpty(folderName) && items != null && items.size() > 0) {
            for (ShelfItem.ShelfItemFolder folder : items) {
                // Existing names are trimmed before the comparison, but the new name is not. A
                // match is accepted only when the name is unchanged from originName, so renaming a
                // folder to its own name passes.
                if (folder.getJdFolder() != null && folder.getJdFolder().getFolderName().trim().equals(folderName)) {
                    //存在同名需要判断前后名一样与否
                    if (!folderName.equals(originName)) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "文件夹已存在，请重新命名。");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static String generateNewFolderName(List<ShelfItem.ShelfItemFolder> items) {
        if (items != null && items.size() > 0) {
            String prefix = "新建文件夹";
            int[] nums = null;
            for (ShelfItem.ShelfItemFolder folder : items) {
                String name = folder.getJdFolder().getFolderName();
                if (name.startsWith(prefix) && name.length() > prefix.length()) {
                    String numStr = name.substring(prefix.length());
                    // Only all-digit suffixes count, and a suffix too large for int throws and is
                    // skipped.
                    if (!TextUtils.isEmpty(numStr) && TextUtils.isDigitsOnly(numStr)) {
                        try {
                            int num = Integer.parseInt(numStr);
                            if (nums == null) {
                                nums = new int[]{num};
                            } else {
                                nums = Arrays.copyOf(nums, nums.length + 1);
                                nums[nums.length - 1] = num;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
            if (nums != null) {
                //取最小的未被占用的序号
                Arrays.sort(nums);
                // Finds the smallest positive number not taken: for suffixes 1, 2, 4 the count
                // reaches 3 and stops at 4. Zero and repeated values are skipped by the num <
                // targetNum check, so 1, 1, 2 gives 3.
                int targetNum = 1;
                for (int num : nums) {
                    if (num < targetNum)
                        continue;
                    if (num == targetNum) {
                        targetNum++;
                    } else {
                        break;
                    }
                }
                return prefix + targetNum;
            }
            // With no numbered folders, or with a null or empty list, numbering starts at 1.
            return prefix + 1;
        }
        return "新建文件夹1";
    }

}
