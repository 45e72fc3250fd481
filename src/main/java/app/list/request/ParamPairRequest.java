/*
 * Final key/value request; the value starts as an empty string and the key starts as null.
 */
package app.list.request;

/**
 * @ClassName ParamPairRequest
 */
public final class ParamPairRequest extends ListRequest {
    private String value = "";
    private String key;

    public final String getValue() {
        return value;
    }

    public final String getKey() {
        return key;
    }
}
