package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the free-mode switch.
 */
public class FreeModeSwitchParam extends ListRequest {
}
