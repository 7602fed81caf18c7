// Stand-in for the router library's text helper under its shrunk name: a(text) tells whether the text is null or empty.
package a.c.a.a.d;

public class c_2 {
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
