/*
 * Empty interface implemented by AdBase; it declares no methods.
 */
package com.lordavia.ad.q;

public interface AdLifecycle {

}
