/*
 * Supplies the cells of DynamicGridView. Each cell loads an item's image at its own aspect ratio
 * or the grid-wide one, and when an overlay template is set it renders the item's overlay text as
 * HTML in a transparent WebView. Recycled cells are rebound through a view holder stored in the
 * view's tag. Every click reports only the cell's position to GridAdapterItemClickListener.
 * setData must run before the grid renders, since getCount and getView read the list and settings
 * it stores.
 */
package com.qualaro.widget.verticallist.dynamicgrid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.zenravan.UiUtils;

import com.bumptech.glide.request.RequestOptions;
import com.foodwalas.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.AddonOptionData;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    float aspectRatio = 1;
    String overlayTemplate = "";
    private Context context;
    private LayoutInflater inflater;
    private List<AddonOptionData> items;
    private int columns;
    /**
     * Shared field overwritten by each getView call to point at the holder of the cell being
     * bound.
     */
    private GridViewHolder holder;
    private GridAdapterItemClickListener itemClickListener;
    private boolean hidePlaceholderColor;

    public GridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself; the width argument is stored in columns.
     */
    public void setData(List<AddonOptionData> items, int width, float aspectRatio, String overlayTemplate, boolean hidePlaceholderColor) {
        this.items = items;
        this.columns = width;
        this.aspectRatio = aspectRatio;
        this.overlayTemplate = overlayTemplate;
        this.hidePlaceholderColor = hidePlaceholderColor;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the child views only for a new cell; a recycled cell reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_grid, null);
            holder = new GridViewHolder();

            holder.imageView = (QualaroImageView) convertView.findViewById(R.id.grid_imageview);
            holder.webView = (WebView) convertView.findViewById(R.id.webviewGrid);
            holder.container = (FrameLayout) convertView.findViewById(R.id.flParentLayout);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.llGridClick);
            convertView.setTag(holder);
        } else
            holder = (GridViewHolder) convertView.getTag();

        try {
            final AddonOptionData item = items.get(position);

            // Set again on every bind so a recycled cell reports its current position, not the one
            // it was created for.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check; DynamicGridView sets this listener in its
                    // constructors before any cell is drawn.
                    itemClickListener.onItemClick(position);
                }
            });


            Drawable placeholder = UiUtils.getPlaceholderDrawable(context, hidePlaceholderColor);


            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(placeholder)
                    .fitCenter();
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An item's own aspect ratio takes precedence; the grid-wide value from setData is the
            // fallback.
            if (items.get(position).getAspectRatio() != null) {
                holder.imageView.loadImageWithAspectRatio(item.getImageUrl(), requestOptions, true, items.get(position).getAspectRatio().floatValue());
            } else {
                holder.imageView.loadImageWithAspectRatio(item.getImageUrl(), requestOptions, true, aspectRatio);

            }
            try {
                // A null template or a null overlay string hides the WebView. An empty template
                // with an overlay string leaves visibility unchanged, so a recycled cell keeps the
                // state from the item it showed before.
                if (overlayTemplate == null || item.getOverlayString() == null) {
                    holder.webView.setVisibility(View.GONE);
                } else if (!overlayTemplate.isEmpty()) {
                    holder.webView.setVisibility(View.VISIBLE);
                    holder.webView.setBackgroundColor(0x00000000);
                    holder.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    if (item.getOverlayString() != null) {
                        String html = UiUtils.replaceStringPlaceholders(item.getOverlayString(), overlayTemplate);
                        holder.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                    holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                    // Only cells that show an overlay get a listener on the click layout.
                    holder.clickLayout.setOnClickListener(v -> onGridItemClick(position, v));
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
                holder.webView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while binding, such as a position past the end of the list, is logged,
            // and the cell is returned bound only as far as it got.
            MyApplicationKt.logException(e, false);
        }
        return convertView;
    }

    private void onGridItemClick(int position, View v) {
        itemClickListener.onItemClick(position);
    }

    public void setItemClickListener(GridAdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id matches the same item only while the list order is
        // unchanged.
        return position;
    }

    public interface GridAdapterItemClickListener {
        void onItemClick(int position);
    }

    static class GridViewHolder {
        QualaroImageView imageView;
        WebView webView;
        FrameLayout container;
        LinearLayout clickLayout;
    }
}
