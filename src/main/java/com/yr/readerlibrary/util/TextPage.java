/*
 * Holds a text as one string without line breaks plus a list of character ranges marking its
 * lines, wraps those lines to a pixel width with an Android Paint, and groups the wrapped lines
 * into pages of a fixed line count. Calls go in order: loadFile, loadFileWithCharset or setText
 * fill text and lines; wrapLines replaces lines with wrapped ranges; paginate builds pages as
 * inclusive line-index ranges; getPageLines and findPageByOffset read them. The wrapped and
 * paginated flags make each step run once until restoreLines or reset clears them. Instances can
 * also form a doubly linked chain, each carrying a data item and listeners that refreshNeighbors
 * uses to ask for adjacent pages to be rebuilt.
 */
package com.yr.readerlibrary.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

public class TextPage<D> {
    private String filePath;
    private boolean loaded = false;
    private boolean wrapped = false;
    private boolean paginated = false;
    private String text = "";
    /**
     * Half-open character ranges into text; after wrapLines these are the wrapped pieces, not the
     * source lines.
     */
    private ArrayList<LineRange> lines = new ArrayList<>();
    /**
     * Unwrapped lines from the last load, kept so restoreLines can undo wrapping without rereading
     * the source.
     */
    private ArrayList<LineRange> originalLines = new ArrayList<>();
    /**
     * Each page holds the first and last indices into lines, both inclusive.
     */
    private ArrayList<PageRange> pages = new ArrayList<>();
    private TextPage<D> prevPage;
    private TextPage<D> nextPage;
    private D data;
    /**
     * Position in the chain built by linkPages; refreshNeighbors counts its steps from it.
     */
    private final int index;
    private PageListener<D> prevListener;
    private PageListener<D> nextListener;

    public TextPage() {
        this.index = 0;
    }

    public TextPage(int index, D data) {
        this.index = index;
        this.data = data;
    }

    /**
     * Wraps each data item in a TextPage indexed by its position and inserted at that same
     * position in textPages, with one listener for both directions, then links every entry of
     * textPages to its neighbours. The first gets only a next link, the last only a prev link, and
     * a single entry gets neither; entries already in the list shift behind the new ones and are
     * linked too.
     */
    public static <D> void linkPages(List<TextPage<D>> textPages, List<D> pages, PageListener<D> pageListener) {
        if (textPages == null) return;
        if (pages == null) return;
        for (int i = 0; i < pages.size(); i++) {
            D page = pages.get(i);
            TextPage<D> textPage = new TextPage<>(i, page);
            textPage.setNextListener(pageListener).setPrevListener(pageListener);
            textPages.add(i, textPage);
        }

        for (int i = 0; i < textPages.size(); i++) {
            if (i == 0 && i < textPages.size() - 1) {
                textPages.get(i).setNextPage(textPages.get(i + 1));
            } else if (i == textPages.size() - 1 && i > 0) {
                textPages.get(i).setPrevPage(textPages.get(i - 1));
            } else {
                if (i < textPages.size() - 1) {
                    textPages.get(i).setNextPage(textPages.get(i + 1));
                }
                if (i > 0) {
                    textPages.get(i).setPrevPage(textPages.get(i - 1));
                }
            }
        }
    }

    /**
     * Guesses the charset from at most 200 reads of 256 bytes, stopping early once the detector
     * has decided, then rereads the whole file with that charset, or UTF-8 when nothing was
     * detected.
     */
    public synchronized void loadFile(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);

        byte[] buffer = new byte[256];
        UniversalDetector detector = new UniversalDetector(null);
        int nread;
        int offset = 0;
        try {
            while ((nread = fis.read(buffer)) > 0 && !detector.isDone() && offset < 200) {
                // An interrupt leaves the earlier content untouched; the finally block still
                // closes the stream.
                if (Thread.currentThread().isInterrupted()) return;
                detector.handleData(buffer, 0, nread);
                if (Thread.currentThread().isInterrupted()) return;
                offset++;
            }
            detector.dataEnd();
        } finally {
            fis.close();
        }
        String encoding = detector.getDetectedCharset();

