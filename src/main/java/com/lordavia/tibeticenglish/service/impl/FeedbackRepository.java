/*
 * Forwards feedback requests to a FeedbackClient. Each method passes its arguments to the matching
 * client call and returns that call's Observable unchanged, so scheduling and errors come from the
 * client.
 */
package com.lordavia.tibeticenglish.service.impl;

import com.lordavia.tibeticenglish.engine.CardServiceTag;
import com.lordavia.tibeticenglish.translate.feedback.FeedbackClient;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Feedback;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackDto;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackPar;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.KeyResponse;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;
import com.lordavia.wallf.f.ManagerService;

import rx.Observable;

import java.util.List;

public class FeedbackRepository extends ManagerService implements CardServiceTag {
    /**
     * One client per repository instance, created at construction and shared by all calls.
     */
    private FeedbackClient feedbackClient = new FeedbackClient();

    public Observable<Result<String>> submitFeedback(final FeedbackDto feedback) {
        return feedbackClient.submitFeedback(feedback);
    }

    public Observable<Result<Boolean>> checkSignDot(final String androidKey) {
        // Whether a reply is unread; the key string is passed through as given.
        return feedbackClient.checkSignDot(androidKey);
    }

    public Observable<Result<KeyResponse>> requestKey(final String key, final String secretKey) {
        // Both strings go to the client's fetchKey unchanged.
        return feedbackClient.fetchKey(key, secretKey);
    }

    public Observable<Result<FeedbackPar>> getFeedbackParams(final int feedbackId) {
        return feedbackClient.fetchFeedbackUser(feedbackId);
    }

    /**
     * page and limit pass straight to fetchFeedbacks; any paging rules live in the client.
     */
    public Observable<Result<List<Feedback>>> listFeedback(final String androidKey, final int page, final int limit) {
        return feedbackClient.fetchFeedbacks(androidKey, page, limit);
    }
}
