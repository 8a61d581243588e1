/*
 * Names each entry a bottom-sheet menu can show and ties it to an optional drawable id for its
 * icon and an optional string id for its label, so code that builds a menu picks constants and
 * renders them from these ids. A null resource means the entry has no icon or no label of its own.
 * Each constant is one shared instance, so its mutable payload holds a single value for the whole
 * process, and every reader sees whatever was set last.
 */
package app.library.model

import io.deedo.deedomusic.R

/**
 * The actions a bottom-sheet menu offers, each with its icon and label. [payload] carries data an
 * entry needs: the language code of a LANGUAGE_ entry, the HTML of EPISODE_DESCRIPTION (set when
 * the menu is built).
 */
enum class MenuAction(val resIcon: Int?, val resLabel: Int?, var payload: String? = null) {
    SHARE(R.drawable.ic_menu_share, R.string.bottom_sheet_share_label),
    ADD_TO_COLLECTION(R.drawable.ic_menu_collection_add, R.string.bottom_sheet_add_collection_label),
    REMOVE_FROM_COLLECTION(R.drawable.ic_menu_collection_remove, R.string.bottom_sheet_remove_collection_label),
    /**
     * Same icon and label as ADD_TO_COLLECTION, as with FOLLOW_DISABLED, CLEAR_VOTE_DISABLED and
     * START_STATION_DISABLED below, so a disabled entry can be told from its enabled twin only by
     * the constant itself.
     */
    ADD_TO_COLLECTION_DISABLED(R.drawable.ic_menu_collection_add, R.string.bottom_sheet_add_collection_label),
    DOWNLOAD(R.drawable.ic_menu_download, R.string.bottom_sheet_download_label),
    DOWNLOAD_IN_PROGRESS(R.drawable.ic_menu_download, R.string.bottom_sheet_downloading_label),
    REMOVE_DOWNLOAD(R.drawable.ic_menu_download_remove, R.string.bottom_sheet_remove_download_label),
    DOWNLOAD_TO_CLOUD(R.drawable.ic_menu_download, R.string.bottom_sheet_download_to_cloud_label),
    FOLLOW(R.drawable.ic_menu_collection_add, R.string.bottom_sheet_follow_label),
    UNFOLLOW(R.drawable.ic_menu_collection_remove, R.string.bottom_sheet_unfollow_label),
    FOLLOW_DISABLED(R.drawable.ic_menu_collection_add, R.string.bottom_sheet_follow_label),
    CLEAR_VOTE(R.drawable.ic_menu_clear_vote, R.string.bottom_sheet_clear_vote_label),
    CLEAR_VOTE_DISABLED(R.drawable.ic_menu_clear_vote, R.string.bottom_sheet_clear_vote_label),
    START_STATION(R.drawable.ic_menu_station, R.string.bottom_sheet_start_station_label),
    START_STATION_DISABLED(R.drawable.ic_menu_station, R.string.bottom_sheet_start_station_label),
    /**
     * Every GO_TO_ entry shares one icon and differs only in its label.
     */
    GO_TO_ARTIST(R.drawable.ic_menu_go_to, R.string.bottom_sheet_go_to_artist_label),
    GO_TO_ALBUM(R.drawable.ic_menu_go_to, R.string.bottom_sheet_go_to_album_label),
    GO_TO_AUTHOR(R.drawable.ic_menu_go_to, R.string.bottom_sheet_go_to_author_label),
    GO_TO_PODCAST(R.drawable.ic_menu_go_to, R.string.bottom_sheet_go_to_podcast_label),
    GO_TO_DJ(R.drawable.ic_menu_go_to, R.string.bottom_sheet_go_to_dj_label),
    ADD_TO_QUEUE(R.drawable.ic_menu_queue, R.string.bottom_sheet_add_queue_label),
    REMOVE_FROM_QUEUE(R.drawable.ic_menu_remove, R.string.bottom_sheet_remove_queue_label),
    PLAY_NEXT(R.drawable.ic_menu_queue, R.string.bottom_sheet_play_next_label),
    ADD_TO_PLAYLIST(R.drawable.ic_menu_playlist_add, R.string.bottom_sheet_add_playlist_label),
    REMOVE_FROM_PLAYLIST(R.drawable.ic_menu_remove, R.string.bottom_sheet_remove_playlist_label),
    REMOVE_FROM_HISTORY(R.drawable.ic_menu_remove, R.string.bottom_sheet_remove_history_label),
    PLAYER_SETTINGS(R.drawable.ic_menu_settings, R.string.bottom_sheet_player_settings_label),
    /**
     * With neither icon nor label there is nothing to draw from resources here; its payload starts
     * null and holds only what was last assigned.
     */
    EPISODE_DESCRIPTION(null, null),
    REMOVE_PLAYLIST(R.drawable.ic_menu_remove, R.string.bottom_sheet_delete_playlist_label),
    MAKE_PUBLIC(R.drawable.ic_menu_public, R.string.bottom_sheet_make_public_label),
    MAKE_PRIVATE(R.drawable.ic_menu_private, R.string.bottom_sheet_make_private_label),
    CHANGE_PLAYLIST_NAME(R.drawable.ic_menu_edit, R.string.bottom_sheet_rename_playlist_label),
    ADD_SONGS(R.drawable.ic_menu_playlist_add, R.string.bottom_sheet_add_songs_label),
    ADD_VIDEOS(R.drawable.ic_menu_playlist_add, R.string.bottom_sheet_add_videos_label),
    ADD_STORIES(R.drawable.ic_menu_playlist_add, R.string.bottom_sheet_add_stories_label),
    PLAY_VIDEO(R.drawable.ic_menu_play, R.string.bottom_sheet_play_video_label),
    /**
     * Language entries have a label but no icon, and they start with their code in payload; since
     * payload is a var, assigning to it replaces that code for every user of the constant.
     */
    LANGUAGE_ENGLISH(null, R.string.language_english, "en"),
    LANGUAGE_FRENCH(null, R.string.language_french, "fr"),
    LANGUAGE_DUTCH(null, R.string.language_dutch, "nl"),
    LANGUAGE_SPANISH(null, R.string.language_spanish, "es"),
    LANGUAGE_PULAAR(null, R.string.language_pulaar, "ff"),
    LANGUAGE_PAPIAMENTO(null, R.string.language_papiamento, "qx"),
    LANGUAGE_GERMAN(null, R.string.language_german, "de"),
    LANGUAGE_THAI(null, R.string.language_thai, "th")
}
