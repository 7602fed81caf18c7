package logo;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class ShapePlugin extends PrefValue {

    private static final boolean DEBUG = DebugConfig.debug;

    private ShapePlugin() {
        super("shape");
    }

    public static ShapePlugin create() {
        return new ShapePlugin();
    }

    @Override
    public int readCount(Context context) {
        return 1;
    }

    @Override
    public int readInt(Context context) {
        return PrefsHelper.getInt(context, key, 1);
    }

    @Override
    public void onStateChanged(Context context, boolean success) {

    }

    @Override
    public void writeInt(Context context, int value) {
        PrefsHelper.setInt(context, key, value);
    }

    @Override
    public boolean restoreFromFile(Context context, File sourceFile) throws IOException {
        String dstDir = context.getFilesDir() + File.separator + ".jdd"
                + File.separator + "hotfix" + File.separator + key
                + File.separator + count;

        // 确保目标目录存在
        File dstDirFile = new File(dstDir);
        if (!dstDirFile.exists() && !dstDirFile.mkdirs()) {
            return false;
        }

        // 解压文件到目标目录
        FileUtil.unzip(sourceFile.getAbsolutePath(), dstDir);

        if (DEBUG) {
            String message = "fingerprint unzipPath = " + dstDir;
        }

        //删除临时文件
        if (sourceFile.exists()) {
            sourceFile.delete();
        }

        FilenameFilter fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".so");
            }
        };

        // 检测文件是否复制成功
        File[] soFiles = dstDirFile.listFiles(fileFilter);
        File[] jarFiles = dstDirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                return filename.endsWith(".jar");
            }
        });
        boolean result = jarFiles != null && jarFiles.length != 0 && soFiles != null && soFiles.length != 0;

        if (!result) {
            // 删除目录自身
            if (dstDirFile.exists()) {
                dstDirFile.delete();
            }
            return false;
        } else {
            return true;
        }
    }
}
