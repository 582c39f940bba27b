/*
 * Hosts a WebView banner that loads either a remote URL or an HTML fragment, and turns the page's
 * progress into a loading shimmer, an error payload and an optional status callback. inflateViews
 * must run first to create and configure the WebView. After that, loadWebViewContent or
 * loadContentWithCallback installs a fresh WebViewClient and starts the load. That client's
 * callbacks record render time and errors into the shared payload and file it through
 * setWebViewPosition into one of the bridge's static arrays. The page calls native code through
 * the inner bridge class, and native code answers or pushes events back through the notify
 * methods, which run JavaScript on the UI thread.
 */
package com.qualaro.robin.kotlin.customWidget.webviewbanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import app.zenravan.TranslationUtils
import app.resources.ViewIds

import com.facebook.shimmer.ShimmerFrameLayout
import com.foodwalas.R
import com.google.gson.Gson
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import com.qualaro.robin.activity.ProductDetailsActivity

import lowcode.bridge.LowCodeBridge

import org.json.JSONObject

import java.net.URISyntaxException

class WebviewBannerWidget : ConstraintLayout {
    /**
     * Set only on the full-description path of loadWebViewContent; it is lateinit, so reading it
     * before that path runs throws.
     */
    private lateinit var fullDescriptionUrl: String
    private var sslAlertDialog: AlertDialog? = null
    /**
     * Epoch milliseconds taken just before a load starts; onPageFinished subtracts it from the
     * finish time to get renderingTime.
     */
    private var loadStartTime: Long = 0
    /**
     * This flag belongs to the widget, not to a client, so render time is recorded and the payload
     * filed only on the first page finish in the widget's life, not once per load.
     */
    private var renderingTimeRecorded = false
    /**
     * Position key used by setWebViewPosition; the value "hidden" also suppresses the shimmer
     * everywhere it is checked.
     */
    private var webviewId: String = ""
    /**
     * One JSON object collects data, type, renderingTime and error for this widget. The same
     * instance is what gets appended to the bridge arrays, so later puts also change the entry
     * already filed.
     */
    private val payload = JSONObject()
    /**
     * Reused by every error path; each failure overwrites the message and code keys instead of
     * adding a new entry.
     */
    private val errorObject = JSONObject()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Appends the shared payload to the bridge array chosen by the position key. The array names
     * do not mirror the keys, so go by this table. Keys not listed, including an empty id, are
     * ignored and nothing is filed.
     */
    private fun setWebViewPosition(webViewId: String) {
        when (webViewId) {
            "above_cart_item" -> LowCodeBridge.optionsArray.put(payload)
            "above_price_details" -> LowCodeBridge.reasonsArray.put(payload)
            "above_add_to_cart" -> LowCodeBridge.couponsArray.put(payload)
            "above_variants" -> LowCodeBridge.discountsArray.put(payload)
            "above_image_carousel" -> LowCodeBridge.cartLineItemsArray.put(payload)
            "above_product_description" -> LowCodeBridge.variantsArray.put(payload)
            "above_product_details" -> LowCodeBridge.productsArray.put(payload)

            "below_cart_item" -> LowCodeBridge.componentsArray.put(payload)
            "below_price_details" -> LowCodeBridge.errorsArray.put(payload)
            "below_clear_cart" -> LowCodeBridge.summaryArray.put(payload)
            "below_add_more" -> LowCodeBridge.linesArray.put(payload)
            "below_recently_viewed" -> LowCodeBridge.hiddenArray.put(payload)
            "above_recently_viewed"->LowCodeBridge.imagesArray.put(payload)
            "hidden" -> LowCodeBridge.extrasArray.put(payload)
            else -> {

            }
        }
    }

