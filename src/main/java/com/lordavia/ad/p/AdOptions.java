/*
 * Empty type passed to AdBase.applyOptions, which does nothing with it by default.
 */
package com.lordavia.ad.p;

public interface AdOptions {
}