        if (TextUtils.isEmpty(encoding)) {
            loadFileWithCharset(filePath, Charset.forName("UTF-8"));
        } else {
            loadFileWithCharset(filePath, Charset.forName(encoding));
        }
    }

    /**
     * readLine drops line terminators, so text is the lines joined with nothing between them and
     * each range indexes into it: "ab\ncd" gives text "abcd" with ranges [0,2) and [2,4). Empty
     * lines become zero-length ranges.
     */
    public synchronized void loadFileWithCharset(String filePath, Charset charset) throws IOException {
        if (charset == null) {
            charset = Charset.forName("UTF-8");
        }

        File file = new File(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        LinkedList<LineRange> tmpLines = new LinkedList();

        String line;
        StringBuilder textBuilder = new StringBuilder();

        int lineOffset = 0;

        try {
            for(line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // Returning here skips the commit below, so the previous text and lines stay as
                // they were.
                if (Thread.currentThread().isInterrupted()) return;
                textBuilder.append(line);
                tmpLines.addLast(new LineRange(lineOffset, lineOffset + line.length()));
                lineOffset += line.length();
            }
        } finally {
            bufferedReader.close();
        }

        // Lines, text and flags are replaced only after a full read; wrapping and pagination must
        // then be redone.
        lines.clear();
        lines.addAll(tmpLines);

        originalLines.clear();
        originalLines.addAll(lines);

        text = textBuilder.toString();

        loaded = true;
        wrapped = false;
        paginated = false;
    }

    public synchronized void setText(String text) {
        if (text == null) {
            text = "";
        }

        LinkedList<LineRange> tmpLines = new LinkedList();

        String line;
        StringBuilder textBuilder = new StringBuilder();

        int lineOffset = 0;

        // split drops trailing empty strings, so trailing newlines add no lines, and a "\r" before
        // each "\n" stays in its line; empty text gives one empty line.
        for (String s : text.split("\n")) {
            line = s;
            textBuilder.append(line);
            tmpLines.addLast(new LineRange(lineOffset, lineOffset + line.length()));
            lineOffset += line.length();
            if (Thread.currentThread().isInterrupted()) return;
        }

        lines.clear();
        lines.addAll(tmpLines);

        originalLines.clear();
        originalLines.addAll(lines);

        this.text = textBuilder.toString();

        loaded = true;
        wrapped = false;
        paginated = false;
    }

    public LineRange getLine(int index) {
        // Only indexes at or past the end fall back to an empty range.
        if (index < lines.size()) {
            return lines.get(index);
        }
        return new LineRange(0, 0);
    }


    public int getTextLength() {
        return this.text.length();
    }

    public PageRange getPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return new PageRange(0, 0);
        }
        return pages.get(position);
    }

    public List<String> getRangeLines(PageRange range) {
        LinkedList<String> pageLines = new LinkedList<>();

        // Both ends are inclusive line indices; indices past the last line are cut off.
        for (int i = range.start; i <= range.end; i++) {
            if (i < lines.size()) {
                LineRange lineRange = lines.get(i);
                pageLines.addLast(text.substring(lineRange.start, lineRange.end));
            } else {
                break;
            }
        }

        return pageLines;
    }

    /**
     * One shared empty list, handed out for every out-of-range position.
     */
    private static final ArrayList<String> emptyLines = new ArrayList<>(0);

    public List<String> getPageLines(int position) {
        if (position < 0 || position >= pages.size()) {
            return emptyLines;
        }

        return getRangeLines(pages.get(position));
    }

    /**
     * Binary-searches pages for the one whose first line starts at or before offset and whose last
     * line ends after it, returning its index, or Collections.binarySearch's negative
     * insertion-point value when none matches. Example: a page covering characters 100 to 200
     * matches 150, lies after 50 (positive result) and before 200 (result -1). It relies on pages
     * being in text order, as paginate builds them.
     */
    public int findPageByOffset(int offset) {
        return Collections.binarySearch(pages, new PageRange(offset, offset), new Comparator() {
            @Override
            public int compare(Object pageRange1, Object pageRange2) {
                return this.compareRanges((PageRange)pageRange1, (PageRange)pageRange2);
            }

            public int compareRanges(PageRange pageRange1, PageRange pageRange2) {
                if (pageRange1.start < lines.size() && pageRange1.end < lines.size()) {
                    LineRange firstLine = lines.get(pageRange1.start);
                    LineRange lastLine = lines.get(pageRange1.end);
                    if (firstLine.start <= pageRange2.start && lastLine.end > pageRange2.end) {
                        return 0;
                    } else {
                        // The sign of the result tells the search which direction to go. Only its
                        // sign matters, not its size. A page ending exactly at the offset lies
                        // before it.
                        return firstLine.start > pageRange2.end ? firstLine.start - pageRange2.end : lastLine.end - pageRange2.start - 1;
                    }
                } else {
                    // A page whose line indices fall outside the current lines counts as a match.
                    return 0;
                }
            }
        });
    }

    /**
     * Splits each line into pieces that fit the width, using Paint.breakText, which returns how
     * many characters from a start fit. With 10 characters fitting, a 25-character line gives
     * [0,10), [10,20) and [20,25). Runs once until restoreLines, so a later call with another
     * width keeps the old wrapping.
     */
    public synchronized void wrapLines(Paint paint, float width) {
        if (!wrapped) {
            LinkedList<LineRange> tmpLines = new LinkedList();

            for (LineRange lineRange : new LinkedList<>(lines)) {
                if (Thread.currentThread().isInterrupted()) return;
                char[] chars = text.substring(lineRange.start, lineRange.end).toCharArray();
                int measuredCount = 0;
                int totalWidthBytes = measuredCount + chars.length;
                float widthLimit = width;
                int idx = paint.breakText(chars, measuredCount, totalWidthBytes, widthLimit, null);

                int offset;
                // Loops while the rest of the line holds more than fits; each pass emits one
                // fitted piece and measures again from the new offset.
                for (offset = 0; idx < chars.length - offset; idx = paint.breakText(chars, offset, chars.length - offset, width, null)) {
                        if (Thread.currentThread().isInterrupted()) return;

                        tmpLines.add(new LineRange(lineRange.start + offset, lineRange.start + offset + idx));
                    offset += idx;
                }

                // The remainder, or the whole line when it fit at once, ends at the source line's
                // end.
                tmpLines.add(new LineRange(lineRange.start + offset, lineRange.end));
            }

            lines.clear();
            lines.addAll(tmpLines);

            // New line ranges make any existing pages stale.
            paginated = false;
        }
        wrapped = true;
    }

    /**
     * Groups lineCount consecutive lines per page, the last taking whatever is left: 25 lines with
     * lineCount 10 give (0,9), (10,19), (20,24). No lines give no pages. Runs once until the flag
     * is cleared, so another lineCount is ignored until then.
     */
    public synchronized void paginate(int lineCount) {
        if (!paginated) {
            LinkedList<PageRange> pages = new LinkedList();

            for (int offset = 0; offset < lines.size(); offset += lineCount) {
                // An interrupt leaves the old pages and the flag unset.
                if (Thread.currentThread().isInterrupted()) return;
                int end = offset + lineCount;
                pages.addLast(end < lines.size() ? new PageRange(offset, end - 1) : new PageRange(offset, lines.size() - 1));
            }

            this.pages.clear();
            this.pages.addAll(pages);

            paginated = true;
        }
    }


    public int getPageCount() {
        return pages.size();
    }


    public TextPage<D> getPrevPage() {
        return prevPage;
    }

    public void setPrevPage(TextPage<D> prevPage) {
        this.prevPage = prevPage;
    }

    public TextPage<D> getNextPage() {
        return nextPage;
    }

    public void setNextPage(TextPage<D> nextPage) {
        this.nextPage = nextPage;
    }

    public D getData() {
        return data;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public PageListener<D> getPrevListener() {
        return prevListener;
    }

    public TextPage<D> setPrevListener(PageListener<D> prevListener) {
        this.prevListener = prevListener;
        return this;
    }

    public PageListener<D> getNextListener() {
        return nextListener;
    }

    public TextPage<D> setNextListener(PageListener<D> nextListener) {
        this.nextListener = nextListener;
        return this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public boolean isPaginated() {
        return paginated;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 刷新前后各两页的分页情况，并重置更远的一页
     *
     * @param wrapLines 是否先还原前后页的原始行以便重新换行
     */
    public void refreshNeighbors(boolean wrapLines) {
        TextPage<D> nextTextPage = getNextPage();
        TextPage<D> textPage = this;
        // Walks up to two pages forward; a page not yet paginated is handed to the next listener
        // of the page before it, which is expected to rebuild it. The walk stops at the first page
        // with no next listener.
        for (int i = index; i < index + 2 && nextTextPage != null; i++) {
            if (textPage.getNextListener() == null) {
                break;
            }

            if (wrapLines) {
                nextTextPage.restoreLines();
            }

            if (!nextTextPage.isPaginated()) {
                textPage.getNextListener().onPageChanged(nextTextPage);
            }

            textPage = nextTextPage;
            nextTextPage = nextTextPage.getNextPage();
        }

        // reset drops its line and page ranges and its loaded flag, so it must be loaded again
        // before use.
        if (nextTextPage != null) {
            nextTextPage.reset();
        }

        TextPage<D> prevPage = getPrevPage();
        textPage = this;
        // Same walk backward, through the previous listeners.
        for (int i = index; i > index - 2 && prevPage != null; i--) {
            if (textPage.getPrevListener() == null) {
                break;
            }

            if (wrapLines) {
                prevPage.restoreLines();
            }

            if (!prevPage.isPaginated()) {
                textPage.getPrevListener().onPageChanged(prevPage);
            }

            textPage = prevPage;
            prevPage = prevPage.getPrevPage();
        }

        if (prevPage != null) {
            prevPage.reset();
        }
    }

    /**
     * Returns to the unwrapped lines from the last load and drops pages, keeping text and the
     * loaded flag, so wrapLines and paginate run again on their next call.
     */
    public synchronized void restoreLines() {
        lines.clear();
        pages.clear();
        lines.addAll(originalLines);
        wrapped = false;
        paginated = false;
    }

    /**
     * Clears all ranges and flags so the page reads as not loaded; text itself is kept, so
     * getTextLength still reports the old length until the next load.
     */
    public void reset() {
        lines.clear();
        pages.clear();
        originalLines.clear();
        loaded = false;
        wrapped = false;
        paginated = false;
    }

    /**
     * Half-open range [start, end) of character offsets into text.
     */
    public static class LineRange {
        public final int start;
        public final int end;

        LineRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Inclusive range of line indices; findPageByOffset also builds one holding a character offset
     * in both fields as its search key.
     */
    public static class PageRange {
        public final int start;
        public final int end;

        PageRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public interface PageListener<D> {
        void onPageChanged(TextPage<D> textPage);
    }
}
