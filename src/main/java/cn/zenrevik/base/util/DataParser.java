/*
 * Turns server JSON into value objects. createGson builds a Gson that tolerates "" and "null" for
 * int and long fields. parseBooks and parseRecentBeans walk the same nested "data" → "data" array
 * shape and fill one bean per object element, returning whatever was collected.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {

	// 默认创建器, long int 均为0
	public static Gson createGson() {
		// Maps a string element "" or "null" to 0. If getAsString throws, for example on a
		// non-primitive element, the error is only logged and getAsLong is still tried. "12" gives
		// 12, while "abc" turns its NumberFormatException into a JsonSyntaxException.
		JsonDeserializer<Long> longAdapter = new JsonDeserializer<Long>() {
			@Override
			public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {
				try {
					if ("".equals(json.getAsString())) {
						return 0L;
					}

					if ("null".equals(json.getAsString())) {
						return 0L;
					}
				} catch (Exception e) {
					KwLog.logError(
							"DataParser",
							new StringBuilder(" m:deserialize ").append(
									e.getMessage()).toString());
				}

				try {
					return json.getAsLong();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			}
		};

		// Same rules as the long adapter but for int. "7" gives 7, "" gives 0, and "7.5x" raises a
		// JsonSyntaxException.
		JsonDeserializer<Integer> intAdapter = new JsonDeserializer<Integer>() {
			@Override
			public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {
				try {
					if ("".equals(json.getAsString())) {
						return 0;
					}

					if ("null".equals(json.getAsString())) {
						return 0;
					}
				} catch (Exception e) {
					KwLog.logError(
							"DataParser",
							new StringBuilder(" m:deserialize ").append(
									e.getMessage()).toString());
				}

				try {
					return json.getAsInt();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			}
		};

		// Registered for both the primitive and the boxed type, so fields declared either way get
		// the same leniency.
		Gson gson = new GsonBuilder().registerTypeAdapter(long.class, longAdapter)
				.registerTypeAdapter(Long.class, longAdapter).registerTypeAdapter(int.class, intAdapter)
				.registerTypeAdapter(Integer.class, intAdapter).create();

		return gson;
	}

	/**
	 * Expects {"data":{"data":[...]}}. A missing or non-object level returns an empty list, and
	 * array entries that are not objects are skipped. Absent fields take optString/optInt/optLong
	 * defaults ("" or 0). A null jo throws inside the try, so an empty list comes back.
	 */
	public static List<BookBean> parseBooks(JSONObject jo)
	{
		List<BookBean> books = new ArrayList<BookBean>();
		
		try 
		{
			if(jo.has("data"))
			{
				JSONObject jodata = jo.optJSONObject("data");
				if(null == jodata)
				{
					return books;
				}
					
				if(jodata.has("data"))
				{
					JSONArray dtArray = jodata.optJSONArray("data");
					if(null == dtArray)
					{
						return books;
					}
						
					for(int i = 0; i < dtArray.length(); i++)
					{
						JSONObject item = dtArray.optJSONObject(i);
						if(null == item)
						{
							continue;
						}
							
						BookBean book = new BookBean();
						
						book.mName = item.optString("name");
						book.mCount = item.optInt("songTotal");
						book.mBookId = item.optLong("albumId");
						book.mArtist = item.optString("artist");
						book.mImgUrl = item.optString("coverImg");
						book.mTitle = item.optString("subtitle");
						book.mPlayCount = item.optLong("listenCnt");
						
						books.add(book);
					}
				}
				
			}
			
		} catch (Exception e) 
		{
			// Exceptions are printed and swallowed, so callers get the list as built so far and
			// never see the error.
			e.printStackTrace();
		}
		return books;
	}
	
	/**
	 * Uses the same nested "data" → "data" layout and skipping rules as parseBooks, but maps each
	 * item's song, album and playback-position fields into a RecentBean.
	 */
	public static List<RecentBean> parseRecentBeans(JSONObject jo)
	{
		List<RecentBean> books = new ArrayList<RecentBean>();
		
		try 
		{
			if(jo.has("data"))
			{
				JSONObject jodata = jo.optJSONObject("data");
				if(null == jodata)
				{
					return books;
				}
					
				if(jodata.has("data"))
				{
					JSONArray dtArray = jodata.optJSONArray("data");
					if(null == dtArray)
					{
						return books;
					}
					
					for(int i = 0; i < dtArray.length(); i++)
					{
						JSONObject item = dtArray.optJSONObject(i);
						if(null == item)
						{
							continue;
						}
							
						RecentBean book = new RecentBean();
						
						book.chapterName = item.optString("songName");
						book.bookName = item.optString("name");
						book.chapterId = item.optLong("songId");
						book.bookId = item.optLong("albumId");
						book.progress = item.optInt("currentTime");
						book.duration = item.optInt("duration");
						book.img = item.optString("coverImg");
						book.lastAccessTime = item.optInt("lastAccessTime");

						books.add(book);
					}
				}
				
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return books;
	}
}
