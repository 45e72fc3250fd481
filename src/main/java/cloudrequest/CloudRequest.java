package cloudrequest;

import app.list.request.ListRequest;

/**
 * 云请求基类
 */
public abstract class CloudRequest extends ListRequest {

}
