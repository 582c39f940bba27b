/*
 * Opens an in-app support chat through whichever backend the static provider code selects.
 * setProvider turns a configured name into an integer code. init must run after that code and
 * appKey are set, because only then is the Zendesk SDK initialized for code 0. openChat dispatches
 * on the same code: Zendesk messaging, an embedded chat window view, a generated HTML page, or a
 * server chat URL, with the web cases shown through HTMLActivity. The embedded window is cached in
 * a static field, and showLiveChat forwards back presses to it.
 */
package app.engagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.zenravan.UiUtils;
import app.zenravan.TranslationUtils;
import app.home.AppUtils;

import com.livechatinc.inappchat.ChatWindowView;
import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.qualaro.model.AppConstants;
import com.qualaro.model.AppConfig;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.HTMLActivity;

import app.analytics2.MetricsFlag;

import tracking.LogLevel;

import java.util.HashMap;

import zendesk.android.Zendesk;
import zendesk.messaging.android.DefaultMessagingFactory;

public class ChatWidget {

    /**
     * Provider code, -1 until setProvider matches a known name. Codes without a branch in
     * openChat, such as 4, 5, 6 and 8, open nothing and only log an event.
     */
    public static int provider = -1;

    /**
     * The same key serves every provider: the channel key for Zendesk.initialize, the first
     * argument of ChatWindowConfiguration, and the script name in the Tidio page.
     */
    public static String appKey;
    /**
     * source and category are only used as the first two arguments of the integration event logged
     * when no provider branch matches.
     */
    public static String source = "chat";
    public static String category = AppConstants.EMPTY_STRING;

    public static String language;
    /**
     * Rebuilt on every code-1 open, so it always carries the current user's name and email.
     */
    static ChatWindowConfiguration chatConfig;

    /**
     * Holds a view bound to one activity; openChat replaces it whenever it is asked to open from a
     * different activity.
     */
    @SuppressLint("StaticFieldLeak")
    static ChatWindowView chatWindow = null;


