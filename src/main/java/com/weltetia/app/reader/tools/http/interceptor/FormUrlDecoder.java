/*
 * Decodes a form-urlencoded body into a map from each name to all of its values. parseForm turns
 * the string into bytes in the given charset, or the platform default when it is null.
 * parseFormBytes then decodes '+' and %XX escapes in place in that array. It turns each name and
 * value into a String with the same charset and passes each pair to addValue. Decoding at the byte
 * level first lets a multi-byte character split over several escapes come back whole.
 */
package com.weltetia.app.reader.tools.http.interceptor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

public final class FormUrlDecoder {
    public static void parseForm(Map<String, String[]> map, String content, String encoding) throws UnsupportedEncodingException {
        if (content != null && content.length() > 0) {
            byte[] contentBytes = (byte[]) null;

            try {
                contentBytes = encoding == null ? content.getBytes() : content.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                throw e;
            }

            // A null encoding is replaced by the default charset name because parseFormBytes
            // passes it straight to the String constructor.
            parseFormBytes(map, contentBytes, encoding == null ? Charset.defaultCharset().name() : encoding);
        }
    }

    private static void addValue(Map<String, String[]> map, String name, String value) {

        // Duplicate names keep every value in arrival order: "a=1&a=2" grows ["1"] into a copied
        // array ["1","2"].
        String[] clusters = map.get(name);

        if (clusters == null) {
            clusters = new String[]{value};
        } else {
            String[] copy = new String[clusters.length + 1];
            System.arraycopy(clusters, 0, copy, 0, clusters.length);
            copy[clusters.length] = value;
            clusters = copy;
        }

        map.put(name, clusters);
    }


    public static void parseFormBytes(Map<String, String[]> map, byte[] content, String encoding) throws UnsupportedEncodingException {
        if (content == null || content.length <= 0) {
            return;
        }

        // posOrig reads the input and posNew writes decoded bytes back from index 0 of the same
        // array, never ahead of posOrig. Trace: "a=1+2&b=%41" gives a = ["1 2"] and b = ["A"].
        String key = null;
        int posOrig = 0;
        int posNew = 0;

        for (; posOrig < content.length; posNew++) {

            switch ((char) content[posOrig]) {
                case '=': {
                    if (key == null) {
                        key = new String(content, 0, posNew, encoding);
                        posOrig++;
                        // -1 becomes 0 after the loop's posNew++, so the value is written from the
                        // start of the array.
                        posNew = -1;
                        break;
                    } else {
                        content[posNew] = content[posOrig++];
                         break;
                    }
                }
                case '+': {
                    content[posNew] = (byte) ' ';
                    posOrig++;
                    break;
                }
                case '%': {
                    content[posNew] = (byte) ((hexValue(content[posOrig + 1]) << 4) + hexValue(content[posOrig + 2]));
                    posOrig += 3;
                    break;
                }
                case '&': {
                    // A segment without '=' leaves key null, so its text is discarded.
                    String value = new String(content, 0, posNew, encoding);
                    if (key != null) {
                        addValue(map, key, value);
                        key = null;
                    }
                    posOrig++;
                    posNew = -1;
                    break;
                }
                default: {
                    content[posNew] = content[posOrig++];
                }
                break;
            }
        }

        // The last pair has no '&' after it, so it is stored here instead of in the '&' case.
        if (key != null) {
            String value = new String(content, 0, posNew, encoding);
            addValue(map, key, value);
        }

    }

    /**
     * Maps 0-9, a-f and A-F to 0 through 15; any other byte gives 0.
     */
    private static byte hexValue(byte b0) {
        return (byte) (
                b0 < '0' || b0 > '9' ?
                        (b0 >= 'a' && b0 <= 'f' ?
                                b0 - 97 + 10 :
                                (b0 >= 'A' && b0 <= 'F' ?
                                        b0 - 65 + 10 :
                                        0)) :
                        b0 - 48
        );


    }
}
