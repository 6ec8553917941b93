/*
 * Implements BookService by forwarding each call to the VipService built on the book base URL,
 * mostly one to one, with some argument shaping: flags and numbers turned into the strings the
 * server expects, rank and mall numbers chosen between endpoints, and book lists joined into
 * comma-separated ids. Two calls do more than forward: the addToShelf pair copies accepted books
 * into the local shelf database, and syncShelf marks local shelf records synced after the server
 * accepts them. Every method returns a Retrofit Observable, so nothing is sent until the caller
 * subscribes.
 */
package com.yr.cdread.engine.remote;

import android.text.TextUtils;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.NetShelfBook;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.AuthorInfo;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.FreePlan;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.data.Position;
import com.yr.cdread.bean.data.RushedInfo;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.bean.result.BillInfoResult;
import com.yr.cdread.bean.result.CompleteReadResult;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.bean.result.MallResult;
import com.yr.cdread.bean.result.NovelInfoResult;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.engine.api.VipService;
import com.yr.cdread.engine.inter.BookService;
import com.yr.cdread.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Book, mall, shelf and book list requests on the ?service= host.
 */
public class BookEngineImpl extends BaseApi implements BookService {

    /** Size of the unpaged ranking lists. */
    private static final int RANKING_SIZE = 20;

    /**
     * Created once in the constructor from the retrofit instance that BaseApi set up for the book
     * base URL.
     */
    private VipService vipService;

    public BookEngineImpl() {
        super(Constants.getBookBaseUrl());
        vipService = retrofit.create(VipService.class);
    }

    @Override
    public Observable<BaseResult<InitDataResult>> initData() {
        return vipService.initData();
    }

    @Override
    public Observable<NovelResponse<NovelInfoResult>> getNovelInfo(int id) {
        // The author's other books and the bills come beside the info; they go onto it, as the
        // reader hands this info on to CompleteReadActivity.
        return vipService.getNovelInfo(id)
                .doOnNext(result -> {
                    // Either the data or its info may be null; the response then passes on
                    // unchanged.
                    if (result.getData() != null && result.getData().getInfo() != null) {
                        result.getData().getInfo().setAuthorNovels(result.getData().getAuthorNovels());
                        result.getData().getInfo().setBookBillList(result.getData().getBookBillList());
                    }
                });
    }

