// Stand-in for the app's fork of a path router (not served): resolves paths from the registered tables, opens screens, makes fragments and providers.
package app.router.android.core.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IProvider;
import com.jd.android.arouter.facade.template.IProviderGroup;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RouterManager {
    private static final String TAG = "RouterManager";
    private static final String ROUTES = "com.jd.android.arouter.routes";
    private static final RouterManager INSTANCE = new RouterManager();

    private static boolean log;
    private static boolean debug;
    private static Context appContext;
    /** Group name to its table, from the root tables; loaded on the first lookup in the group. */
    private static final Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
    private static final Set<Class<?>> loadedGroups = new HashSet<>();
    private static final Map<String, RouteMeta> routes = new HashMap<>();
    private static final Map<String, RouteMeta> providerIndex = new HashMap<>();
    /** Each provider (action) is made once. */
    private static final Map<Class<?>, Object> providers = new HashMap<>();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public static void openLog() {
        log = true;
    }

    public static void openDebug() {
        debug = true;
    }

    public static void enableDebug() {
        openLog();
        openDebug();
    }

    /** Starts with empty tables; register adds to them. */
    public static synchronized void init() {
        groups.clear();
        loadedGroups.clear();
        routes.clear();
        providerIndex.clear();
        providers.clear();
    }

    /** Starts afresh with every table built into the app: the classes of the routes package, as the library's init finds them. */
    public static void init(Context context) {
        Set<Class<?>> tables = new HashSet<>();
        try {
            Enumeration<URL> dirs = context.getClassLoader().getResources(ROUTES.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                String[] names = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
                for (String name : names == null ? new String[0] : names) {
                    if (name.endsWith(".class") && !name.contains("$")) {
                        tables.add(Class.forName(ROUTES + "." + name.substring(0, name.length() - 6), false, context.getClassLoader()));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "route tables", e);
        }
        init();
        register(context, tables);
    }

    /** Adds these tables to those registered (a module's own screens register theirs); nothing is dropped. */
    public static void init(Context context, Set<? extends Class<?>> tables) {
        register(context, tables);
    }

    /** Loads each generated table: roots, groups and provider tables alike. */
    public static synchronized void register(Context context, Set<? extends Class<?>> tables) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        for (Class<?> table : tables) {
            try {
                Object instance = table.newInstance();
                if (instance instanceof IRouteRoot) {
                    ((IRouteRoot) instance).loadInto(groups);
                }
                if (instance instanceof IRouteGroup && loadedGroups.add(table)) {
                    ((IRouteGroup) instance).loadInto(routes);
                }
                if (instance instanceof IProviderGroup) {
                    ((IProviderGroup) instance).loadInto(providerIndex);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot load route table " + table, e);
            }
        }
        if (log) {
            Log.i(TAG, "registered " + tables.size() + " tables, " + routes.size() + " routes");
        }
    }

    /** The route under this path, loading its group's table first when a root named it. */
    static synchronized RouteMeta find(String path) {
        RouteMeta meta = routes.get(path);
        if (meta == null && path != null && path.startsWith("/")) {
            int end = path.indexOf('/', 1);
            String group = end > 1 ? path.substring(1, end) : null;
            Class<? extends IRouteGroup> table = groups.get(group);
            if (table == null) {
                for (Map.Entry<String, Class<? extends IRouteGroup>> entry : groups.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(group)) {
                        table = entry.getValue();
                    }
                }
            }
            if (table != null && loadedGroups.add(table)) {
                try {
                    table.newInstance().loadInto(routes);
                } catch (Exception e) {
                    Log.e(TAG, "cannot load group " + group, e);
                }
                meta = routes.get(path);
            }
        }
        if (meta == null) {
            meta = providerIndex.get(path);
        }
        return meta;
    }

    static synchronized Object provider(Class<?> type) throws Exception {
        Object provider = providers.get(type);
        if (provider == null) {
            provider = type.newInstance();
            if (provider instanceof IProvider) {
                ((IProvider) provider).init(appContext);
            }
            providers.put(type, provider);
        }
        return provider;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** One navigation: the path and what goes with it. */
    public static final class Postcard {
        private final String path;
        private Bundle extras;
        private int flags = -1;
        private Uri data;
        private int enterAnim = -1;
        private int exitAnim = -1;
        private Bundle options;

        Postcard(String path) {
            this.path = path;
        }

        public Postcard with(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Postcard withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Postcard withData(Uri data) {
            this.data = data;
            return this;
        }

        public Postcard withTransition(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public Postcard withOptions(Bundle options) {
            this.options = options;
            return this;
        }

        /** The provider (action) routed under the path, made once; null for any other route. */
        public Object provider() {
            RouteMeta meta = find(path);
            if (meta == null || meta.getType() != RouteType.PROVIDER) {
                return null;
            }
            try {
                return RouterManager.provider(meta.getDestination());
            } catch (Exception e) {
                Log.e(TAG, "cannot make " + meta.getDestination(), e);
                return null;
            }
        }

        public Object navigate() {
            return navigate(null, -1);
        }

        public Object navigate(Context context) {
            return navigate(context, -1);
        }

        /**
         * Starts an activity (for a result when requestCode >= 0 and the context is an activity),
         * or returns a new fragment with the extras as arguments, or the provider made once.
         * Returns null for a path no table has.
         */
        public Object navigate(Context context, int requestCode) {
            RouteMeta meta = find(path);
            if (meta == null) {
                Log.w(TAG, "no route for " + path);
                return null;
            }
            try {
                if (meta.getType() == RouteType.PROVIDER) {
                    return RouterManager.provider(meta.getDestination());
                }
                if (meta.getType() == RouteType.FRAGMENT) {
                    Object fragment = meta.getDestination().newInstance();
                    if (fragment instanceof androidx.fragment.app.Fragment) {
                        ((androidx.fragment.app.Fragment) fragment).setArguments(extras);
                    } else if (fragment instanceof android.app.Fragment) {
                        ((android.app.Fragment) fragment).setArguments(extras);
                    }
                    return fragment;
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot make " + meta.getDestination(), e);
                return null;
            }
            startActivity(context != null ? context : appContext, meta.getDestination(), requestCode);
            return null;
        }

        private void startActivity(final Context context, Class<?> target, final int requestCode) {
            final Intent intent = new Intent(context, target);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (flags != -1) {
                intent.setFlags(flags);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (data != null) {
                intent.setData(data);
            }
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    if (requestCode >= 0 && context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode, options);
                    } else {
                        context.startActivity(intent, options);
                    }
                    if (enterAnim != -1 && exitAnim != -1 && context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
                    }
                    if (debug) {
                        Log.d(TAG, "opened " + path);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start.run();
            } else {
                new Handler(Looper.getMainLooper()).post(start);
            }
        }
    }
}
