/*
 * Pulls the translated text out of an HTML page by finding the opening tag of a textarea with id
 * txt2 and taking everything up to the next closing textarea tag. Both patterns are compiled once
 * and shared by every instance. A page without either tag throws ParseException, which
 * UtibetTranslator turns into an observable error.
 */
package com.lordavia.tibeticenglish.translate.utibet;

import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtibetResultParser {
    /**
     * The id must be the tag's last attribute, directly followed by the closing bracket; for
     * example, a textarea with name b and then id txt2 matches.
     */
    private static String startTag = "<textarea [^>]* id=\\\"txt2\\\">";
    private static String endTag = "</textarea>";
    private static Pattern startRegex = Pattern.compile(startTag); //定义文字正则表达式
    private static Pattern endRegex = Pattern.compile(endTag); //定义文字正则表达式

    public TranslateResult parseResult(String text) throws ParseException {
        Matcher matcher = startRegex.matcher(text);
        TranslateResult result = new TranslateResult();
        if(matcher.find()) {
            // The end-tag search starts at the end of the opening match, so a closing textarea
            // earlier in the page is never picked. For an opening match followed by " hi " and
            // then the closing tag, the text between them trims to "hi".
            int begin = matcher.end();
            Matcher endMatcher = endRegex.matcher(text);
            if(endMatcher.find(begin)) {
                int end = endMatcher.start();
                String dstText = text.substring(begin, end).trim();
                result.setDstText(dstText);
                result.setResult(Result.RESULT_OK);
            } else {
                // The error offset is always 0, whichever tag was missing.
                throw new ParseException("Parse result failed!", 0);
            }
        }else {
            throw new ParseException("Parse result failed!", 0);
        }
        return result;
    }
}