    @Override
    public Observable<BaseResult<List<BookBill>>> getBookBills(int page, int size) {
        return vipService.getBookList(page, size);
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> getNovelBooksPage(int positionId, int page, int size) {
        // VipService takes size before page, the opposite of this method's order.
        return vipService.getPositionData(positionId, size, page);
    }

    @Override
    public Observable<BaseResult<Integer>> submitFeedback(int type, int novelId, int chapterId, String content) {
        return vipService.submitFeedback(type, novelId, chapterId, content);
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> getNovelBooksByTag(String type) {
        // Tag lists are not paged: there is always one request for RANKING_SIZE books.
        return vipService.getRankingByType(type, RANKING_SIZE);
    }

    @Override
    public Observable<BaseResult<List<BookBill>>> getCollectionBills(String uid, int page, int size) {
        return vipService.getCollectionPositionList(uid, page, size);
    }

    @Override
    public Observable<BaseResult<List<BookInfo>>> searchBooks(String keyword, int type, int page, int size) {
        return vipService.search(keyword, type, page, size);
    }

    /**
     * On success the book is also put on the local shelf of this user, marked as synced.
     */
    @Override
    public Observable<BaseResult<String>> addToShelf(String uid, BookInfo bookInfo) {
        // Wraps the single book so it goes through the same request and local shelf step as a
        // list.
        List<BookInfo> books = new ArrayList<>();
        books.add(bookInfo);
        return addToShelf(uid, books);
    }

    @Override
    public Observable<BaseResult<String>> collectBill(String uid, String positionId) {
        return vipService.collectBookList(uid, positionId);
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> fetchBooks(String typeId, String process, int page, int size) {
        // Same request as getClassifyBooks, with an empty sex filter.
        return vipService.getNovelList(typeId, process, page, size, "");
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> getClassifyBooks(String typeId, String process, int page, int size, String sex) {
        return vipService.getNovelList(typeId, process, page, size, sex);
    }

    @Override
    public Observable<BaseResult<String>> rushBook(String uid, String planId, String novelId) {
        return vipService.rushNovel(uid, planId, novelId);
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> getBookList(String typeId, String process, boolean vip, int page, int size) {
        // The vip flag goes over the wire as "1" or "0".
        return vipService.getVipNovelList(typeId, process, vip ? "1" : "0", page, size);
    }

    @Override
    public Observable<BaseResult<List<BookInfo>>> getRankBooks(int rank) {
        // 1, 2 and 3 each pick their own ranking; every other value, including 0 and negatives,
        // gets the VIP ranking.
        switch (rank) {
            case 1:
                return vipService.getRecommendationRanking();
            case 2:
                return vipService.getSearchRanking();
            case 3:
                return vipService.getNewNovelRanking();
            default:
                return vipService.getVipRanking();
        }
    }

    @Override
    public Observable<BaseResult<List<RushedInfo>>> getRushedInfo(String uid) {
        return vipService.getUserRushNovelList(uid);
    }

    @Override
    public Observable<BaseResult<Integer>> reportShare(String bookId) {
        return vipService.addRankingRecommendation(bookId);
    }

    @Override
    public Observable<BaseResult<Integer>> reportBillShare(String positionId) {
        return vipService.addRankingRecommendation(positionId);
    }

    @Override
    public Observable<BaseResult<List<BookInfo>>> fetchShelfBooks(String uid) {
        return vipService.getBookshelf(uid);
    }

    /**
     * On success the books are also put on the local shelf of this user, marked as synced.
     */
    @Override
    public Observable<BaseResult<String>> addToShelf(String uid, List<BookInfo> bookInfoList) {
        // The ids go out as one string; books 12 and 34 become "12,34".
        return vipService.addToBookshelf(uid, joinIds(bookInfoList))
                .doOnNext(result -> {
                    // Local writes happen only for a result that passes checkParams; a rejected or
                    // null result leaves the database untouched.
                    if (result != null && result.checkParams()) {
                        List<BookInfoDatabase> books = new ArrayList<>();
                        for (BookInfo book : bookInfoList) {
                            // Skips books already on this user's local shelf, so adding the same
                            // book again makes no second row.
                            if (!BookInfoDatabaseHelper.getInstance().container(book.getId(), uid)) {
                                books.add(BookInfoDatabase.parse(book));
                            }
                        }
                        for (BookInfoDatabase book : books) {
                            BookInfoDatabaseHelper.getInstance().insert(book, uid, true);
                        }
                        if (!books.isEmpty()) {
                            // Event 288 carries only the books inserted here, and is not posted
                            // when every book was already on the shelf.
                            BookInfoDatabaseHelper.getInstance().postEvent(288, books);
                        }
                    }
                });
    }

    /**
     * Uploads the reading position of each book; on success their local shelf records count as
     * synced.
     */
    @Override
    public Observable<BaseResult<String>> syncShelf(String uid, List<BookInfo> list) {
        // The records are collected when syncShelf is called, not when the Observable is
        // subscribed; books without a shelf record are left out of the upload.
        List<NetShelfBook> records = new ArrayList<>();
        for (BookInfo book : list) {
            if (book.getShelfRecord() != null) {
                records.add(book.getShelfRecord());
            }
        }
        // All records are sent as one JSON array string made with the app-wide Gson.
        return vipService.updateBookshelf(uid, AppContext.getInstance().getGson().toJson(records))
                .doOnNext(result -> {
                    if (result != null && result.checkParams()) {
                        for (NetShelfBook record : records) {
                            // Only records linked to a local shelf row are marked; update throws
                            // DaoException if that row is detached from its session, which RxJava
                            // turns into an error for the subscriber.
                            if (record.getLocalShelfRecord() != null) {
                                record.getLocalShelfRecord().setSynced(true);
                                record.getLocalShelfRecord().update();
                            }
                        }
                    }
                });
    }

    @Override
    public Observable<BaseResult<List<MallClassify>>> getClassifies(int sex) {
        // Sex is sent as its decimal text; getAllClassifies sends an empty string instead.
        return vipService.getClassifyList(String.valueOf(sex));
    }

    @Override
    public Observable<BaseResult<FirstOpenResult>> getFirstOpenData() {
        // A stored sex of 0, the default, or below is sent as an empty string, so the server gets
        // no filter; a stored 2 is sent as "2".
        int sex = AppContext.getInt("sp_key_sex_type", 0);
        return vipService.getFirstOpen(sex > 0 ? String.valueOf(sex) : "");
    }

    @Override
    public Observable<NovelResponse<List<BookInfo>>> getNovelBooksByRank(int type, int size, int page) {
        return vipService.getRanking(type, size, page);
    }

    @Override
    public Observable<BaseResult<List<ChapterInfo>>> getChapterList(String bookId) {
        // The MD5 of the book id goes along as a second parameter.
        return vipService.getChapterList(bookId, Md5Utils.md5(bookId));
    }

    @Override
    public Observable<BaseResult<MallResult>> getMallResult() {
        return vipService.getVipIndex();
    }

    @Override
    public Observable<BaseResult<String>> cancelCollectBill(String uid, String positionId) {
        return vipService.cancelCollectBookList(uid, positionId);
    }

    @Override
    public Observable<BaseResult<BillInfoResult>> getBillInfo(String uid, String positionId, int page, int size) {
        return vipService.getBookListData(uid, positionId, page, size);
    }

    @Override
    public Observable<BaseResult<String>> removeBooksFromShelf(String uid, List<BookInfo> books) {
        // Same comma-joined id string as addToShelf; nothing local is changed here.
        return vipService.removeFromBookshelf(uid, joinIds(books));
    }

    @Override
    public Observable<BaseResult<MallResult>> getMallData(int type) {
        // 1, 2 and 3 select the male, female and book-list index; any other value gets the area
        // index.
        switch (type) {
            case 1:
                return vipService.getMaleIndex();
            case 2:
                return vipService.getFemaleIndex();
            case 3:
                return vipService.getBookListIndex();
            default:
                return vipService.getAreaIndex();
        }
    }

    @Override
    public Observable<BaseResult<CompleteReadResult>> getCompleteReadData(String bookId) {
        return vipService.getRecommendationPage(bookId);
    }

    @Override
    public Observable<BaseResult<List<MallClassify>>> getAllClassifies() {
        return vipService.getClassifyList("");
    }

    @Override
    public Observable<BaseResult<List<Position>>> getPositions() {
        return vipService.getPositionList();
    }

    @Override
    public Observable<BaseResult<AuthorInfo>> getAuthorDetail(String authorId) {
        return vipService.getAuthorInfo(authorId);
    }

    @Override
    public Observable<BaseResult<List<FreePlan>>> getFreePlans() {
        UserInfo user = AppContext.getInstance().getUserInfo();
        // With no logged-in user the uid is sent as "0".
        return vipService.getFreePlanList(user == null ? "0" : String.valueOf(user.getuId()));
    }

    /**
     * Keeps list order; an empty list gives an empty string.
     */
    private static String joinIds(List<BookInfo> books) {
        List<String> ids = new ArrayList<>();
        for (BookInfo book : books) {
            ids.add(book.getId());
        }
        return TextUtils.join(",", ids);
    }
}
