/*
 * Normalizes chapter text into paragraphs. It trims full-width, regular and non-breaking spaces
 * and form feeds from the ends of every line, collapses CRLF and repeated newlines, drops one
 * leading and one trailing newline, and starts each paragraph with two full-width spaces.
 */
package com.yr.cdread.utils;

import java.text.SimpleDateFormat;

public class TextFormatUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static String formatParagraphs( String paragraphs) {
        String trimSpaces = paragraphs.replaceAll("(?m)^[\u3000 \u00A0\f]+|[\u3000 \u00A0\f]+$", "");
        String normalizeLineSeparator = trimSpaces.replace("\r\n", "\n");
        String formatAllLineSeparator = normalizeLineSeparator.replaceAll("\n+", "\n");
        String newParagraphsStartWithIndent = formatAllLineSeparator.startsWith("\n") ? formatAllLineSeparator.replaceFirst("\n", "") : formatAllLineSeparator;
        String newParagraphs = newParagraphsStartWithIndent.endsWith("\n") ? newParagraphsStartWithIndent.substring(0, newParagraphsStartWithIndent.length() - 1) : newParagraphsStartWithIndent;
        return  getIndent() + newParagraphs.replace("\n", "\n" + getIndent());
    }

    public static String getIndent() {
        return "\u3000\u3000";
    }


}
