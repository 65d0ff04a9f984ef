/*
 * Builds the ConsentProvider that ConsentManager.setProviderFactory installs as its delegate.
 */
package com.lordavia.userdatacollection.core.callback;

public abstract class ConsentProviderFactory {
    public abstract ConsentProvider createProvider();
}
