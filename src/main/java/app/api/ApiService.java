/*
 * Declares the app server's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method maps its arguments onto a path, a query string or a
 * body. Each method returns an unstarted Call typed with the bean that the registered converter
 * turns the response into. Nothing is sent until the caller runs execute() or enqueue(), and a
 * Call runs only once, so a retry needs clone(). Every path starts with a slash, so only the host
 * of the Retrofit base URL is kept and any base path is dropped. Most methods are GETs whose whole
 * input, uid and token included where used, travels in the query string.
 */
package app.api;

import com.symera.internet.bean.DataCollectionBean;
import com.symera.internet.bean.DraftArrayBean;
import com.symera.internet.bean.DraftBean;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.PaintJudgeBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.TuseBean;
import com.symera.internet.bean.UploadBean;
import com.symera.internet.bean.UserListBean;
import com.symera.internet.bean.admin.ReviewBean;
import com.symera.internet.bean.changzuotougao.ChuangzuoTougaoBean;
import com.symera.internet.bean.comment.CommentListBean;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.course.CourseDataBean;
import com.symera.internet.bean.giftwall.GiftListBean;
import com.symera.internet.bean.giftwall.GiftWallBean;
import com.symera.internet.bean.home.BannerBean;
import com.symera.internet.bean.log.CaptchaBean;
import com.symera.internet.bean.log.ImgBean;
import com.symera.internet.bean.log.LogBean;
import com.symera.internet.bean.log.VerifyBean;
import com.symera.internet.bean.mentor.MentorRequestBean;
import com.symera.internet.bean.message.MesBean;
import com.symera.internet.bean.mine.LogDateBean;
import com.symera.internet.bean.pay.OrderBean;
import com.symera.internet.bean.rank.RankBean;
import com.symera.internet.bean.search.ChallengeBean;
import com.symera.internet.bean.search.ChallengeDataBean;
import com.symera.internet.bean.search.SearchUserBean;
import com.symera.internet.bean.shop.BuqianBean;
import com.symera.internet.bean.shop.CandyResultBean;
import com.symera.internet.bean.sketch.SketchBean;
import com.symera.internet.bean.user.RelationBean;
import com.symera.internet.bean.user.UserDataBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * With no parameters the request is exactly a GET on this path at the base URL's host, as for
     * every other no-argument method here.
     */
    @GET("/list/banner")
    Call<BannerBean> listBanners();

    @GET("/list/course")
    Call<CourseBean> listCourses();

    @GET("/list/course/user")
    Call<CourseBean> listUserCourses(@Query("uid") String uid);

    @GET("/list/gift/user")
    Call<GiftWallBean> listUserGifts(@Query("uid") String uid);

    @GET("/list/gift/all")
    Call<GiftListBean> listAllGifts();

    /**
     * Each map entry becomes one percent-encoded query parameter, added in the map's iteration
     * order. A null key or value makes Retrofit fail to build the request with
     * IllegalArgumentException, so callers must leave absent entries out instead of putting null.
     */
    @GET("/list/wait_review")
    Call<ReviewBean> listWaitReview(@QueryMap Map<String, String> params);

    /**
     * uid and token go out as plain query parameters. PaintJudgeBean is the response type of all
     * five review-record getters in this interface.
     */
    @GET("/data/review/paint")
    Call<PaintJudgeBean> getPaintReview(@Query("uid") String uid, @Query("token") String token);

    @GET("/data/review/gouxian")
    Call<PaintJudgeBean> getGouxianReview(@Query("uid") String uid, @Query("token") String token);

    @GET("/data/contribute/review")
    Call<PaintJudgeBean> getContributeReview(@Query("uid") String uid, @Query("token") String token);

    /**
     * The paint lists from here to listOtherPublishedPaints differ only in path. Nothing here
     * checks which keys the map holds, so a missing key simply never reaches the server.
     */
    @GET("/list/paint/follow")
    Call<PaintArrayBean> listFollowedPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/collect")
    Call<PaintArrayBean> listCollectedPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/recommend")
    Call<PaintArrayBean> listRecommendedPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/category")
    Call<PaintArrayBean> listPaintCategories(@QueryMap Map<String, String> params);

    @GET("/list/paint/excellent")
    Call<PaintArrayBean> listExcellentPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/recommendoneself")
    Call<PaintArrayBean> listSelfRecommendedPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/recent")
    Call<PaintArrayBean> listRecentPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/publish")
    Call<PaintArrayBean> listPublishedPaints(@QueryMap Map<String, String> params);

    @GET("/list/paint/publishother")
    Call<PaintArrayBean> listOtherPublishedPaints(@QueryMap Map<String, String> params);

    @GET("/list/challenge/recommend")
    Call<ChallengeBean> listRecommendedChallenges();

    @GET("/list/challenge/recent")
    Call<ChallengeBean> listRecentChallenges();

    /**
     * kind is sent as given after percent-encoding, and a null kind drops the parameter, so the
     * category path is then requested bare.
     */
    @GET("/list/challenge/category")
    Call<ChallengeBean> listChallengeCategory(@Query("kind") String kind);

    /**
     * Comments come back as CommentListBean whatever keys the map carries; the type does not
     * change with the query.
     */
    @GET("/list/comment")
    Call<CommentListBean> listComments(@QueryMap Map<String, String> params);

    @GET("/list/draft")
    Call<DraftArrayBean> listDrafts(@QueryMap Map<String, String> params);

    /**
     * The five sketch lists share SketchBean and differ only in path, so one handler can serve
     * them all.
     */
    @GET("/list/sketch/easy")
    Call<SketchBean> listEasySketches(@QueryMap Map<String, String> params);

    @GET("/list/sketch/recommend")
    Call<SketchBean> listRecommendedSketches(@QueryMap Map<String, String> params);

    @GET("/list/sketch/recent")
    Call<SketchBean> listRecentSketches(@QueryMap Map<String, String> params);

    @GET("/list/sketch/popular")
    Call<SketchBean> listPopularSketches(@QueryMap Map<String, String> params);

    @GET("/list/sketch/category")
    Call<SketchBean> listSketchCategories(@QueryMap Map<String, String> params);

    @GET("/list/tusegao/recommend")
    Call<TuseBean> listRecommendedTusegao(@QueryMap Map<String, String> params);

    @GET("/list/message/recent")
    Call<MesBean> listRecentMessages(@QueryMap Map<String, String> params);

    @GET("/list/contribute")
    Call<ChuangzuoTougaoBean> listContributions(@QueryMap Map<String, String> params);

    /**
     * The three challenge-paint lists return PaintArrayBean, the same type as the general paint
     * lists, so the same parsing serves both.
     */
    @GET("/list/challenge/paint/recent")
    Call<PaintArrayBean> listRecentChallengePaints(@QueryMap Map<String, String> params);

    @GET("/list/challenge/paint/popular")
    Call<PaintArrayBean> listPopularChallengePaints(@QueryMap Map<String, String> params);

    @GET("/list/challenge/paint/award")
    Call<PaintArrayBean> listAwardChallengePaints(@QueryMap Map<String, String> params);

    /**
     * Only uid is sent; unlike the profile-changing calls below, no token goes with it.
     */
    @GET("/data/user")
    Call<UserDataBean> getUserData(@Query("uid") String uid);

    @GET("/data/paint")
    Call<PaintBean> getPaint(@Query("number") int number);

    @GET("/data/challenge")
    Call<ChallengeDataBean> getChallengeData(@Query("number") int number);

    /**
     * keywords is percent-encoded as UTF-8, so non-ASCII search text survives in the URL.
     */
    @GET("/func/challenge/search")
    Call<ChallengeBean> searchChallenge(@Query("keywords") String keywords);

    /**
     * Though it changes state, this is a GET with no body, so all of its input must fit in the
     * query map; the same holds for every /func GET here.
     */
    @GET("/func/set/mentor")
    Call<ResultBean> setMentor(@QueryMap Map<String, String> params);

    @GET("/func/contribute/check")
    Call<ResultBean> checkContribute(@QueryMap Map<String, String> params);

    @GET("/func/set/category")
    Call<ResultBean> setCategory(@QueryMap Map<String, String> params);

    @GET("/func/approve/paint")
    Call<ResultBean> approvePaint(@QueryMap Map<String, String> params);

    @GET("/func/approve/gouxian")
    Call<ResultBean> approveGouxian(@QueryMap Map<String, String> params);

    @GET("/func/reward/coin")
    Call<ResultBean> rewardCoin(@QueryMap Map<String, String> params);

    @GET("/data/pupillist")
    Call<UserListBean> getPupilList(@QueryMap Map<String, String> params);

    /**
     * A POST that carries both a query map and a raw RequestBody. The body is sent unchanged with
     * whatever content type the caller built it with, while the map's fields travel in the query
     * string.
     */
    @POST("/func/changeprofile/avatar")
    Call<ResultBean> changeAvatar(@QueryMap Map<String, String> params, @Body RequestBody body);

    @GET("/data/gift/rank")
    Call<RankBean> getGiftRank(@QueryMap Map<String, String> params);

    @GET("/func/like/paint")
    Call<ResultBean> likePaint(@QueryMap Map<String, String> params);

    @GET("/func/delete/paint")
    Call<ResultBean> deletePaint(@QueryMap Map<String, String> params);

    /**
     * The new text travels in keywords. A null keywords omits the parameter rather than sending an
     * empty value.
     */
    @GET("/func/changeprofile/signature")
    Call<ResultBean> changeSignature(@Query("uid") String uid, @Query("token") String token, @Query("keywords") String keywords);

    @GET("/func/follow")
    Call<ResultBean> followUser(@QueryMap Map<String, String> params);

    @GET("/func/report/paper")
    Call<ResultBean> reportPaper(@QueryMap Map<String, String> params);

    /**
     * Shares the path /func/report/user with reportUserForm; this variant adds a caller-built
     * RequestBody to the query map.
     */
    @POST("/func/report/user")
    Call<ResultBean> reportUserMultipart(@QueryMap Map<String, String> params, @Body RequestBody body);

    @GET("/func/set/recommend")
    Call<ResultBean> setRecommend(@QueryMap Map<String, String> params);

    @GET("/func/set/excellent")
    Call<ResultBean> setExcellent(@QueryMap Map<String, String> params);

    @GET("/func/mentor/apply")
    Call<ResultBean> applyMentor(@QueryMap Map<String, String> params);

    /**
     * status is an int, so it is always present. changeGender("7", "t", 1) requests
     * /func/changeprofile/gender?uid=7&token=t&status=1.
     */
    @GET("/func/changeprofile/gender")
    Call<ResultBean> changeGender(@Query("uid") String uid, @Query("token") String token, @Query("status") int status);

    @GET("/func/mentor/quit")
    Call<ResultBean> quitMentor(@QueryMap Map<String, String> params);

    @GET("/func/delete/comment")
    Call<ResultBean> deleteComment(@QueryMap Map<String, String> params);

    /**
     * Same five parameters in the same order as sendVerificationCodeDrag. value is an int and is
     * always sent, while null String arguments are dropped from the URL.
     */
    @GET("/func/bindphone/send_drag")
    Call<ResultBean> sendBindPhoneCodeDrag(@Query("keywords") String keywords, @Query("uid") String uid, @Query("spare") String spare, @Query("token") String token, @Query("value") int value);

    @GET("/func/bindphone/verify")
    Call<ResultBean> verifyBindPhone(@QueryMap Map<String, String> params);

    /**
     * Sends only uid and token; a null token is omitted, not sent empty.
     */
    @GET("/func/bindphone/remove")
    Call<ResultBean> removeBindPhone(@Query("uid") String uid, @Query("token") String token);

    @POST("/upload/new_paint/multipart")
    @Multipart
    Call<UploadBean> uploadNewPaint(@Part List<MultipartBody.Part> parts);

    /**
     * Same multipart rules as uploadNewPaint, and only the path differs; every upload in this
     * interface returns UploadBean.
     */
    @POST("/upload/contribute/multipart")
    @Multipart
    Call<UploadBean> uploadContribute(@Part List<MultipartBody.Part> parts);

    @POST("/upload/draft/multipart")
    @Multipart
    Call<UploadBean> uploadDraft(@Part List<MultipartBody.Part> parts);

    /**
     * Same list-of-parts rules as the other uploads, so the caller builds each pixel part itself.
     */
    @POST("/upload/pixel_draft/multipart")
    @Multipart
    Call<UploadBean> uploadPixelDraft(@Part List<MultipartBody.Part> parts);

    @POST("/upload/pixel_paint/multipart")
    @Multipart
    Call<UploadBean> uploadPixelPaint(@Part List<MultipartBody.Part> parts);

    /**
     * Parameters are added in declaration order: getCollection("7", "t", 3) requests
     * /data/collection?uid=7&token=t&number=3.
     */
    @GET("/data/collection")
    Call<DataCollectionBean> getCollection(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    /**
     * The mentor, fans and follow lists all return UserListBean, as do getPupilList and
     * findUserInList, so one list handler fits all five.
     */
    @GET("/data/mentorlist")
    Call<UserListBean> getMentorList(@QueryMap Map<String, String> params);

    @GET("/data/fanslist")
    Call<UserListBean> getFansList(@QueryMap Map<String, String> params);

    @GET("/data/followlist")
    Call<UserListBean> getFollowList(@QueryMap Map<String, String> params);

    /**
     * Returns LogBean, the same type login returns, so the unread check and login share one bean.
     */
    @GET("/data/unread")
    Call<LogBean> getUnread(@QueryMap Map<String, String> params);

    /**
     * Needs only uid and token; the response type LogDateBean is used by no other call here.
     */
    @GET("/data/logindate")
    Call<LogDateBean> getLoginDate(@Query("uid") String uid, @Query("token") String token);

    @GET("/data/draft")
    Call<DraftBean> getDraft(@QueryMap Map<String, String> params);

    /**
     * number is an int and always sent, as in getPaint.
     */
    @GET("/data/course")
    Call<CourseDataBean> getCourseData(@Query("number") int number);

    @GET("/data/rank")
    Call<RankBean> getRank(@QueryMap Map<String, String> params);

    @GET("/data/relation")
    Call<RelationBean> getRelation(@QueryMap Map<String, String> params);

    /**
     * A second review queue, shaped like listWaitReview: a query map in and ReviewBean back.
     */
    @GET("/list/gouxian/wait_review")
    Call<ReviewBean> listGouxianWaitReview(@QueryMap Map<String, String> params);

    @GET("/func/loginverify")
    Call<VerifyBean> verifyLogin(@QueryMap Map<String, String> params);

    /**
     * kind=3 is fixed in the relative URL, and Retrofit appends token then keywords after it,
     * giving /func/loginverify?kind=3&token=t&keywords=k.
     */
    @GET("/func/loginverify?kind=3")
    Call<VerifyBean> verifyLoginKind3(@Query("token") String token, @Query("keywords") String keywords);

    /**
     * kind=4 is fixed in the path string, so only token is appended, giving
     * /func/loginverify?kind=4&token=t.
     */
    @GET("/func/loginverify?kind=4")
    Call<VerifyBean> verifyLoginKind4(@Query("token") String token);

    @GET("/func/login")
    Call<LogBean> login(@QueryMap Map<String, String> params);

    @GET("/func/logout")
    Call<ResultBean> logout(@QueryMap Map<String, String> params);

    /**
     * sendCaptcha yields ImgBean while sendCaptchaDrag yields CaptchaBean, so the two captcha
     * flows need different parsing.
     */
    @GET("/func/send/captcha")
    Call<ImgBean> sendCaptcha();

    @GET("/func/send/captcha_drag")
    Call<CaptchaBean> sendCaptchaDrag();

    /**
     * Mirrors sendBindPhoneCodeDrag parameter for parameter, so the two paths can be driven by the
     * same argument set.
     */
    @GET("/func/verificationcode/sendmessage_drag")
    Call<ResultBean> sendVerificationCodeDrag(@Query("keywords") String keywords, @Query("uid") String uid, @Query("spare") String spare, @Query("token") String token, @Query("value") int value);

    @GET("/func/find/user_in_list")
    Call<UserListBean> findUserInList(@QueryMap Map<String, String> params);

    @GET("/func/mentor/request")
    Call<MentorRequestBean> requestMentor(@QueryMap Map<String, String> params);

    /**
     * The number of the contribution goes as an always-present int alongside uid and token.
     */
    @GET("/func/contribute/withdraw")
    Call<ResultBean> withdrawContribute(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/read/message")
    Call<ResultBean> markMessageRead(@QueryMap Map<String, String> params);

    @GET("/func/collect/paint")
    Call<ResultBean> collectPaint(@QueryMap Map<String, String> params);

    /**
     * Same uid, token, keywords shape as changeSignature, so keywords carries the caller's text
     * percent-encoded.
     */
    @GET("/func/cancellation")
    Call<ResultBean> cancelAccount(@Query("uid") String uid, @Query("token") String token, @Query("keywords") String keywords);

    /**
     * Only keywords is sent, so the search carries no uid or token.
     */
    @GET("/func/search/paint")
    Call<PaintArrayBean> searchPaint(@Query("keywords") String keywords);

    @GET("/func/search/user")
    Call<SearchUserBean> searchUser(@Query("keywords") String keywords);

    /**
     * Takes only uid and token; unlike most /func calls it returns BuqianBean rather than
     * ResultBean.
     */
    @GET("/func/buqiancard/use")
    Call<BuqianBean> useBuqianCard(@Query("uid") String uid, @Query("token") String token);

    @GET("/func/vipcharge/coin")
    Call<ResultBean> payVipCharge(@Query("uid") String uid, @Query("token") String token);

    /**
     * Both ad calls return CandyResultBean rather than ResultBean.
     */
    @GET("/func/ad/click")
    Call<CandyResultBean> recordAdClick(@QueryMap Map<String, String> params);

    @GET("/func/ad/view")
    Call<CandyResultBean> recordAdView(@QueryMap Map<String, String> params);

    @GET("/func/delete/draft")
    Call<ResultBean> deleteDraft(@QueryMap Map<String, String> params);

    @GET("/func/delete/gouxian_review")
    Call<ResultBean> deleteGouxianReview(@QueryMap Map<String, String> params);

    /**
     * These three calls share the uid, token, uidtarget shape; uidtarget is a separate parameter
     * from uid. Each path is used exactly as written.
     */
    @GET("/func/delete/banner")
    Call<ResultBean> deleteBanner(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget);

    @GET("/func/delete/avator")
    Call<ResultBean> deleteAvatar(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget);

    @GET("/func/delete/writing")
    Call<ResultBean> deleteWriting(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget);

    /**
     * The admin block and ban calls take everything from the map and return ResultBean, like the
     * plain blockUser further down.
     */
    @GET("/func/block/admin")
    Call<ResultBean> blockUserAdmin(@QueryMap Map<String, String> params);

    @GET("/func/ban/admin")
    Call<ResultBean> banUserAdmin(@QueryMap Map<String, String> params);

    @GET("/func/suggestion")
    Call<ResultBean> submitSuggestion(@QueryMap Map<String, String> params);

    @GET("/func/reward/video")
    Call<ResultBean> rewardVideo(@QueryMap Map<String, String> params);

    @GET("/func/gift/coin")
    Call<ResultBean> giftCoin(@QueryMap Map<String, String> params);

    @GET("/func/gift/buy")
    Call<ResultBean> buyGift(@QueryMap Map<String, String> params);

    @GET("/func/mentor/deal")
    Call<ResultBean> dealMentor(@QueryMap Map<String, String> params);

    @GET("/func/publish/comment")
    Call<ResultBean> publishComment(@QueryMap Map<String, String> params);

    @GET("/func/bole_self/coin")
    Call<ResultBean> payBoleSelfCoin(@QueryMap Map<String, String> params);

    @GET("/func/bole_self/video")
    Call<ResultBean> unlockBoleSelfVideo(@QueryMap Map<String, String> params);

    /**
     * The three coin-payment calls differ only in path and all return OrderBean.
     */
    @GET("/func/wechatpay/coin")
    Call<OrderBean> payWechatCoin(@QueryMap Map<String, String> params);

    @GET("/func/alipay/coin")
    Call<OrderBean> payAlipayCoin(@QueryMap Map<String, String> params);

    @GET("/func/qqpay/coin")
    Call<OrderBean> payQqCoin(@QueryMap Map<String, String> params);

    /**
     * Only keywords is sent here, with no uid or token.
     */
    @GET("/func/wechatpay/sign")
    Call<OrderBean> signWechatPay(@Query("keywords") String keywords);

    /**
     * number and kind are ints and always sent: payWechatCourse("7", "t", 12, 1) requests
     * /func/wechatpay/course?uid=7&token=t&number=12&kind=1.
     */
    @GET("/func/wechatpay/course")
    Call<OrderBean> payWechatCourse(@Query("uid") String uid, @Query("token") String token, @Query("number") int number, @Query("kind") int kind);

    @GET("/func/alipay/course")
    Call<OrderBean> payAlipayCourse(@Query("uid") String uid, @Query("token") String token, @Query("number") int number, @Query("kind") int kind);

    @GET("/func/qqpay/course")
    Call<OrderBean> payQqCourse(@Query("uid") String uid, @Query("token") String token, @Query("number") int number, @Query("kind") int kind);

    /**
     * The cancel calls return ResultBean while the revoke calls on the same three paths return
     * OrderBean, so callers handle the two families with different beans.
     */
    @GET("/func/wechatpay/cancel")
    Call<ResultBean> cancelWechatPay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/alipay/cancel")
    Call<ResultBean> cancelAlipay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/qqpay/cancel")
    Call<ResultBean> cancelQqPay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    /**
     * Same uid, token, number shape as the cancel calls, but the response is converted into
     * OrderBean.
     */
    @GET("/func/wechatpay/revoke")
    Call<OrderBean> revokeWechatPay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/alipay/revoke")
    Call<OrderBean> revokeAlipay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/qqpay/revoke")
    Call<OrderBean> revokeQqPay(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/challenge/participate")
    Call<ResultBean> participateChallenge(@QueryMap Map<String, String> params);

    @GET("/func/withdraw")
    Call<ResultBean> withdraw(@QueryMap Map<String, String> params);

    @POST("/func/report/user")
    Call<ResultBean> reportUserForm(@QueryMap Map<String, String> params);

    /**
     * Sends number alone, with no uid or token.
     */
    @GET("/update/paint/pageview")
    Call<ResultBean> updatePaintPageview(@Query("number") int number);

    /**
     * The admin variant appends uid and token after number, in declaration order.
     */
    @GET("/update/paint/pageview/admin")
    Call<ResultBean> updatePaintPageviewAdmin(@Query("number") int number, @Query("uid") String uid, @Query("token") String token);

    @GET("/func/suggestion/reply")
    Call<ResultBean> replySuggestion(@QueryMap Map<String, String> params);

    /**
     * The new name travels in a parameter called name, not keywords as in changeSignature.
     */
    @GET("/func/changeprofile/name")
    Call<ResultBean> changeName(@Query("uid") String uid, @Query("token") String token, @Query("name") String name);

    @GET("/func/block")
    Call<ResultBean> blockUser(@QueryMap Map<String, String> params);

    /**
     * Same shape as changeAvatar: query map plus a raw body sent unchanged.
     */
    @POST("/func/changeprofile/banner")
    Call<ResultBean> changeBanner(@QueryMap Map<String, String> params, @Body RequestBody body);


    // Relay drawings (jielong) and the guess-the-picture game
    @GET("/list/jielong")
    Call<com.symera.internet.bean.JielongArrayBean> listJielong(@QueryMap Map<String, String> params);

    /**
     * The jielong, guess, commission, shoutu and character calls name some bean classes by full
     * package name instead of importing them, which changes nothing at runtime.
     */
    @GET("/list/jielong/kind")
    Call<com.symera.internet.bean.JielongArrayBean> listJielongByKind(@QueryMap Map<String, String> params);

    @GET("/list/jielong/state")
    Call<com.symera.internet.bean.JielongArrayBean> listJielongByState(@QueryMap Map<String, String> params);

    @GET("/data/jielong")
    Call<com.symera.internet.bean.JielongBean> getJielongDetail(@QueryMap Map<String, String> params);

    /**
     * Returns JielongApplyBean rather than ResultBean, so the reply carries more than a status.
     */
    @GET("/func/jielong/apply")
    Call<com.symera.internet.bean.JielongApplyBean> applyJielong(@QueryMap Map<String, String> params);

    @GET("/func/jielong/discard")
    Call<ResultBean> discardJielong(@QueryMap Map<String, String> params);

    /**
     * Same multipart rules as uploadNewPaint; an empty parts list fails before anything is sent.
     */
    @POST("/upload/jielong/multipart")
    @Multipart
    Call<UploadBean> uploadJielong(@Part List<MultipartBody.Part> parts);

    /**
     * GuessBean is used only by this call.
     */
    @GET("/data/guess")
    Call<com.symera.internet.bean.GuessBean> getGuessQuestion(@QueryMap Map<String, String> params);

    @GET("/func/guess/answer")
    Call<ResultBean> submitGuessResult(@QueryMap Map<String, String> params);

    /**
     * RankBean is shared by getGiftRank, getRank and this call, so one rank handler serves all
     * three.
     */
    @GET("/data/guess/rank")
    Call<RankBean> getGuessRank(@QueryMap Map<String, String> params);

    /**
     * Like the other /func GETs, the whole payload must fit in the map's query parameters.
     */
    @GET("/func/statistics")
    Call<ResultBean> reportStatistics(@QueryMap Map<String, String> params);

    // Commissions (kind 1 requests, 2 taking orders) and mentor posts
    @GET("/list/commission")
    Call<com.symera.internet.bean.commission.CommissionBean> listCommissions(@QueryMap Map<String, String> params);

    /**
     * The whole commission, any text included, goes in the query string, since this GET has no
     * body.
     */
    @GET("/func/publish/commission")
    Call<ResultBean> publishCommission(@QueryMap Map<String, String> params);

    @GET("/func/clear/commission")
    Call<ResultBean> clearCommission(@QueryMap Map<String, String> params);

    /**
     * listShoutu and publishShoutu pair up like listCommissions and publishCommission: a list bean
     * out and a ResultBean for publishing.
     */
    @GET("/list/shoutu")
    Call<com.symera.internet.bean.mentor.ShoutuBean> listShoutu(@QueryMap Map<String, String> params);

    @GET("/func/publish/shoutu")
    Call<ResultBean> publishShoutu(@QueryMap Map<String, String> params);

    /** Private chat: whether uid may chat with uidtarget freely (66), the message count sent to a stranger, removing a chat partner. */
    @GET("/func/chat/permission")
    Call<ResultBean> queryChatPermission(@QueryMap Map<String, String> params);

    /**
     * Reporting and deleting chat partners both reply with ResultBean and take all input from the
     * map.
     */
    @GET("/func/chat/report")
    Call<ResultBean> reportPrivateMessage(@QueryMap Map<String, String> params);

    @GET("/func/chat/delete")
    Call<ResultBean> deleteChatUser(@QueryMap Map<String, String> params);

    // Characters (设子): lists, a character's page and description, its paintings, and the contributions of characters and paintings
    @GET("/list/character")
    Call<com.symera.internet.bean.CharacterArrayBean> listCharacters(@QueryMap Map<String, String> params);

    /**
     * Same CharacterArrayBean as listCharacters; only the path differs.
     */
    @GET("/list/character/uid")
    Call<com.symera.internet.bean.CharacterArrayBean> listCharactersByUid(@QueryMap Map<String, String> params);

    /**
     * number is an int and always present; getCharacter(5) requests /data/character?number=5.
     */
    @GET("/data/character")
    Call<com.symera.internet.bean.CharacterBean> getCharacter(@Query("number") int number);

    /**
     * The description text travels in the query map, percent-encoded, since this is a GET.
     */
    @GET("/func/character/descript")
    Call<ResultBean> editCharacterDescript(@QueryMap Map<String, String> params);

    @GET("/list/character_paint")
    Call<com.symera.internet.bean.CharacterPaintArrayBean> listCharacterPaints(@QueryMap Map<String, String> params);

    /**
     * Same CharacterPaintArrayBean as listCharacterPaints; only the path differs.
     */
    @GET("/list/character_paint/kind")
    Call<com.symera.internet.bean.CharacterPaintArrayBean> listCharacterPaintsByKind(@QueryMap Map<String, String> params);

    @GET("/data/character_paint")
    Call<com.symera.internet.bean.CharacterPaintBean> getCharacterPaint(@Query("number") int number);

    /**
     * Same multipart rules as the other uploads, with UploadBean back.
     */
    @POST("/upload/character_paint/multipart")
    @Multipart
    Call<UploadBean> uploadCharacterPaint(@Part List<MultipartBody.Part> parts);

    @POST("/upload/character/multipart")
    @Multipart
    Call<UploadBean> uploadCharacter(@Part List<MultipartBody.Part> parts);

    /**
     * The character-paint and character contribution calls each repeat the paint contribution set:
     * a list bean, a withdraw by uid, token and int number, a check via map, and a review record
     * as PaintJudgeBean.
     */
    @GET("/list/character_paint/contribute")
    Call<com.symera.internet.bean.changzuotougao.CharacterPaintContributeBean> listCharacterPaintContributes(@QueryMap Map<String, String> params);

    /**
     * Same shape as withdrawContribute, so number is always sent.
     */
    @GET("/func/character_paint/contribute/withdraw")
    Call<ResultBean> withdrawCharacterPaintContribute(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/character_paint/contribute/check")
    Call<ResultBean> reviewCharacterPaintContribute(@QueryMap Map<String, String> params);

    /**
     * Review record for character paints, converted into PaintJudgeBean like the other review
     * getters.
     */
    @GET("/data/character_paint/contribute/review")
    Call<PaintJudgeBean> characterPaintReviewRecord(@Query("uid") String uid, @Query("token") String token);

    @GET("/list/character/contribute")
    Call<com.symera.internet.bean.changzuotougao.CharacterContributeBean> listCharacterContributes(@QueryMap Map<String, String> params);

    /**
     * Same uid, token, number shape as the other withdraw calls.
     */
    @GET("/func/character/contribute/withdraw")
    Call<ResultBean> withdrawCharacterContribute(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/character/contribute/check")
    Call<ResultBean> reviewCharacterContribute(@QueryMap Map<String, String> params);

    /**
     * Fifth and last PaintJudgeBean review getter, taking uid and token only.
     */
    @GET("/data/character/contribute/review")
    Call<PaintJudgeBean> characterReviewRecord(@Query("uid") String uid, @Query("token") String token);
}
