/*
 * Contract for a consent implementation: a consent check plus two initialisers, one taking a
 * callback and one also taking a config. ConsentManager forwards its calls to one of these.
 */
package com.lordavia.userdatacollection.core.callback;

import android.app.Activity;

public interface ConsentProvider {

    void checkConsent(Activity context);

    void initWithCallback(Activity context, ConsentCallback callback);

    void initWithConfig(Activity context, ConsentConfig config, ConsentCallback callback);
}
