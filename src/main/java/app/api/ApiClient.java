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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import k.b0;
import k.j_2;
import k.v;
import k.w;
import k.x;

import o.r;
import o.s;
import o.x.a.g_2;

public class ApiClient {

    public static volatile s paintPortService, paintService, mainService, sketchService;

    public static s getSketchService() {
        if (sketchService == null) {
            s.b builder = new s.b();
            builder.c("http://sketch.drawhub-cn.example:51702/");
            builder.g(buildHttpClient());
            builder.a(g_2.d());
            builder.b(o.y.a.a.f());
            sketchService = builder.e();
        }
        return sketchService;
    }

    public static s getPaintService() {
        if (paintService == null) {
            s.b builder = new s.b();
            builder.c("http://paint.drawhub-cn.example");
            builder.g(buildHttpClient());
            builder.a(g_2.d());
            builder.b(o.y.a.a.f());
            paintService = builder.e();
        }
        return paintService;
    }

    public static s getPaintPortService() {
        if (paintPortService == null) {
            s.b builder = new s.b();
            builder.c("http://paint.drawhub-cn.example:51702/");
            builder.g(buildHttpClient());
            builder.a(g_2.d());
            builder.b(o.y.a.a.f());
            paintPortService = builder.e();
        }
        return paintPortService;
    }

    public static s getMainService() {
        if (mainService == null) {
            s.b builder = new s.b();
            builder.c("http://www.drawhub.example:51702/");
            builder.g(buildHttpClient());
            builder.a(g_2.d());
            builder.b(o.y.a.a.f());
            mainService = builder.e();
        }
        return mainService;
    }

    public static x buildHttpClient() {
        k.h0.a loggingInterceptor = new k.h0.a(new HttpLogger());
        loggingInterceptor.c(k.h0.a.a_2.BODY);
        x.b client = new x.b();
        j_2 pool = new j_2(8, 10L, TimeUnit.MINUTES);
        client.f(pool);
        client.l(600L, TimeUnit.SECONDS);
        client.b(loggingInterceptor);
        client.o(10L, TimeUnit.SECONDS);
        client.l(600L, TimeUnit.SECONDS);
        client.e(10L, TimeUnit.SECONDS);
        client.m(true);
        return client.c();
    }


