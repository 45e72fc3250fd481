/*
 * Builds FM radio beans from JSON and converts between FMContent and the generic PlayContent used
 * for playback. Two parsers fill FMContent's same fields from camelCase or snake_case keys; the
 * others build categories, locations, channel info with its next program, and schedules with their
 * program lists. Missing keys never fail: org.json's opt getters give 0 for numbers and "" for
 * strings. toPlayContent and toFmContent keep name and url in PlayContent's own fields and every
 * other value under the camelCase keys, so the two invert each other.
 */
package cn.zenrevik.base.util;

import model.FmCategory;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.bean.PlayContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmConverter
{
  /**
   * Reads camelCase keys; for example {"name":"X","listenerCount":3} yields name X, listener count
   * 3, and 0 or "" for every other field.
   */
  public static FMContent parseFmContent(JSONObject obj)
  {
    FMContent fm = new FMContent();
    int intValue = obj.optInt("listenerCount");
    fm.setListenerCount(intValue);

    String hz = obj.optString("hz");
    fm.setHz(hz);

    String programName = obj.optString("programName");
    fm.setProgramName(programName);

    int locationId = obj.optInt("locationId");
    fm.setLocationId(locationId);

    String name = obj.optString("name");
    fm.setName(name);

    String pic = obj.optString("pic");
    fm.setPic(pic);

    int programCompere = obj.optInt("programCompere");
    fm.setProgramCompere(programCompere);

    int categoryId = obj.optInt("categoryId");
    fm.setCategoryId(categoryId);

    String url = obj.optString("url");
    fm.setUrl(url);

    int programId = obj.optInt("programId");
    fm.setProgramId(programId);

    String channelId = obj.optString("channelId");
    fm.setChannelId(channelId);

    return fm;
  }

  /**
   * Same target fields as parseFmContent, but several keys are renamed: location_key fills the
   * location id, channel_name the name, channel_image_url the picture, flow_url the url, and
   * category_key, program_key and channel_key the ids.
   */
  public static FMContent parseFmContentSnake(JSONObject obj)
  {
    FMContent fm = new FMContent();

    int listener_count = obj.optInt("listener_count");
    fm.setListenerCount(listener_count);

    String hz = obj.optString("hz");
    fm.setHz(hz);

    String program_name = obj.optString("program_name");
    fm.setProgramName(program_name);

    int location_key = obj.optInt("location_key");
    fm.setLocationId(location_key);

    String channel_name = obj.optString("channel_name");
    fm.setName(channel_name);

    String channel_image_url = obj.optString("channel_image_url");
    fm.setPic(channel_image_url);

    int program_compere = obj.optInt("program_compere");
    fm.setProgramCompere(program_compere);

    int category_key = obj.optInt("category_key");
    fm.setCategoryId(category_key);

    String flow_url = obj.optString("flow_url");
    fm.setUrl(flow_url);

    int program_key = obj.optInt("program_key");
    fm.setProgramId(program_key);

    String channel_key = obj.optString("channel_key");
    fm.setChannelId(channel_key);

    return fm;
  }

  /**
   * Only categoryId, read as a long, and name are taken; other keys are ignored.
   */
  public static FmCategory parseCategory(JSONObject obj)
  {
    FmCategory category = new FmCategory();

    long categoryId = obj.optLong("categoryId");
    category.setCategoryId(categoryId);

    String name = obj.optString("name");
    category.setName(name);

    return category;
  }

  /**
   * Fills FmInfo from snake_case keys, with the channel id supplied by the caller rather than read
   * from the JSON.
   */
  public static FmInfo parseFmInfo(JSONObject obj, Long channelID)
  {
    FmInfo fm = new FmInfo();

    fm.setChannelId(channelID);

    int listener_count = obj.optInt("listener_count");
    fm.setListenerCount(listener_count);

    String hz = obj.optString("hz");
    fm.setHz(hz);

    String program_name = obj.optString("program_name");
    fm.setProgramName(program_name);

    int location_key = obj.optInt("location_key");
    fm.setLocationKey(location_key);

    String channel_name = obj.optString("channel_name");
    fm.setChannelName(channel_name);

    String channel_image_url = obj.optString("channel_image_url");
    fm.setChannelImageUrl(channel_image_url);

    // Unlike in the FMContent parsers, program_compere is read as a string here.
    String program_compere = obj.optString("program_compere");
    fm.setProgramCompere(program_compere);

    int category_key = obj.optInt("category_key");
    fm.setCategoryKey(category_key);

    String flow_url = obj.optString("flow_url");
    fm.setFlowUrl(flow_url);

    int program_key = obj.optInt("program_key");
    fm.setProgramKey(program_key);

    String channel_key = obj.optString("channel_key");
    fm.setChannelKey(channel_key);

    // A missing next_program is replaced by an empty object, so a next program is always set, with
    // empty name and time in that case.
    JSONObject nextObj = obj.optJSONObject("next_program");
    if (nextObj == null) {
      nextObj = new JSONObject();
    }
    FmSchedule.ProgramItem next = new FmSchedule.ProgramItem();
    String name = nextObj.optString("program_name");
    next.setProgramName(name);
    String timeStr = nextObj.optString("program_time");
    next.setProgramTime(timeStr);
    fm.setNextProgram(next);

    return fm;
  }

  /**
   * The caller's channel id is stored alongside the JSON's own channel_key, which is read as an
   * int.
   */
  public static FmSchedule parseFmSchedule(JSONObject obj, Long channelId)
  {
    FmSchedule schedule = new FmSchedule();
    schedule.setChannelId(channelId);
    String date_time = obj.optString("date_time");
    schedule.setDateTime(date_time);
    String time_zone = obj.optString("time_zone");
    schedule.setTimeZone(time_zone);
    int state_code = obj.optInt("state_code");
    schedule.setStateCode(state_code);
    int channel_key = obj.optInt("channel_key");
    schedule.setChannelKey(channel_key);
    List<FmSchedule.ProgramItem> programList = new ArrayList<>();

    JSONArray arry = obj.optJSONArray("program_list");
    // An absent or empty program_list leaves an empty list rather than null; items keep the
    // array's order.
    if ((arry != null) && (arry.length() != 0)) {
      for (int i = 0; i < arry.length(); i++) {
        JSONObject tmp = arry.optJSONObject(i);
        FmSchedule.ProgramItem program = new FmSchedule.ProgramItem();

        String program_time = tmp.optString("program_time");
        program.setProgramTime(program_time);

        String program_name = tmp.optString("program_name");
        program.setProgramName(program_name);
        programList.add(program);
      }
    }
    schedule.setProgramList(programList);
    return schedule;
  }

  /**
   * Reads the camelCase locationId key, as parseFmContent does.
   */
  public static Location parseLocation(JSONObject obj)
  {
    Location location = new Location();

    int locationId = obj.optInt("locationId");
    location.setLocationId(locationId);

    String name = obj.optString("name");
    location.setName(name);
    return location;
  }

  /**
   * Inverse of toPlayContent: reads each keyed value back under the same camelCase name, and name
   * and url from PlayContent's fields.
   */
  public static FMContent toFmContent(PlayContent content)
  {
    FMContent fm = new FMContent();

    fm.setListenerCount(content.getInt("listenerCount"));

    fm.setHz(content.getString("hz"));

    fm.setProgramName(content.getString("programName"));

    fm.setLocationId(content.getInt("locationId"));

    fm.setName(content.name);

    fm.setPic(content.getString("pic"));

    fm.setProgramCompere(content.getInt("programCompere"));

    fm.setCategoryId(content.getInt("categoryId"));

    fm.setUrl(content.url);

    fm.setProgramId(content.getInt("programId"));

    fm.setChannelId(content.getString("channelId"));

    return fm;
  }

  /**
   * Every FM item built here gets the same content type; keyed values mirror parseFmContent's
   * camelCase keys so toFmContent can restore them.
   */
  public static PlayContent toPlayContent(FMContent fm)
  {
    PlayContent content = new PlayContent();
    content.contentType = 5;
    content.put("listenerCount", fm.getListenerCount());

    content.put("hz", fm.getHz());

    content.put("programName", fm.getProgramName());

    content.put("locationId", fm.getLocationId());

    content.name = fm.getName();

    content.put("pic", fm.getPic());

    content.put("programCompere", fm.getProgramCompere());

    content.put("categoryId", fm.getCategoryId());

    content.url = fm.getUrl();

    content.put("programId", fm.getProgramId());

    content.put("channelId", fm.getChannelId());

    return content;
  }

  /**
   * Returns false for any input without reading the argument.
   */
  public static boolean isPlayable(FMContent fm)
  {
    return false;
  }
}
