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

    io.reactivex.g<BaseResult<InitDataResult>> initClient();

    /**
     * This call and the ranked or filtered lists return NovelResponse, not BaseResult.
     */
    io.reactivex.g<NovelResponse<NovelInfoResult>> getNovelInfo(int id);

    // 获取书单分页
    io.reactivex.g<BaseResult<List<BookBill>>> getBookBills(int page_index, int page_num);

    // 获取排行榜
    io.reactivex.g<NovelResponse<List<BookInfo>>> getNovelBooksPage(int rank_type, int page_index, int page_num);

    // 查看是否完结最近更新等等其他不是排行的页面
    io.reactivex.g<BaseResult<Integer>> getBookCount(int type, int page_index, int limit, String model);

    // 获取小说标签  tag:书籍标签id
    io.reactivex.g<NovelResponse<List<BookInfo>>> getNovelBooksByTag(String tag);

    // 获取书单列表 name 书单名字
    io.reactivex.g<BaseResult<List<BookBill>>> getBookBillsByName(String name, int page_index, int page_num);

    // 搜索过滤
    io.reactivex.g<BaseResult<List<BookInfo>>> getBookList(String keyword, int page, int num, int label_id);

    /**
     * 添加书籍到收藏
     */
    io.reactivex.g<BaseResult<String>> addBookToShelf(String device_id, BookInfo bookInfo);

    /**
     * Shelf state is keyed by device id and book id.
     */
    io.reactivex.g<BaseResult<String>> updateBookStatus(String device_id, String book_id);

    /**
     * Filter name and value pick the list; page and num set the paging.
     */
    io.reactivex.g<NovelResponse<List<BookInfo>>> getNovelBooksByFilter(String filter, String value, int page, int num);

    /**
     * Same as the plain filter request, with one extra string sent along.
     */
    io.reactivex.g<NovelResponse<List<BookInfo>>> getFilteredNovelBooks(String filter, String value, int page, int num, String extra);

    /**
     * Sends three string fields in one post.
     */
    io.reactivex.g<BaseResult<String>> postBookData(String first, String second, String third);

    /**
     * Same as the plain filter request, with a boolean flag sent along.
     */
    io.reactivex.g<NovelResponse<List<BookInfo>>> getNovelBooksWithFlag(String filter, String value, boolean flag, int page, int num);

    // 请求推荐的书
    io.reactivex.g<BaseResult<List<BookInfo>>> getRecommendBooks(int book_length);

    /**
     * Takes a type string and returns a list of RushedInfo.
     */
    io.reactivex.g<BaseResult<List<RushedInfo>>> getRushedInfo(String type);

    /**
     * Coin and ticket counts come back as a single Integer per type.
     */
    io.reactivex.g<BaseResult<Integer>> getBookCoins(String type);

    io.reactivex.g<BaseResult<Integer>> getBookTickets(String type);

    // 搜索页面书本列表
    io.reactivex.g<BaseResult<List<BookInfo>>> getSearchBooks(String listName);

    // 保存记录
    io.reactivex.g<BaseResult<String>> saveBookList(String key, List<BookInfo> bookInfoList);

    // 删除记录
    io.reactivex.g<BaseResult<String>> deleteBookList(String listName, List<BookInfo> list);

    /**
     * 获取小说分类列表
     */
    io.reactivex.g<BaseResult<List<MallClassify>>> getMallClassifies(@IntRange(from = 0, to = 2) int gender);

    // 首次打开app
    io.reactivex.g<BaseResult<FirstOpenResult>> getFirstOpenData();

    /**
     * 按类型新书、人气、榜单获取书籍
     */
    io.reactivex.g<NovelResponse<List<BookInfo>>> getNovelBooksByRank(int type, int gender, int readNum);

    // 分章分卷名
    io.reactivex.g<BaseResult<List<ChapterInfo>>> getChapterList(String chapterId);

    /**
     * 获取小说书城信息
     */
    io.reactivex.g<BaseResult<MallResult>> getMall();

    /**
     * Shelf status of one book for this device.
     */
    io.reactivex.g<BaseResult<String>> getBookStatus(String deviceId, String bookId);

    /**
     * Bill details by tag and keyword, paged with page and num.
     */
    io.reactivex.g<BaseResult<BillInfoResult>> getBillInfo(String tag_id, String keyword, int page, int num);

    /**
     * Removes every listed book from the shelf in one request.
     */
    io.reactivex.g<BaseResult<String>> removeBooksFromShelf(String deviceId, List<BookInfo> bookIds);

    /**
     * 获取书城信息
     */
    io.reactivex.g<BaseResult<MallResult>> getMallByType(int type);

    /**
     * 根据id获取书籍大小分类阅读
     */
    io.reactivex.g<BaseResult<CompleteReadResult>> getCompleteRead(String bookId);

    /**
     * Classify list with no gender filter, unlike getMallClassifies.
     */
    io.reactivex.g<BaseResult<List<MallClassify>>> getMallClassifyList();

    /**
     * Returns every Position with no paging.
     */
    io.reactivex.g<BaseResult<List<Position>>> getPositions();

    /**
     * The author is looked up by a tag string.
     */
    io.reactivex.g<BaseResult<AuthorInfo>> getAuthorInfo(String tag);

    /**
     * Returns every FreePlan with no paging.
     */
    io.reactivex.g<BaseResult<List<FreePlan>>> getFreePlans();

}
