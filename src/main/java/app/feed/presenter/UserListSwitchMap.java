/*
 * Holds two tables that each turn a UserListType constant into a case number by reading the entry
 * at its ordinal. Both are filled once in the static initializer.
 */
package app.feed.presenter;

// Ordinal lookup tables for switches over the user list types.
public final class UserListSwitchMap {
  public static final int[] $SwitchMap$app$core$feature$feed$presenter$UserListType =
      new int[UserListType.values().length];
  public static final int[] $SwitchMap$app$core$feature$feed$presenter$UserListType$;

  static {
    UserListType followedUsers = UserListType.FOLLOWED_USERS;
    $SwitchMap$app$core$feature$feed$presenter$UserListType[followedUsers.ordinal()] = 1;
    UserListType suggestedUsers = UserListType.SUGGESTED_USERS;
    $SwitchMap$app$core$feature$feed$presenter$UserListType[suggestedUsers.ordinal()] = 2;
    UserListType taggedUsers = UserListType.TAGGED_USERS;
    $SwitchMap$app$core$feature$feed$presenter$UserListType[taggedUsers.ordinal()] = 3;
    // The second table covers the same three constants but numbers them differently, with
    // SUGGESTED_USERS as 1 and FOLLOWED_USERS as 2. A case number therefore means something only
    // together with the table it came from.
    $SwitchMap$app$core$feature$feed$presenter$UserListType$ =
        new int[UserListType.values().length];
    $SwitchMap$app$core$feature$feed$presenter$UserListType$[suggestedUsers.ordinal()] = 1;
    $SwitchMap$app$core$feature$feed$presenter$UserListType$[followedUsers.ordinal()] = 2;
    $SwitchMap$app$core$feature$feed$presenter$UserListType$[taggedUsers.ordinal()] = 3;
  }
}
