/*
 * Writes 120 numbered lines to a local text file in GBK and wraps its path in a BookInfo of the
 * local-file type. It starts the reader through SMReaderActivity.start from a plain activity and
 * waits for the page presenter to finish loading. The test checks the first page, turns a page
 * with a tap on the right and compares the new page's start offset with the one saved in
 * ReadPrefs. The presenter and tap helpers come from SMReaderServerBookTest.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.ReadPrefs;
import com.yr.readerlibrary.util.PagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SMReaderActivityTest {

    @Test
    public void opensALocalTextFileAndTurnsAPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "local.txt");
        StringBuilder text = new StringBuilder();
        // Every line starts with "第" and its number, which the later check on the second page's
        // first line relies on.
        for (int i = 1; i <= 120; i++) {
            text.append("第").append(i).append("段：本地文本文件里的一行文字。\n");
        }
        // Not UTF-8, so the charset has to be detected.
        Files.write(file.toPath(), text.toString().getBytes(Charset.forName("GBK")));
        BookInfo book = new BookInfo();
        // The absolute path serves as the book id, and the saved read position is looked up by
        // that same key.
        book.setId(file.getAbsolutePath());
        book.setName("本地书");
        // The type is read from the app's local_file string resource rather than written out here.
        book.setType(app.getString(R.string.local_file));

        // A bare activity acts as the launcher, so its shadow records the intent that start
        // produces.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        SMReaderActivity.start(book, shelf);
        Intent readerIntent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(SMReaderActivity.class.getName(), readerIntent.getComponent().getClassName());
        SMReaderActivity reader = Robolectric.buildActivity(SMReaderActivity.class, readerIntent).setup().get();
        PagePresenter presenter = SMReaderServerBookTest.presenter(reader);
        waitFor(() -> presenter.getLoadStatus() == PagePresenter.Status.FINISH);
        assertEquals(0, presenter.getCurrentPageIndex());
        // The first line is compared without its trailing newline.
        assertEquals("第1段：本地文本文件里的一行文字。", presenter.getCurrentPagePosition().getLines().get(0));

        // A tap on the right third turns to the next page.
        SMReaderServerBookTest.tapRight(reader);

        assertEquals(1, presenter.getCurrentPageIndex());
        // The second page's start offset must be past the beginning of the file.
        int start = (int) presenter.getCurrentPagePosition().getStartPos();
        assertTrue(start > 0);
        assertTrue(presenter.getCurrentPagePosition().getLines().get(0).startsWith("第"));
        // The new position is saved for the next opening.
        assertEquals(start, ReadPrefs.getInstance().getReadPosition(file.getAbsolutePath())[1]);
    }

    /**
     * Checks the condition first, then runs up to 500 rounds of a 10 ms sleep plus a main-looper
     * idle, about five seconds in all. It fails through assertTrue if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
