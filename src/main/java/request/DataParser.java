/*
 * Turns the "data" member of an API answer into beans with Gson, in one of four shapes chosen by
 * calling items(), page() or pages() after construction; without one of them it reads a single
 * object. parseData converts the org.json value into a Gson tree and switches on the shape, with
 * list and page as shared helpers and page built on list. The static list and first adapters wrap
 * another page parser, keeping its code and message while narrowing the data.
 */
package request;

import app.login.ResponseParser;
import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parser of answers that no parser of app/parser reads: "data" (an object, its "list", a
 * page of them, or a list of pages) mapped onto the bean's fields.
 */
public class DataParser<T> extends BaseJsonParser2<Object> {
    /**
     * These are the shape codes held in shape; each builder method overwrites it, so the last one
     * called wins.
     */
    private static final int ITEM = 0;
    private static final int ITEMS = 1;
    private static final int PAGE = 2;
    private static final int PAGES = 3;

    private final Class<T> type;
    /**
     * Stays ITEM unless a builder method runs before parsing.
     */
    private int shape = ITEM;

    public DataParser(Class<T> type) {
        this.type = type;
    }

    /** data.list as a List. */
    public DataParser<T> items() {
        shape = ITEMS;
        return this;
    }

    /** data.list and data.total as a KwList. */
    public DataParser<T> page() {
        shape = PAGE;
        return this;
    }

    /** data.list, each {list, total}, as a List of KwList. */
    public DataParser<T> pages() {
        shape = PAGES;
        return this;
    }

    @Override
    protected ApiResult<Object> parseData(JSONObject json) {
        ApiResult<Object> result = new ApiResult<>();
        Object data = json.opt("data");
        // A missing key (opt returns null) and an explicit JSON null both answer code 1002 with no
        // data, before any shape is tried.
        if (data == null || data == JSONObject.NULL) {
            result.setCode(1002);
            result.setMessage("no data");
            return result;
        }
        // Goes through the text form so Gson can map the value; data that is a bare string or
        // number reaches the object-reading shapes, where getAsJsonObject throws.
        JsonElement element = JsonParser.parseString(data.toString());
        switch (shape) {
            case ITEMS:
                result.setData(list(element));
                break;
            case PAGE:
                result.setData(page(element));
                break;
            case PAGES:
                List<KwList<T>> pages = new ArrayList<>();
                // PAGES needs data to be an object whose list holds objects, and each element
                // becomes its own page: {list:[{list:[a,b],total:9}]} gives one KwList of two
                // items with total 9.
                for (JsonElement e : element.getAsJsonObject().getAsJsonArray("list")) {
                    pages.add(page(e));
                }
                result.setData(pages);
                break;
            default:
                result.setData(new Gson().fromJson(element, type));
        }
        return result;
    }

    private List<T> list(JsonElement data) {
        // A bare array is used as it is; otherwise the object's list member is taken, and when
        // that is missing getAsJsonArray returns null and the loop guard yields an empty List.
        JsonArray array = data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("list");
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(gson.fromJson(array.get(i), type));
        }
        return list;
    }

    private KwList<T> page(JsonElement data) {
        KwList<T> page = new KwList<>();
        page.setList(list(data));
        JsonElement total = data.isJsonObject() ? data.getAsJsonObject().get("total") : null;
        // Without a total, the total falls back to the list size: a bare array of 3 items gives
        // total 3.
        page.setTotal(total == null ? page.getList().size() : total.getAsInt());
        JsonElement name = data.isJsonObject() ? data.getAsJsonObject().get("name") : null;
        // name is optional and stays null when absent.
        page.setName(name == null ? null : name.getAsString());
        return page;
    }

    /**
     * Narrows a parser of pages to the plain list of the page.
     */
    public static <E> ResponseParser<List<E>> list(ResponseParser<KwList<E>> pageParser) {
        return bytes -> {
            ApiResult<KwList<E>> page = pageParser.parse(bytes);
            ApiResult<List<E>> result = new ApiResult<>(page.getCode(), page.getMessage());
            // An empty page gives an empty list with its original code, not an error; no page at
            // all gives null data.
            result.setData(page.getData() == null ? null : page.getData().getList());
            return result;
        };
    }

    /**
     * Narrows a parser of pages to the page's first item; an empty page answers code 1002.
     */
    public static <E> ResponseParser<E> first(ResponseParser<KwList<E>> pageParser) {
        return bytes -> {
            ApiResult<KwList<E>> page = pageParser.parse(bytes);
            ApiResult<E> result = new ApiResult<>(page.getCode(), page.getMessage());
            List<E> items = page.getData() == null ? null : page.getData().getList();
            if (items == null || items.isEmpty()) {
                // Only a success code is replaced, so an upstream failure keeps its own code and
                // message, while a success with no items becomes 1002 "not found".
                if (result.getCode() == 0) {
                    result.setCode(1002);
                    result.setMessage("not found");
                }
            } else {
                result.setData(items.get(0));
            }
            return result;
        };
    }
}
