// Stand-in for Stetho (com.facebook.stetho.DumperPluginsProvider): supplies the dumpapp plugins.
package com.facebook.stetho;

import java.util.List;

public interface DumperPluginsProvider {
    List<Object> get();
}
