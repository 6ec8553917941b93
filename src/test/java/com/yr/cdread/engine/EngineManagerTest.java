/*
 * Each engine is called with an Observable that run subscribes to with a Recorder, which captures
 * the emitted value or error; any error fails the test. Tests log in through the verification-code
 * flow, using the code the server last issued. They cover book paging and the shelf, chapter
 * locks, payment orders, code checks and stats reports. The last test covers a network failure
 * delivered to an observer on the main looper.
 */
package com.yr.cdread.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.engine.inter.BookService;
import com.yr.cdread.engine.inter.ChapterService;
import com.yr.cdread.engine.inter.PayEngine;
import com.yr.cdread.engine.inter.RechargeService;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import io.reactivex.Observable;

/**
 * The engines, as EngineManager hands them out, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineManagerTest {

    private static BackendServer backend;
    /**
     * EngineManager is a singleton, so engines cleared through this reference are cleared for
     * every caller.
     */
    private final EngineManager engines = EngineManager.getInstance();

    /**
     * Engines keep the base URL they were built with, and other test classes may have built them
     * first in this sandbox: they are built anew against this class's backend.
     */
    @Before
    public void startBackend() throws IllegalAccessException {
        // Only the first test starts the server and clears the engines; later tests find backend
        // already set.
        if (backend == null) {
            backend = BackendServer.start(0);
            // The address is published before the engines are cleared, so the engines rebuilt
            // afterwards can pick it up.
            System.setProperty("yr.backend.url", backend.getUrl());
            // Every instance field is set to null so that each getter builds its engine again;
            // static fields, such as the singleton itself, are skipped.
            for (Field engine : EngineManager.class.getDeclaredFields()) {
                if (!Modifier.isStatic(engine.getModifiers())) {
                    engine.setAccessible(true);
                    engine.set(engines, null);
                }
            }
        }
    }

    @Test
    public void bookEnginePagesListsAndKeepsTheShelf() {
        BookService book = engines.getBookEngine();
        Set<String> ids = new HashSet<>();
        // Eight books at a page size of 3 give pages of 3, 3 and 2, and 8 distinct ids show that
        // the pages do not overlap.
        int[] sizes = new int[3];
        for (int page = 1; page <= 3; page++) {
            List<BookInfo> books = run(book.fetchBooks("", "", page, 3)).value.getData();
            sizes[page - 1] = books.size();
            for (BookInfo info : books) {
                ids.add(info.getId());
            }
        }
        assertEquals("[3, 3, 2]", Arrays.toString(sizes));
        assertEquals(8, ids.size());

        String uid = String.valueOf(login("13800000001").getuId());
        BookInfo info = run(book.getNovelInfo(1002)).value.getData().getInfo();
        assertTrue(run(book.addToShelf(uid, info)).value.checkParams());
        assertEquals("1002", run(book.fetchShelfBooks(uid)).value.getData().get(0).getId());
        // Adding to the shelf through the engine also writes the local record that container
        // reads.
        assertTrue(BookInfoDatabaseHelper.getInstance().container("1002", uid));

        // A missing book comes back as a 404 in the body's ret field, not as an error, because run
        // would throw on an error.
        assertEquals(404, run(book.getNovelInfo(999)).value.getRet());
    }

    @Test
    public void chapterEngineRefusesALockedChapterUntilItIsBought() {
        UserInfo user = login("13800000002");
        List<ChapterInfo> chapters = run(engines.getBookEngine().getChapterList("1001")).value.getData();
        // The last chapter of book 1001 is the one the server keeps locked.
        String last = String.valueOf(chapters.get(chapters.size() - 1).getChapterID());
        ChapterService chapter = engines.getChapterEngine();

        BaseResult<ChapterInfo> refused = run(chapter.getChapterContent(last, "0", 0, 0, 0)).value;
        // A locked chapter is refused inside the body, with code 403 and no data.
        assertEquals(403, refused.getCode());
        assertNull(refused.getData());

        int price = run(chapter.getChapterPrice(last)).value.getData().getRealPrice();
        // Exactly the chapter's real price is credited, so the payment that follows is affordable,
        // and a result of 1 marks it as accepted.
        backend.addCoins(user.getuId(), price);
        assertEquals(1, (int) run(engines.getDownloadEngine()
                .payChapter(last, price, String.valueOf(user.getuId()), "1001", "青石剑录")).value.getData());
        // The content that came back is longer than 64 characters, which shows that a full chapter
        // was returned after the purchase.
        assertTrue(run(chapter.getChapterContent(last, "0", 0, 1, 0)).value.getData().getContent().length() > 64);
    }

    @Test
    public void payEngineSendsBookAndVipOrdersToTheirEndpoints() {
        PayEngine pay = engines.getPayEngine();
        RechargeService account = engines.getMallEngine();
        login("13800000003");

        // The Alipay order string carries the order id, which is marked paid on the server; the
        // book order then appears first in the withdraw records, under its book's name.
        backend.markOrderPaid(orderId(run(pay.createAlipayPayOrder("1007", "9.90", "一城烟雨")).value.getData()));
        RechargeInfo bookOrder = run(account.getWithdrawRecords(1)).value.getData().get(0);
        assertEquals("一城烟雨", bookOrder.getNovelName());

        // Plan 21 bought through Alipay shows up first in the recharge history.
        backend.markOrderPaid(orderId(run(pay.createAlipayOrder("21", "15", "")).value.getData()));
        assertEquals("包月会员", run(account.getRechargeHistory(1)).value.getData().get(0).getItemName());

        assertEquals("0", run(pay.exchangeVip(21, "0")).value.getData());
    }

    @Test
    public void rechargeEngineRefusesAWrongCode() {
        RechargeService account = engines.getMallEngine();
        assertEquals(1, run(account.sendVerifyCode("13800000004", "login")).value.getCode());
        String code = backend.lastCode("13800000004");
        // The wrong code is chosen so that it always differs from the real one, whatever code the
        // server sent.
        String wrong = code.equals("000000") ? "111111" : "000000";

        BaseResult<UserInfo> refused = run(account.verifyCode("13800000004", wrong)).value;
        assertEquals(400, refused.getCode());
        assertEquals(1, run(account.verifyCode("13800000004", code)).value.getData().getLoginStatus());
    }

    @Test
    public void statEngineReportsReachTheStatsHost() throws InterruptedException {
        engines.getShelfEngine().recordSearchKeyword("灯");
        String keyword = null;
        // The keyword report is sent asynchronously, so the test polls up to 50 times, 50 ms
        // apart, about 2.5 seconds in all, until initData returns the keyword.
        for (int i = 0; i < 50 && !"灯".equals(keyword); i++) {
            Thread.sleep(50);
            keyword = run(engines.getBookEngine().initData()).value.getData().getDefaultSearchKeyword();
        }
        assertEquals("灯", keyword);
        assertTrue(run(engines.getShelfEngine().reportChapters("[]")).value.checkParams());
    }

    @Test
    public void failedRequestReachesTheObserversErrorBranch() throws InterruptedException {
        // The port is kept so that the restart reuses it and the engines' base URL stays valid.
        int port = backend.getPort();
        backend.stop();
        try {
            Recorder<Object> catalog = new Recorder<>();
            // loadCatalog delivers to its observer on the main thread, so the loop idles the main
            // looper between sleeps, up to 100 times 20 ms.
            ApiRequest.loadCatalog("1001", catalog);
            for (int i = 0; i < 100 && catalog.error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(catalog.error instanceof IOException);
            assertNull(catalog.value);
        } finally {
            // The restart runs even if the assertions fail, so later tests still have a server.
            backend = BackendServer.start(port);
        }
    }

    /**
     * Requests a code, reads it back from the server, verifies it, and makes the returned user the
     * app's current user.
     */
    private UserInfo login(String mobile) {
        RechargeService account = engines.getMallEngine();
        run(account.sendVerifyCode(mobile, "login"));
        UserInfo user = run(account.verifyCode(mobile, backend.lastCode(mobile))).value.getData();
        assertNotNull(user);
        AppContext.getInstance().setUserInfo(user);
        return user;
    }

    private static String orderId(String alipayOrder) {
        // Takes the text between the leading "out_trade_no=" and the first '&': for
        // "out_trade_no=A1&x=y" it returns "A1".
        return alipayOrder.substring("out_trade_no=".length(), alipayOrder.indexOf('&'));
    }

    /** Retrofit calls run on the subscribing thread, so the result is there on return. */
    private static <T> Recorder<T> run(Observable<T> request) {
        // If nothing is emitted, value stays null; an error is rethrown as an AssertionError so
        // that its cause shows in the failure.
        Recorder<T> recorder = new Recorder<>();
        request.subscribe(recorder);
        if (recorder.error != null) {
            throw new AssertionError(recorder.error);
        }
        return recorder;
    }

    /**
     * Keeps the last value and any error; the failure test reads them from its polling loop.
     */
    private static class Recorder<T> extends BaseObserver<T> {
        T value;
        Throwable error;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }
}
