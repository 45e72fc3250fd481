/*
 * Turns a page of favourites as JSON text into a ParseResult that holds one section named after
 * the FavoriteType. The section's total is "total" when that key is present, or else the number of
 * entries in "list". Each object in the list becomes an item through toItem, whose class depends
 * on the type. Bad input is logged and gives null.
 */
package parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.FavoriteType;

import org.json.JSONArray;
import org.json.JSONObject;

import parse.ParseResult;

/**
 * Reads a page of the user's favourites: {"total":n,"list":[{"id","name","pic","artist"}...]},
 * or the same under "data". The page becomes one section of artists, albums or song lists.
 * Null for empty or unreadable text.
 */
public final class FavoriteParser {
    private FavoriteParser() {
    }

    public static ParseResult parse(String text, FavoriteType type) {
        if (TextUtils.isEmpty(text) || type == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(text);
            // A "data" object takes precedence; without one, "total" and "list" are read from the
            // root itself.
            JSONObject page = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
            JSONArray list = page.optJSONArray("list");
            BaseOnlineSection section = new BaseOnlineSection();
            section.setName(type.name());
            // Example: {"list":[a,b]} with no "total" gives a total of 2, and a page with no
            // "list" at all gives 0.
            section.setTotal(page.optInt("total", list == null ? 0 : list.length()));
            // The null check sits in the loop condition, so a page without "list" gives an empty
            // section instead of failing, and entries that are not objects are skipped below.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                if (json != null) {
                    section.addItem(toItem(json, type));
                }
            }
            ParseResult result = new ParseResult();
            result.addSection(section);
            return result;
        } catch (Exception e) {
            KwLog.logError("FavoriteParser", "parse " + type + " failed: " + e.getMessage());
            return null;
        }
    }

    private static BaseQukuItem toItem(JSONObject json, FavoriteType type) {
        BaseQukuItem item;
        String pic = json.optString("pic");
        // Only Artist and Album get their own classes; every other type, including any type added
        // later, becomes a song list.
        if (type == FavoriteType.Artist) {
            item = new ArtistInfo();
        } else if (type == FavoriteType.Album) {
            AlbumInfo album = new AlbumInfo();
            album.setArtist(json.optString("artist"));
            album.setPic(pic);
            item = album;
        } else {
            SongListInfo songList = new SongListInfo();
            songList.setPic(pic);
            item = songList;
        }
        // A missing "id" gives 0.
        item.setId(json.optLong("id"));
        item.setName(json.optString("name"));
        // The picture is also set as the image URL for every type, which is the only place an
        // artist item gets it.
        item.setImageUrl(pic);
        return item;
    }
}
