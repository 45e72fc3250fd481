/*
 * Request that carries a VIP feature, both as a name string and as a VipFeatureType, for a VIP
 * feature check.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;
import cn.zenrevik.open.VipFeatureType;

public class VipFeatureCheckRequest extends ListRequest {

    private String featureName;
    /**
     * Set separately from featureName; nothing here keeps the two in step, so both must be set by
     * callers.
     */
    private VipFeatureType feature;

    public String getFeatureName() {
        return featureName;
    }

    public VipFeatureType getFeature() {
        return feature;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setFeature(VipFeatureType feature) {
        this.feature = feature;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // PAY_TASK category with CHECK_VIP_FEATURE subtype, whatever feature is set.
        return new CgiProperties.Builder("PAY_TASK").setSubType("CHECK_VIP_FEATURE");
    }
}
