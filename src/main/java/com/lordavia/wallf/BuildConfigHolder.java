package com.lordavia.wallf;

/**
 * 作为BuildConfig类传给ACRA的空类
 */
public final class BuildConfigHolder {
}
