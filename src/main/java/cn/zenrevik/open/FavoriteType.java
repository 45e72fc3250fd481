package cn.zenrevik.open;

/**
 * What kind of the user's favourites to fetch.
 */
public enum FavoriteType {
    SongList, Album, Artist
}