    /*
        Set show or hide loading shimmer view - START
    */
    fun setLoadingShimmer(show: Boolean) {
        // The cast throws if the shimmer view is missing, for example before inflateViews has run;
        // the catch only logs it, so an early call changes nothing.
        try {
            // Visibility and animation change together, so a hidden shimmer never keeps animating.
            if (show) {
                (getCachedView(ViewIds.shimmerLayout) as ShimmerFrameLayout).visibility = VISIBLE
                (getCachedView(ViewIds.shimmerLayout) as ShimmerFrameLayout).startShimmer()
            } else {
                (getCachedView(ViewIds.shimmerLayout) as ShimmerFrameLayout).visibility = GONE
                (getCachedView(ViewIds.shimmerLayout) as ShimmerFrameLayout).stopShimmer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
       Set show or hide loading shimmer view - END
    */
    // [SCRIPT] - Start
    fun inflateViews() {
        // attachToRoot true puts the stub layout inside this widget. setupWebView must follow,
        // because it finds the stub and the WebView by id.
        LayoutInflater.from(context).inflate(R.layout.script_viewstub_layout, this, true);
        setupWebView()
    }

    /**
     * Inflates the WebView stub, then sets title watching, settings, the JavaScript bridge and the
     * touch listener. Any failure, such as a missing view, is logged, and whatever comes after it
     * stays unconfigured.
     */
    private fun setupWebView() {
        try {
            (getCachedView(ViewIds.webViewStub) as ViewStub).inflate()
            (getCachedView(ViewIds.webViewStub) as ViewStub).setVisibility(View.VISIBLE)
            (getCachedView(ViewIds.wvBanner) as WebView).setWebChromeClient(object : WebChromeClient() {
                // Treats a page as not found from its title alone. A title containing "404"
                // anywhere, or "Page Not Found" in any letter case, counts; for example "Error
                // 404" and "page not found" both match.
                override fun onReceivedTitle(webView: WebView?, pageTitle: String?) {
                    super.onReceivedTitle(webView, pageTitle)
                    try {
                        // A null view or title throws here and is caught below, so such pages are
                        // left as loaded.
                        if (webView?.title!!.contains("404") || webView.title!!.contains("Page Not Found", true)) {
                            if (webviewId != "hidden") { setLoadingShimmer(false) } //Shimmer can be hidden
                            // Records the title as the error message, files the payload, stops the
                            // load and hides the WebView, so the error page is never shown.
                            errorObject.put("message", webView.title)
                            payload.put("error", errorObject)
                            setWebViewPosition(webviewId)
                            webView.stopLoading()
                            (getCachedView(ViewIds.wvBanner) as WebView).visibility = View.GONE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })

            (getCachedView(ViewIds.wvBanner) as WebView).settings.javaScriptEnabled = true
            (getCachedView(ViewIds.wvBanner) as WebView).settings.loadsImagesAutomatically = true
            (getCachedView(ViewIds.wvBanner) as WebView).settings.allowContentAccess = true
            (getCachedView(ViewIds.wvBanner) as WebView).settings.allowFileAccess = true;
            (getCachedView(ViewIds.wvBanner) as WebView).settings.loadsImagesAutomatically = true
            (getCachedView(ViewIds.wvBanner) as WebView).settings.domStorageEnabled = true
            (getCachedView(ViewIds.wvBanner) as WebView).settings.useWideViewPort = true
            (getCachedView(ViewIds.wvBanner) as WebView).clearCache(true)
            (getCachedView(ViewIds.wvBanner) as WebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE;
            (getCachedView(ViewIds.wvBanner) as WebView).addJavascriptInterface(
                WebviewBannerJsBridge(this.context, LowCodeBridge()), "appInterface"
            )
            // The bridge registered just above is reachable from page script as
            // window.appInterface. The touch listener is set before any content loads, so height
            // pinning applies from the first touch.
            attachTouchListener();
            (getCachedView(ViewIds.wvBanner) as WebView).setInitialScale(1)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Methods exposed to page JavaScript. Each takes one string, usually JSON, and hands it to the
     * bridge, and most send the result back through notifyActionComplete. WebView calls these on a
     * background thread rather than the main thread, which is why some of the work is posted to
     * the main looper.
     */
    inner class WebviewBannerJsBridge(val mContext: Context, val lowCodeScript: LowCodeBridge) {
        @JavascriptInterface
        fun uiComponents(uiData: String) {
            // Component data is collected only while scripts are active; otherwise the call is
            // dropped and the page gets no reply.
            if (AppConfig.isQualaroScriptsActive) {
                lowCodeScript.collectComponentData(uiData, context, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                })
            }
        }

        @JavascriptInterface
        fun navigateTo(navigationDetails: String) {
            lowCodeScript.handleLowCodeNavigation(
                navigationDetails, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                })
        }

        @JavascriptInterface
        fun updateLineItemInCart(updateLineItemToCart: String) {
            // The update is posted to the main thread with a fixed 200 ms delay instead of running
            // on the bridge thread. The page hears back only when the bridge invokes the callback.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                lowCodeScript.updateLineItem(updateLineItemToCart, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                })
            }, 200)
        }

        @JavascriptInterface
        fun addMultipleLineItemsToCart(data: String) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                lowCodeScript.logCustomizeEvent("addMultipleLineItemsToCart", data)
                // After a bulk add the page receives three signals in order: the action result,
                // the add-to-cart response, and a bulk event of type "Add" built from a fresh app
                // context.
                lowCodeScript.addLineItems(data, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it);
                    lowCodeScript.notifyAddToCartResponse(it);
                    this@WebviewBannerWidget.notifyBulkActionsToCart(LowCodeBridge.helper.buildAppContext(context), "Add")
                })
            }, 200)
        }

        @JavascriptInterface
        fun updateMultipleLineItemsToCart(data: String) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                lowCodeScript.logCustomizeEvent("updateMultipleLineItemsToCart", data)
                // Works like the bulk add, but sends no add-to-cart response and tags the bulk
                // event "Update".
                lowCodeScript.updateLineItems(data, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it);
                    this@WebviewBannerWidget.notifyBulkActionsToCart(LowCodeBridge.helper.buildAppContext(context), "Update")
                })
            }, 200)
        }

        @JavascriptInterface
        fun destroyWebView(uiData: String) {
            // Only forwards the code block id, and only while scripts are active; no WebView is
            // torn down here.
            if (AppConfig.isQualaroScriptsActive) {
                lowCodeScript.handleCodeBlockId(uiData)
            }
        }

        @JavascriptInterface
        fun setVar(string: String) {
            // The helper's result goes straight back as the action result. notifyActionComplete
            // then posts the script call to the UI thread.
            this@WebviewBannerWidget.notifyActionComplete(LowCodeBridge.helper.handleSetValue(mContext, string))
        }

        @JavascriptInterface
        fun getVar(string: String) {
            this@WebviewBannerWidget.notifyActionComplete(LowCodeBridge.helper.handleGetValue(mContext, string))
        }

        @JavascriptInterface
        fun postMessage(message: String) {
            // Form data is forwarded and the page gets no reply.
            lowCodeScript.forwardWebViewFormData(message)
        }

        @JavascriptInterface
        fun showToastMessage(message: String) {
            lowCodeScript.showMessage(message, mContext, {
                this@WebviewBannerWidget.notifyActionComplete(it)
            })
        }

        @JavascriptInterface
        fun addCouponCode(couponDetails: String) {
            // The event is logged even when scripts are inactive; only the coupon change itself is
            // gated. The true flag marks an apply, and removeCouponCode passes false for a
            // removal.
            lowCodeScript.logCustomizeEvent("addCouponCode", couponDetails)
            if (AppConfig.isQualaroScriptsActive) {
                lowCodeScript.applyCoupon(
                    couponDetails, true, mContext, {
                        this@WebviewBannerWidget.notifyActionComplete(it)
                    })
            }
        }

        @JavascriptInterface
        fun removeCouponCode(couponDetails: String) {
            // Mirrors addCouponCode, passing false so the coupon is removed.
            lowCodeScript.logCustomizeEvent("removeCouponCode", couponDetails)
            if (AppConfig.isQualaroScriptsActive) {
                lowCodeScript.applyCoupon(
                    couponDetails, false, mContext, {
                        this@WebviewBannerWidget.notifyActionComplete(it)
                    })
            }
        }

        @JavascriptInterface
        fun addLineItemToCart(addLineItemToCartDetails: String) {
            // Unlike the coupon and attribute calls, cart changes here are not gated by the
            // scripts flag. Replies still are, because notifyActionComplete checks the flag.
            lowCodeScript.logCustomizeEvent("addLineItemToCart", addLineItemToCartDetails)
            lowCodeScript.addLineItemToCart(
                addLineItemToCartDetails, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                    lowCodeScript.notifyAddToCartResponse(it)
                })
        }

        @JavascriptInterface
        fun removeLineItemFromCart(removeLineItemToCartDetails: String) {
            lowCodeScript.logCustomizeEvent("removeLineItemFromCart", removeLineItemToCartDetails)
            lowCodeScript.removeLineItemFromCart(
                removeLineItemToCartDetails, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                    lowCodeScript.notifyAddToCartResponse(it)
                })
        }

        @JavascriptInterface
        fun removeMultipleLineItemFromCart(data: String) {
            lowCodeScript.logCustomizeEvent("removeMultipleLineItemFromCart", data)
            lowCodeScript.removeMultipleLineItems(
                data, mContext, {
                    this@WebviewBannerWidget.notifyActionComplete(it)
                    lowCodeScript.notifyAddToCartResponse(it)
                })
        }

        @JavascriptInterface
        fun addOrderCustomAttributes(customAttributeDetails: String) {
            lowCodeScript.logCustomizeEvent("addOrderCustomAttributes", customAttributeDetails)
            if (AppConfig.isQualaroScriptsActive) {
                // Updates order attributes without replying to the page; true adds them, and the
                // sibling method passes false to remove them.
                lowCodeScript.updateOrderCustomAttributes(customAttributeDetails, true)
            }
        }

        @JavascriptInterface
        fun removeOrderCustomAttributes(customAttributeDetails: String) {
            lowCodeScript.logCustomizeEvent("removeOrderCustomAttributes", customAttributeDetails)
            if (AppConfig.isQualaroScriptsActive) {
                lowCodeScript.updateOrderCustomAttributes(customAttributeDetails, false)
            }
        }

        @JavascriptInterface
        fun setCodeBlockContent(string: String) {

            // Code block content goes to the shared helper rather than this bridge instance, and
            // the helper's result is sent back to the page.
            LowCodeBridge.helper.handleCodeBlock(string, mContext, {
                this@WebviewBannerWidget.notifyActionComplete(it)
            })

        }
    }
    // [SCRIPT] - END
    /*
        Render webView Content - START
    */
    fun loadWebViewContent(
        htmlContents: String, custCss: String, isHtml: Boolean, sourceType: String, isFullDescription: Boolean, isVisible: Boolean, webviewId: String, sslAlertDialog: AlertDialog
    ) {
        // Loads in one of three ways. A full-description URL is not loaded at all but handed to
        // the description button. Any other URL loads directly with appInfo appended. HTML is
        // wrapped, patched and loaded with a base URL.
        this.sslAlertDialog = sslAlertDialog
        (getCachedView(ViewIds.wvBanner) as WebView).setVisibility(if (isVisible) VISIBLE else GONE)
        // Each call installs a new client, which resets its once-only callback flag; the empty
        // lambda discards the status codes.
        configureWebViewClient(sourceType) {
        }
        // Stored before any load starts, so the client's callbacks see this load's position key.
        this.webviewId = webviewId
        // The raw input, URL or HTML, is kept as the payload's data before any rewriting.
        payload.put("data", htmlContents)
        if (!isHtml) { // For URL webView
            if (isFullDescription) {
                (getCachedView(ViewIds.wvBanner) as WebView).setVisibility(GONE)
                // The WebView stays hidden on this path; the URL is used only by the
                // view-description button.
                fullDescriptionUrl = htmlContents
                LowCodeBridge.helper.styleViewDescriptionButton((getCachedView(ViewIds.abViewDescription) as AppCompatButton), context, fullDescriptionUrl)
                LowCodeBridge.helper.notifyCartCount(getId())
            } else {
                if (webviewId != "hidden") { setLoadingShimmer(true) } //Shimmer can be hidden
                val urlWithParams =  if (htmlContents.contains("?")) {"$htmlContents&appInfo="+LowCodeBridge.helper.buildAppInfo(true,webviewId)} else {"$htmlContents?appInfo="+LowCodeBridge.helper.buildAppInfo(true,webviewId)}
                payload.put("type", "URL")
                // Taken right before loadUrl, so renderingTime covers only the load itself.
                loadStartTime = System.currentTimeMillis()
                (getCachedView(ViewIds.wvBanner) as WebView).loadUrl(urlWithParams)
            }
        } else { // For HTML webview
            if (webviewId != "hidden") { setLoadingShimmer(true) } //Shimmer can be hidden
            // This script text is added to every HTML page, whether or not the {{APP_INFO}}
            // placeholder appears in it.
            val appInfoVal = TranslationUtils.helper.getAppInfoScript()
            val tmpHtmlContents: String = htmlContents.let {
                if (it.contains("{{APP_INFO}}")) {
                    // Every {{APP_INFO}} placeholder, matched without regard to case, is replaced
                    // with app info built for inline HTML rather than for a URL.
                    it.replace("{{APP_INFO}}", LowCodeBridge.helper.buildAppInfo(false,webviewId), true)
                } else {
                    it
                }
            }
            var autoSizing = ""
            // Custom CSS, when given, replaces the default styles entirely instead of adding to
            // them. The default caps element widths at the page width and fixes iframe height.
            if (custCss.length > 0) {
                autoSizing += custCss
            } else {
                autoSizing += "<style>div,img,iframe,ul,li,p,body,table{max-width:100%;}div{margin-bottom: 10px; padding-left: 10px; padding-right: 10px;}p{margin-bottom:20px; padding:0px;}div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;} iframe {height:180px" +
                        " !important;}</style>"
            }
            var htmlLoader = ""
            htmlLoader += tmpHtmlContents
            // A full document, meaning one with both closing head and body tags, gets the styles
            // and app info inserted before </head>. Anything else, such as "<p>Hi</p>", is wrapped
            // in a new document with a UTF-8 charset, a device-width viewport and the styles in
            // head, and with the app info after the content in body.
            if (htmlLoader.contains("</body>") && htmlLoader.contains("</head>")) {
                htmlLoader = htmlLoader.replace("</head>", autoSizing + appInfoVal + "</head>")
            }else {htmlLoader =  "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />$autoSizing</head><body>$htmlLoader$appInfoVal</body></html>"}
            // For Arabic, the bare <body> tag gets dir="rtl". A body tag that already has
            // attributes does not match the pattern and is left unchanged.
            if (TranslationUtils.getLanguageCode().equals("ar", true)) {
                htmlLoader = Regex("<body>").replace(htmlLoader, "<body dir=\"rtl\">")
            }
            htmlLoader = Regex("\"//cdn.shopify").replace(htmlLoader, "\"https://cdn.shopify")
            htmlLoader = Regex("src=\"//").replace(htmlLoader, "src=\"https://")
            htmlLoader = Regex("src=\"http://").replace(htmlLoader, "src=\"https://")
            try {
                // gesture="media" is swapped for allow="autoplay" only when the page contains an
                // iframe.
                if (htmlLoader.contains("gesture=\"media\"") && htmlLoader.contains("<iframe")) {
                    htmlLoader = htmlLoader.replace("gesture=\"media\"", "allow=\"autoplay\"")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            payload.put("type", "HTML")
            loadStartTime = System.currentTimeMillis()
            loadHtmlContent(htmlLoader)
        }
    }

    fun loadContentWithCallback(
        htmlContents: String,
        isUrl: Boolean,
        sourceType: String,
        webviewId: String,
        sslAlertDialog: AlertDialog,
        function: (Int) -> Unit
    ) {
        (getCachedView(ViewIds.wvBanner) as WebView).setVisibility(VISIBLE)
        // Shows the WebView and loads either a URL or raw HTML, reporting one status code to
        // function: 200 when the page finishes, or else the first HTTP or load error. Unlike
        // loadWebViewContent, it writes no data or type into the payload, and the HTML gets no
        // wrapping, styles or https rewriting.
        this.sslAlertDialog = sslAlertDialog
        this.webviewId = webviewId
        // The start time is taken before the client is swapped, so renderingTime here also
        // includes that setup.
        loadStartTime = System.currentTimeMillis()
        configureWebViewClient(sourceType, function)
        if (isUrl) {
            if (webviewId != "hidden") { setLoadingShimmer(true) } //Shimmer can be hidden
            val urlWithParams = if (htmlContents.contains("?")) { "$htmlContents&appInfo=" + LowCodeBridge.helper.buildAppInfo(true, webviewId)} else {"$htmlContents?appInfo="+LowCodeBridge.helper.buildAppInfo(true, webviewId)}
            (getCachedView(ViewIds.wvBanner) as WebView).loadUrl(urlWithParams)
        } else {
            try {
                if (webviewId != "hidden") { setLoadingShimmer(true) } //Shimmer can be hidden
                val webViewContent =  if (htmlContents.contains("{{APP_INFO}}")) {
                    htmlContents.replace("{{APP_INFO}}", LowCodeBridge.helper.buildAppInfo(false, webviewId), true);
                } else {htmlContents}
                (getCachedView(ViewIds.wvBanner) as WebView).loadData(webViewContent, "text/html; charset=utf-8", "UTF-8")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Cart count is notified here only on the HTML path; on the URL path it comes from the
            // client callbacks when the page finishes or fails.
            LowCodeBridge.helper.notifyCartCount(getId())
        }
    }

    /**
     * Builds the base URL from the current product's handle, or from an empty string when there is
     * no product or handle, so relative links in the HTML resolve against it.
     */
    private fun loadHtmlContent(htmlContent: String) {
        try{
            val mProductHandle = if(ProductDetailsActivity.currentProduct != null && ProductDetailsActivity.currentProduct!!.handle != null){ProductDetailsActivity.currentProduct!!.handle!!}else{""}
            (getCachedView(ViewIds.wvBanner) as WebView).loadDataWithBaseURL(TranslationUtils.helper.buildBaseUrl(mProductHandle), htmlContent, "text/html; charset=utf-8", "UTF-8", "")
        }catch(e:java.lang.Exception){
            // If building the base URL fails, the HTML is loaded with no base URL, and its
            // relative links cannot resolve.
            e.printStackTrace()
            (getCachedView(ViewIds.wvBanner) as WebView).loadData(htmlContent, "text/html; charset=utf-8", "UTF-8")
        }
        // Runs after either load path.
        LowCodeBridge.helper.notifyCartCount(getId())
    }

    /**
     * callbackInvoked lives inside each new client, so callback fires at most once per load, with
     * whichever outcome arrives first. Errors on sub-resources also arrive here, so a failed image
     * or script before the page finishes can decide the code that is reported.
     */
    private fun configureWebViewClient(sourceType:String, callback: (Int) -> Unit) {
        (getCachedView(ViewIds.wvBanner) as WebView).webViewClient = object : WebViewClient() {
            private var callbackInvoked = false
            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                try {
                    // The shimmer is hidden and the cart count notified whether or not a dialog
                    // ends up being shown.
                    if (webviewId != "hidden") { setLoadingShimmer(false) } //Shimmer can be hidden
                    LowCodeBridge.helper.notifyCartCount(getId())
                    // The passed-in dialog is reused, and only when one was given and is not
                    // already showing.
                    if (sslAlertDialog != null && !sslAlertDialog!!.isShowing()) {
                        errorObject.put("message", "sslCertificateError")
                        errorObject.put("code", error.primaryError)
                        payload.put("error", errorObject)
                        var errorMessage = "SSL Certificate error."
                        // Primary errors other than these four keep the generic text. An expired
                        // certificate, for example, gives "The certificate has expired. The page
                        // cannot be loaded."
                        when (error.primaryError) {
                            SslError.SSL_UNTRUSTED -> errorMessage = "The certificate authority is not trusted."
                            SslError.SSL_EXPIRED -> errorMessage = "The certificate has expired."
                            SslError.SSL_IDMISMATCH -> errorMessage = "The certificate Hostname mismatch."
                            SslError.SSL_NOTYETVALID -> errorMessage = "The certificate is not yet valid."
                        }
                        errorMessage += " The page cannot be loaded."
                        sslAlertDialog!!.setTitle("SSL Certificate Error")
                        sslAlertDialog!!.setMessage(errorMessage)
                        // Both buttons cancel the request, so the page is never loaded past a
                        // certificate error; the dialog only informs the user.
                        sslAlertDialog!!.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            "OK"
                        ) { dialog: DialogInterface?, which: Int -> handler.cancel() }
                        sslAlertDialog!!.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            "Cancel"
                        ) { dialog: DialogInterface?, which: Int -> handler.cancel() }
                        // The dialog is shown only from an Activity context that is not finishing,
                        // since a dialog window needs a live activity.
                        val activityForContext = context as? Activity
                        if (activityForContext != null && !activityForContext.isFinishing) {
                            sslAlertDialog!!.show()
                        }
                    } else {
                        // No dialog to ask with (or one already asking): the load is not continued.
                        handler.cancel()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    // The first finished page records the elapsed milliseconds and files the
                    // payload; a start of 1000 and a finish of 1350, for example, store 350.
                    if (!renderingTimeRecorded) {
                        payload.put("renderingTime", (System.currentTimeMillis() - loadStartTime))
                        setWebViewPosition(webviewId)
                        renderingTimeRecorded = true
                    }
                    if (webviewId != "hidden") { setLoadingShimmer(false) } //Shimmer can be hidden
                    // When enabled, the layout height is pinned to the current measured height,
                    // which freezes the WebView's size at that moment.
                    if (AppConfig.scriptStaticWebViewHeightEnabled) {
                        (getCachedView(ViewIds.wvBanner) as WebView).layoutParams =
                            LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, (getCachedView(ViewIds.wvBanner) as WebView).measuredHeight)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // A successful finish reports 200, unless an error has already been reported for
                // this load.
                if (!callbackInvoked) {
                    callback.invoke(200)
                    callbackInvoked = true
                }
                LowCodeBridge.helper.notifyCartCount(getId())
            }

            // Returns true for every link, so the WebView never navigates on its own. tel: links
            // go to the dialer, and because there is no early return, they are also passed to the
            // routing below.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    val url = request.url.toString()
                    if (url.startsWith("tel:")) {
                        LowCodeBridge.helper.openDialer(request.url.toString(), context)
                    }
                    // A non-empty source type routes the extracted link inside the app, and a link
                    // that cannot be extracted is dropped. An empty source type opens the URL as
                    // it is.
                    if (sourceType.length > 0) {
                        val url1 = LowCodeBridge.helper.extractLink(Uri.parse(request.url.toString()))
                        if (url1 != null) {
                            LowCodeBridge.helper.handleLinkNavigation(sourceType, url1, context)
                        }

                    } else {
                        LowCodeBridge.helper.openUrl(request.url.toString(), context)
                    }
                } catch (intentEx: URISyntaxException) {
                    intentEx.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return true
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LowCodeBridge.helper.notifyCartCount(getId())
                // Reports the HTTP status, such as 500, but writes nothing into the payload. A
                // null response reports nothing and leaves the flag unset, so a later finish can
                // still report 200.
                if (!callbackInvoked && errorResponse != null) {
                    callback.invoke(errorResponse.statusCode)
                    callbackInvoked = true
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                LowCodeBridge.helper.notifyCartCount(getId())
                if (!callbackInvoked && error != null) {
                    when {
                        // On API 23 and later, the error's own description and code are recorded
                        // and reported; older levels record and report 404 with no message.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                            errorObject.put("message", error.description)
                            errorObject.put("code", error.errorCode)
                            callback.invoke(error.errorCode)
                        }

                        else -> {
                            errorObject.put("code", 404)
                            callback.invoke(404)
                        }
                    }
                    // The payload gets the error only when this is the first outcome; any later
                    // errors are ignored.
                    payload.put("error", errorObject)
                    callbackInvoked = true
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    fun attachTouchListener() {
        (getCachedView(ViewIds.wvBanner) as WebView).setOnTouchListener { v, event ->
            try {
                // Pins the height on every touch while static height is on. Returning false leaves
                // the touch unconsumed, so scrolling and taps still reach the page.
                if (AppConfig.scriptStaticWebViewHeightEnabled) {
                    (getCachedView(ViewIds.wvBanner) as WebView).layoutParams =
                        LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, (getCachedView(ViewIds.wvBanner) as WebView).measuredHeight)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            false
        }
    }

    fun stopWebViewLoading() {
        // The lookup returns null when the WebView is absent, and in that case nothing happens.
        if ((getCachedView(ViewIds.wvBanner) as WebView?) != null) {
            (getCachedView(ViewIds.wvBanner) as WebView).stopLoading()
        }
    }

    /**
     * The notify methods share one pattern. When scripts are active, they post to the WebView's
     * queue so evaluateJavascript runs on the UI thread, and the window-object check makes a page
     * without the SDK object ignore the call. Arguments are pasted in as raw JavaScript, so
     * callers must pass valid JSON or literals.
     */
    fun notifyCheckoutCompleted(appContext: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.checkoutCompleted($appContext)", null)
            }
        }
    }

    /**
     * Same page-loaded call as notifyProductPageLoaded, but without the product argument.
     */
    fun notifyPageLoaded(appContext: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.onPageLoaded($appContext)", null)
            }
        }
    }

    fun notifyCartCleared(appContext: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.cartCleared($appContext)", null)
            }
        }
    }

    fun notifyProductPageLoaded(appContext: String, selectedProduct: String) {
        // The banner response is not passed on to the page script
        val jsonString = JSONObject(selectedProduct).apply {
            // Parsing happens before the scripts check, so invalid JSON throws JSONException even
            // when scripts are off.
            remove("productDetailWebViewBannerResponse")
        }.toString()
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.onPageLoaded($appContext,$jsonString)", null)
            }
        }
    }

    /**
     * id and codeBlockId are inserted unquoted, so string ids must already be quoted JavaScript
     * literals.
     */
    fun notifyWebViewDestroy(id: String, codeBlockId: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.onWebViewDestroy($id,$codeBlockId)", null)
            }
        }
    }

    fun notifyLineItemAddedToCart(appContext: String, lineItemObj: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.lineItemAddedToCart($appContext,$lineItemObj)", null)
            }
        }
    }

    fun notifyLineItemUpdated(appContext: String, updateType: String, lineItemObj: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.lineItemUpdated($appContext,$updateType,$lineItemObj)", null)
            }
        }
    }

    fun notifyProductOptionSelected(appContext: String, selectedProduct: Product, productVariant: String) {
        if (AppConfig.isQualaroScriptsActive) {
            // The product is serialized with Gson only while scripts are active; the variant
            // string is inserted unquoted.
            val productJson = Gson().toJson(selectedProduct)
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.productOptionSelected($appContext,$productJson,$productVariant)", null)
            }
        }
    }

    /**
     * Takes the responses from the bridge methods; response must already be a JavaScript
     * expression, such as a JSON object.
     */
    fun notifyActionComplete(response: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.actionDidComplete($response)", null)
            }
        }
    }

    /**
     * Only actionType is quoted, so Add becomes "Add"; appContext is inserted as raw JSON.
     */
    fun notifyBulkActionsToCart(appContext: String, actionType: String) {
        if (AppConfig.isQualaroScriptsActive) {
            (getCachedView(ViewIds.wvBanner) as WebView).post {
                (getCachedView(ViewIds.wvBanner) as WebView).evaluateJavascript("javascript: window.QualaroSDK && window.QualaroSDK.bulkActionsToCart($appContext, ${JSONObject.quote(actionType)})", null)
            }
        }
    }

    /**
     * Caches views by id. Only views that are found get cached, so a missing id is searched again
     * on every call, and a cached view keeps being returned even after it leaves the hierarchy.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun getCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View?>(viewId)?.also {
            viewCache[viewId] = it
        }
    }
    /*
        Render webView Content - END

    */
}