    /**
     * Builds a whole HTML page in three script parts: the loader named by the key, an optional
     * identify object for the signed-in user, and a ready handler. On any exception it returns an
     * empty string, so HTMLActivity receives an empty html extra.
     */
    private static String buildTidioHtml(String key) {
        try {
            String script = "<script src=\"https://code.tidio.co/"+key+".js\"></script>";
            String tidioIdentify = "";
            if (null != UserSession.getCurrentUser()) {

                // Email and name go through escapeJs because they sit inside single-quoted
                // JavaScript literals.
                tidioIdentify = String.format("<script>document.tidioIdentify = {'distinct_id': '%s','email': '%s','name': '%s'}; </script>",
                        UserSession.getCurrentUser().id,
                        escapeJs(UserSession.getCurrentUser().email),
                        escapeJs(UserSession.getCurrentUser().name));
            }

            // The identify script follows the loader script, so both are in the page before the
            // ready handler is added.
            String tidioHtml = script + tidioIdentify;


            String color_palette = "";
            // The two branches differ only in colour: the toolbar content colour when the toolbar
            // is not light, otherwise the primary colour. On ready, both display and open the
            // widget, set that palette and the language code, and log console markers on load and
            // on popup hide.
            if (!UiUtils.isToolbarColorLight()) {
                color_palette = String.format("<script>tidioChatApi.on('ready', function(){console.log('vjr_webview_loaded');tidioChatApi.display(true);tidioChatApi.open();tidioChatApi.setColorPalette('%s');document.tidioChatLang = '%s';tidioChatApi.on('popUpHide', function(){console.log('vjr_webview_closed');});});</script>",AppConstants.TOOLBAR_CONTENT_COLOR,TranslationUtils.getLanguageCode());
            } else  {
                color_palette = String.format("<script>tidioChatApi.on('ready', function(){console.log('vjr_webview_loaded');tidioChatApi.display(true);tidioChatApi.open();tidioChatApi.setColorPalette('%s');document.tidioChatLang = '%s';tidioChatApi.on('popUpHide', function(){console.log('vjr_webview_closed');});});</script>",AppConstants.PRIMARY_COLOR,TranslationUtils.getLanguageCode());
            }

            // The only %s is the combined scripts. The page has zero body margin and padding and a
            // device-width viewport.
            return String.format(
                    "<html><head>" +
                            " <meta name=\"viewport\" content=\"width=device-width, shrink-to-fit=YES\">" +
                            "<style>" +
                            "body{" +
                            "padding:0px; " +
                            "margin:0px;}" +
                            "</style>" +
                            "</head><body> %s " +
                            "</body></html>",
                    tidioHtml + color_palette);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Escapes a value for use inside a single-quoted script string
    private static String escapeJs(String value) {
        // A null value stays null, and String.format then writes the text "null" into the script.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, O'Neil becomes O\'Neil, and every < becomes \x3c, so a
        // value cannot close the script tag.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    /**
     * Each handled provider branch returns early, so the event log at the end runs only for codes
     * without a branch. Any exception is printed and swallowed.
     */
    public static void openChat(Context context, Activity activity) {
        try {
            String url = AppConstants.EMPTY_STRING;
            if (ChatWidget.provider == 0) {
                // Needs init to have run while the code was 0.
                Zendesk.getInstance().getMessaging().showMessaging(context);
                return;
            } else if (ChatWidget.provider == 1) {
                HashMap<String, String> prechatFormAdditionalFields = new HashMap<>();
                String name = "";
                String email = "";
                if (null != UserSession.getCurrentUser()) {
                    name = UserSession.getCurrentUser().name;
                    email = UserSession.getCurrentUser().email;
                }
                // Name and email are empty strings when no user is signed in, and the additional
                // pre-chat field map is always empty.
                chatConfig = new ChatWindowConfiguration(appKey, "", name, email, prechatFormAdditionalFields);
                // The cached window is reused only if it was created for this same activity.
                // Otherwise a new one is attached, configured and initialized, in that order,
                // before it is shown.
                if (chatWindow == null || chatWindow.getContext() != activity) {
                    chatWindow = ChatWindowView.createAndAttachChatWindowInstance(activity);
                    chatWindow.setUpWindow(chatConfig);
                    chatWindow.initialize();
                }
                chatWindow.showChatWindow();
                return;
            } else if (ChatWidget.provider == 2) {
                // The page comes from buildTidioHtml and is passed as an html extra rather than a
                // url, with an empty title, the progress wheel on and the title bar hidden.
                Intent i = new Intent(context, HTMLActivity.class);
                try{
                    i.putExtra("html",buildTidioHtml(appKey));
                    i.putExtra("title","");
                    i.putExtra("progresswheel_enabled",true);
                    i.putExtra("hide_titlebar",true);
                } catch (Exception e){
                    e.printStackTrace();
                }
                context.startActivity(i);
                return;
            } else if (ChatWidget.provider == 10 || ChatWidget.provider == 7 || ChatWidget.provider == 9 || ChatWidget.provider == 3 || ChatWidget.provider == 11 || ChatWidget.provider == 12) {
                url = AppConstants.BASE_API_URL + "/v1/chat?appid=" + AppConstants.APP_ID;

                if (null != UserSession.getCurrentUser()) {
                    // Code 10 identifies the user by id and email, the other five by name and
                    // email, with name and email URI-encoded. A signed-in user on code 7 gives a
                    // URL ending in ?appid=X&name=Ann&emailid=a%40b.c. With no user, only appid is
                    // sent.
                    if (ChatWidget.provider == 10) {
                        url += "&customerid=" + UserSession.getCurrentUser().id +
                                "&emailid=" + Uri.encode(UserSession.getCurrentUser().email);
                    } else if (ChatWidget.provider == 7 || ChatWidget.provider == 9 || ChatWidget.provider == 3 || ChatWidget.provider == 11 || ChatWidget.provider == 12) {
                        url += "&name=" + Uri.encode(UserSession.getCurrentUser().name) +
                                "&emailid=" + Uri.encode(UserSession.getCurrentUser().email);
                    }
                }
                Intent i =null;
                try{
                    i = new Intent(context, HTMLActivity.class);
                    i.putExtra("url",url);
                    i.putExtra("title","");
                    i.putExtra("progresswheel_enabled",true);
                    i.putExtra("hide_titlebar",true);
                } catch (Exception e){
                    e.printStackTrace();
                }
                context.startActivity(i);
                return;
            }
            // Reached only for codes without a branch, for example -1 when setProvider never
            // matched. The event is logged at ERROR level with the business metrics flag.
            AppUtils.instance.logIntegrationEvent(source,
                    category, 0, true,
                    AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.BUSINESS_METRICS
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only code 0 needs setup ahead of time. The other providers are configured when openChat
     * runs.
     */
    public static void init(Context context) {
        try {
            if (provider == 0) {
                Zendesk.initialize(context, appKey,
                        ChatWidget::onZendeskReady,
                        ChatWidget::onZendeskError,
                        new DefaultMessagingFactory()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onZendeskReady(Zendesk zendeskInstance) {

    }

    private static void onZendeskError(Throwable throwable) {

    }

    /**
     * Returns true only when chat is enabled, the code is 1 and a window exists, after forwarding
     * the back press to that window. In every other case, including an exception, it returns
     * false.
     */
    public static boolean showLiveChat() {
        try {
            if (AppConfig.chatEnabled) {
                if (provider == 1 && chatWindow != null) {
                    chatWindow.onBackPressed();
                } else {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches names case-insensitively. The numbers do not follow the order of the checks:
     * messenger is 5 and whatsapp is 6. An unknown name leaves the previous code in place. A null
     * name throws inside the try, is printed, and also leaves the code unchanged.
     */
    public static void setProvider(String provider) {
        try {
            if (provider.equalsIgnoreCase("zopim")) {
                ChatWidget.provider = 0;
            } else if (provider.equalsIgnoreCase("livechatinc")) {
                ChatWidget.provider = 1;
            } else if (provider.equalsIgnoreCase("tidio")) {
                ChatWidget.provider = 2;
            } else if (provider.equalsIgnoreCase("freshchat")) {
                ChatWidget.provider = 3;
            } else if (provider.equalsIgnoreCase("intercom")) {
                ChatWidget.provider = 4;
            } else if (provider.equalsIgnoreCase("whatsapp")) {
                ChatWidget.provider = 6;
            } else if (provider.equalsIgnoreCase("tawk")) {
                ChatWidget.provider = 7;
            } else if (provider.equalsIgnoreCase("messenger")) {
                ChatWidget.provider = 5;
            } else if (provider.equalsIgnoreCase("chatra")) {
                ChatWidget.provider = 8;
            } else if (provider.equalsIgnoreCase("reamaze")) {
                ChatWidget.provider = 9;
            } else if (provider.equalsIgnoreCase("gorgias")) {
                ChatWidget.provider = 10;
            }else if (provider.equalsIgnoreCase("crisp")) {
                ChatWidget.provider = 11;
            }else if (provider.equalsIgnoreCase("mobile_monkey")) {
                ChatWidget.provider = 12;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
