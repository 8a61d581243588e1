/*
 * Static setters that fill three fields of a given DmPlaylistActivity: its presenter, its Gson
 * instance and its ImageManager. Each is a plain field write, so those fields cannot be private,
 * and a null argument is stored as given.
 */
package com.galraro.presentation.dailymotion.view;

import app.core.common.image.ImageManager;
import app.session.inject.PlaylistPresenter;
import com.google.gson.Gson;

public final class DmPlaylistActivityInjector {
    public static void setPlaylistRepository(DmPlaylistActivity instance, PlaylistPresenter playlistRepository) {
        instance.presenter = playlistRepository;
    }

    public static void setGsonParser(DmPlaylistActivity instance, Gson gsonParser) {
        instance.gson = gsonParser;
    }

    public static void setConfigStore(DmPlaylistActivity instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }
}
