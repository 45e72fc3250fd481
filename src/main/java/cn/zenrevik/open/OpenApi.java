package cn.zenrevik.open;

/**
 * KwApiV2 under the name some callers use.
 */
public class OpenApi extends KwApiV2 {
}