    public static void fetchUserList(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<UserListBean> call = myService.getPupilList(map);
        call.b(new o.d_2<UserListBean>() {
            @Override
            public void a(o.b<UserListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserListBean> call, r<UserListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCourses(final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<CourseBean> call = myService.listCourses();
        call.b(new o.d_2<CourseBean>() {
            @Override
            public void a(o.b<CourseBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<CourseBean> call, r<CourseBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCourseByName(String courseId, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<CourseBean> call = myService.listUserCourses(courseId);
        call.b(new o.d_2<CourseBean>() {
            @Override
            public void a(o.b<CourseBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CourseBean> call, r<CourseBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCourseData(int courseId, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<CourseDataBean> call = myService.getCourseData(courseId);
        call.b(new o.d_2<CourseDataBean>() {
            @Override
            public void a(o.b<CourseDataBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CourseDataBean> call, r<CourseDataBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postOrderPaged(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.payQqCourse(courseId, desc, page, pageSize);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postOrderPagedAlt(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.payWechatCourse(courseId, desc, page, pageSize);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchOrderByPaging(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.payAlipayCourse(courseId, desc, page, pageSize);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchOrderResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.payQqCoin(map);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchOrderByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.createOrder(map);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchOrderByDate(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.payWechatCoin(map);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchOrderByString(String params, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.signWechatPay(params);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postOrderByInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.revokeWechatPay(courseId, desc, state);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postOrderStrInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.revokeAlipay(courseId, desc, state);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postOrderStrIntAlt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<OrderBean> call = myService.revokeQqPay(courseId, desc, state);
        call.b(new o.d_2<OrderBean>() {
            @Override
            public void a(o.b<OrderBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<OrderBean> call, r<OrderBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultByInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.cancelWechatPay(courseId, desc, state);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultStrInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.cancelAlipay(courseId, desc, state);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultStrIntAlt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.cancelQqPay(courseId, desc, state);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchUserListAlt(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<UserListBean> call = myService.findUserInList(map);
        call.b(new o.d_2<UserListBean>() {
            @Override
            public void a(o.b<UserListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserListBean> call, r<UserListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchGiftList(final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<GiftListBean> call = myService.listAllGifts();
        call.b(new o.d_2<GiftListBean>() {
            @Override
            public void a(o.b<GiftListBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<GiftListBean> call, r<GiftListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchGiftWall(String name, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<GiftWallBean> call = myService.listUserGifts(name);
        call.b(new o.d_2<GiftWallBean>() {
            @Override
            public void a(o.b<GiftWallBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<GiftWallBean> call, r<GiftWallBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchChallengeList(final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChallengeBean> call = myService.listRecentChallenges();
        call.b(new o.d_2<ChallengeBean>() {
            @Override
            public void a(o.b<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ChallengeBean> call, r<ChallengeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchBanner(final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<BannerBean> call = myService.listBanners();
        call.b(new o.d_2<BannerBean>() {
            @Override
            public void a(o.b<BannerBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<BannerBean> call, r<BannerBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchChallenge(String name, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChallengeBean> call = myService.listChallengeCategory(name);
        call.b(new o.d_2<ChallengeBean>() {
            @Override
            public void a(o.b<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ChallengeBean> call, r<ChallengeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchChallengeByName(String name, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChallengeBean> call = myService.searchChallenge(name);
        call.b(new o.d_2<ChallengeBean>() {
            @Override
            public void a(o.b<ChallengeBean> call, Throwable t) {
                String message = "onFailure: " + t.getMessage();
            }

            @Override
            public void b(o.b<ChallengeBean> call, r<ChallengeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void searchUser(String name, final ResultCallback callback) {
        ApiService apiService = getPaintService().b(ApiService.class);
        o.b<SearchUserBean> call = apiService.searchUser(name);
        call.b(new o.d_2<SearchUserBean>() {
            @Override
            public void a(o.b<SearchUserBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<SearchUserBean> call, r<SearchUserBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayByString(String string, final ResultCallback callback) {
        ApiService apiService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = apiService.searchPaint(string);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchChallengeListAlt(final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChallengeBean> call = myService.listRecommendedChallenges();
        call.b(new o.d_2<ChallengeBean>() {
            @Override
            public void a(o.b<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ChallengeBean> call, r<ChallengeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchChallengeData(int id, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChallengeDataBean> call = myService.getChallenge(id);
        call.b(new o.d_2<ChallengeDataBean>() {
            @Override
            public void a(o.b<ChallengeDataBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ChallengeDataBean> call, r<ChallengeDataBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postPaintLike(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.participateChallenge(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchSketchWithFailure(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<SketchBean> call = myService.listPopularChallengePaints(map);
        call.b(new o.d_2<SketchBean>() {
            @Override
            public void a(o.b<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<SketchBean> call, r<SketchBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchSketchWithFailureAlt(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<SketchBean> call = myService.listSketchCategories(map);
        call.b(new o.d_2<SketchBean>() {
            @Override
            public void a(o.b<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<SketchBean> call, r<SketchBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchSketchByMap(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<SketchBean> call = myService.listEasySketches(map);
        call.b(new o.d_2<SketchBean>() {
            @Override
            public void a(o.b<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<SketchBean> call, r<SketchBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchSketchWithFailureC(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<SketchBean> call = myService.listPublishedPaints(map);
        call.b(new o.d_2<SketchBean>() {
            @Override
            public void a(o.b<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<SketchBean> call, r<SketchBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchSketchList(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<SketchBean> call = myService.listSketches(map);
        call.b(new o.d_2<SketchBean>() {
            @Override
            public void a(o.b<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<SketchBean> call, r<SketchBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapB(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listPaintArray(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapC(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listRecentChallengePaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapD(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listPaintCategories(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapE(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listExcellentPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapF(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listHotPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMapG(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listPaintsByMap(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayMap(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listAwardChallengePaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaint(int id, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintBean> call = myService.getPaint(id);
        call.b(new o.d_2<PaintBean>() {
            @Override
            public void a(o.b<PaintBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintBean> call, r<PaintBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchVerify(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<VerifyBean> call = myService.verifyLogin(map);
        call.b(new o.d_2<VerifyBean>() {
            @Override
            public void a(o.b<VerifyBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<VerifyBean> call, r<VerifyBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchLogByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<LogBean> call = myService.login(map);
        call.b(new o.d_2<LogBean>() {
            @Override
            public void a(o.b<LogBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<LogBean> call, r<LogBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCaptcha(final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<CaptchaBean> call = myService.sendCaptchaDrag();
        call.b(new o.d_2<CaptchaBean>() {
            @Override
            public void a(o.b<CaptchaBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CaptchaBean> call, r<CaptchaBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchImg(final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ImgBean> call = myService.sendCaptcha();
        call.b(new o.d_2<ImgBean>() {
            @Override
            public void a(o.b<ImgBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ImgBean> call, r<ImgBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void verifyByString(String string, final c.h.i.b<VerifyBean> callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<VerifyBean> call = myService.verifyLoginKind4(string);
        call.b(new o.d_2<VerifyBean>() {
            @Override
            public void a(o.b<VerifyBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<VerifyBean> call, r<VerifyBean> response) {
                callback.a(response.a());
            }
        });
    }

    public static void verifyWithCallback(String name, String phone, final c.h.i.b<VerifyBean> callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<VerifyBean> verifyBeanCall = myService.verifyLoginKind3(name, phone);
        verifyBeanCall.b(new o.d_2<VerifyBean>() {
            @Override
            public void a(o.b<VerifyBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<VerifyBean> call, r<VerifyBean> response) {
                callback.a(response.a());
            }
        });
    }


    public static void fetchPaintsPaged(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listSelfRecommendedPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayByQuery(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listRecentPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayByRecord(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listRecommendedPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayByLimit(Map map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listPaintPage(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintArrayList(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<PaintArrayBean> call = myService.listPaints(map);
        call.b(new o.d_2<PaintArrayBean>() {
            @Override
            public void a(o.b<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintArrayBean> call, r<PaintArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postLikeResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.likePaint(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchTuse(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<TuseBean> call = myService.listRecommendedTusegao(map);
        call.b(new o.d_2<TuseBean>() {
            @Override
            public void a(o.b<TuseBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<TuseBean> call, r<TuseBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchLogDate(String fromDate, String toDate, final ResultCallback callback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<LogDateBean> call = myService.getLoginDate(fromDate, toDate);
        call.b(new o.d_2<LogDateBean>() {
            @Override
            public void a(o.b<LogDateBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<LogDateBean> call, r<LogDateBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMainResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getMainService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendMainForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchDraftMap(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<DraftBean> call = myService.getDraft(map);
        call.b(new o.d_2<DraftBean>() {
            @Override
            public void a(o.b<DraftBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<DraftBean> call, r<DraftBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchDraftArray(Map map, final ResultCallback callback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<DraftArrayBean> call = myService.listDrafts(map);
        call.b(new o.d_2<DraftArrayBean>() {
            @Override
            public void a(o.b<DraftArrayBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<DraftArrayBean> call, r<DraftArrayBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchReview(Map<String, String> map, final FailableCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ReviewBean> call = myService.listGouxianWaitReview(map);
        call.b(new o.d_2<ReviewBean>() {
            @Override
            public void a(o.b<ReviewBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<ReviewBean> call, r<ReviewBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchReviewWithFailure(Map<String, String> map, final FailableCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ReviewBean> call = myService.listWaitReview(map);
        call.b(new o.d_2<ReviewBean>() {
            @Override
            public void a(o.b<ReviewBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void b(o.b<ReviewBean> call, r<ReviewBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintJudge(String id, String password, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<PaintJudgeBean> call = myService.getPaintReview(id, password);
        call.b(new o.d_2<PaintJudgeBean>() {
            @Override
            public void a(o.b<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintJudgeBean> call, r<PaintJudgeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintJudgeByStrings(String date, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<PaintJudgeBean> call = myService.getGouxianReview(date, lun);
        call.b(new o.d_2<PaintJudgeBean>() {
            @Override
            public void a(o.b<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintJudgeBean> call, r<PaintJudgeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchPaintJudgeAlt(String realName, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<PaintJudgeBean> call = myService.getContributeReview(realName, lun);
        call.b(new o.d_2<PaintJudgeBean>() {
            @Override
            public void a(o.b<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<PaintJudgeBean> call, r<PaintJudgeBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchRelation(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<RelationBean> call = myService.getRelation(map);
        call.b(new o.d_2<RelationBean>() {
            @Override
            public void a(o.b<RelationBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<RelationBean> call, r<RelationBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchRank(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<RankBean> call = myService.getRank(map);
        call.b(new o.d_2<RankBean>() {
            @Override
            public void a(o.b<RankBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<RankBean> call, r<RankBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchRankAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<RankBean> call = myService.getGiftRank(map);
        call.b(new o.d_2<RankBean>() {
            @Override
            public void a(o.b<RankBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<RankBean> call, r<RankBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchUserData(String name, final ResultCallback callback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<UserDataBean> call = myService.getUserData(name);
        call.b(new o.d_2<UserDataBean>() {
            @Override
            public void a(o.b<UserDataBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserDataBean> call, r<UserDataBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchComments(int paintId, final ResultCallback callback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.updatePaintPageview(paintId);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCommentList(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<CommentListBean> call = myService.listComments(map);
        call.b(new o.d_2<CommentListBean>() {
            @Override
            public void a(o.b<CommentListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CommentListBean> call, r<CommentListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchMessages(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<MesBean> call = myService.listRecentMessages(map);
        call.b(new o.d_2<MesBean>() {
            @Override
            public void a(o.b<MesBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<MesBean> call, r<MesBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchMentorRequest(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<MentorRequestBean> call = myService.getMentorRequest(map);
        call.b(new o.d_2<MentorRequestBean>() {
            @Override
            public void a(o.b<MentorRequestBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<MentorRequestBean> call, r<MentorRequestBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchLog(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<LogBean> call = myService.getUnread(map);
        call.b(new o.d_2<LogBean>() {
            @Override
            public void a(o.b<LogBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<LogBean> call, r<LogBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchBuqian(String date, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<BuqianBean> call = myService.useBuqianCard(date, lun);
        call.b(new o.d_2<BuqianBean>() {
            @Override
            public void a(o.b<BuqianBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<BuqianBean> call, r<BuqianBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCandyResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<CandyResultBean> call = myService.recordAdClick(map);
        call.b(new o.d_2<CandyResultBean>() {
            @Override
            public void a(o.b<CandyResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CandyResultBean> call, r<CandyResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchCandyResultAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<CandyResultBean> call = myService.recordAdView(map);
        call.b(new o.d_2<CandyResultBean>() {
            @Override
            public void a(o.b<CandyResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<CandyResultBean> call, r<CandyResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMainResultAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getMainService().b(ApiService.class);
        o.b<ResultBean> call = myService.postMainForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }


    public static void fetchUserListMap(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<UserListBean> call = myService.listUsers(map);
        call.b(new o.d_2<UserListBean>() {
            @Override
            public void a(o.b<UserListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserListBean> call, r<UserListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchUserListMapAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<UserListBean> call = myService.getFansList(map);
        call.b(new o.d_2<UserListBean>() {
            @Override
            public void a(o.b<UserListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserListBean> call, r<UserListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchUserListMapB(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<UserListBean> call = myService.getFollowList(map);
        call.b(new o.d_2<UserListBean>() {
            @Override
            public void a(o.b<UserListBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<UserListBean> call, r<UserListBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postSketchResult(Map<String, String> map, final ResultCallback callback) {
        ApiService sketchService = getSketchService().b(ApiService.class);
        o.b<ResultBean> call = sketchService.replySuggestion(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultU(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.setCategory(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultV(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.setExcellent(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultW(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.setRecommend(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.collectPaint(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.postResultForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultR(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.rewardCoin(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultS(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.buyGift(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultT(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.rewardVideo(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultQ(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.reportPaper(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultP(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.blockUser(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultO(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.verifyBindPhone(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultN(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.markMessageRead(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultM(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.approvePaint(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultL(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.approveGouxian(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultK(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.unlockBoleSelfVideo(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultJ(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.publishComment(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultI(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.followUser(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultTwo(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.postForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultH(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.payBoleSelfCoin(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultG(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.withdraw(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultLogged(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.postFormData(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void submitFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.submitFormData(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void sendFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendFormData(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.postFields(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void submitFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.submitFields(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void sendFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendFields(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postBodyResultThree(Map map, b0 requestBody, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.changeBanner(map, requestBody);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultF(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.submitForm(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postBodyResultAlt(Map map, b0 requestBody, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.reportUserMultipart(map, requestBody);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapResultY(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.logout(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultFour(String phone, String captcha, String id, String signature, int captchaTimes, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendBindPhoneCodeDrag(phone, captcha, id, signature, captchaTimes);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultFourAlt(String phone, String captcha, String id, String signature, int captchaTimes, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.sendVerificationCodeDrag(phone, captcha, id, signature, captchaTimes);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsCandy(String phone, String captcha, String id, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.deleteBanner(phone, captcha, id);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsIntResult(String phone, String captcha, int id, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.withdrawContribute(phone, captcha, id);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsSimple(String phone, String captcha, String id, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.deleteWriting(phone, captcha, id);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postIntStringsResult(int id, String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.updatePaintPageviewAdmin(id, date, lun);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultStrings2(String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.removeBindPhone(date, lun);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsResultAlt(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.cancelAccount(date, lun, phoneCaptcha);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postBodyForResult(Map param, b0 requestBody, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.changeAvatar(param, requestBody);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postRequestWithHost(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.submitSuggestion(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postMapForResult(Map map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.checkContribute(map);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringPairForResult(String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.payVipCharge(date, lun);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsForResult(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        o.b<ResultBean> call = myService.changeName(date, lun, phoneCaptcha);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsForResultAlt(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.changeSignature(date, lun, phoneCaptcha);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void fetchDataCollection(String date, String lun, int phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<DataCollectionBean> call = myService.getCollection(date, lun, phoneCaptcha);
        call.b(new o.d_2<DataCollectionBean>() {
            @Override
            public void a(o.b<DataCollectionBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<DataCollectionBean> call, r<DataCollectionBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postResultStrIntB(String date, String lun, int phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.postStringsWithInt(date, lun, phoneCaptcha);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void postStringsStrings(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ResultBean> call = myService.deleteAvatar(date, lun, phoneCaptcha);
        call.b(new o.d_2<ResultBean>() {
            @Override
            public void a(o.b<ResultBean> call, Throwable t) {

            }

            @Override
            public void b(o.b<ResultBean> call, r<ResultBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static b0 wrapRequestBody(final b0 delegate) {
        return new b0() {
            @Override
            public v b() {
                return delegate.b();
            }

            @Override
            public void h(l.d_2 sink) throws IOException {
                delegate.h(sink);
            }
        };
    }


    public static String urlEncode(String notEncoded) {

        String encoded;
        try {
            encoded = URLEncoder.encode(notEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }

        return encoded;
    }


    public static void uploadTextWithPictures(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        List<w.b> partList = new ArrayList<>();
        b0.d(v.d("x-www-form-urlencoded"), name);
        partList.add(w.b.b("text", name));
        partList.addAll(buildPlaybackParts(files));
        o.b<UploadBean> call = myService.uploadDraft(partList);
        call.b(new o.d_2<UploadBean>() {
            @Override
            public void a(o.b<UploadBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<UploadBean> call, r<UploadBean> response) {
                callback.callback(response.a());

            }
        });
    }

    public static void uploadTextWithFilesAlt(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        List<w.b> partList = new ArrayList<>();
        b0.d(v.d("x-www-form-urlencoded"), name);
        partList.add(w.b.b("text", name));
        partList.addAll(buildPictureParts(files));
        o.b<UploadBean> call = myService.uploadNewPaint(partList);
        call.b(new o.d_2<UploadBean>() {
            @Override
            public void a(o.b<UploadBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<UploadBean> call, r<UploadBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void uploadTextWithFiles(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        List<w.b> partList = new ArrayList<>();
        partList.add(w.b.b("text", name));
        partList.addAll(buildPictureParts(files));
        o.b<UploadBean> call = myService.uploadContribute(partList);
        call.b(new o.d_2<UploadBean>() {
            @Override
            public void a(o.b<UploadBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<UploadBean> call, r<UploadBean> response) {
                callback.callback(response.a());

            }
        });
    }

    public static void uploadTextWithPictureList(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        List<w.b> partList = new ArrayList<>();
        b0.d(v.d("x-www-form-urlencoded"), name);
        partList.add(w.b.b("text", name));
        partList.addAll(buildPictureParts(files));
        o.b<UploadBean> call = myService.uploadPixelPaint(partList);
        call.b(new o.d_2<UploadBean>() {
            @Override
            public void a(o.b<UploadBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<UploadBean> call, r<UploadBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static void uploadTextWithEncodedFiles(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().b(ApiService.class);
        List<w.b> partList = new ArrayList<>();
        b0.d(v.d("x-www-form-urlencoded"), name);
        partList.add(w.b.b("text", name));
        partList.addAll(buildThumbParts(files));
        o.b<UploadBean> call = myService.uploadPixelDraft(partList);
        call.b(new o.d_2<UploadBean>() {
            @Override
            public void a(o.b<UploadBean> call, Throwable t) {
                String message = "onFailure: " + t.toString();
            }

            @Override
            public void b(o.b<UploadBean> call, r<UploadBean> response) {
                callback.callback(response.a());
            }
        });
    }

    public static List<w.b> buildPictureParts(List<File> files) {
        List<w.b> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String key = "";
            String filename = "";
            if (i == 0) {
                key = "picture";
                filename = "picture.jpg";
            } else if (i == 1) {
                key = "playback";
                filename = "record.txt";
            }
            b0 requestFile;
            if (files.get(i) == null) {
                requestFile = b0.d(v.d("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = b0.c(v.d("application/octet-stream"), file);
            }
            w.b body = w.b.c(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    public static List<w.b> buildPlaybackParts(List<File> files) {
        List<w.b> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String key = "";
            String filename = "";
            if (i == 0) {
                key = "playback";
                filename = "record.txt";
            } else if (i == 1) {
                key = "thumb";
                filename = "thumb.jpg";
            } else {
                key = "picture" + (i - 2);
                filename = "picture" + (i - 2) + ".png";
            }
            b0 requestFile;
            if (files.get(i) == null) {
                requestFile = b0.d(v.d("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = b0.c(v.d("application/octet-stream"), file);
            }
            w.b body = w.b.c(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    public static List<w.b> buildThumbParts(List<File> files) {
        List<w.b> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String key = "";
            String filename = "";
            if (i == 0) {
                key = "playback";
                filename = "record.txt";
            } else if (i == 1) {
                key = "thumb";
                filename = "thumb.png";
            } else {
                key = "picture" + (i - 2);
                filename = "picture" + (i - 2) + ".png";
            }
            b0 requestFile;
            if (files.get(i) == null) {
                requestFile = b0.d(v.d("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = b0.c(v.d("application/octet-stream"), file);
            }
            w.b body = w.b.c(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    public static void postDraftWithFallback(Map<String, String> map, final ResultCallback normal, final
    ResultCallback fallback) {

        ApiService myService = getPaintService().b(ApiService.class);
        o.b<ChuangzuoTougaoBean> call = myService.listContributions(map);
        call.b(new o.d_2<ChuangzuoTougaoBean>() {
            @Override
            public void a(o.b<ChuangzuoTougaoBean> call, Throwable t) {
                fallback.callback(0);
            }

            @Override
            public void b(o.b<ChuangzuoTougaoBean> call, r<ChuangzuoTougaoBean> response) {
                normal.callback(response.a());
            }
        });
    }

    // Discards all HTTP log output.
    public static class HttpLogger implements k.h0.a.b {
        @Override
        public void a(String message) {

        }
    }
}
