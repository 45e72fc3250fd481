/*
 * List request exposing a radio name, which starts as an empty string, and reporting the RADIO
 * category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName RadioRequest
 */
public class RadioRequest extends ListRequest {
    private String name = "";

    public String getName() {
        return name;
    }


    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("RADIO");
    }
}
