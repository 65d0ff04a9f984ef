/*
 * Empty interface AdBase implements alongside AdLifecycle; it declares no methods.
 */
package com.lordavia.ad.q;

public interface AdMarker {

}
