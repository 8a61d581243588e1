// Stand-in for Stetho (com.facebook.stetho.Stetho), the debug bridge to Chrome DevTools: keeps the
// initializer it is given; there is no DevTools server here.
package com.facebook.stetho;

import android.content.Context;

import java.util.ArrayList;

public final class Stetho {

    private static Initializer initializer;

    private Stetho() {
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder(context);
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        // Supplies an empty plugin list, unlike Stetho, whose default provider supplies its
        // built-in dumpapp plugins.
        return ArrayList::new;
    }

    public static synchronized void initialize(Initializer initializer) {
        // Only keeps the initializer: no DevTools or dumpapp server starts, unlike Stetho, whose
        // initialize starts them.
        Stetho.initializer = initializer;
    }

    public static synchronized boolean isInitialized() {
        return initializer != null;
    }

    public static final class Initializer {
        private final Context context;
        private final DumperPluginsProvider dumperPlugins;
        private final InspectorModulesProvider inspectorModules;

        private Initializer(Context context, DumperPluginsProvider dumperPlugins, InspectorModulesProvider inspectorModules) {
            this.context = context;
            this.dumperPlugins = dumperPlugins;
            this.inspectorModules = inspectorModules;
        }
    }

    public static final class InitializerBuilder {
        private final Context context;
        private DumperPluginsProvider dumperPlugins;
        private InspectorModulesProvider inspectorModules;

        private InitializerBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public InitializerBuilder enableDumpapp(DumperPluginsProvider plugins) {
            dumperPlugins = plugins;
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider modules) {
            inspectorModules = modules;
            return this;
        }

        public Initializer build() {
            return new Initializer(context, dumperPlugins, inspectorModules);
        }
    }
}
