/*
 * Holds fields that describe a device: address, make, model, OS and its version, hardware version,
 * screen size, density, carrier, connection type and identifiers. Setters store the values one at
 * a time. toJson reads them back through the getters and builds one object with short keys.
 */
package app.payload;

import org.json.JSONObject;

public class DeviceInfo {
    private String ip;
    private int deviceType;
    private String make;
    private String model;
    private String os;
    private String osVersion;
    private String hwVersion;
    private int height;
    private int width;
    private int ppi;
    private int carrier;
    private int connectionType;
    private String imei;
    private String mac;

    public int getCarrier() {
        return this.carrier;
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getHeight() {
        return this.height;
    }

    public String getHwVersion() {
        return this.hwVersion;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIp() {
        return this.ip;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMake() {
        return this.make;
    }

    public String getModel() {
        return this.model;
    }

    public String getOs() {
        return this.os;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public int getPpi() {
        return this.ppi;
    }

    public int getWidth() {
        return this.width;
    }

    public void setCarrier(int value) {
        this.carrier = value;
    }

    public void setConnectionType(int value) {
        this.connectionType = value;
    }

    public void setDeviceType(int value) {
        this.deviceType = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setHwVersion(String value) {
        this.hwVersion = value;
    }

    public void setImei(String value) {
        this.imei = value;
    }

    public void setIp(String value) {
        this.ip = value;
    }

    public void setMac(String value) {
        this.mac = value;
    }

    public void setMake(String value) {
        this.make = value;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public void setOs(String value) {
        this.os = value;
    }

    public void setOsVersion(String value) {
        this.osVersion = value;
    }

    public void setPpi(int value) {
        this.ppi = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // geo is always written as an empty object, and no field feeds it.
            result.putOpt("geo", new JSONObject());
            // putOpt skips null values, so unset string fields such as ip, imei or mac are omitted
            // rather than written as null.
            result.putOpt("ip", this.getIp());
            // Int fields always appear, as 0 when never set, because primitives cannot be null.
            result.putOpt("devicetype", this.getDeviceType());
            result.putOpt("make", this.getMake());
            result.putOpt("model", this.getModel());
            result.putOpt("os", this.getOs());
            // Keys are abbreviated: osVersion becomes osv, hwVersion becomes hwv, height becomes h
            // and width becomes w.
            result.putOpt("osv", this.getOsVersion());
            result.putOpt("hwv", this.getHwVersion());
            result.putOpt("h", this.getHeight());
            result.putOpt("w", this.getWidth());
            result.putOpt("ppi", this.getPpi());
            result.putOpt("carrier", this.getCarrier());
            result.putOpt("connectiontype", this.getConnectionType());
            result.putOpt("imei", this.getImei());
            result.putOpt("mac", this.getMac());
        } catch (Exception dbg) {
        }
        // Exceptions are swallowed and the partly built object is returned, so callers always get
        // a non-null result.
        return result;
    }
}
