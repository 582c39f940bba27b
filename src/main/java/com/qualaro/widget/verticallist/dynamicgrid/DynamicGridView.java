/*
 * Shows items in a grid with a fixed number of columns and sets its own height so that all rows
 * fit. populate reads columns, spacing, aspect ratio, colours and margin from a JSON config,
 * reapplies spacing and padding through updateLayout, gives the items to GridAdapter and then
 * recomputes the height from the new item count. The adapter reports item clicks as positions, and
 * this view forwards them to OnGridItemClickListener.
 */
package com.qualaro.widget.verticallist.dynamicgrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import app.zenravan.UiUtils;

import gridview.BaseGridView;

import com.qualaro.model.AddonOptionData;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicGridView extends BaseGridView {
    boolean showTopBottomPadding;
    int spacing = 5; // dp until updateLayout converts it
    int margin = UiUtils.dpToPx(0.0);
    String bgColor = "#ffffff";
    String overlayTemplate;
    GridAdapter adapter;
    Context context;
    int columns = 2;
    float aspectRatio = 1;
    private OnGridItemClickListener itemClickListener;
    private boolean hidePlaceholderColor = false;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new GridAdapter(this.context);
        // The adapter is created once per view; clicks are forwarded only when a listener has been
        // set.
        adapter.setItemClickListener(new GridAdapter.GridAdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        setAdapter(adapter);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        updateLayout();
    }

    public DynamicGridView(Context context) {
        super(context);
        this.context = context;
        adapter = new GridAdapter(this.context);
        adapter.setItemClickListener(new GridAdapter.GridAdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        setAdapter(adapter);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        updateLayout();
    }

    /**
     * spacing must hold dp on entry because this method converts it to pixels in place; the field
     * initializer, populate and setSpacing each store a dp value before calling it.
     */
    private void updateLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The params object is installed first and changed afterwards, so the margins and gravity
        // below are written into the params the view already holds.
        setLayoutParams(layoutParams);

        // A positive margin also switches to a bordered background filled with bgColor.
        if (margin > 0) {
            setBackground(UiUtils.createBorderDrawable("#DDDDDD", bgColor));
            layoutParams.setMargins(margin, 0, margin, margin);
        }

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        spacing = UiUtils.dpToPx(spacing);
        setVerticalSpacing(spacing);
        setHorizontalSpacing(spacing);
        // Horizontal padding always equals the spacing; vertical padding is added only when
        // showTopBottomPadding is set.
        if (showTopBottomPadding) {
            setPadding(spacing, spacing, spacing, spacing);
        } else {
            setPadding(spacing, 0, spacing, 0);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
        adjustHeight();

    }

    /**
     * Returns false only when no adapter is set; otherwise it sets the height and returns true.
     */
    private boolean adjustHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int n = adapter.getCount();
        int rows = 0;
        Point point = new Point();
        display.getSize(point);

        // Uses the full display width, not this view's measured width.
        int width = point.x;

        // Rounds rows up: 5 items in 2 columns give 3 rows, 4 give 2, and anywhere from 0 up to
        // columns items give 1; columns must be positive or the modulo throws.
        if (n > columns) {
            if (n % columns != 0) {
                rows = n / columns + 1;
            } else {
                rows = n / columns;
            }
        } else {
            rows = 1;
        }
        // Column width uses integer division before scaling by the aspect ratio
        float gridWidth = ((width - (spacing * (columns + 1))) / columns) * aspectRatio * rows;


        ViewGroup.LayoutParams params = getLayoutParams();
        if (margin > 0) {
            gridWidth = gridWidth - (rows * margin);
        }
        // For example width 1080, spacing 14 px, 2 columns, aspectRatio 1 and 3 rows: (1080 - 42)
        // / 2 = 519, times 3 is 1557, plus 14 * 4 gaps gives 1613 px.
        params.height = (int) (gridWidth + (spacing * (rows + 1)));
        setLayoutParams(params);
        requestLayout();


        return true;
    }

    /**
     * The keys up to bgColor share one try, so a missing required key skips every later one in it;
     * margin and the colour parse have their own try blocks and still run.
     */
    public void populate(List<AddonOptionData> items, JSONObject config, int width) {
        try {
            spacing = config.getInt("padding");
            aspectRatio = (float) config.getDouble("aspectRatio");
            showTopBottomPadding = config.getBoolean("showTopBottomPadding");
            columns = config.getInt("columns");

            if (config.has("overlay_template")) {
                overlayTemplate = config.getString("overlay_template");
            }
            if (config.has("hide_placeholder_color")) {
                hidePlaceholderColor = config.getBoolean("hide_placeholder_color");
            }

            setNumColumns(columns);
            bgColor = config.getString("bgColor");
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        try {
            if (config.has("margin")) {
                margin = UiUtils.dpToPx(config.getInt("margin"));
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        try {
            setBackgroundColor(Color.parseColor(bgColor));
        } catch (IllegalArgumentException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        // Runs after spacing has been reset from config, so the dp to pixel conversion happens
        // once.
        updateLayout();
        adapter.setData(items, width, aspectRatio, overlayTemplate, hidePlaceholderColor);
        adapter.notifyDataSetChanged();
        // Needed again because updateLayout computed the height from the old item count before
        // setData changed it.
        adjustHeight();

    }

    /**
     * Takes dp; updateLayout converts it to pixels.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        updateLayout();
    }

    public void setOnItemClickedListener(OnGridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnGridItemClickListener {
        void onItemClick(int position);
    }
}
