/*
 * Starts book-engine requests for several screens and reports each result to a BaseObserver. Every
 * public method gets an Observable from EngineManager's book engine and hands it to request.
 * request subscribes on the io scheduler and delivers on the Android main thread, so observer
 * callbacks may update views directly. Several methods are second names that only forward to
 * another.
 */
package com.yr.cdread.navigation;

import com.yr.cdread.observer.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Book requests shared by several screens: each runs in the background and reports to the
 * observer on the main thread.
 */
public final class ApiRequest {

    private ApiRequest() {
    }

    /**
     * The subscription is not kept here; an observer that needs to cancel must hold the Disposable
     * it receives in onSubscribe.
     */
    private static <T> void request(Observable<T> observable, BaseObserver observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shelf and guide books for the first start, for the chosen sex.
     */
    public static void loadFirstOpen(BaseObserver observer) {
        request(EngineManager.getInstance().getBookEngine().getFirstOpenData(), observer);
    }

    /**
     * Same request as loadFirstOpen under another name.
     */
    public static void requestFirstOpen(BaseObserver observer) {
        loadFirstOpen(observer);
    }

    public static void loadCatalog(String bookId, BaseObserver observer) {
        request(EngineManager.getInstance().getBookEngine().getChapterList(bookId), observer);
    }

    public static void getPositionBooks(int positionId, int page, int size, BaseObserver observer) {
        request(EngineManager.getInstance().getBookEngine().getNovelBooksPage(positionId, page, size), observer);
    }

    public static void requestBookList(int positionId, int page, int size, BaseObserver observer) {
        getPositionBooks(positionId, page, size, observer);
    }

    /**
     * Books of one category and process ("2" = finished).
     */
    public static void getBookList(int classifyId, int process, int page, int size, BaseObserver observer) {
        // The engine takes both ids as strings, so classifyId 3 with process 2 is sent as "3" and
        // "2".
        request(EngineManager.getInstance().getBookEngine().fetchBooks(String.valueOf(classifyId), String.valueOf(process), page, size), observer);
    }

    /**
     * The whole ranking of one type, unpaged.
     */
    public static void getRankingBooks(String type, BaseObserver observer) {
        request(EngineManager.getInstance().getBookEngine().getNovelBooksByTag(type), observer);
    }
}
