/*
 * Wraps the app's HTTP calls in static helpers built on Retrofit and OkHttp. Four lazily created
 * Retrofit instances differ only in base URL. Each request method picks one instance, creates an
 * ApiService proxy from it, enqueues one Call and hands response.body() to the caller's callback
 * on the main thread, so callers see a parsed bean or null, never the Response. Transport failures
 * are handled per method: some are dropped silently, some report null, FailableCallback methods
 * call failback, and the fallback variants pass 0 to a second callback. Upload methods build
 * multipart part lists with the build*Parts helpers.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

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

import androidx.core.util.Consumer;
import app.config.ServerConfig;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * All four fields stay null until their getter first runs. After that, every request to that
     * back end reuses the same instance and its OkHttp client. volatile makes an assigned instance
     * visible to other threads. The fields are public and non-final, so assigning null from
     * outside makes the next getter call build a fresh instance.
     */
    public static volatile Retrofit paintPortService, paintService, mainService, sketchService;

    /**
     * Builds the sketch-host Retrofit on first call and returns the cached instance on later
     * calls. postSketchResult is the only request method here that goes through it.
     */
    public static Retrofit getSketchService() {
        if (sketchService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The literal is passed through ServerConfig.url first, so ApiService paths resolve
            // against whatever that call returns, not against the literal itself.
            builder.baseUrl(ServerConfig.url("http://sketch.drawhub-cn.example:51702/"));
            // buildHttpClient makes a new OkHttpClient each time, so each back end gets its own
            // connection pool, timeouts and logging interceptor rather than sharing one client.
            builder.client(buildHttpClient());
            // Lets ApiService declare RxJava2 return types; every call made in this class still
            // goes through a plain Call and enqueue.
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Gson maps each JSON body onto the bean type in the ApiService signature. In
            // Retrofit, a body that fails to convert is delivered to onFailure, not onResponse.
            // For methods with an empty onFailure, a malformed reply therefore produces no
            // callback at all.
            builder.addConverterFactory(GsonConverterFactory.create());
            // Retrofit hands every enqueue callback to this executor, which posts it to the main
            // looper. Every onResponse and onFailure in this class therefore runs on the UI
            // thread, after the network work has finished on OkHttp's own threads.
            builder.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
            sketchService = builder.build();
        }
        return sketchService;
    }

    /**
     * Same construction as the sketch instance, for the paint host without an explicit port. The
     * course, challenge, sketch, banner and painting listings go through it, along with account
     * edits such as logout, avatar, signature and gender changes.
     */
    public static Retrofit getPaintService() {
        if (paintService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ServerConfig.url("http://paint.drawhub-cn.example"));
            builder.client(buildHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
            paintService = builder.build();
        }
        return paintService;
    }

    /**
     * Same construction, for the paint host on an explicit port. Payment, login, captcha, review,
     * messaging and every upload that builds a part list go through this instance, as does each
     * one-liner that uses portService().
     */
    public static Retrofit getPaintPortService() {
        if (paintPortService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ServerConfig.url("http://paint.drawhub-cn.example:51702/"));
            builder.client(buildHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
            paintPortService = builder.build();
        }
        return paintPortService;
    }

    /**
     * Same construction for the main host. Only postMainResult and postMainResultAlt use it.
     */
    public static Retrofit getMainService() {
        if (mainService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ServerConfig.url("http://www.drawhub.example:51702/"));
            builder.client(buildHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
            mainService = builder.build();
        }
        return mainService;
    }

    /**
     * Returns a brand-new client on each call, with its own connection pool and logging
     * interceptor. Each getter calls it once, when it builds its instance.
     */
    public static OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY is OkHttp's most detailed logging level: request and response lines, headers and
        // full bodies are formatted and passed to HttpLogger line by line.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Keeps up to 8 idle connections per client and closes each one after 10 minutes unused.
        // The limit applies only to idle connections; active ones are not capped by it.
        ConnectionPool pool = new ConnectionPool(8, 10L, TimeUnit.MINUTES);
        client.connectionPool(pool);
        // OkHttp's read timeout bounds the wait between reads, not the whole response. A reply
        // that keeps trickling in never trips it; a server that sends nothing at all is given up
        // on after 600 seconds.
        client.readTimeout(600L, TimeUnit.SECONDS);
        client.addInterceptor(loggingInterceptor);
        // Write and connect limits are far shorter. A request body that makes no progress for 10
        // seconds, or a connect that takes longer than 10, fails the call into onFailure.
        client.writeTimeout(10L, TimeUnit.SECONDS);
        client.readTimeout(600L, TimeUnit.SECONDS);
        client.connectTimeout(10L, TimeUnit.SECONDS);
        // With this on, OkHttp retries on its own after certain connection failures, such as a
        // stale pooled connection. A callback only sees failures that survive that retry.
        client.retryOnConnectionFailure(true);
        return client.build();
    }


    /**
     * Passes map unchanged to getPupilList on the paint-port instance. On a network error or an
     * unparsable body the empty onFailure runs and callback is never called, so callers get no
     * signal in that case.
     */
    public static void fetchUserList(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<UserListBean> call = myService.getPupilList(map);
        call.enqueue(new Callback<UserListBean>() {
            @Override
            public void onFailure(Call<UserListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserListBean> call, Response<UserListBean> response) {
                // Retrofit leaves body() null for any non-2xx status, and also for a 204. Even a
                // completed call can therefore hand callback a null, so callers must null-check.
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listCourses on the paint instance with no arguments. CourseBean or null is delivered
     * on the main thread; nothing is delivered if the call fails.
     */
    public static void fetchCourses(final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<CourseBean> call = myService.listCourses();
        call.enqueue(new Callback<CourseBean>() {
            @Override
            public void onFailure(Call<CourseBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<CourseBean> call, Response<CourseBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Hands courseId unchanged to listUserCourses on the paint instance. The reply has the same
     * CourseBean type as fetchCourses, so one consumer can handle both.
     */
    public static void fetchCourseByName(String courseId, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<CourseBean> call = myService.listUserCourses(courseId);
        call.enqueue(new Callback<CourseBean>() {
            @Override
            public void onFailure(Call<CourseBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CourseBean> call, Response<CourseBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends the int courseId to getCourseData with no range check, so 0 or a negative id goes to
     * the server as-is. Its answer, or null on an error status, is what callback sees.
     */
    public static void fetchCourseData(int courseId, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<CourseDataBean> call = myService.getCourseData(courseId);
        call.enqueue(new Callback<CourseDataBean>() {
            @Override
            public void onFailure(Call<CourseDataBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CourseDataBean> call, Response<CourseDataBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Posts courseId, desc, page and pageSize, in that order, to one of three course-payment calls
     * on the paint-port instance and hands back the OrderBean. The three wrappers take identical
     * arguments and differ only in the ApiService method they call, so the choice of wrapper alone
     * selects the endpoint.
     */
    public static void postOrderPaged(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payQqCourse(courseId, desc, page, pageSize);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Second of the three course-payment wrappers. Its argument order and OrderBean reply match
     * postOrderPaged exactly, and a transport failure likewise goes unreported.
     */
    public static void postOrderPagedAlt(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payWechatCourse(courseId, desc, page, pageSize);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Third course-payment wrapper. page and pageSize are plain ints with no validation here, so
     * whatever the caller computes, zero or negative included, reaches the server.
     */
    public static void fetchOrderByPaging(String courseId, String desc, int page, int pageSize, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payAlipayCourse(courseId, desc, page, pageSize);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * First of three coin-purchase wrappers that take a parameter map. Unlike the course variants,
     * a transport failure calls back with null. Callers can't tell that apart from a non-2xx
     * reply, which also yields a null body.
     */
    public static void fetchOrderResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payAlipayCoin(map);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Second coin-purchase wrapper, with the same null-on-failure contract. Only the ApiService
     * method differs from fetchOrderResult.
     */
    public static void fetchOrderByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payQqCoin(map);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Third coin-purchase wrapper. map is forwarded as-is, and, as with its two siblings, callback
     * gets null both on an error status and on a failed call.
     */
    public static void fetchOrderByDate(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.payWechatCoin(map);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Forwards one pre-built params string to the signing call on the paint-port instance without
     * inspecting or encoding it. The OrderBean or null comes back; a failed call produces no
     * callback.
     */
    public static void fetchOrderByString(String params, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.signWechatPay(params);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Passes courseId, desc and state, in that order, to the first of three revoke calls and hands
     * back an OrderBean. state is forwarded without any range check.
     */
    public static void postOrderByInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.revokeWechatPay(courseId, desc, state);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Second revoke wrapper. Its argument triple and reply type are identical to postOrderByInt;
     * only the ApiService method called differs.
     */
    public static void postOrderStrInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.revokeAlipay(courseId, desc, state);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Third revoke wrapper, again taking courseId, desc and state in that order and reporting
     * nothing when the call fails.
     */
    public static void postOrderStrIntAlt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<OrderBean> call = myService.revokeQqPay(courseId, desc, state);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Cancel counterpart of postOrderByInt. It takes the same three arguments, but the reply is
     * parsed as a ResultBean rather than an OrderBean, so callers read result fields instead of
     * order fields.
     */
    public static void postResultByInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.cancelWechatPay(courseId, desc, state);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Second cancel wrapper. Its arguments and ResultBean reply match postResultByInt.
     */
    public static void postResultStrInt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.cancelAlipay(courseId, desc, state);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Third cancel wrapper. Like the other five revoke and cancel wrappers, it leaves callback
     * uncalled on a network failure.
     */
    public static void postResultStrIntAlt(String courseId, String desc, int state, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.cancelQqPay(courseId, desc, state);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls findUserInList on the paint-port instance. It returns the same UserListBean type as
     * fetchUserList, fetchUserListMap, fetchUserListMapAlt and fetchUserListMapB; the five differ
     * only in the ApiService call they make.
     */
    public static void fetchUserListAlt(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<UserListBean> call = myService.findUserInList(map);
        call.enqueue(new Callback<UserListBean>() {
            @Override
            public void onFailure(Call<UserListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserListBean> call, Response<UserListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listAllGifts on the paint instance with no arguments. GiftListBean or null goes to
     * callback; nothing is delivered on failure.
     */
    public static void fetchGiftList(final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<GiftListBean> call = myService.listAllGifts();
        call.enqueue(new Callback<GiftListBean>() {
            @Override
            public void onFailure(Call<GiftListBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<GiftListBean> call, Response<GiftListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends name to listUserGifts. This per-user call uses the paint-port instance, while
     * fetchGiftList uses the paint instance, so the two resolve against different base URLs.
     */
    public static void fetchGiftWall(String name, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<GiftWallBean> call = myService.listUserGifts(name);
        call.enqueue(new Callback<GiftWallBean>() {
            @Override
            public void onFailure(Call<GiftWallBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<GiftWallBean> call, Response<GiftWallBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecentChallenges with no arguments. Its ChallengeBean is the same type returned by
     * fetchChallenge, fetchChallengeByName and fetchChallengeListAlt, so one consumer can serve
     * all four.
     */
    public static void fetchChallengeList(final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChallengeBean> call = myService.listRecentChallenges();
        call.enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listBanners on the paint instance. BannerBean or null reaches callback on the main
     * thread.
     */
    public static void fetchBanner(final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<BannerBean> call = myService.listBanners();
        call.enqueue(new Callback<BannerBean>() {
            @Override
            public void onFailure(Call<BannerBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Passes name to listChallengeCategory. The string is not trimmed or encoded here, so
     * ApiService receives exactly what the caller passed.
     */
    public static void fetchChallenge(String name, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChallengeBean> call = myService.listChallengeCategory(name);
        call.enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Hands name to searchChallenge. An empty search string is forwarded like any other, and the
     * ChallengeBean or null comes back.
     */
    public static void fetchChallengeByName(String name, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChallengeBean> call = myService.searchChallenge(name);
        call.enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls searchUser on the paint instance with name forwarded untouched. The SearchUserBean
     * reply, or null on an error status, goes to callback.
     */
    public static void searchUser(String name, final ResultCallback callback) {
        ApiService apiService = getPaintService().create(ApiService.class);
        Call<SearchUserBean> call = apiService.searchUser(name);
        call.enqueue(new Callback<SearchUserBean>() {
            @Override
            public void onFailure(Call<SearchUserBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<SearchUserBean> call, Response<SearchUserBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Painting search: string goes to searchPaint, and a PaintArrayBean comes back, the same type
     * as the painting-list calls below.
     */
    public static void fetchPaintArrayByString(String string, final ResultCallback callback) {
        ApiService apiService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = apiService.searchPaint(string);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecommendedChallenges, the parameterless sibling of fetchChallengeList; both
     * deliver a ChallengeBean.
     */
    public static void fetchChallengeListAlt(final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChallengeBean> call = myService.listRecommendedChallenges();
        call.enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Fetches one ChallengeDataBean for the int id through getChallengeData. id isn't checked, and
     * a failed call leaves callback uncalled.
     */
    public static void fetchChallengeData(int id, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChallengeDataBean> call = myService.getChallengeData(id);
        call.enqueue(new Callback<ChallengeDataBean>() {
            @Override
            public void onFailure(Call<ChallengeDataBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ChallengeDataBean> call, Response<ChallengeDataBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Whatever its name suggests, the call made is participateChallenge, with map forwarded
     * unchanged. A ResultBean or null comes back.
     */
    public static void postPaintLike(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.participateChallenge(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * FailableCallback version. A transport or conversion failure calls failback(), while any HTTP
     * reply, success or error status, calls callback with the body, which is null for error
     * statuses. Callers can therefore tell "couldn't reach the server" apart from "server said
     * no".
     */
    public static void fetchSketchWithFailure(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<SketchBean> call = myService.listRecommendedSketches(map);
        call.enqueue(new Callback<SketchBean>() {
            @Override
            public void onFailure(Call<SketchBean> call, Throwable t) {
                // failback takes no arguments, so the Throwable describing the failure is not
                // passed on and is not logged here.
                callback.failback();
            }

            @Override
            public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Uses the same FailableCallback split as fetchSketchWithFailure, for listSketchCategories.
     */
    public static void fetchSketchWithFailureAlt(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<SketchBean> call = myService.listSketchCategories(map);
        call.enqueue(new Callback<SketchBean>() {
            @Override
            public void onFailure(Call<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listEasySketches with map unchanged. failback runs on transport failure; otherwise
     * callback gets the SketchBean or null.
     */
    public static void fetchSketchByMap(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<SketchBean> call = myService.listEasySketches(map);
        call.enqueue(new Callback<SketchBean>() {
            @Override
            public void onFailure(Call<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecentSketches. It shares the SketchBean type and the failback contract with the
     * other four sketch listings.
     */
    public static void fetchSketchWithFailureC(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<SketchBean> call = myService.listRecentSketches(map);
        call.enqueue(new Callback<SketchBean>() {
            @Override
            public void onFailure(Call<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listPopularSketches, the last of five sketch listings on the paint instance that all
     * use FailableCallback.
     */
    public static void fetchSketchList(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<SketchBean> call = myService.listPopularSketches(map);
        call.enqueue(new Callback<SketchBean>() {
            @Override
            public void onFailure(Call<SketchBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * The raw Map parameter reaches the typed ApiService method through an unchecked conversion,
     * so nothing checks its keys or values at compile time. The map goes to
     * listPopularChallengePaints.
     */
    public static void fetchPaintArrayMapB(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listPopularChallengePaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecentChallengePaints, forwarding the raw map as fetchPaintArrayMapB does.
     * PaintArrayBean or null is returned.
     */
    public static void fetchPaintArrayMapC(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listRecentChallengePaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listPaintCategories on the paint instance. As with the other painting lists, a failed
     * call is dropped.
     */
    public static void fetchPaintArrayMapD(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listPaintCategories(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listExcellentPaints, passing the raw map through as-is.
     */
    public static void fetchPaintArrayMapE(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listExcellentPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listFollowedPaints. Unlike its raw-Map siblings, this one declares Map<String,
     * String>, so the compiler checks its key and value types.
     */
    public static void fetchPaintArrayMapF(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listFollowedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listPublishedPaints with a raw map and delivers the PaintArrayBean or null.
     */
    public static void fetchPaintArrayMapG(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listPublishedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listAwardChallengePaints with the raw map forwarded; nothing is delivered on failure.
     */
    public static void fetchPaintArrayMap(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listAwardChallengePaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Fetches a single painting by int id through getPaint. It returns a PaintBean rather than the
     * PaintArrayBean of the list calls.
     */
    public static void fetchPaint(int id, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintBean> call = myService.getPaint(id);
        call.enqueue(new Callback<PaintBean>() {
            @Override
            public void onFailure(Call<PaintBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintBean> call, Response<PaintBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Passes map to verifyLogin on the paint-port instance. A VerifyBean or null is delivered,
     * while a failed call delivers nothing.
     */
    public static void fetchVerify(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<VerifyBean> call = myService.verifyLogin(map);
        call.enqueue(new Callback<VerifyBean>() {
            @Override
            public void onFailure(Call<VerifyBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Logs in with map on the paint-port instance. A failure calls back with null, so callers must
     * null-check the LogBean before reading it: null means either an error status or no response
     * at all.
     */
    public static void fetchLogByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<LogBean> call = myService.login(map);
        call.enqueue(new Callback<LogBean>() {
            @Override
            public void onFailure(Call<LogBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<LogBean> call, Response<LogBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls sendCaptchaDrag with no arguments; the CaptchaBean or null arrives on the main thread.
     */
    public static void fetchCaptcha(final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<CaptchaBean> call = myService.sendCaptchaDrag();
        call.enqueue(new Callback<CaptchaBean>() {
            @Override
            public void onFailure(Call<CaptchaBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CaptchaBean> call, Response<CaptchaBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls sendCaptcha, the other captcha call, whose reply is parsed as an ImgBean rather than a
     * CaptchaBean.
     */
    public static void fetchImg(final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ImgBean> call = myService.sendCaptcha();
        call.enqueue(new Callback<ImgBean>() {
            @Override
            public void onFailure(Call<ImgBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ImgBean> call, Response<ImgBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Takes an androidx Consumer typed to VerifyBean instead of a ResultCallback, so the receiver
     * gets a typed value with no cast. accept can still receive null on an error status, and it is
     * not called when the request fails.
     */
    public static void verifyByString(String string, final Consumer<VerifyBean> callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<VerifyBean> call = myService.verifyLoginKind4(string);
        call.enqueue(new Callback<VerifyBean>() {
            @Override
            public void onFailure(Call<VerifyBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                callback.accept(response.body());
            }
        });
    }

    /**
     * Sends name and phone to verifyLoginKind3 in that order. Delivery works as in verifyByString,
     * through Consumer.accept.
     */
    public static void verifyWithCallback(String name, String phone, final Consumer<VerifyBean> callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<VerifyBean> verifyBeanCall = myService.verifyLoginKind3(name, phone);
        verifyBeanCall.enqueue(new Callback<VerifyBean>() {
            @Override
            public void onFailure(Call<VerifyBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                callback.accept(response.body());
            }
        });
    }


    /**
     * Calls listSelfRecommendedPaints on the paint instance, forwarding the raw map.
     */
    public static void fetchPaintsPaged(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listSelfRecommendedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecentPaints: raw map in, PaintArrayBean or null out.
     */
    public static void fetchPaintArrayByQuery(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listRecentPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecommendedPaints with the raw map; a failure is not reported.
     */
    public static void fetchPaintArrayByRecord(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listRecommendedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listCollectedPaints. Unlike the neighbouring painting lists, this one goes to the
     * paint-port instance rather than the paint instance.
     */
    public static void fetchPaintArrayByLimit(Map map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listCollectedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listOtherPublishedPaints on the paint instance. It shares the PaintArrayBean type with
     * the lists above.
     */
    public static void fetchPaintArrayList(Map map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<PaintArrayBean> call = myService.listOtherPublishedPaints(map);
        call.enqueue(new Callback<PaintArrayBean>() {
            @Override
            public void onFailure(Call<PaintArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintArrayBean> call, Response<PaintArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls likePaint with map on the paint instance and delivers the ResultBean, or null on an
     * error status.
     */
    public static void postLikeResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.likePaint(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecommendedTusegao with the FailableCallback split: failback on transport failure,
     * otherwise callback with the TuseBean or null.
     */
    public static void fetchTuse(Map<String, String> map, final FailableCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<TuseBean> call = myService.listRecommendedTusegao(map);
        call.enqueue(new Callback<TuseBean>() {
            @Override
            public void onFailure(Call<TuseBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<TuseBean> call, Response<TuseBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * fromDate and toDate go to getLoginDate as given, with no parsing or ordering check, so a
     * reversed range is sent unchanged.
     */
    public static void fetchLogDate(String fromDate, String toDate, final ResultCallback callback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<LogDateBean> call = myService.getLoginDate(fromDate, toDate);
        call.enqueue(new Callback<LogDateBean>() {
            @Override
            public void onFailure(Call<LogDateBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<LogDateBean> call, Response<LogDateBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * One of the two calls on the main instance: map goes to deleteGouxianReview, and the
     * ResultBean or null comes back.
     */
    public static void postMainResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getMainService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteGouxianReview(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getDraft with map on the paint instance. The reply type is DraftBean, while
     * fetchDraftArray returns a DraftArrayBean.
     */
    public static void fetchDraftMap(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<DraftBean> call = myService.getDraft(map);
        call.enqueue(new Callback<DraftBean>() {
            @Override
            public void onFailure(Call<DraftBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<DraftBean> call, Response<DraftBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listDrafts with a raw map and delivers the DraftArrayBean or null.
     */
    public static void fetchDraftArray(Map map, final ResultCallback callback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<DraftArrayBean> call = myService.listDrafts(map);
        call.enqueue(new Callback<DraftArrayBean>() {
            @Override
            public void onFailure(Call<DraftArrayBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<DraftArrayBean> call, Response<DraftArrayBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listGouxianWaitReview on the paint-port instance using FailableCallback. A caller can
     * thus tell an unreachable server (failback) apart from an empty or rejected reply (callback).
     */
    public static void fetchReview(Map<String, String> map, final FailableCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ReviewBean> call = myService.listGouxianWaitReview(map);
        call.enqueue(new Callback<ReviewBean>() {
            @Override
            public void onFailure(Call<ReviewBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<ReviewBean> call, Response<ReviewBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listWaitReview, with the same ReviewBean type and failback split as fetchReview.
     */
    public static void fetchReviewWithFailure(Map<String, String> map, final FailableCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ReviewBean> call = myService.listWaitReview(map);
        call.enqueue(new Callback<ReviewBean>() {
            @Override
            public void onFailure(Call<ReviewBean> call, Throwable t) {
                callback.failback();
            }

            @Override
            public void onResponse(Call<ReviewBean> call, Response<ReviewBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends id and password to getPaintReview in that order. The PaintJudgeBean type is shared
     * with the next two calls.
     */
    public static void fetchPaintJudge(String id, String password, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<PaintJudgeBean> call = myService.getPaintReview(id, password);
        call.enqueue(new Callback<PaintJudgeBean>() {
            @Override
            public void onFailure(Call<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintJudgeBean> call, Response<PaintJudgeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Hands date and lun unchanged to getGouxianReview; a PaintJudgeBean or null comes back.
     */
    public static void fetchPaintJudgeByStrings(String date, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<PaintJudgeBean> call = myService.getGouxianReview(date, lun);
        call.enqueue(new Callback<PaintJudgeBean>() {
            @Override
            public void onFailure(Call<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintJudgeBean> call, Response<PaintJudgeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends realName and lun to getContributeReview. It has the same reply type, and the same
     * silent failure, as fetchPaintJudge.
     */
    public static void fetchPaintJudgeAlt(String realName, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<PaintJudgeBean> call = myService.getContributeReview(realName, lun);
        call.enqueue(new Callback<PaintJudgeBean>() {
            @Override
            public void onFailure(Call<PaintJudgeBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<PaintJudgeBean> call, Response<PaintJudgeBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getRelation with map on the paint-port instance; the RelationBean or null goes to
     * callback.
     */
    public static void fetchRelation(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<RelationBean> call = myService.getRelation(map);
        call.enqueue(new Callback<RelationBean>() {
            @Override
            public void onFailure(Call<RelationBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<RelationBean> call, Response<RelationBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getRank with map. The RankBean type is shared with fetchRankAlt.
     */
    public static void fetchRank(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<RankBean> call = myService.getRank(map);
        call.enqueue(new Callback<RankBean>() {
            @Override
            public void onFailure(Call<RankBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<RankBean> call, Response<RankBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getGiftRank, which returns the same RankBean type as fetchRank.
     */
    public static void fetchRankAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<RankBean> call = myService.getGiftRank(map);
        call.enqueue(new Callback<RankBean>() {
            @Override
            public void onFailure(Call<RankBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<RankBean> call, Response<RankBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getUserData with name on the paint instance; the UserDataBean or null goes to
     * callback.
     */
    public static void fetchUserData(String name, final ResultCallback callback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<UserDataBean> call = myService.getUserData(name);
        call.enqueue(new Callback<UserDataBean>() {
            @Override
            public void onFailure(Call<UserDataBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserDataBean> call, Response<UserDataBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends paintId to updatePaintPageview, not to a comment listing, and callback gets a
     * ResultBean. The comment list itself comes from fetchCommentList.
     */
    public static void fetchComments(int paintId, final ResultCallback callback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.updatePaintPageview(paintId);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listComments with map on the paint-port instance; the CommentListBean or null reaches
     * callback.
     */
    public static void fetchCommentList(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<CommentListBean> call = myService.listComments(map);
        call.enqueue(new Callback<CommentListBean>() {
            @Override
            public void onFailure(Call<CommentListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls listRecentMessages with map. A MesBean or null is delivered; nothing is delivered on
     * failure.
     */
    public static void fetchMessages(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<MesBean> call = myService.listRecentMessages(map);
        call.enqueue(new Callback<MesBean>() {
            @Override
            public void onFailure(Call<MesBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<MesBean> call, Response<MesBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls requestMentor with map; the reply is parsed as a MentorRequestBean.
     */
    public static void fetchMentorRequest(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<MentorRequestBean> call = myService.requestMentor(map);
        call.enqueue(new Callback<MentorRequestBean>() {
            @Override
            public void onFailure(Call<MentorRequestBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<MentorRequestBean> call, Response<MentorRequestBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getUnread with map. Its reply has the same LogBean type as the login call in
     * fetchLogByMap, but here a failure delivers nothing rather than null.
     */
    public static void fetchLog(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<LogBean> call = myService.getUnread(map);
        call.enqueue(new Callback<LogBean>() {
            @Override
            public void onFailure(Call<LogBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<LogBean> call, Response<LogBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends date and lun to useBuqianCard; a BuqianBean or null comes back.
     */
    public static void fetchBuqian(String date, String lun, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<BuqianBean> call = myService.useBuqianCard(date, lun);
        call.enqueue(new Callback<BuqianBean>() {
            @Override
            public void onFailure(Call<BuqianBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<BuqianBean> call, Response<BuqianBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls recordAdClick with map. The CandyResultBean type is shared with fetchCandyResultAlt.
     */
    public static void fetchCandyResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<CandyResultBean> call = myService.recordAdClick(map);
        call.enqueue(new Callback<CandyResultBean>() {
            @Override
            public void onFailure(Call<CandyResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CandyResultBean> call, Response<CandyResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls recordAdView, with the same reply type as fetchCandyResult.
     */
    public static void fetchCandyResultAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<CandyResultBean> call = myService.recordAdView(map);
        call.enqueue(new Callback<CandyResultBean>() {
            @Override
            public void onFailure(Call<CandyResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<CandyResultBean> call, Response<CandyResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * The second call on the main instance: map goes to deletePaint.
     */
    public static void postMainResultAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getMainService().create(ApiService.class);
        Call<ResultBean> call = myService.deletePaint(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }


    /**
     * Calls getMentorList with map on the paint-port instance and returns a UserListBean.
     */
    public static void fetchUserListMap(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<UserListBean> call = myService.getMentorList(map);
        call.enqueue(new Callback<UserListBean>() {
            @Override
            public void onFailure(Call<UserListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserListBean> call, Response<UserListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getFansList with map; a UserListBean or null comes back.
     */
    public static void fetchUserListMapAlt(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<UserListBean> call = myService.getFansList(map);
        call.enqueue(new Callback<UserListBean>() {
            @Override
            public void onFailure(Call<UserListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserListBean> call, Response<UserListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getFollowList with map, the last member of the UserListBean family.
     */
    public static void fetchUserListMapB(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<UserListBean> call = myService.getFollowList(map);
        call.enqueue(new Callback<UserListBean>() {
            @Override
            public void onFailure(Call<UserListBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UserListBean> call, Response<UserListBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * The only call on the sketch instance: map goes to replySuggestion.
     */
    public static void postSketchResult(Map<String, String> map, final ResultCallback callback) {
        // This local sketchService is an ApiService proxy. Inside this method it hides the static
        // Retrofit field of the same name.
        ApiService sketchService = getSketchService().create(ApiService.class);
        Call<ResultBean> call = sketchService.replySuggestion(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Each map-taking wrapper from here through postMapResultF has one shape. It forwards map
     * unchanged to a single ApiService call on the paint-port instance, hands the body or null to
     * callback, and reports nothing on failure; only the method called tells them apart. This one
     * calls setCategory.
     */
    public static void postMapResultU(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.setCategory(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls setExcellent.
     */
    public static void postMapResultV(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.setExcellent(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls setRecommend.
     */
    public static void postMapResultW(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.setRecommend(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls reportUserForm, the form-field counterpart of the multipart reportUserMultipart used
     * by postBodyResultAlt.
     */
    public static void postMapResult(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.reportUserForm(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls collectPaint. The collected list is then read through fetchPaintArrayByLimit.
     */
    public static void postResultByMap(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.collectPaint(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls rewardCoin. A lost request and a request still in flight look the same to the caller,
     * since neither produces a callback.
     */
    public static void postMapResultR(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.rewardCoin(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls buyGift. The gift catalogue it picks from comes from fetchGiftList.
     */
    public static void postMapResultS(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.buyGift(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls rewardVideo.
     */
    public static void postMapResultT(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.rewardVideo(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls reportPaper.
     */
    public static void postMapResultQ(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.reportPaper(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls blockUser, which is distinct from the blockUserAdmin call made by postFieldsResult.
     */
    public static void postMapResultP(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.blockUser(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls verifyBindPhone.
     */
    public static void postMapResultO(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.verifyBindPhone(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls markMessageRead.
     */
    public static void postMapResultN(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.markMessageRead(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls approvePaint.
     */
    public static void postMapResultM(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.approvePaint(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls approveGouxian.
     */
    public static void postMapResultL(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.approveGouxian(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls unlockBoleSelfVideo.
     */
    public static void postMapResultK(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.unlockBoleSelfVideo(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls publishComment. Comments are read back through fetchCommentList.
     */
    public static void postMapResultJ(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.publishComment(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls followUser. The follow list is read through fetchUserListMapB.
     */
    public static void postMapResultI(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.followUser(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls deleteComment.
     */
    public static void postMapResultTwo(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteComment(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls payBoleSelfCoin.
     */
    public static void postMapResultH(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.payBoleSelfCoin(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls withdraw.
     */
    public static void postMapResultG(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.withdraw(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Whatever the method name suggests, the call made is setMentor.
     */
    public static void postMapResultLogged(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.setMentor(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls applyMentor.
     */
    public static void postFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.applyMentor(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls quitMentor.
     */
    public static void submitFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.quitMentor(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls deleteDraft. Drafts are listed through fetchDraftArray.
     */
    public static void sendFormResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteDraft(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls blockUserAdmin.
     */
    public static void postFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.blockUserAdmin(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls banUserAdmin.
     */
    public static void submitFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.banUserAdmin(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls giftCoin.
     */
    public static void sendFieldsResult(Map<String, String> map, final ResultCallback callback) {

        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.giftCoin(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls changeBanner on the paint instance with a raw map plus a RequestBody built by the
     * caller. The body's media type and content are entirely the caller's choice.
     */
    public static void postBodyResultThree(Map map, RequestBody requestBody, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.changeBanner(map, requestBody);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls dealMentor, the last map wrapper of the shape described at postMapResultU.
     */
    public static void postMapResultF(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.dealMentor(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls reportUserMultipart on the paint-port instance. Like postBodyResultThree, it takes a
     * caller-built RequestBody alongside the raw map.
     */
    public static void postBodyResultAlt(Map map, RequestBody requestBody, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.reportUserMultipart(map, requestBody);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls logout with map on the paint instance, whereas login in fetchLogByMap uses the
     * paint-port instance.
     */
    public static void postMapResultY(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.logout(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends phone, captcha, id, signature and captchaTimes to sendBindPhoneCodeDrag in that order.
     * postResultFourAlt has the same five-argument shape.
     */
    public static void postResultFour(String phone, String captcha, String id, String signature, int captchaTimes, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.sendBindPhoneCodeDrag(phone, captcha, id, signature, captchaTimes);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Takes the same five arguments as postResultFour and sends them to sendVerificationCodeDrag
     * instead.
     */
    public static void postResultFourAlt(String phone, String captcha, String id, String signature, int captchaTimes, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.sendVerificationCodeDrag(phone, captcha, id, signature, captchaTimes);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * The three strings are bound by position to deleteBanner, so their order matters more than
     * their parameter names.
     */
    public static void postStringsCandy(String phone, String captcha, String id, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteBanner(phone, captcha, id);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls withdrawContribute on the paint instance; the last argument is an int.
     */
    public static void postStringsIntResult(String phone, String captcha, int id, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.withdrawContribute(phone, captcha, id);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls deleteWriting on the paint-port instance with three positional strings.
     */
    public static void postStringsSimple(String phone, String captcha, String id, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteWriting(phone, captcha, id);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends the int id, then date and lun, to updatePaintPageviewAdmin. This is the paint-port
     * counterpart of the pageview call in fetchComments.
     */
    public static void postIntStringsResult(int id, String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.updatePaintPageviewAdmin(id, date, lun);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends date and lun to removeBindPhone.
     */
    public static void postResultStrings2(String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.removeBindPhone(date, lun);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends three strings to cancelAccount. The outcome arrives as a ResultBean or null, and a
     * failed call reports nothing.
     */
    public static void postStringsResultAlt(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.cancelAccount(date, lun, phoneCaptcha);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls changeAvatar on the paint instance with a raw map and a caller-built RequestBody.
     */
    public static void postBodyForResult(Map param, RequestBody requestBody, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.changeAvatar(param, requestBody);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls submitSuggestion with map on the paint-port instance. replySuggestion on the sketch
     * instance, in postSketchResult, is the other suggestion call.
     */
    public static void postRequestWithHost(Map<String, String> map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.submitSuggestion(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls checkContribute with a raw map.
     */
    public static void postMapForResult(Map map, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.checkContribute(map);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Sends date and lun to payVipCharge.
     */
    public static void postStringPairForResult(String date, String lun, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.payVipCharge(date, lun);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls changeName on the paint-port instance with three positional strings.
     */
    public static void postStringsForResult(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        Call<ResultBean> call = myService.changeName(date, lun, phoneCaptcha);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls changeSignature on the paint instance, unlike changeName just above, which uses the
     * paint-port instance.
     */
    public static void postStringsForResultAlt(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.changeSignature(date, lun, phoneCaptcha);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls getCollection with two strings and an int. It returns a DataCollectionBean rather than
     * a ResultBean.
     */
    public static void fetchDataCollection(String date, String lun, int phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<DataCollectionBean> call = myService.getCollection(date, lun, phoneCaptcha);
        call.enqueue(new Callback<DataCollectionBean>() {
            @Override
            public void onFailure(Call<DataCollectionBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<DataCollectionBean> call, Response<DataCollectionBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls changeGender on the paint instance with two strings and an int.
     */
    public static void postResultStrIntB(String date, String lun, int phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.changeGender(date, lun, phoneCaptcha);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Calls deleteAvatar on the paint instance with three strings.
     */
    public static void postStringsStrings(String date, String lun, String phoneCaptcha, final ResultCallback callback) {
        ApiService myService = getPaintService().create(ApiService.class);
        Call<ResultBean> call = myService.deleteAvatar(date, lun, phoneCaptcha);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Returns a RequestBody that forwards contentType and writeTo to delegate. contentLength is
     * not overridden, so OkHttp's default of -1 (unknown) applies. That makes the enclosing
     * multipart body's length unknown too, so it is streamed without a precomputed Content-Length.
     */
    public static RequestBody wrapRequestBody(final RequestBody delegate) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return delegate.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each write streams delegate afresh, so a file-backed body is read from disk
                // again if OkHttp retries the request.
                delegate.writeTo(sink);
            }
        };
    }


    /**
     * Form-encodes a string as UTF-8 with URLEncoder: spaces become '+' and reserved characters
     * become %XX escapes, so "a b&c" comes back as "a+b%26c". UTF-8 is always supported, so the
     * catch only turns the checked exception into an unchecked one. A null argument throws
     * NullPointerException from URLEncoder.
     */
    public static String urlEncode(String notEncoded) {

        String encoded;
        try {
            encoded = URLEncoder.encode(notEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }

        return encoded;
    }


    /**
     * Uploads a draft through uploadDraft. It sends a plain "text" form field carrying name, then
     * the file parts named by buildPlaybackParts. The list order fixes the part order in the
     * multipart body. A failure calls back with null, as a non-2xx reply does.
     */
    public static void uploadTextWithPictures(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        List<MultipartBody.Part> partList = new ArrayList<>();
        RequestBody.create(MediaType.parse("x-www-form-urlencoded"), name);
        // createFormData without a filename makes a plain form field rather than a file part.
        partList.add(MultipartBody.Part.createFormData("text", name));
        partList.addAll(buildPlaybackParts(files));
        Call<UploadBean> call = myService.uploadDraft(partList);
        call.enqueue(new Callback<UploadBean>() {
            @Override
            public void onFailure(Call<UploadBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<UploadBean> call, Response<UploadBean> response) {
                callback.callback(response.body());

            }
        });
    }

    /**
     * Uploads through uploadNewPaint: the text field first, then parts from buildPictureParts, so
     * files[0] goes as picture and files[1] as playback. A failed upload leaves callback uncalled.
     */
    public static void uploadTextWithFilesAlt(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        List<MultipartBody.Part> partList = new ArrayList<>();
        RequestBody.create(MediaType.parse("x-www-form-urlencoded"), name);
        partList.add(MultipartBody.Part.createFormData("text", name));
        partList.addAll(buildPictureParts(files));
        Call<UploadBean> call = myService.uploadNewPaint(partList);
        call.enqueue(new Callback<UploadBean>() {
            @Override
            public void onFailure(Call<UploadBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<UploadBean> call, Response<UploadBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Uses the same part layout as uploadTextWithFilesAlt and sends it to uploadContribute.
     */
    public static void uploadTextWithFiles(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(MultipartBody.Part.createFormData("text", name));
        partList.addAll(buildPictureParts(files));
        Call<UploadBean> call = myService.uploadContribute(partList);
        call.enqueue(new Callback<UploadBean>() {
            @Override
            public void onFailure(Call<UploadBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<UploadBean> call, Response<UploadBean> response) {
                callback.callback(response.body());

            }
        });
    }

    /**
     * Uses the same layout again and sends it to uploadPixelPaint.
     */
    public static void uploadTextWithPictureList(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        List<MultipartBody.Part> partList = new ArrayList<>();
        RequestBody.create(MediaType.parse("x-www-form-urlencoded"), name);
        partList.add(MultipartBody.Part.createFormData("text", name));
        partList.addAll(buildPictureParts(files));
        Call<UploadBean> call = myService.uploadPixelPaint(partList);
        call.enqueue(new Callback<UploadBean>() {
            @Override
            public void onFailure(Call<UploadBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<UploadBean> call, Response<UploadBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Pixel draft upload using buildThumbParts, whose thumb part is named thumb.png rather than
     * buildPlaybackParts' thumb.jpg. A failure reports null.
     */
    public static void uploadTextWithEncodedFiles(String name, List<File> files, final ResultCallback callback) {
        ApiService myService = getPaintPortService().create(ApiService.class);
        List<MultipartBody.Part> partList = new ArrayList<>();
        RequestBody.create(MediaType.parse("x-www-form-urlencoded"), name);
        partList.add(MultipartBody.Part.createFormData("text", name));
        partList.addAll(buildThumbParts(files));
        Call<UploadBean> call = myService.uploadPixelDraft(partList);
        call.enqueue(new Callback<UploadBean>() {
            @Override
            public void onFailure(Call<UploadBean> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<UploadBean> call, Response<UploadBean> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Maps list position to multipart field names: index 0 becomes field picture with filename
     * picture.jpg, and index 1 becomes field playback with record.txt. Only those two indices are
     * assigned a field name and filename.
     */
    public static List<MultipartBody.Part> buildPictureParts(List<File> files) {
        List<MultipartBody.Part> list = new ArrayList<>();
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
            RequestBody requestFile;
            // A null slot still produces a part, with an empty octet-stream body. Field positions
            // therefore stay fixed, and the field is present but zero-length.
            if (files.get(i) == null) {
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            }
            // Every body is wrapped by wrapRequestBody before it is added, so each part reports
            // its length as unknown.
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    /**
     * Index 0 becomes playback/record.txt, index 1 becomes thumb/thumb.jpg, and each later index i
     * becomes picture(i-2) with a .png filename. A five-file list yields playback, thumb,
     * picture0, picture1, picture2.
     */
    public static List<MultipartBody.Part> buildPlaybackParts(List<File> files) {
        List<MultipartBody.Part> list = new ArrayList<>();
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
                // The i - 2 offset restarts the numbering after the two fixed slots, so i = 2
                // gives picture0 and picture0.png.
                key = "picture" + (i - 2);
                filename = "picture" + (i - 2) + ".png";
            }
            RequestBody requestFile;
            // Null entries become empty bodies rather than being skipped, which keeps later
            // indices, and so their names, stable.
            if (files.get(i) == null) {
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            }
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    /**
     * Identical to buildPlaybackParts, except that the thumb filename ends in .png instead of
     * .jpg.
     */
    public static List<MultipartBody.Part> buildThumbParts(List<File> files) {
        List<MultipartBody.Part> list = new ArrayList<>();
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
            RequestBody requestFile;
            if (files.get(i) == null) {
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), "");
            } else {
                File file = files.get(i);
                requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            }
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, filename, wrapRequestBody(requestFile));
            list.add(body);
        }
        return list;
    }

    /**
     * Lists contributions with map on the paint instance. Any HTTP reply goes to normal with the
     * body, which is null for an error status. A transport failure instead passes the integer 0 to
     * fallback, so fallback receives a number rather than a bean.
     */
    public static void postDraftWithFallback(Map<String, String> map, final ResultCallback normal, final
    ResultCallback fallback) {

        ApiService myService = getPaintService().create(ApiService.class);
        Call<ChuangzuoTougaoBean> call = myService.listContributions(map);
        call.enqueue(new Callback<ChuangzuoTougaoBean>() {
            @Override
            public void onFailure(Call<ChuangzuoTougaoBean> call, Throwable t) {
                fallback.callback(0);
            }

            @Override
            public void onResponse(Call<ChuangzuoTougaoBean> call, Response<ChuangzuoTougaoBean> response) {
                normal.callback(response.body());
            }
        });
    }

    // Discards all HTTP log output.
    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {

        }
    }

    /** Hands the answer's body to callback, or null when the request fails. */
    static <T> void answer(Call<T> call, final ResultCallback callback) {
        // Being generic in T, this one helper replaces the per-type anonymous callbacks used
        // above, and it follows the same null-on-failure rule as fetchLogByMap.
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * Creates a fresh ApiService proxy on the paint-port instance for each call; the Retrofit
     * instance behind it is built once and shared.
     */
    static ApiService portService() {
        return getPaintPortService().create(ApiService.class);
    }

    /**
     * Each one-liner here forwards map unchanged to one ApiService call on the paint-port instance
     * and uses the two-argument answer. callback gets the body, or null on an error status or a
     * failed call.
     */
    public static void getJielongList(Map<String, String> map, ResultCallback callback) { answer(portService().listJielong(map), callback); }
    public static void getJielongListByKind(Map<String, String> map, ResultCallback callback) { answer(portService().listJielongByKind(map), callback); }
    public static void getJielongListByState(Map<String, String> map, ResultCallback callback) { answer(portService().listJielongByState(map), callback); }
    public static void getJielongDetail(Map<String, String> map, ResultCallback callback) { answer(portService().getJielongDetail(map), callback); }
    /**
     * Sends applyJielong the same way, so a null result may mean either that the server refused or
     * that the request never completed.
     */
    public static void applyJielong(Map<String, String> map, ResultCallback callback) { answer(portService().applyJielong(map), callback); }
    public static void discardJielong(Map<String, String> map, ResultCallback callback) { answer(portService().discardJielong(map), callback); }
    public static void getGuessQuestion(Map<String, String> map, ResultCallback callback) { answer(portService().getGuessQuestion(map), callback); }
    /**
     * Calls submitGuessResult, whose reply arrives through the same null-reporting answer overload
     * as getGuessQuestion's.
     */
    public static void submitGuessResult(Map<String, String> map, ResultCallback callback) { answer(portService().submitGuessResult(map), callback); }
    public static void getGuessRank(Map<String, String> map, ResultCallback callback) { answer(portService().getGuessRank(map), callback); }
    public static void reportStatistics(Map<String, String> map, ResultCallback callback) { answer(portService().reportStatistics(map), callback); }

    /** Uploads a relay's new picture: text holds the query fields, files[0] the picture. */
    public static void uploadJielong(String text, List<File> files, ResultCallback callback) {
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(MultipartBody.Part.createFormData("text", text));
        // buildPictureParts names index 0 picture and index 1 playback, so a second file is sent
        // as the playback field, not as a second picture. A null entry is sent as an empty part.
        partList.addAll(buildPictureParts(files));
        // This goes through the two-argument answer, so a failed upload reports null rather than
        // staying silent.
        answer(portService().uploadJielong(partList), callback);
    }

    /** Hands the answer's body to callback, or calls its failback when the request fails. */
    static <T> void answer(Call<T> call, final FailableCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // As with the hand-written FailableCallback methods, the Throwable is dropped;
                // failback only learns that the call failed.
                callback.failback();
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * The declared callback type picks the answer overload at compile time. The list calls here
     * take FailableCallback and get failback on failure, while the publish and clear calls take
     * ResultCallback and get null.
     */
    public static void getCommissions(Map<String, String> map, FailableCallback callback) { answer(portService().listCommissions(map), callback); }
    public static void publishCommission(Map<String, String> map, ResultCallback callback) { answer(portService().publishCommission(map), callback); }
    public static void clearCommission(Map<String, String> map, ResultCallback callback) { answer(portService().clearCommission(map), callback); }
    /**
     * Calls listShoutu using the failback overload, as getCommissions does.
     */
    public static void loadShoutuList(Map<String, String> map, FailableCallback callback) { answer(portService().listShoutu(map), callback); }
    public static void publishShoutu(Map<String, String> map, ResultCallback callback) { answer(portService().publishShoutu(map), callback); }
    /**
     * For queryChatPermission, callback gets null both when the server replies with an error
     * status and when the call fails, so a null check alone can't tell the two apart.
     */
    public static void queryChatPermission(Map<String, String> map, ResultCallback callback) { answer(portService().queryChatPermission(map), callback); }
    public static void reportPrivateMessage(Map<String, String> map, ResultCallback callback) { answer(portService().reportPrivateMessage(map), callback); }
    public static void deleteChatUser(Map<String, String> map, ResultCallback callback) { answer(portService().deleteChatUser(map), callback); }

    /** Hands the answer's body to normal, or 0 to fallback when the request fails. */
    static <T> void answer(Call<T> call, final ResultCallback normal, final ResultCallback fallback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The Throwable is dropped; fallback only receives the constant 0.
                fallback.callback(0);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                normal.callback(response.body());
            }
        });
    }

    // Characters (设子), their paintings and contributions
    public static void getCharacterList(Map<String, String> map, ResultCallback callback) { answer(portService().listCharacters(map), callback); }
    /**
     * Calls listCharactersByUid, forwarding map unchanged to the paint-port instance.
     */
    public static void getCharacterListByUid(Map<String, String> map, ResultCallback callback) { answer(portService().listCharactersByUid(map), callback); }
    /**
     * The int number goes straight to getCharacter; the body or null comes back.
     */
    public static void getCharacter(int number, ResultCallback callback) { answer(portService().getCharacter(number), callback); }
    public static void editCharacterDescript(Map<String, String> map, ResultCallback callback) { answer(portService().editCharacterDescript(map), callback); }
    public static void getCharacterPaints(Map<String, String> map, ResultCallback callback) { answer(portService().listCharacterPaints(map), callback); }
    public static void getCharacterPaintsByKind(Map<String, String> map, ResultCallback callback) { answer(portService().listCharacterPaintsByKind(map), callback); }
    /**
     * Sends the int number straight to getCharacterPaint.
     */
    public static void getCharacterPaint(int number, ResultCallback callback) { answer(portService().getCharacterPaint(number), callback); }
    /**
     * Uses the three-argument answer: callback gets the body, or null on an error status, and
     * fallback gets 0 when the call fails.
     */
    public static void getCharacterPaintContributes(Map<String, String> map, ResultCallback callback, ResultCallback fallback) { answer(portService().listCharacterPaintContributes(map), callback, fallback); }
    /**
     * Sends uid, token and number positionally to withdrawCharacterPaintContribute.
     */
    public static void withdrawCharacterPaintContribute(String uid, String token, int number, ResultCallback callback) { answer(portService().withdrawCharacterPaintContribute(uid, token, number), callback); }
    public static void reviewCharacterPaintContribute(Map<String, String> map, ResultCallback callback) { answer(portService().reviewCharacterPaintContribute(map), callback); }
    /**
     * Takes only uid and token; callback gets the review record body or null.
     */
    public static void getCharacterPaintReviewRecord(String uid, String token, ResultCallback callback) { answer(portService().characterPaintReviewRecord(uid, token), callback); }
    /**
     * Uses the same callback and fallback split as getCharacterPaintContributes.
     */
    public static void getCharacterContributeList(Map<String, String> map, ResultCallback callback, ResultCallback fallback) { answer(portService().listCharacterContributes(map), callback, fallback); }
    /**
     * Sends uid, token and number positionally to withdrawCharacterContribute.
     */
    public static void withdrawCharacterContribute(String uid, String token, int number, ResultCallback callback) { answer(portService().withdrawCharacterContribute(uid, token, number), callback); }
    public static void reviewCharacterContribute(Map<String, String> map, ResultCallback callback) { answer(portService().reviewCharacterContribute(map), callback); }
    /**
     * Takes only uid and token, as getCharacterPaintReviewRecord does.
     */
    public static void getCharacterReviewRecord(String uid, String token, ResultCallback callback) { answer(portService().characterReviewRecord(uid, token), callback); }

    /** Contributes a painting to a character: text holds the query fields, files[0] the painting and files[1] the proof. */
    public static void uploadCharacterPaint(String text, List<File> files, ResultCallback callback) {
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(MultipartBody.Part.createFormData("text", text));
        // Index 0 becomes the picture part and every later index a proof part, so a three-file
        // list sends picture, proof, proof, each with filename key + ".jpg".
        for (int i = 0; i < files.size(); i++) {
            String key = i == 0 ? "picture" : "proof";
            // Unlike buildPictureParts, these bodies are neither wrapped nor null-checked. Each
            // keeps its file's length, and a null entry makes RequestBody.create throw before any
            // request is sent.
            partList.add(MultipartBody.Part.createFormData(key, key + ".jpg", RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i))));
        }
        // Goes through the two-argument answer, so a failed upload reports null.
        answer(portService().uploadCharacterPaint(partList), callback);
    }

    /** Contributes a new character: text holds the query fields, files[0] its picture and files[1] the proof. */
    public static void uploadCharacter(String text, List<File> files, ResultCallback callback) {
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(MultipartBody.Part.createFormData("text", text));
        // Builds the same picture and proof layout as uploadCharacterPaint, with the same rule
        // that every index after 0 is named proof.
        for (int i = 0; i < files.size(); i++) {
            String key = i == 0 ? "picture" : "proof";
            partList.add(MultipartBody.Part.createFormData(key, key + ".jpg", RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i))));
        }
        // Sends the parts to uploadCharacter. As in uploadCharacterPaint, a failed call reports
        // null.
        answer(portService().uploadCharacter(partList), callback);
    }
}
