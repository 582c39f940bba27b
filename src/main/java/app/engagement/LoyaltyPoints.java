/*
 * Reports a loyalty rule event for the signed-in user to the server, only when loyalty is enabled.
 * The request URL carries the encoded email, the rule type and the app id. The hex SHA-256 digest
 * of that exact URL is sent as the Authorization field of the JSON body, and neither response
 * callback acts on the result.
 */
package app.engagement;

import android.net.Uri;

import app.api.ApiCallback;
import app.api.StoreApi;

import app.zenravan.UiUtils;

import com.qualaro.model.AppConstants;
import com.qualaro.model.AppConfig;
import com.qualaro.model.UserSession;

import org.json.JSONObject;

public class LoyaltyPoints {

    public static void earnPoints(String reward_rule_type) {
        // Without a user, or with loyalty off, no request is made at all.
        if (null != UserSession.getCurrentUser() && AppConfig.loyaltyProgramEnabled) {
            String url = AppConstants.BASE_API_URL + "/v4/rewardearnpoints?email=" + Uri.encode(UserSession.getCurrentUser().email) + "&rule_type=" + reward_rule_type + "&appid="+AppConstants.APP_ID;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Authorization", UiUtils.bytesToHex(UiUtils.sha256(url)));
                StoreApi.fetchJsonWithBody(url, jsonObject, new ApiCallback<JSONObject>() {
                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onSuccess(JSONObject data) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
