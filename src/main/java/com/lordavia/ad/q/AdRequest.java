package com.lordavia.ad.q;

/**
 * The builder's values are not kept on the request.
 */
public class AdRequest {

    public AdRequest(AdRequestBuilder adRequestBuilder) {
    }

    public static class AdRequestBuilder {

        public AdRequestBuilder setTimeout(long seconds) {
            // The comparison result is unused, and the timeout is not stored.
            int compared = Long.compare(seconds, 1000L);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

}
