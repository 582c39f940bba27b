/*
 * Maps a data-bound layout's root view to the binding class that wraps it, for the data-binding
 * runtime. getDataBinder checks both the requested layout id and the root's tag, which data
 * binding writes as "layout/<name>_0". It builds the binding only when the two agree, and
 * otherwise throws, so a view never gets a binding meant for another layout.
 */
package com.foodwalas;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.NotifyMeWidgetBinding;
import databinding.SortAndFilterWidgetBinding;

import app.databinding.EmptyStateBindingImpl;
import app.databinding.HeaderViewBindingImpl;
import app.databinding.ProductSliderWidgetBindingImpl;
import app.databinding.ProductWidgetBindingImpl;
import app.databinding.ReplayLiveVideoBindingImpl;
import app.databinding.ReplayProductCardBindingImpl;
import app.databinding.SubcategoryBindingImpl;
import app.databinding.TitleCenterBindingImpl;
import app.databinding.VideoBannerWidgetBindingImpl;

/**
 * Finds the binding class of each data-bound layout, checking the layout's root tag
 * ("layout/<name>_0") as a generated mapper does.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Both checks must pass. A known layout id with any other tag skips every branch and reaches
     * the exception at the end.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A root without a tag fails here, before any layout id is compared.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: R.layout.template_title_widget with the tag "layout/template_title_widget_0"
        // gives a TitleCenterBindingImpl. The binding class names do not follow the layout names,
        // so each pair must stay exactly as written.
        if (layoutId == R.layout.template_title_widget && "layout/template_title_widget_0".equals(tag)) {
            return new TitleCenterBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_product_widget && "layout/template_product_widget_0".equals(tag)) {
            return new ProductWidgetBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_product_slider_widget && "layout/template_product_slider_widget_0".equals(tag)) {
            return new ProductSliderWidgetBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_header_widget && "layout/template_header_widget_0".equals(tag)) {
            return new HeaderViewBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_video_banner_widget && "layout/template_video_banner_widget_0".equals(tag)) {
            return new VideoBannerWidgetBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_subcategory_widget && "layout/template_subcategory_widget_0".equals(tag)) {
            return new SubcategoryBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_empty_state_widget && "layout/template_empty_state_widget_0".equals(tag)) {
            return new EmptyStateBindingImpl(component, view);
        }
        if (layoutId == R.layout.template_notify_me_widget && "layout/template_notify_me_widget_0".equals(tag)) {
            return new NotifyMeWidgetBinding(component, view);
        }
        if (layoutId == R.layout.template_sort_and_filter_widget && "layout/template_sort_and_filter_widget_0".equals(tag)) {
            return new SortAndFilterWidgetBinding(component, view);
        }
        // The replay fragment's layout maps to ReplayLiveVideoBindingImpl.
        if (layoutId == R.layout.blynk_rewynd_video_fragment && "layout/blynk_rewynd_video_fragment_0".equals(tag)) {
            return new ReplayLiveVideoBindingImpl(component, view);
        }
        if (layoutId == R.layout.replay_product_card && "layout/replay_product_card_0".equals(tag)) {
            return new ReplayProductCardBindingImpl(component, view);
        }
        // Reached for an unknown layout id or a tag that does not match its layout. The message
        // shows both so the view can be found.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
