/*
 * Checks that every activity declared in the manifest, and present in the build, gets through
 * create, start and resume under Robolectric with a content frame in its window. The parameter
 * list comes from reading the manifest file and keeping only the classes that load. Before each
 * case the test points the app at the test backend and loads the account config. Each case then
 * builds one intent carrying every extra the book, bill and purchase screens read, sets the
 * activity up and tears it down.
 */
package com.yr.cdread;

import android.app.Activity;
import android.content.Intent;

import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.EngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;

/**
 * Every activity that the manifest declares and the build holds sets up (create, start, resume)
 * with its layout inflated: no missing resource or view.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesSetupTest {

    /**
     * Each entry becomes one test case, named by its activity class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() throws Exception {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()),
                StandardCharsets.UTF_8);
        // Matches only tags where android:name is the first attribute after "<activity". Tags with
        // another attribute first are never tested.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<Object[]> result = new ArrayList<>();
        while (m.find()) {
            // Relative names are made absolute, e.g. ".SplashActivity" becomes
            // "com.yr.cdread.SplashActivity". Names that are already full are kept as they are.
            String name = m.group(1).startsWith(".") ? "com.yr.cdread" + m.group(1) : m.group(1);
            try {
                // Passing false as the second argument loads the class without running its static
                // initializers. Presence is checked here, and nothing of the activity runs yet.
                Class.forName(name, false, ActivitiesSetupTest.class.getClassLoader());
                result.add(new Object[]{name});
            } catch (ClassNotFoundException notInBuild) {
                // declared for a class that is still out of the build (README lists them)
            }
        }
        return result;
    }

    private final String activityName;

    public ActivitiesSetupTest(String activityName) {
        this.activityName = activityName;
    }

    @Before
    public void startLikeTheDevice() {
        // Must come before any engine is used, so that the config request below goes to the test
        // server.
        TestBackend.get();
        // the account config that the splash loads, which the pay screens build on
        EngineManager.getInstance().getDownloadEngine().getConfigInfo().blockingFirst();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void setsUp() throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        // what the callers of the screens that show one book, bill or purchase always hand them
        BookInfo book = new BookInfo();
        book.setId("1001");
        book.setName("青石剑录");
        BookBill bill = new BookBill();
        bill.setPositionId(301);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("cr_book_info_key", book).putExtra("bookInfo", book).putExtra("bda:bill:key", bill)
                .putExtra("novel_id_key", book).putExtra("chapter_start_key", 2)
                .putExtra("chapter_list_key", new int[]{3, 4});
        // setup() drives create, start, resume and visible. Any inflation error throws from here
        // and fails the case before the assertion runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        assertNotNull(controller.get().getWindow().getDecorView().findViewById(android.R.id.content));
        // answers still on their way must not reach the next screen's test
        controller.pause().stop().destroy();
    }
}
