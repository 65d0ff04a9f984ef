package com.lordavia.tibeticenglish.translate.plugin.baidu;

/**
 * Baidu's language codes, indexed by the app's language index less one.
 */
public class BaiduLanguage {
    private static final String[] CODES = {"zh", "en"};

    /**
     * Index 0 gives zh and 1 gives en; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static String codeOf(int index) {
        return CODES[index];
    }
}
