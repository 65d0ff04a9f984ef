/*
 * Turns the raw reply text into a TranslateResult, reducing it to a status and at most one
 * translated string.
 */
package com.lordavia.tibeticenglish.translate.plugin.baidu;

import com.google.gson.Gson;
import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.util.GsonProvider;

import java.util.List;

public class BaiduResultParser {
    public TranslateResult parseResult(String content) {
        Gson gson = GsonProvider.getGson();
        BaiduResult baiduResult = gson.fromJson(content, BaiduResult.class);
        TranslateResult result = new TranslateResult();
        // Result codes: 1 is success, 2 is a service error; an empty answer counts as one.
        if (baiduResult != null && baiduResult.getError_code() == null) {
            result.setResult(Result.RESULT_OK);
            List<ResultPair> resultPairList = baiduResult.getTrans_result();
            // Only the first pair's dst is kept; with an empty list the result stays RESULT_OK but
            // its text is null.
            String dst = resultPairList.size() > 0 ? resultPairList.get(0).getDst() : null;
            result.setDstText(dst);
        } else {
            result.setResult(Result.RESULT_INTERNAL_ERROR);
        }

        return result;
    }
}
