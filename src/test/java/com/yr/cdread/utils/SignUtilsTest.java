package com.yr.cdread.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodeChannelSendsUtf8BytesAsAscii() {
        // 应 U+5E94 = E5 BA 94, 用 U+7528 = E7 94 A8, 宝 U+5B9D = E5 AE 9D
        assertEquals("%E5%BA%94%E7%94%A8%E5%AE%9D", SignUtils.encodeChannel("应用宝"));
        assertEquals("official", SignUtils.encodeChannel("official"));
        assertEquals("", SignUtils.encodeChannel(null));
    }

    @Test
    public void md5OfFileIsLowerCaseHex() throws Exception {
        File file = folder.newFile("a.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("US-ASCII"));
        }
        // RFC 1321 test vector for "abc"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.md5Of(file));
        assertNull(SignUtils.md5Of(new File(folder.getRoot(), "missing.apk")));
    }
}
