/*
 * Wraps one GET endpoint in an Observable. The constructor builds a Gson-backed Retrofit client
 * whose base URL comes from the feedback.baseUrl system property, with a built-in fallback. Each
 * subscription to checkUpdate makes one blocking call on the subscribing thread and emits the
 * decoded Result envelope.
 */
package com.lordavia.tibeticenglish.translate.plugin.update;

import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

/**
 * Asks the feedback server whether a newer version is out.
 */
public class UpdateChecker {
    interface UpdateApi {
        @GET("api/v1/update/check")
        Call<Result<UpdateResult>> checkUpdate();
    }

    private UpdateApi updateApi;

    public UpdateChecker() {
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The property is read once per instance, so it must be set before construction to
        // redirect the client.
        retrofitBuilder.baseUrl(System.getProperty("feedback.baseUrl", "https://feedback-service.example/"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        updateApi = retrofitBuilder.build().create(UpdateApi.class);
    }

    public Observable<Result<UpdateResult>> checkUpdate() {
        return Observable.create(new Observable.OnSubscribe<Result<UpdateResult>>() {
            @Override
            public void call(Subscriber<? super Result<UpdateResult>> subscriber) {
                try {
                    subscriber.onNext(updateApi.checkUpdate().execute().body());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // Only I/O failures are caught and passed to onError here.
                    subscriber.onError(e);
                }
            }
        });
    }
}
