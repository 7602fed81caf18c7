package com.weltetia.app.reader.tools.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.reader.tools.io.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void replaceReadListAndUnzip() throws Exception {
        File zip = new File(tmp.getRoot(), "book.zip");
        ZipUtils.replaceEntry(zip, "OEBPS/c1.xhtml", "旧".getBytes(StandardCharsets.UTF_8));
        ZipUtils.replaceEntry(zip, "OEBPS/c1.xhtml", "新".getBytes(StandardCharsets.UTF_8));
        ZipUtils.replaceEntry(zip, "OEBPS/cover.JPG", new byte[]{1, 2, 3});

        assertEquals("新", ZipUtils.readEntryTextDefault(zip, "OEBPS/c1.xhtml"));
        assertEquals(2, ZipUtils.listEntries(zip).size());
        assertTrue(ZipUtils.hasEntry(zip, "OEBPS/cover.JPG"));
        assertFalse(ZipUtils.hasEntry(zip, "OEBPS/c2.xhtml"));

        Map<String, List<ZipEntryInfo>> byType = ZipUtils.listEntriesByType(zip);
        assertEquals(1, byType.get("img_key").size());
        assertEquals(1, byType.get("text_key").size());

        File out = tmp.newFolder("out");
        ZipUtils.unzip(zip, out.getPath());
        assertEquals("新", FileUtils.readString(new File(out, "OEBPS/c1.xhtml")));
        assertEquals(3, new File(out, "OEBPS/cover.JPG").length());
    }

    /** A chapter package that is no archive fails its merge into the book, on the retry too, and the book keeps its text. */
    @Test
    public void mergeOfAnUnreadableChapterFailsAndKeepsTheBook() throws Exception {
        File book = new File(tmp.getRoot(), "book.zip");
        ZipUtils.replaceEntry(book, "OEBPS/c1.xhtml", "一".getBytes(StandardCharsets.UTF_8));
        File chapter = tmp.newFile("c2.zip");
        Files.write(chapter.toPath(), "no archive".getBytes(StandardCharsets.UTF_8));

        assertFalse(ZipUtils.mergeBook(987654, book, chapter.getPath()));
        assertFalse(ZipUtils.mergeBook(987654, book, chapter.getPath())); // the retry merges through folders
        assertEquals("一", ZipUtils.readEntryTextDefault(book, "OEBPS/c1.xhtml"));
    }
}
