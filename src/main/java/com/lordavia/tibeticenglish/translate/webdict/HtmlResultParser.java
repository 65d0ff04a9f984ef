/*
 * Extracts a translation from a dictionary web page's HTML. It cuts out the region from the first
 * div whose id is "entxt" up to the next mip-form with target "_self". It feeds that fragment to
 * Android's XML pull parser and collects the first text that follows each font start tag. It
 * returns the last collected text, trimmed. Failing to find the region, or to collect any text,
 * becomes a ParseException.
 */
package com.lordavia.tibeticenglish.translate.webdict;

import android.util.Xml;

import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlResultParser {
    /**
     * In the compiled regex the escaped quote is a plain double quote, so this matches the opening
     * of a div that has id="entxt" after any other attributes.
     */
    private static String startRegex = "<div [^>]*id=\\\"entxt\\\"";
    private static String endRegex = "<mip-form [^>]*target=\"_self\">";
    private static Pattern startPattern = Pattern.compile(startRegex);
    private static Pattern endPattern = Pattern.compile(endRegex);

    public TranslateResult parseResult(String html) throws ParseException {
        TranslateResult result = new TranslateResult();
        //把数据全部截取出来，
        //拿到所有数据
        ArrayList<String> texts = new ArrayList<String>();
        try {
            Matcher startMatcher = startPattern.matcher(html);
            if (startMatcher.find()) {
                int start = startMatcher.start();
                Matcher endMatcher = endPattern.matcher(html);
                // The search for the end marker starts at the div, so a matching form earlier in
                // the page is ignored. The fragment stops just before the form tag.
                if (endMatcher.find(start)) {
                    int end = endMatcher.start();
                    String contentHtml = html.substring(start, end);
                    ByteArrayInputStream stringStream = new ByteArrayInputStream(contentHtml.getBytes());
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(stringStream, "utf-8");

                    int eventType = parser.getEventType();
                    // Set by a font start tag and cleared by the next text event, which is the one
                    // recorded. A second font tag before any text simply leaves it set.
                    boolean checkNext = false;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                String name = parser.getName();
                                if ("font".equals(name)) {
                                    int count = parser.getAttributeCount();
                                    for (int i = 0; i < count; i++) {
                                        String attr = parser.getAttributeName(i);
                                        if (attr.equals("color")) {
                                            String value = parser.getAttributeValue(i);
                                            if (value.equals("red")) {
                                                break;
                                            }
                                        }
                                    }
                                    // 任何 font 标签之后的文本都会被收集
                                    checkNext = true;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                if (checkNext) {
                                    texts.add(parser.getText());
                                    checkNext = false;
                                    break;
                                }
                        }
                        eventType = parser.next();
                    }
                } else {
                    throw new ParseException("Parse result failed!", 0);
                }

            } else {
                throw new ParseException("Parse result failed!", 0);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This check is also reached after a pull-parser failure, so a ParseException here means
        // no text was gathered at all.
        if (texts.size() == 0) {
            throw new ParseException("Parse result failed!", 0);
        } else {
            //取最后一个
            String content = texts.get(texts.size() - 1);
            result.setDstText(content.trim());
            result.setResult(Result.RESULT_OK);
        }
        return result;
    }
}
