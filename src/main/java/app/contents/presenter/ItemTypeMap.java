/*
 * Builds four int tables that turn a Content.Item.Type into a small case number for switch
 * statements. Each table is sized to the number of Content.Item.Type constants and is indexed by a
 * constant's ordinal. All four are filled in the static initializer when the class is first
 * loaded. A constant that a table does not list keeps Java's default 0, so a switch reading that
 * slot falls to its default branch. The first and third tables number all twenty listed types
 * identically, the second marks only PLAYLIST_TRACKS, and the fourth numbers the same twenty types
 * in a different order.
 */
package app.contents.presenter;

import com.galraro.data.page.model.Content;

// Ordinal lookup tables used by switches over Content.Item.Type.
public final class ItemTypeMap {
  /**
   * Indexed by ordinal rather than by the enum itself, so a lookup is a plain array read. The
   * length follows values().length, so a slot exists for every constant even if the enum grows.
   */
  public static final int[] $SwitchMap$com$galraro$data$page$model$Content$Item$Type = new int[Content.Item.Type.values().length];
  /**
   * Declared without an initializer, so as final fields these three must each be assigned exactly
   * once in the static block below, before any entry is written.
   */
  public static final int[] $SwitchMap$com$galraro$data$page$model$Content$Item$Type$;
  public static final int[] $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$;
  public static final int[] $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$;

  static {
    // The twenty locals read each constant once so all four tables below can reuse them, and each
    // local names the same constant in every table, e.g. type14 is always PLAYLIST_TRACKS.
    Content.Item.Type type = Content.Item.Type.TAGGED_STATIONS;
    // Case numbers start at 1 and rise in listing order, e.g. TAGGED_STATIONS gives 1 and
    // DAILY_MOTION_PLAYLIST gives 20.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type.ordinal()] = 1;
    Content.Item.Type type1 = Content.Item.Type.TRENDING_STATIONS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type1.ordinal()] = 2;
    Content.Item.Type type2 = Content.Item.Type.SUGGESTED_STATIONS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type2.ordinal()] = 3;
    Content.Item.Type type3 = Content.Item.Type.USER_STATIONS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type3.ordinal()] = 4;
    Content.Item.Type type4 = Content.Item.Type.TAGGED_ARTISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type4.ordinal()] = 5;
    Content.Item.Type type5 = Content.Item.Type.TRENDING_ARTISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type5.ordinal()] = 6;
    Content.Item.Type type6 = Content.Item.Type.RECOMMENDED_ARTISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type6.ordinal()] = 7;
    Content.Item.Type type7 = Content.Item.Type.USER_ARTISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type7.ordinal()] = 8;
    Content.Item.Type type8 = Content.Item.Type.TAGGED_ALBUMS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type8.ordinal()] = 9;
    Content.Item.Type type9 = Content.Item.Type.TRENDING_ALBUMS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type9.ordinal()] = 10;
    Content.Item.Type type10 = Content.Item.Type.NEW_RELEASES_ALBUMS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type10.ordinal()] = 11;
    Content.Item.Type type11 = Content.Item.Type.USER_ALBUMS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type11.ordinal()] = 12;
    Content.Item.Type type12 = Content.Item.Type.TAGGED_PLAYLISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type12.ordinal()] = 13;
    Content.Item.Type type13 = Content.Item.Type.TRENDING_PLAYLISTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type13.ordinal()] = 14;
    Content.Item.Type type14 = Content.Item.Type.PLAYLIST_TRACKS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type14.ordinal()] = 15;
    Content.Item.Type type15 = Content.Item.Type.TAGGED_PODCASTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type15.ordinal()] = 16;
    Content.Item.Type type16 = Content.Item.Type.USER_PODCASTS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type16.ordinal()] = 17;
    Content.Item.Type type17 = Content.Item.Type.DISCOVER_BYTAG;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type17.ordinal()] = 18;
    Content.Item.Type type18 = Content.Item.Type.TAGGED_USERS;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type18.ordinal()] = 19;
    Content.Item.Type type19 = Content.Item.Type.DAILY_MOTION_PLAYLIST;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type[type19.ordinal()] = 20;
    // This table sets a single slot, so a lookup yields 1 only for PLAYLIST_TRACKS and 0 for every
    // other type, which fits a switch with one case and a default.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$ = new int[Content.Item.Type.values().length];
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$[type14.ordinal()] = 1;
    // Same numbering as the first table, slot for slot, so a change to one list that should hold
    // for both must be repeated here.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$ = new int[Content.Item.Type.values().length];
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type.ordinal()] = 1;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type1.ordinal()] = 2;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type2.ordinal()] = 3;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type3.ordinal()] = 4;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type4.ordinal()] = 5;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type5.ordinal()] = 6;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type6.ordinal()] = 7;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type7.ordinal()] = 8;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type8.ordinal()] = 9;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type9.ordinal()] = 10;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type10.ordinal()] = 11;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type11.ordinal()] = 12;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type12.ordinal()] = 13;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type13.ordinal()] = 14;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type14.ordinal()] = 15;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type15.ordinal()] = 16;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type16.ordinal()] = 17;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type17.ordinal()] = 18;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type18.ordinal()] = 19;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$[type19.ordinal()] = 20;
    // This table covers the same twenty types in another order. TRENDING_STATIONS moves from 2 to
    // 18, so SUGGESTED_STATIONS becomes 2 and USER_STATIONS 3, each one lower than in the first
    // table.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$ = new int[Content.Item.Type.values().length];
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type.ordinal()] = 1;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type2.ordinal()] = 2;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type3.ordinal()] = 3;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type4.ordinal()] = 4;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type5.ordinal()] = 5;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type6.ordinal()] = 6;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type7.ordinal()] = 7;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type8.ordinal()] = 8;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type9.ordinal()] = 9;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type11.ordinal()] = 10;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type12.ordinal()] = 11;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type13.ordinal()] = 12;
    // NEW_RELEASES_ALBUMS is written after USER_ALBUMS and both playlist tag types, so it gets 13
    // here while USER_ALBUMS gets 10, TAGGED_PLAYLISTS 11 and TRENDING_PLAYLISTS 12.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type10.ordinal()] = 13;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type14.ordinal()] = 14;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type15.ordinal()] = 15;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type16.ordinal()] = 16;
    // DAILY_MOTION_PLAYLIST comes before TRENDING_STATIONS, DISCOVER_BYTAG and TAGGED_USERS here,
    // giving 17, 18, 19 and 20 to those four.
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type19.ordinal()] = 17;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type1.ordinal()] = 18;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type17.ordinal()] = 19;
    $SwitchMap$com$galraro$data$page$model$Content$Item$Type$$$[type18.ordinal()] = 20;
  }
}
