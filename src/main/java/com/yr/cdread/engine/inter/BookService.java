package com.yr.cdread.engine.inter;

import android.support.annotation.IntRange;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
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

import java.util.List;

/**
 * Book data requests; most paged calls take a page index followed by a page size.
 */
public interface BookService {

    io.reactivex.Observable<BaseResult<InitDataResult>> initData();

    /**
     * This call and the ranked or filtered lists return NovelResponse, not BaseResult.
     */
    io.reactivex.Observable<NovelResponse<NovelInfoResult>> getNovelInfo(int id);

    // 获取书单分页
    io.reactivex.Observable<BaseResult<List<BookBill>>> getBookBills(int page_index, int page_num);

    // 获取推广位书籍
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getNovelBooksPage(int positionId, int page_index, int page_num);

    // 意见反馈, data 1 = ok
    io.reactivex.Observable<BaseResult<Integer>> submitFeedback(int type, int novelId, int chapterId, String content);

    // 按排行类型获取书籍 (unpaged)
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getNovelBooksByTag(String type);

    // 获取收藏的书单
    io.reactivex.Observable<BaseResult<List<BookBill>>> getCollectionBills(String uid, int page_index, int page_num);

    // 搜索, type 1 = 书名/作者, other = 标签
    io.reactivex.Observable<BaseResult<List<BookInfo>>> searchBooks(String keyword, int type, int page, int num);

    /**
     * 添加书籍到书架
     */
    io.reactivex.Observable<BaseResult<String>> addToShelf(String uid, BookInfo bookInfo);

    /**
     * 收藏书单; data "1" = ok.
     */
    io.reactivex.Observable<BaseResult<String>> collectBill(String uid, String positionId);

    /**
     * Category list filtered by type id and process ("2" = finished), for the chosen sex.
     */
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> fetchBooks(String typeId, String process, int page, int num);

    /**
     * Same as fetchBooks, for the given sex.
     */
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getClassifyBooks(String typeId, String process, int page, int num, String sex);

    /**
     * 限免抢书; data "1" = ok.
     */
    io.reactivex.Observable<BaseResult<String>> rushBook(String uid, String planId, String novelId);

    /**
     * Same as fetchBooks, VIP books only or non-VIP only.
     */
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getBookList(String typeId, String process, boolean vip, int page, int num);

    // 排行: 0 VIP, 1 推荐, 2 搜索, 3 新书
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getRankBooks(int rank);

    /**
     * The plans this user has rushed, with their end times.
     */
    io.reactivex.Observable<BaseResult<List<RushedInfo>>> getRushedInfo(String uid);

    /**
     * A shared book or book list counts towards the recommendation ranking.
     */
    io.reactivex.Observable<BaseResult<Integer>> reportShare(String bookId);

    io.reactivex.Observable<BaseResult<Integer>> reportBillShare(String positionId);

    // 网络书架, stored into the local shelf
    io.reactivex.Observable<BaseResult<List<BookInfo>>> fetchShelfBooks(String uid);

    // 批量添加到书架
    io.reactivex.Observable<BaseResult<String>> addToShelf(String uid, List<BookInfo> bookInfoList);

    // 同步书架阅读进度
    io.reactivex.Observable<BaseResult<String>> syncShelf(String uid, List<BookInfo> list);

    /**
     * 获取小说分类列表
     */
    io.reactivex.Observable<BaseResult<List<MallClassify>>> getClassifies(@IntRange(from = 0, to = 2) int gender);

    // 首次打开app
    io.reactivex.Observable<BaseResult<FirstOpenResult>> getFirstOpenData();

    /**
     * 按类型新书、人气、榜单获取书籍
     */
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getNovelBooksByRank(int type, int size, int page);

    // 分章分卷名
    io.reactivex.Observable<BaseResult<List<ChapterInfo>>> getChapterList(String chapterId);

    /**
     * 获取小说书城信息
     */
    io.reactivex.Observable<BaseResult<MallResult>> getMallResult();

    /**
     * 取消收藏书单; data "1" = ok.
     */
    io.reactivex.Observable<BaseResult<String>> cancelCollectBill(String uid, String positionId);

    /**
     * Bill details of one position for this user, paged with page and num.
     */
    io.reactivex.Observable<BaseResult<BillInfoResult>> getBillInfo(String uid, String positionId, int page, int num);

    /**
     * Removes every listed book from the shelf in one request.
     */
    io.reactivex.Observable<BaseResult<String>> removeBooksFromShelf(String deviceId, List<BookInfo> bookIds);

    /**
     * 获取书城信息: 0 精选, 1 男生, 2 女生, 3 书单
     */
    io.reactivex.Observable<BaseResult<MallResult>> getMallData(int type);

    /**
     * 根据id获取书籍大小分类阅读
     */
    io.reactivex.Observable<BaseResult<CompleteReadResult>> getCompleteReadData(String bookId);

    /**
     * Classify list with no gender filter, unlike getClassifies.
     */
    io.reactivex.Observable<BaseResult<List<MallClassify>>> getAllClassifies();

    /**
     * Returns every Position with no paging.
     */
    io.reactivex.Observable<BaseResult<List<Position>>> getPositions();

    io.reactivex.Observable<BaseResult<AuthorInfo>> getAuthorDetail(String authorId);

    /**
     * Returns every FreePlan with no paging.
     */
    io.reactivex.Observable<BaseResult<List<FreePlan>>> getFreePlans();

}
