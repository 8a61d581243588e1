// Stand-in for Stetho (com.facebook.stetho.InspectorModulesProvider): supplies the Chrome DevTools
// inspector modules.
package com.facebook.stetho;

import java.util.List;

public interface InspectorModulesProvider {
    List<Object> get();
}
