/*
 * Shows a paged image carousel with a row of indicator dots and turns pages automatically on a
 * timer. setItems drives the whole view: it rebuilds both adapters, gives the item count to the
 * indicator adapter, reads sizing and timing from the JSON config, binds the items to the pager
 * adapter, then sizes the pager and restarts the timer. The page-change listener and the timer
 * share currentPosition, so a manual swipe also changes where the timer resumes. Page clicks go
 * out through OnItemClickedListener, and the timer pauses when the view is detached from the
 * window and resumes when it is attached.
 */
package com.qualaro.widget.slider;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zenravan.UiUtils;

import com.foodwalas.R;
import com.qualaro.model.AddonOptionData;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.horizontalview.CustomLinearLayoutManager;
import com.qualaro.widget.other.SlowViewPager;

import java.util.List;

import indicator.IndicatorAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomImageSlider extends RelativeLayout {
    /**
     * Height-to-width ratio read from config; the pager's height becomes its width times this
     * value.
     */
    public double aspectRatio;
    private int currentPosition = 0;
    private int slideTime = 3000;
    private int padding;
    private OnItemClickedListener onItemClickedListener;
    private SliderPagerAdapter sliderAdapter;
    private SlowViewPager imageSlider;
    private RecyclerView indicatorList;
    private String indicatorShape;
    /**
     * handler and slideRunnable stay null until startAutoSlide runs, which is why the attach and
     * detach hooks check both.
     */
    private Handler handler = null;
    private Runnable slideRunnable = null;
    private IndicatorAdapter indicatorAdapter;
    private Context context;


    public CustomImageSlider(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.addon_layout_slider, this);
        indicatorList = findViewById(R.id.viewpager_indicator_list);
        imageSlider = findViewById(R.id.viewpager_image_slider);
        setUpAdapters();
    }

    /**
     * Runs from init and again at the start of every setItems, so each bind gets fresh adapters
     * and starts from page 0.
     */
    private void setUpAdapters() {
        currentPosition = 0;
        sliderAdapter = new SliderPagerAdapter(context);
        indicatorAdapter = new IndicatorAdapter(context);
        indicatorAdapter.setSelectedPosition(0);
        // Reads the outer listener at click time, so a listener set after binding still receives
        // clicks.
        sliderAdapter.setListener(new SliderPagerAdapter.OnSliderItemClickListener() {
            @Override
            public void onItemClick(AddonOptionData addonOptionData) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClick(addonOptionData);
                }
            }
        });

        imageSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe sets the page the next timer tick scrolls to, so the carousel continues
                // from where the user left it.
                currentPosition = i;
                indicatorAdapter.setSelectedPosition(i);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL,
                false);
        layoutManager.setAutoMeasureEnabled(true);
        indicatorList.setLayoutManager(layoutManager);
        imageSlider.setAdapter(sliderAdapter);
        indicatorList.setAdapter(indicatorAdapter);
    }

    /**
     * aspectRatio, indicatorShape and padding use getters that throw when a key is missing or has
     * the wrong type, so a missing one skips every setting after it; the last three keys change
     * state only when present.
     */
    private void applyConfig(JSONObject config) {
        try {
            aspectRatio = config.getDouble("aspectRatio");
            indicatorShape = config.getString("indicatorShape");
            padding = UiUtils.dpToPx(config.getInt("padding"));
            if (config.has("showIndicator")) {
                if (config.getBoolean("showIndicator")) {
                    indicatorList.setVisibility(VISIBLE);
                } else {
                    indicatorList.setVisibility(GONE);
                }
            }
            if (config.has("slide_time")) {
                // Config gives whole seconds; for example slide_time 4 becomes 4000 ms.
                slideTime = config.getInt("slide_time") * 1000;
            }
            if (config.has("bgColor")) {
                setBackgroundColor(Color.parseColor(config.getString("bgColor")));
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
    }

    /**
     * The pager's width is unknown until layout, so the height is set from a one-time global
     * layout callback.
     */
    private void applyAspectRatio(final SlowViewPager pager) {
        ViewTreeObserver vto = pager.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int totalWidth = pager.getWidth();
                // For example a width of 1080 px with aspectRatio 0.5 gives a height of 540 px.
                float totalHeight = (float) (totalWidth * aspectRatio);

                params.width = totalWidth;
                params.height = (int) totalHeight;
                pager.setLayoutParams(params);
                ((RelativeLayout) findViewById(R.id.custom_slider_layout)).setLayoutParams(params);
                // Make sure you remove the listener or this will be called way too many times
                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

        });
    }

    /**
     * Each call creates a new Handler on the calling thread's looper; setItems removes the
     * previous runnable first so two timers never run together.
     */
    private void startAutoSlide() {
        try {
            handler = new Handler();
            slideRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Scrolls to the stored position and only then advances it, so the first
                        // tick after a bind targets page 0, which is already showing.
                        imageSlider.setCurrentItem(currentPosition, true);
                        // Reposted before the increment, so if the modulo below throws (an empty
                        // adapter gives a count of 0) the error is logged and the timer keeps
                        // running.
                        handler.postDelayed(this, slideTime);
                        currentPosition++;
                        // Wraps to the first page; with 3 items, 2 + 1 becomes 3 % 3 = 0.
                        currentPosition = currentPosition % sliderAdapter.getCount();
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(slideRunnable, slideTime);
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * With null items the freshly reset, empty adapters stay in place and no timer starts.
     */
    public void setItems(List<AddonOptionData> items, JSONObject config) {
        setUpAdapters();
        if (items != null) {
            indicatorAdapter.configure(items.size(), config);

            indicatorAdapter.notifyDataSetChanged();

            applyConfig(config);

            sliderAdapter.bindData(items, config);
            sliderAdapter.notifyDataSetChanged();

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            // Lifts the indicator row above the bottom by the configured padding plus 5 dp, so
            // applyConfig must run before this line to supply padding.
            params.setMargins(0, 0, 0, padding + UiUtils.dpToPx(5.0));
            indicatorList.setLayoutParams(params);
            applyAspectRatio(imageSlider);

            if (handler != null) {
                handler.removeCallbacks(slideRunnable);
            }
            startAutoSlide();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before reposting means reattaching never leaves two pending ticks; the wait
        // restarts from a full slideTime.
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
            handler.postDelayed(slideRunnable, slideTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }
        super.onDetachedFromWindow();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    public interface OnItemClickedListener {
        void onItemClick(AddonOptionData addonOptionData);
    }
}
