/*
 * Builds a QQ open-pay request from a JSON string and sends it through the mobile QQ client.
 * parsePayApi reads ten required fields from a top-level JSON object, with timeStamp as a long and
 * the rest as strings, prefixes the callback scheme with "qwallet" and validates with checkParams.
 * sendPay accepts only a PayApi, gets an IOpenApi for the fixed app id and runs the request if QQ
 * is installed and supports "pay". An unsupported device or a failed check gives PayException; any
 * other request type gives IllegalArgumentException.
 */
package app.pay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class PayLauncher {
    private final static String APP_ID = "YOUR_QQ_APP_ID";

    public static class PayException extends Exception {
        public PayException(String msg) {
            super(msg);
        }
    }

    public static void sendPay(Context context, BaseApi baseApi) throws PayException {
        if (baseApi instanceof PayApi) {
            final IOpenApi api = OpenApiFactory.getInstance(context, APP_ID);
            // Both checks must pass, so a missing client surfaces as a checked exception instead
            // of a silent no-op.
            if (api.isMobileQQInstalled() && api.isMobileQQSupportApi("pay")) {
                api.execApi(baseApi);
            } else {
                throw new PayException("Current device does not support Qpay.");
            }
        } else {
            throw new IllegalArgumentException("unimplemented api");
        }
    }

    public static PayApi parsePayApi(String jsonString, String callbackScheme) throws PayException {
        final JsonParser parser = new JsonParser();
        // Input that is not a JSON object throws here, and an absent key makes its chained getAs
        // call throw rather than leave the field null.
        final JsonObject obj = parser.parse(jsonString).getAsJsonObject();
        final PayApi payApi = new PayApi();
        payApi.appId = obj.getAsJsonPrimitive("appId").getAsString();
        payApi.serialNumber = obj.getAsJsonPrimitive("serialNumber").getAsString();
        payApi.tokenId = obj.getAsJsonPrimitive("tokenId").getAsString();
        payApi.pubAcc = obj.getAsJsonPrimitive("pubAcc").getAsString();
        payApi.pubAccHint = obj.getAsJsonPrimitive("pubAccHint").getAsString();
        payApi.nonce = obj.getAsJsonPrimitive("nonce").getAsString();
        payApi.timeStamp = obj.getAsJsonPrimitive("timeStamp").getAsLong();
        payApi.bargainorId = obj.getAsJsonPrimitive("bargainorId").getAsString();
        payApi.sig = obj.getAsJsonPrimitive("sig").getAsString();
        payApi.sigType = obj.getAsJsonPrimitive("sigType").getAsString();
        // The prefix is joined with no separator, e.g. "123" gives "qwallet123".
        payApi.callbackScheme = "qwallet"+callbackScheme;
        if (payApi.checkParams()) {
            return payApi;
        } else {
            // The message carries the whole input JSON.
            throw new PayException("PayApi::checkParams failed - " + jsonString);
        }
    }
}
