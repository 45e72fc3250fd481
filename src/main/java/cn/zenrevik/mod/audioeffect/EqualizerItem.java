/*
 * Models one equalizer preset: an id, names, level limits and a list of bands, each a center
 * frequency and a short level. The preset travels as a single-quoted JSON string: toJson and
 * appendJson build it, and fromJson and parseBands read it back. The Parcelable side writes and
 * reads that same string, so parcel contents always match toJson.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable {
    /**
     * Rebuilds items from the string writeToParcel stores; an empty string or bad JSON gives a
     * null entry.
     */
    public static final Parcelable.Creator<EqualizerItem> CREATOR = new EqualizerCreator();

    public int id = 0;
    public String showName = null;
    public String name = null;
    public List<Band> eqBands = null;
    /**
     * These three default to 0, are written by toJson and are read back only by fromJson.
     */
    public short minLevel = 0;
    public short maxLevel = 0;
    public short preLevel = 0;

    /**
     * An inner, non-static class, so a Band needs an enclosing EqualizerItem; createBand supplies
     * it.
     */
    public class Band {

        public int centerFreq;
        public short level;
    }

    static class EqualizerCreator implements Parcelable.Creator<EqualizerItem> {

        @Override
        public EqualizerItem createFromParcel(Parcel parcel) {
            return EqualizerItem.fromJson(parcel.readString());
        }

        @Override
        public EqualizerItem[] newArray(int size) {
            return new EqualizerItem[size];
        }
    }

    /**
     * Leaves the item untouched when either argument is null. Otherwise it replaces eqBands with a
     * new list, skipping entries that are not objects or that throw. The level is cast to short,
     * so 70000 becomes 4464 (70000 − 65536), and a missing centerFreq or level reads as 0.
     */
    public static void parseBands(EqualizerItem equalizerItem, JSONArray bandsJson) {
        if (bandsJson == null || equalizerItem == null) {
            return;
        }
        equalizerItem.eqBands = new ArrayList();
        for (int i = 0; i < bandsJson.length(); i++) {
            try {
                JSONObject bandJson = bandsJson.optJSONObject(i);
                if (bandJson != null) {
                    Band band = equalizerItem.createBand();
                    band.centerFreq = bandJson.optInt("centerFreq");
                    band.level = (short) bandJson.optInt("level");
                    equalizerItem.eqBands.add(band);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an empty string or JSON that fails to parse. Missing keys give 0 for
     * numbers and an empty string for names, and a missing eqBands array leaves eqBands null.
     */
    public static EqualizerItem fromJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            JSONArray bandsJson = json.optJSONArray("eqBands");
            EqualizerItem equalizerItem = new EqualizerItem();
            try {
                equalizerItem.id = json.optInt("type");
                equalizerItem.showName = json.optString("showName");
                equalizerItem.name = json.optString("name");
                equalizerItem.minLevel = (short) json.optInt("minLevel");
                equalizerItem.maxLevel = (short) json.optInt("maxLevel");
                equalizerItem.preLevel = (short) json.optInt("preLevel");
                parseBands(equalizerItem, bandsJson);
                return equalizerItem;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Band createBand() {
        return new Band();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        appendJson(builder);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(toJson());
    }

    /**
     * Writes the fields between the braces toJson adds, e.g. 'type':2, 'showName':'x',
     * 'name':'Flat', 'minLevel':0, 'maxLevel':0, 'preLevel':0. Names go between single quotes as
     * they are, and a null name becomes the text null.
     */
    protected void appendJson(StringBuilder builder) {
        builder.append("'type':");
        builder.append(this.id);
        builder.append(", 'showName':'");
        builder.append(this.showName);
        builder.append("'");
        builder.append(", 'name':'");
        builder.append(this.name);
        builder.append("'");
        builder.append(", 'minLevel':");
        builder.append((int) this.minLevel);
        builder.append(", 'maxLevel':");
        builder.append((int) this.maxLevel);
        builder.append(", 'preLevel':");
        builder.append((int) this.preLevel);
        // With no bands the eqBands key is left out, so fromJson later leaves eqBands null rather
        // than empty.
        if (this.eqBands == null || this.eqBands.isEmpty()) {
            return;
        }
        boolean first = true;
        builder.append(", 'eqBands':[");
        for (Band band : this.eqBands) {
            if (first) {
                builder.append("{'centerFreq':");
                builder.append(band.centerFreq);
                first = false;
            } else {
                builder.append(", {'centerFreq':");
                builder.append(band.centerFreq);
            }
            builder.append(", 'level':");
            builder.append((int) band.level);
            builder.append("}");
        }
        builder.append("]");
    }

    /**
     * Zero when eqBands is null; AudioEffectMgrImpl uses this count to build the equalizer key.
     */
    public short getBandCount() {
        List<Band> list = this.eqBands;
        if (list == null) {
            return (short) 0;
        }
        return (short) list.size();
    }
}
