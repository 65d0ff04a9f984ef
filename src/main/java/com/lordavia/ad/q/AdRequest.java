/*
 * Builder-made request that keeps nothing: setTimeout discards its value and the constructor
 * ignores the builder.
 */
package com.lordavia.ad.q;

public class AdRequest {

    public AdRequest(AdRequestBuilder adRequestBuilder) {
    }

    public static class AdRequestBuilder {

        public AdRequestBuilder setTimeout(long millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

}
