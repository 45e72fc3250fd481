/*
 * Exposes which of three phases the cloud manager is in: idle, request, or processing a response.
 */
package cn.zenrevik.mod.list;

import feature.BaseUserFeature;

public interface ICloudMgr extends BaseUserFeature {


    public static enum CloudStatus {
        CLOUD_IDLE,
        CLOUD_REQUEST,
        CLOUD_PROCESS_RESPONSE
    }

    CloudStatus getCloudStatus();

}
