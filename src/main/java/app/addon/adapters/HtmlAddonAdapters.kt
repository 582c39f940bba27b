/*
 * Builds a list delegate that shows a configurable HTML widget in a WebView under a header, or
 * hides the row when the widget is switched off. Each bind reconfigures the WebView, then either
 * loads a URL or loads inline HTML built from the config, optionally translated. Tap handling is
 * chosen per bind: a multi-click WebViewClient when the config asks for it, otherwise a view-level
 * click listener that tracks the tap and opens the configured target. After setup the WebView and
 * the process-wide WebView timers are resumed, and a shared paused flag is cleared.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.analytics2.Analytics2
import app.databinding.HtmlWidgetBinding
import app.zenravan.ActivityNavigator
import app.zenravan.TranslationUtils
import app.home.setViewVisible
import adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.BannerConfig
import com.qualaro.robin.fragment.SuperFragment
import com.qualaro.robin.kotlin.appMonitor as crashLogger
import homewidget.TextItem as HtmlItem
import tracking.ScreenName

/**
 * The context must be an Activity, because the non-multi-click tap handler casts it and would
 * throw otherwise.
 */
fun createHtmlAdapter(
    context: Context,
): AdapterDelegate<List<AdapterItem>> {
    return adapterDelegateViewBinding<HtmlItem, AdapterItem, HtmlWidgetBinding>(
        viewBinding = HtmlBindingInflater,
        layoutInflater = HtmlParentInflater
    ) {
        val list = arrayListOf<WebView>()
        bind {
            this.item.widget?.let { banner ->
                if (banner.isShow) {
                    binding.titleWidget.bindHeader(
                        banner.title,
                        banner.addOnConfig,
                        banner.isShowTitle
                    )

                    // WebView settings are reapplied on every bind because a recycled holder's
                    // WebView may have served another item.
                    binding.htmlView.webChromeClient = WebChromeClient()
                    binding.htmlView.tag = banner.addonName
                    binding.htmlView.settings.allowFileAccess = true
                    binding.htmlView.setBackgroundColor(Color.TRANSPARENT)
                    binding.htmlView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    binding.htmlView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    binding.htmlView.settings.javaScriptEnabled = true
                    binding.htmlView.settings.layoutAlgorithm =
                        WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    // Any exception during setup, such as a failed config lookup, skips the
                    // remaining WebView setup, is logged, and the row is still made visible below.
                    try {
                        val addOnOptionData = AddonOptionData()
                        addOnOptionData.type = banner.addOnConfig.getString("type")
                        addOnOptionData.value = banner.addOnConfig.getString("value")
                        // The URL path is taken only when loadFromUrl is present and true; a
                        // missing key falls through to inline HTML.
                        if ((banner.addOnConfig.has("loadFromUrl")
                                    && banner.addOnConfig.getBoolean("loadFromUrl"))
                        ) {
                            val url = banner.addOnConfig.getString("url")
                            binding.htmlView.loadUrl(url)

                        } else {
                            // A viewport meta tag is prepended so the page scales to device width;
                            // final_html is preferred over content when both exist.
                            var htmlCode: String? =
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /> ${
                                    if (banner.addOnConfig.has("final_html")) banner.addOnConfig.getString(
                                        "final_html"
                                    ) else banner.addOnConfig.getString(
                                        "content"
                                    )
                                }"

                            // Translation uses the banner's data array and runs only when
                            // multi-language support is enabled.
                            if (AppConfig.multiLanguageEnabled) {
                                htmlCode = TranslationUtils.translate(
                                    htmlCode,
                                    banner.dataJSONArray
                                )
                            }
                            // Both the base URL and the history URL are empty, and the data is
                            // declared as UTF-8 HTML.
                            binding.htmlView.loadDataWithBaseURL(
                                "",
                                htmlCode!!,
                                "text/html",
                                "utf-8",
                                ""
                            )
                        }
                        // With multi_click on, taps are left to the WebViewClient built from the
                        // data array and no view-level click listener is set here.
                        var isMultiClickEnabled = false
                        if (banner.addOnConfig.has("multi_click") && banner.addOnConfig.getBoolean(
                                "multi_click"
                            )
                        ) {
                            binding.htmlView.webViewClient =
                                MultiClickWebViewClient(context, banner.dataJSONArray)
                            isMultiClickEnabled = true
                        }
                        // Without multi-click the whole view opens the configured target
                        if (!isMultiClickEnabled) {
                            binding.htmlView.setOnClickListener {
                                onWidgetClick(banner, context, addOnOptionData, it)
                            }
                        }
                        list.add(binding.htmlView)
                        // resumeTimers affects every WebView in the process, not just this one, so
                        // it also undoes a pause made elsewhere; the shared flag is cleared to
                        // match.
                        binding.htmlView.onResume()
                        binding.htmlView.resumeTimers()
                        SuperFragment.isWebViewPaused = false
                    } catch (e: Exception) {
                        crashLogger.logException(e, false)
                        e.printStackTrace()
                    }
                    // This runs even when the try block failed, so a row can be shown with a
                    // partly configured WebView.
                    itemView.setViewVisible(true)
                } else {
                    itemView.setViewVisible(visible = false)
                }
            }
        }
    }
}

private object HtmlParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}

private object HtmlBindingInflater : (LayoutInflater, ViewGroup) -> HtmlWidgetBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): HtmlWidgetBinding {
        return HtmlWidgetBinding.inflate(layoutInflater, root, false)
    }
}

/**
 * Records the tap on the home screen, then opens the target built from the config's type and
 * value; the view argument is not read.
 */
private fun onWidgetClick(
    widget: BannerConfig,
    context: Context,
    dynamicObject: AddonOptionData,
    view: View
) {
    Analytics2.trackWidgetTap(ScreenName.HOME, widget.widgetType)
    ActivityNavigator.openDynamicObject(
        context as Activity,
        context,
        dynamicObject,
        "Html Addon"
    )
}
