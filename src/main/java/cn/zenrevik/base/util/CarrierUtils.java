/*
 * Reports the SIM operator as a numeric code or a short name, but only once the privacy agreement
 * has been accepted. Before that, getOperatorType returns 0 and getOperatorName returns "" without
 * touching the telephony service. The nested helper reads the subscriber id from TelephonyManager
 * and classifies it by prefix.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CarrierUtils {

    public static int getOperatorType(Context context) {
        if (cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy.isInitPrivacyAgreed()) {
            return SimOperatorHelper.detectOperator(context);
        }
        return 0;
    }

    public static String getOperatorName(Context context) {
        if (cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy.isInitPrivacyAgreed()) {
            // Codes 3 and 4 both map to "OTHER", so a missing or malformed subscriber id gets the
            // same name as an unknown operator.
            return SimOperatorHelper.toOperatorName(getOperatorType(context));
        }
        return "";
    }

    public static class SimOperatorHelper {

        /** Maps the IMSI prefix to 1 (CMCC), 0 (CUCC), 2 (CTCC), 3 (other) or 4 (no valid IMSI). */
        static int detectOperator(Context context) {
            String subscriberId = readSubscriberId(context);
            // Only an id of exactly 15 digits that is not all zeros is classified. Anything else,
            // including null from readSubscriberId, yields 4.
            if (!TextUtils.isEmpty(subscriberId) && TextUtils.isDigitsOnly(subscriberId) && subscriberId.length() == 15
                    && !subscriberId.equals("000000000000000")) {
                return (subscriberId.startsWith("46000")
                        || subscriberId.startsWith("46002")
                        || subscriberId.startsWith("46007"))
                        ? 1
                        : (subscriberId.startsWith("46001")
                                || subscriberId.startsWith("46006")
                                || subscriberId.startsWith("46009"))
                                ? 0
                                : (subscriberId.startsWith("46003")
                                        || subscriberId.startsWith("46005")
                                        || subscriberId.startsWith("46011"))
                                        ? 2
                                        : 3;
            }
            return 4;
        }

        static String readSubscriberId(Context context) {
            try {
                // Any Throwable, such as a SecurityException when the phone-state permission is
                // missing, becomes null, which detectOperator treats as no valid id.
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Throwable unused) {
                return null;
            }
        }

        static String toOperatorName(int operatorType) {
            return operatorType == 1
                    ? "CMCC"
                    : operatorType == 0 ? "CUCC" : operatorType == 2 ? "CTCC" : "OTHER";
        }
    }
}
