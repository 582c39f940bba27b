/*
 * Supplies one page view per item to a ViewPager. Each page loads the item's image with a
 * placeholder and pads its container from config. When an overlay template is set, the page also
 * renders the item's overlay text as HTML in a transparent WebView. bindData must run before the
 * pager asks for pages, because it stores the item list and the padding, template and placeholder
 * settings that instantiateItem reads. Page clicks go to the single OnSliderItemClickListener
 * along with the item.
 */
package com.qualaro.widget.slider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zenravan.UiUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.foodwalas.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.AddonOptionData;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderPagerAdapter extends PagerAdapter {
    /**
     * Starts empty so getCount returns 0 before bindData; bindData replaces it with the caller's
     * list object itself.
     */
    public List<AddonOptionData> items;
    Context context;
    private LayoutInflater inflater;
    private OnSliderItemClickListener listener;
    private int padding;
    private boolean showTopBottomPadding;
    private String overlayTemplate = "";
    private boolean hidePlaceholderColor = false;

    public SliderPagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Uses the system display density and rounds to the nearest pixel; for example 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * padding and showTopBottomPadding are required; a missing one skips every key after it, and
     * the skipped fields keep their previous or default values.
     */
    public void bindData(List<AddonOptionData> items, JSONObject config) {
        this.items = items;
        try {
            padding = dpToPx(config.getInt("padding"));
            showTopBottomPadding = config.getBoolean("showTopBottomPadding");
            if (config.has("overlay_template")) {
                overlayTemplate = config.getString("overlay_template");
            }
            if (config.has("hide_placeholder_color")) {
                hidePlaceholderColor = config.getBoolean("hide_placeholder_color");
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching because the view is added to the pager explicitly just before
        // it is returned.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View backgroundView = inflater.inflate(R.layout.template_slider, container,
                false);

        QualaroImageView imageView = (QualaroImageView) backgroundView
                .findViewById(R.id.slider_imageview);
        FrameLayout layout = (FrameLayout) backgroundView.findViewById(R.id.slider_container_layout);
        WebView webView = (WebView) backgroundView.findViewById(R.id.webview);
        RelativeLayout imageLayout = (RelativeLayout) backgroundView.findViewById(R.id.bestSellerBannerLayout);
        LinearLayout linearLayout = backgroundView.findViewById(R.id.linearClick);
        try {
            // An index outside items throws here, the outer catch only prints it, and an unbound
            // page is still added and returned.
            final AddonOptionData item = items.get(position);

            Drawable placeholder = UiUtils.getPlaceholderDrawable(context, hidePlaceholderColor);

            try {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH);
                imageView.loadImage(item.getImageUrl(), requestOptions);
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }

            if (showTopBottomPadding) {
                // Vertical padding is applied only when the config asks for it; horizontal padding
                // is always the configured value.
                layout.setPadding(padding, padding, padding, padding);
            } else {
                layout.setPadding(padding, 0, padding, 0);
            }

            try {
                // With an empty template the WebView's visibility is left as the layout inflated
                // it.
                if (!overlayTemplate.isEmpty()) {
                    if (items.get(position).getOverlayString() != null) {
                        webView.setVisibility(View.VISIBLE);
                        // A fully transparent background keeps the image behind the overlay
                        // visible.
                        webView.setBackgroundColor(0x00000000);
                        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                        if (items.get(position).getOverlayString() != null) {
                            String html = UiUtils.replaceStringPlaceholders(items.get(position).getOverlayString(), overlayTemplate);
                            webView.loadData(html, "text/html", "utf-8");
                        }
                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        // When the overlay is shown, both linearClick and the container report a
                        // click with the same item.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemClick(item);
                            }
                        });
                    } else {
                        webView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
                webView.setVisibility(View.GONE);
            }


            // Attached for every bound item; it calls the listener without a null check, so
            // setListener must run before a click arrives, as CustomImageSlider does in
            // setUpAdapters.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ViewPager) container).addView(backgroundView);
        return backgroundView;
    }

    public void setListener(OnSliderItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == ((RelativeLayout) obj);
    }

    public interface OnSliderItemClickListener {
        void onItemClick(AddonOptionData item);
    }
}
