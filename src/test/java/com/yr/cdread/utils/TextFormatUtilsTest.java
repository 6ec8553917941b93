package com.yr.cdread.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextFormatUtilsTest {

    /** Each paragraph is re-indented; its own text, symbols and inner spaces stay as written. */
    @Test
    public void paragraphsKeepTheirTextAndGetOneIndent() {
        String chapter = "\u3000\u3000他说：“*密信* | 明早 到。”  \r\n\r\n  Chapter one\n";
        assertEquals("\u3000\u3000他说：“*密信* | 明早 到。”\n\u3000\u3000Chapter one",
                TextFormatUtils.formatParagraphs(chapter));
    }
}
