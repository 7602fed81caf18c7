package com.weltetia.app.reader.tools.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeCopyReadAndDeleteATree() throws Exception {
        File book = new File(tmp.getRoot(), "books/12/第一章.txt");
        FileUtils.writeString(book, "正文");
        FileUtils.writeFile(book, " 续", true);
        File copy = new File(tmp.getRoot(), "backup/a.TXT");
        FileUtils.copyFile(book, copy);
        assertEquals("正文 续", FileUtils.readString(copy));

        assertTrue(FileUtils.deleteDir(new File(tmp.getRoot(), "books")));
        assertFalse(book.getParentFile().exists());
        assertNull(FileUtils.readString(book));
        assertFalse(FileUtils.deleteFile(book.getPath()));
    }

    @Test
    public void namesAndSizes() {
        assertEquals("txt", FileUtils.getExtension("/sd/backup/a.TXT"));
        assertEquals("", FileUtils.getExtension("/sd/a.b/README"));
        assertEquals("book.v2", FileUtils.getBaseName("/sd/book.v2.epub"));
        assertEquals("512B", FileUtils.formatFileSize(512));
        assertEquals("1.50KB", FileUtils.formatFileSize(1536));
        assertEquals("2.00MB", FileUtils.formatFileSize(2L * 1024 * 1024));
    }
}
