/*
 * A serializable bean of pay switch values, mostly ints, with a plain getter and setter for each
 * field and three read-only aliases at the end that return existing fields under other names.
 * Nothing here turns a switch into a boolean, so callers compare the int themselves, and a switch
 * never set reads as 0.
 */
package model;

import java.io.Serializable;

/**
 * The pay switches the server sends (1 on, 0 off).
 */
public class PaySwitchInfo implements Serializable {

    private int status;
    /**
     * The only String field; the VIP state is passed through without parsing.
     */
    private String vipState;
    private int contentSwitch;
    private int payVipSuperSwitch;
    private int payVipVehicleSwitch;
    private int payVipCustomSwitch;
    private int payContentDigestAlbumSwitch;
    private int payContent501Switch;
    private int payContentTingShuSwitch;
    private int payContentVinylSwitch;
    private int freeModeSwitch;
    /**
     * freeStart, freeDuration and freeMax are stored as given; nothing here relates them to each
     * other or checks their range or unit.
     */
    private int freeStart;
    private int freeDuration;
    private int freeMax;
    /**
     * An int with no alias or derived value.
     */
    private int bubble;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVipState() {
        return vipState;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    public int getContentSwitch() {
        return contentSwitch;
    }

    public void setContentSwitch(int contentSwitch) {
        this.contentSwitch = contentSwitch;
    }

    public int getPayVipSuperSwitch() {
        return payVipSuperSwitch;
    }

    public void setPayVipSuperSwitch(int payVipSuperSwitch) {
        this.payVipSuperSwitch = payVipSuperSwitch;
    }

    public int getPayVipVehicleSwitch() {
        return payVipVehicleSwitch;
    }

    public void setPayVipVehicleSwitch(int payVipVehicleSwitch) {
        this.payVipVehicleSwitch = payVipVehicleSwitch;
    }

    public int getPayVipCustomSwitch() {
        return payVipCustomSwitch;
    }

    public void setPayVipCustomSwitch(int payVipCustomSwitch) {
        this.payVipCustomSwitch = payVipCustomSwitch;
    }

    public int getPayContentDigestAlbumSwitch() {
        return payContentDigestAlbumSwitch;
    }

    public void setPayContentDigestAlbumSwitch(int payContentDigestAlbumSwitch) {
        this.payContentDigestAlbumSwitch = payContentDigestAlbumSwitch;
    }

    public int getPayContent501Switch() {
        return payContent501Switch;
    }

    public void setPayContent501Switch(int payContent501Switch) {
        this.payContent501Switch = payContent501Switch;
    }

    public int getPayContentTingShuSwitch() {
        return payContentTingShuSwitch;
    }

    public void setPayContentTingShuSwitch(int payContentTingShuSwitch) {
        this.payContentTingShuSwitch = payContentTingShuSwitch;
    }

    public int getPayContentVinylSwitch() {
        return payContentVinylSwitch;
    }

    public void setPayContentVinylSwitch(int payContentVinylSwitch) {
        this.payContentVinylSwitch = payContentVinylSwitch;
    }

    public int getFreeModeSwitch() {
        return freeModeSwitch;
    }

    public void setFreeModeSwitch(int freeModeSwitch) {
        this.freeModeSwitch = freeModeSwitch;
    }

    public int getFreeStart() {
        return freeStart;
    }

    public void setFreeStart(int freeStart) {
        this.freeStart = freeStart;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getFreeMax() {
        return freeMax;
    }

    public void setFreeMax(int freeMax) {
        this.freeMax = freeMax;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    /**
     * Alias of getPayVipSuperSwitch: it reads the same field, so both always return the same
     * value.
     */
    public int getSvipSwitch() {
        return payVipSuperSwitch;
    }

    /**
     * Alias of getPayContentDigestAlbumSwitch under a shorter name, reading the same field.
     */
    public int getDigestAlbumSwitch() {
        return payContentDigestAlbumSwitch;
    }

    /**
     * Returns contentSwitch rather than a field of its own, so setContentSwitch is the only way to
     * change it.
     */
    public int getPayTrySwitch() {
        return contentSwitch;
    }
}
