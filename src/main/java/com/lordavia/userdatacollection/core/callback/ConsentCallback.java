/*
 * Empty type passed through ConsentProvider's init calls to the provider.
 */
package com.lordavia.userdatacollection.core.callback;

public interface ConsentCallback {
}
