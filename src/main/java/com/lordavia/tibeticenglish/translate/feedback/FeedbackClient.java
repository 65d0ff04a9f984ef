/*
 * Wraps the feedback service's Retrofit calls as RxJava 1 Observables. The constructor builds one
 * OkHttp client and one Retrofit instance, and every public method reuses the FeedbackApi proxy
 * they produce. Each method waits until subscription, then runs Call.execute() synchronously on
 * the subscribing thread. It either emits the decoded body once and completes, or passes an
 * IOException to onError. Callers choose the thread with subscribeOn.
 */
package com.lordavia.tibeticenglish.translate.feedback;

import com.lordavia.tibeticenglish.engine.CardServiceTag;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Feedback;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackDto;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackPar;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.KeyResponse;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedbackClient implements CardServiceTag {
    /**
     * Only the constructor uses this field, to create the API proxy; the request methods go
     * through feedbackApi.
     */
    private Retrofit retrofit;
    private FeedbackApi feedbackApi;

    public FeedbackClient() {
        // 设置超时时间
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 600 seconds is ten minutes for each of connect, read and write, so a stalled request can
        // block the subscribing thread that long before an IOException reaches onError.
        builder.connectTimeout(600, TimeUnit.SECONDS);
        builder.readTimeout(600, TimeUnit.SECONDS);
        builder.writeTimeout(600, TimeUnit.SECONDS);

        final OkHttpClient okHttpClient = builder.build();
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(okHttpClient);
        // The server address; runs and tests point the "feedback.baseUrl" setting elsewhere.
        retrofitBuilder.baseUrl(System.getProperty("feedback.baseUrl", "https://feedback-service.example/"));
        // Gson turns each JSON reply into the Result types declared on FeedbackApi; without a
        // converter, Retrofit would reject those return types.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
        feedbackApi = retrofit.create(FeedbackApi.class);
    }

    /**
     * Sends every field of the DTO as query parameters of one add request. A new HTTP call is made
     * for each subscription, so subscribing twice submits the feedback twice. body() is null when
     * the server answers with a non-success status, and that null is what gets emitted.
     */
    public Observable<Result<String>> submitFeedback(final FeedbackDto feedback) {
        return Observable.create(new Observable.OnSubscribe<Result<String>>() {
            @Override
            public void call(Subscriber<? super Result<String>> subscriber) {
                try {
                    //上传到服务器上
                    subscriber.onNext(feedbackApi.addFeedback(feedback.getFeedback(),feedback.getParticulars(),
                            feedback.getPhone(),feedback.getEmail(),feedback.getImgs(),feedback.getImgNames(),
                            feedback.getAppKey(),feedback.getPeply(),feedback.getAndroidKey(),feedback.getType()).execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // Network failures and timeouts arrive as IOException and end the stream
                    // without a value.
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<Result<KeyResponse>> fetchKey(final String key, final String secretKey) {
        return Observable.create(new Observable.OnSubscribe<Result<KeyResponse>>() {
            @Override
            public void call(Subscriber<? super Result<KeyResponse>> subscriber) {
                try {
                    // Same pattern: key and secretKey go out as query parameters of a GET, and the
                    // emitted value is null when the response is not successful.
                    subscriber.onNext(feedbackApi.getKey(key, secretKey).execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<Result<List<Feedback>>> fetchFeedbacks(final String androidKey, final int page, final int limit) {
        return Observable.create(new Observable.OnSubscribe<Result<List<Feedback>>>() {
            @Override
            public void call(Subscriber<? super Result<List<Feedback>>> subscriber) {
                // The Call is created inside call(), so each subscription gets a fresh one; a
                // Retrofit Call can be executed only once.
                Call<Result<List<Feedback>>> call = feedbackApi.listFeedbacks(androidKey, page, limit);
                try {
                    subscriber.onNext(call.execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<Result<Boolean>> checkSignDot(final String androidKey) {
        return Observable.create(new Observable.OnSubscribe<Result<Boolean>>() {
            @Override
            public void call(Subscriber<? super Result<Boolean>> subscriber) {
                try {
                    subscriber.onNext(feedbackApi.getSignListDot(androidKey).execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The id travels in the query string of a POST; as with the other methods, each subscription
     * makes one request.
     */
    public Observable<Result<FeedbackPar>> fetchFeedbackUser(final int id) {
        return Observable.create(new Observable.OnSubscribe<Result<FeedbackPar>>() {
            @Override
            public void call(Subscriber<? super Result<FeedbackPar>> subscriber) {
                try {
                    subscriber.onNext(feedbackApi.getFeedbackUser(id).execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
