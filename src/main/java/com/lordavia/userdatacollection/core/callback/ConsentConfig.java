/*
 * Empty configuration type handed unchanged to ConsentProvider.initWithConfig.
 */
package com.lordavia.userdatacollection.core.callback;

public class ConsentConfig {
}
