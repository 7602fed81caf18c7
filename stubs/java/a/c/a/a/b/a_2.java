// Stand-in for the router library's launcher under its shrunk name (b() = instance, a(path) = build, s() = navigate): hands on to RouterManager.
package a.c.a.a.b;

import app.router.android.core.launcher.RouterManager;

public class a_2 {
    private String path;

    public static a_2 b() {
        return new a_2();
    }

    public a_2 a(String path) {
        this.path = path;
        return this;
    }

    public Object s() {
        return RouterManager.getInstance().build(path).navigate();
    }
}
