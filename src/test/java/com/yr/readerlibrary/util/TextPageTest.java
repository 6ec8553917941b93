package com.yr.readerlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageTest {

    private static final String TEXT = "第一章 开始\n"
            + "　　这是一个很长的段落，它的文字比一行能放下的宽度多得多，所以会被拆成好几行来显示，每一行都不能超过给定的宽度。\n"
            + "　　短段。\n"
            + "\n"
            + "　　Another paragraph with plain latin words that also needs wrapping across several lines of the page.\n"
            + "　　最后一段，也要分成几行才能显示完整，翻页时不能丢掉也不能重复任何一行文字。";

    @Test
    public void paginationKeepsEveryLineOnceAndFindsPagesByOffset() {
        Paint paint = new Paint();
        paint.setTextSize(24);
        float width = 200;
        int linesPerPage = 4;

        TextPage<Void> page = new TextPage<>();
        page.setText(TEXT);
        page.wrapLines(paint, width);
        page.paginate(linesPerPage);

        assertTrue(page.getPageCount() > 2);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < page.getPageCount(); i++) {
            List<String> lines = page.getPageLines(i);
            if (i < page.getPageCount() - 1) {
                assertEquals(linesPerPage, lines.size());
            } else {
                assertTrue(lines.size() >= 1 && lines.size() <= linesPerPage);
            }
            for (String line : lines) {
                assertTrue(line, paint.measureText(line) <= width);
                joined.append(line);
            }
            // A page found by its first character's offset is the page itself (reopening a saved
            // position).
            int start = page.getLine(page.getPage(i).start).start;
            if (!lines.get(0).isEmpty()) {
                assertEquals(i, page.findPageByOffset(start));
            }
        }
        // Stored text has no line breaks; all pages together give it back, nothing lost or doubled.
        assertEquals(TEXT.replace("\n", ""), joined.toString());
    }
}
