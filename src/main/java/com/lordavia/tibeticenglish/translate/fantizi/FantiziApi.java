package com.lordavia.tibeticenglish.translate.fantizi;

import h.w.e_2;
import h.w.q;

public interface FantiziApi {
    /**
     * Absolute URL, so the base URL from the builder is not used for this call.
     */
    @e_2("http://www.fantizi5.com/fanyi/zangwen/h.asp")
    h.b_2<String> translate(@q("input")String src, @q("inway") String inway, @q("timestamp") String t);
}
