/*
 * Reads the "reward" section of the addon config and opens the rewards page in HTMLActivity.
 * loadConfig stores the tool code, the Chrome flag and the string settings in static fields.
 * openRewards rereads the string settings on every call, so from loadConfig only the tool code and
 * the Chrome flag carry over. It then fills the user placeholders in the URL and passes the
 * scripts to run after the page loads.
 */
package app.engagement;

import android.content.Context;
import android.content.Intent;

import app.zenravan.UiUtils;

import com.qualaro.model.AppConstants;
import com.qualaro.model.AppConfig;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.HTMLActivity;

import org.json.JSONObject;

public class RewardsConfig {


    /**
     * Tool code: 0 by default or for the first name, 1 and 2 for the others. Only code 1 changes
     * how the URL is built.
     */
    private static int tool =0; //smile_io //marsello //loyaltylion
    private static String androidKey ="";
    private static String url="";
    private static String afterLoadJs = "";
    private static String postInjectJs = "";
    private static String css = "";


    public static void loadConfig() {
        try {
            // A missing section returns early and leaves all earlier values in place, including
            // the tool code.
            if (!AppConfig.addonConfigJson.has("reward")) {
                return;
            }
            JSONObject rewardsConfig = AppConfig.addonConfigJson.getJSONObject("reward");
            if (rewardsConfig == null) {
                return;
            }
            // An unrecognized tool name leaves the previous code unchanged.
            if (rewardsConfig.has("tool")) {
                if (rewardsConfig.getString("tool").equalsIgnoreCase("smile_io")) {
                    tool = 0;
                } else if (rewardsConfig.getString("tool").equalsIgnoreCase("marsello")) {
                    tool = 1;
                } else if (rewardsConfig.getString("tool").equalsIgnoreCase("loyaltylion")) {
                    tool = 2;
                }

            }

            androidKey = rewardsConfig.optString("android_key", AppConstants.EMPTY_STRING);
            url = rewardsConfig.optString("url", AppConstants.EMPTY_STRING);
            css = rewardsConfig.optString("css", AppConstants.EMPTY_STRING);
            afterLoadJs = rewardsConfig.optString("js", AppConstants.EMPTY_STRING);
            postInjectJs = rewardsConfig.optString("post_inject_js", AppConstants.EMPTY_STRING);
            // Defaults to true when the key is absent.
            AppConfig.showRewardsInChrome = rewardsConfig.optBoolean("showRewardsInChrome",true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openRewards(Context context) {
        try {
            // getJSONObject throws when the section is missing, so nothing opens and the exception
            // is only printed.
            JSONObject rewardsConfig = AppConfig.addonConfigJson.getJSONObject("reward");
            // Rereading resets the URL and scripts to the configured templates on every call, so
            // appended ids and injected CSS do not pile up across repeated opens.
            androidKey = rewardsConfig.optString("android_key", AppConstants.EMPTY_STRING);
            url = rewardsConfig.optString("url", AppConstants.EMPTY_STRING);
            css = rewardsConfig.optString("css", AppConstants.EMPTY_STRING);
            afterLoadJs = rewardsConfig.optString("js", AppConstants.EMPTY_STRING);
            postInjectJs = rewardsConfig.optString("post_inject_js", AppConstants.EMPTY_STRING);

            if (AppConfig.loyaltyRewardEnabled) {

                if (css.length() > 0) {
                    // The CSS is placed by plain text replacement inside a single-quoted string.
                    // It runs after the configured script because it is appended to it. For
                    // example, a{color:red} becomes style.innerHTML = 'a{color:red}'.
                    String cssScript = " var style = document.createElement('style');" +
                            " style.innerHTML = 'CSS_SCRIPT';" +
                            " document.head.appendChild(style);";
                    cssScript = cssScript.replace("CSS_SCRIPT", css);
                    afterLoadJs = afterLoadJs + cssScript;

                }
                // With no signed-in user, the placeholders stay in the URL as literal text.
                if (null != UserSession.getCurrentUser()) {

                    if (tool == 1) {
                        // For tool code 1, the extracted customer id is appended to the end of the
                        // URL before the placeholders are filled.
                        url+= UiUtils.extractCustomerId(UserSession.getCurrentUser().id);
                    }

                    // String.replace fills every occurrence of each placeholder, not just the
                    // first.
                    url = url.replace("{{CUSTOMER_ID}}", UiUtils.extractCustomerId(UserSession.getCurrentUser().id));
                    url = url.replace("{{APPID}}", AppConstants.APP_ID);
                    url = url.replace("{{CUSTOMEREMAIL}}", UserSession.getCurrentUser().email);
                    url = url.replace("{{DEVICE}}", "android");
                }
                // Besides the URL and both scripts, the page is flagged as the reward page, with
                // an empty title, the progress wheel on and the title bar hidden.
                Intent i = new Intent(context, HTMLActivity.class);
                try{
                    i.putExtra("url", url);
                    i.putExtra("after_load_js", afterLoadJs);
                    i.putExtra("after_inject_js", postInjectJs);
                    i.putExtra("title", "");
                    i.putExtra("progresswheel_enabled", true);
                    i.putExtra("hide_titlebar", true);
                    i.putExtra("reward_page_flag",true);
                }catch(Exception e){
                    e.printStackTrace();
                }
                context.startActivity(i);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
