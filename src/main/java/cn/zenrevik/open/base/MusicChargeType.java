package cn.zenrevik.open.base;

/**
 * What a charge query found for one song: free to play, needs VIP, or must be bought.
 */
public enum MusicChargeType {
    FREE, VIP, PAY
}
