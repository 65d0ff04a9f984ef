package com.lordavia.tibeticenglish.translate.utibet;

import h.w.d_2;
import h.w.l;

/**
 * Sends src and lang as form fields in a POST to the relative path mt.
 */
public interface UtibetApi {
    @d_2
    @l("mt")
    h.b_2<String> translate(@h.w.b_2("src") String src, @h.w.b_2("lang") String lang);
}
