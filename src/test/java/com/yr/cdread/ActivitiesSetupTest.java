package com.yr.cdread;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;

/**
 * Every activity that the manifest declares and the build holds sets up (create, start, resume)
 * with its layout inflated: no missing resource or view.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesSetupTest {

    private static BackendServer backend;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() throws Exception {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<Object[]> result = new ArrayList<>();
        while (m.find()) {
            String name = m.group(1).startsWith(".") ? "com.yr.cdread" + m.group(1) : m.group(1);
            try {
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

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("yr.backend.url", backend.getUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void setsUp() throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
        assertNotNull(controller.get().getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
