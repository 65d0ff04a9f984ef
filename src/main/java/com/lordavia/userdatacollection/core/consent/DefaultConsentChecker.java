/*
 * Default ConsentChecker that hands each consent request to a ConsentSubscriber, so nothing is
 * read or shown until the returned Observable is subscribed.
 */
package com.lordavia.userdatacollection.core.consent;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Observable;

import com.lordavia.userdatacollection.core.ConsentChecker;
import com.lordavia.userdatacollection.core.ConsentStore;

public class DefaultConsentChecker implements ConsentChecker {
    private ConsentStore store;

    @Override
    public Observable<Boolean> requestConsent(final Activity activity, final boolean force) {

        return Observable.create(new ConsentSubscriber(this, activity, force));
    }

    /**
     * Created lazily on first use from whatever context arrives, then reused, so later calls
     * ignore their context argument.
     */
    final ConsentStore getStore(Context context) {
        if (store == null) {
            store = new SharedPrefsConsentStore(context, "udc_default_prefers");
        }
        return store;
    }

}
