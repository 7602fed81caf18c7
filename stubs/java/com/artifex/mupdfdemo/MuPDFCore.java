// Stand-in for the native PDF library's document core (not served): hands on to Apache PDFBox for the page count, the outline and the page images.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    private PDDocument document;
    private PDFRenderer renderer;

    public MuPDFCore(String path) throws Exception {
        document = Loader.loadPDF(new File(path));
        renderer = new PDFRenderer(document);
    }

    public synchronized int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The part (patchX, patchY, patchW, patchH) of the page drawn at pageW x pageH. */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        try {
            PDRectangle box = document.getPage(page).getCropBox();
            float scale = Math.min(pageW / box.getWidth(), pageH / box.getHeight());
            BufferedImage image = renderer.renderImage(page, scale);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFFFFFFF);
            int w = Math.min(patchW, image.getWidth() - patchX);
            int h = Math.min(patchH, image.getHeight() - patchY);
            if (w > 0 && h > 0) {
                int[] pixels = image.getRGB(patchX, patchY, w, h, null, 0, w);
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            }
            return bitmap;
        } catch (Exception e) {
            throw new IllegalStateException("cannot draw page " + page, e);
        }
    }

    /** The document's outline, depth first: level, title and the index of its target page. */
    public synchronized OutlineItem[] getOutline() {
        List<OutlineItem> items = new ArrayList<>();
        if (document != null && document.getDocumentCatalog().getDocumentOutline() != null) {
            addOutline(document.getDocumentCatalog().getDocumentOutline(), 0, items);
        }
        return items.isEmpty() ? null : items.toArray(new OutlineItem[0]);
    }

    private void addOutline(PDOutlineNode node, int level, List<OutlineItem> items) {
        for (PDOutlineItem item : node.children()) {
            int page = -1;
            try {
                PDPage target = item.findDestinationPage(document);
                page = target == null ? -1 : document.getPages().indexOf(target);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            items.add(new OutlineItem(level, item.getTitle(), page));
            addOutline(item, level + 1, items);
        }
    }

    public synchronized void onDestroy() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        document = null;
    }
}
