// Stand-in for stetho-realm (com.uphyca.stetho_realm.RealmInspectorModulesProvider): the Stetho
// inspector modules for Realm databases; with no DevTools here it supplies none.
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;

import java.util.ArrayList;
import java.util.List;

public final class RealmInspectorModulesProvider implements InspectorModulesProvider {

    private RealmInspectorModulesProvider() {
    }

    public static ProviderBuilder builder(Context context) {
        return new ProviderBuilder();
    }

    @Override
    public List<Object> get() {
        return new ArrayList<>();
    }

    public static final class ProviderBuilder {
        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider();
        }
    }
}
