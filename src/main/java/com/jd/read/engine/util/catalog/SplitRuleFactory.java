/*
 * Maps the charset name from detectCharset to its split rule by exact string match; any other
 * name, including a lower-case spelling, gets the UTF-8 rule.
 */
package com.jd.read.engine.util.catalog;

public class SplitRuleFactory {

    public static CharSplitRule forCharset(String charsetName) {
        switch (charsetName) {
            case "UTF-8":
                return new Utf8SplitRule();
            case "UTF-16BE":
                return new Utf16BeSplitRule();
            case "UTF-16LE":
                return new Utf16LeSplitRule();
            case "GBK":
                return new GbkSplitRule();
            default:
                return new Utf8SplitRule();
        }
    }

}
