/*
 * Retrofit interface to the VipV200 service endpoint. Every path is only a service query on the
 * base URL, so the service value alone selects the server action. It covers book lists, home and
 * mall pages, rankings, novel details, chapter lists, search, the bookshelf, feedback, author info
 * and free-plan votes. Calls that send values are form-encoded, and calls with no parameters omit
 * @FormUrlEncoded. Replies are wrapped in BaseResult or in NovelResponse depending on the method.
 */
package com.yr.cdread.engine.api;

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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getRanking and getRankingByType call the same Novel.Ranking service. The first sends an int type
 * with size and page; the second sends a String type with size only. getNovelList and
 * getVipNovelList likewise share Novel.NovelList, the first sending sex and the second isvip. uid
 * is a String in this interface. addToBookshelf, removeFromBookshelf and addRankingRecommendation
 * pass novel ids as one String field. updateBookshelf sends its payload as one data String, and
 * rushNovel sends uid, plan_id and novel_id.
 */
public interface VipService {

    /**
     * 获取书单列表
     */
    @POST("?service=VipV200.Position.BookList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<BookBill>>> getBookList(@Field("page") int page, @Field("size") int size);

    /**
     * 首页数据初始化
     */
    @POST("?service=VipV200.App.InitData")
    io.reactivex.Observable<BaseResult<InitDataResult>> initData();

    /**
     * 获取小说数据信息
     */
    @POST("?service=VipV200.Novel.NovelInfo")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<NovelInfoResult>> getNovelInfo(@Field("id") int id);

    /**
     * 获取书城入库数据
     */
    @POST("?service=VipV200.Area.Index")
    io.reactivex.Observable<BaseResult<MallResult>> getAreaIndex();

    /**
     * 获取排行榜入库数据
     */
    @POST("?service=VipV200.Position.PositionList")
    io.reactivex.Observable<BaseResult<List<Position>>> getPositionList();

    /**
     * 获取推广数据入库数据信息
     */
    @POST("?service=VipV200.Position.PositionDataList")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getPositionData(@Field("position_id") int postionId, @Field("size") int size, @Field("page") int page);

    /**
     * 获取排行榜数据信息
     */
    @POST("?service=VipV200.Novel.Ranking")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getRanking(@Field("type") int type, @Field("size") int size, @Field("page") int page);

    /**
     * pv意见反馈
     */
    @POST("?service=VipV200.User.Feedback")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<Integer>> submitFeedback(@Field("type") int type, @Field("novel_id") int novelId,
                                                  @Field("chapter_id") int chapterId, @Field("content") String content);

    /**
     * 获取书架小说入库数据
     */
    @POST("?service=VipV200.Bookshelf.FirstOpen")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<FirstOpenResult>> getFirstOpen(@Field("sex") String sex);

    /**
     * 获取排行榜数据信息
     */
    @POST("?service=VipV200.Novel.Ranking")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getRankingByType(@Field("type") String type, @Field("size") int size);

    /**
     * 获取收藏的书单
     */
    @POST("?service=VipV200.Position.CollectionPositionList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<BookBill>>> getCollectionPositionList(@Field("uid") String uid,@Field("page") int page,
                                                                    @Field("size") int size);

    /**
     * 搜索小说数据
     */
    @POST("?service=VipV200.Search.Search")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<BookInfo>>> search(@Field("keyword") String keyword, @Field("type") int type, @Field("page") int page, @Field("size") int size);

    /**
     * 获取小说章节目录
     */
    @POST("?service=VipV200.Chapter.ChapterList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<ChapterInfo>>> getChapterList(@Field("novel_id") String novelId, @Field("sign") String sign);

    /**
     * 分类页面列表获取
     */
    @POST("?service=VipV200.Novel.NovelList")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getNovelList(@Field("type_id") String typeId, @Field("process") String process, @Field("page") int page, @Field("size") int size, @Field("sex") String sex);

    /**
     * 按是否VIP获取分类页面列表
     */
    @POST("?service=VipV200.Novel.NovelList")
    @FormUrlEncoded
    io.reactivex.Observable<NovelResponse<List<BookInfo>>> getVipNovelList(@Field("type_id") String typeId, @Field("process") String process, @Field("isvip") String isVip, @Field("page") int page, @Field("size") int size);

    /**
     * 分类页面列表
     */
    @POST("?service=VipV200.Type.FullList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<MallClassify>>> getClassifyList(@Field("sex") String sex);

    /**
     * 获取书单详情数据
     */
    @POST("?service=VipV200.Position.BookListDataList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<BillInfoResult>> getBookListData(@Field("uid") String uid, @Field("position_id") String positionId, @Field("page") int page,
                                                          @Field("size") int size);

    /**
     * 批量添加到书架
     */
    @POST("?service=VipV200.Bookshelf.Add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> addToBookshelf(@Field("uid") String uid, @Field("novel_ids") String novelIds);

    /**
     * 同步书架
     */
    @FormUrlEncoded
    @POST("?service=VipV200.Bookshelf.UpdateBookshelf")
    io.reactivex.Observable<BaseResult<String>> updateBookshelf(@Field("uid") String uid, @Field("data") String data);

    /**
     * 获取推荐页数据
     */
    @POST("?service=VipV200.Novel.RecommendationPage")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<CompleteReadResult>> getRecommendationPage(@Field("id") String id);

    /**
     * 获取作者信息
     */
    @POST("?service=VipV200.Author.AuthorInfo")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<AuthorInfo>> getAuthorInfo(@Field("id") String id);

    /**
     * 批量从书架删除
     */
    @POST("?service=VipV200.Bookshelf.Remove")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> removeFromBookshelf(@Field("uid") String uid, @Field("novel_ids") String novelIds);

    /**
     * 获取我的书架书
     */
    @POST("?service=VipV200.Bookshelf.Index")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getBookshelf(@Field("uid") String uid);

    /**
     * 男生首页
     */
    @POST("?service=VipV200.Area.IndexMale")
    io.reactivex.Observable<BaseResult<MallResult>> getMaleIndex();


    /**
     * 收藏booklist
     */
    @POST("?service=VipV200.Position.DoCollectBookList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> collectBookList(@Field("uid") String uid, @Field("id") String id);


    /**
     * 取消收藏booklist
     */
    @POST("?service=VipV200.Position.CancelCollectBookList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> cancelCollectBookList(@Field("uid") String uid, @Field("id") String id);

    /**
     * 获取书单
     */
    @POST("?service=VipV200.Area.IndexBookList")
    io.reactivex.Observable<BaseResult<MallResult>> getBookListIndex();

    /**
     * 女生首页
     */
    @POST("?service=VipV200.Area.IndexFemale")
    io.reactivex.Observable<BaseResult<MallResult>> getFemaleIndex();

    /**
     * Takes no parameters and returns MallResult, the same result type as getAreaIndex,
     * getMaleIndex, getFemaleIndex and getBookListIndex. These five index pages differ only in
     * service name.
     */
    @POST("?service=VipV200.Area.IndexVip")
    io.reactivex.Observable<BaseResult<MallResult>> getVipIndex();

    /**
     * 获取免费畅读计划
     */
    @POST("?service=VipV200.FreePlan.FreePlanList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<FreePlan>>> getFreePlanList(@Field("uid") String uid);

    /**
     * 投票
     */
    @POST("?service=VipV200.FreePlan.RushNovel")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> rushNovel(@Field("uid") String uid,
            @Field("plan_id") String planId, @Field("novel_id") String novelId);

    /**
     * 获取已投票记录
     */
    @POST("?service=VipV200.FreePlan.UserRushNovelList")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<RushedInfo>>> getUserRushNovelList(@Field("uid") String uid);

    /**
     * 推荐排行
     */
    @POST("?service=VipV200.Ranking.Recommendation")
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getRecommendationRanking();

    /**
     * vip排行
     */
    @POST("?service=VipV200.Ranking.Vip")
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getVipRanking();

    /**
     * 新书排行
     */
    @POST("?service=VipV200.Ranking.NewNovel")
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getNewNovelRanking();

    /**
     * 搜索排行
     */
    @POST("?service=VipV200.Ranking.Search")
    io.reactivex.Observable<BaseResult<List<BookInfo>>> getSearchRanking();

    /**
     * 添加推荐排行
     */
    @POST("?service=VipV200.Novel.AddRankingRecommendationByBooklist")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<Integer>> addRankingRecommendation(@Field("id") String novelIds);
}
