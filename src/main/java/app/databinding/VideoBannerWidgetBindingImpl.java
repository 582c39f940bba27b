/*
 * Binds a video banner layout that has no variables. The public constructor collects all eight
 * views by id in one pass over the layout and passes them to the base class as typed fields. Since
 * nothing is bound, every rebind runs an empty executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.foodwalas.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;

/** Binding of template_video_banner_widget: views only, no variables. */
public class VideoBannerWidgetBindingImpl extends VideoBannerWidgetBinding {

    /**
     * Maps each view id to its slot in the bindings array, slots 1 to 7. Slot 0 is the root, which
     * the private constructor casts to ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bannerContainer, 1);
        sViewsWithIds.put(R.id.bannerImage, 2);
        sViewsWithIds.put(R.id.playerView, 3);
        sViewsWithIds.put(R.id.closeButton, 4);
        sViewsWithIds.put(R.id.muteImage, 5);
        sViewsWithIds.put(R.id.titleWidget, 6);
        sViewsWithIds.put(R.id.htmlView, 7);
    }

    public VideoBannerWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root plus the seven ids above. A view the layout lacks leaves
        // its slot null, and the casts below pass that null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private VideoBannerWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (RelativeLayout) bindings[1],
                (ImageView) bindings[2], (StyledPlayerView) bindings[3], (ImageView) bindings[4],
                (ImageView) bindings[5], (TitleWidget) bindings[6], (WebView) bindings[7]);
        // The root's tag is cleared first, then setRootTag tags root with this binding, so the
        // binding can be found again from its view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // requestRebind schedules executeBindings, which has nothing to do here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No variables or observed fields exist, so nothing is ever pending. setVariable and
        // onFieldChange below answer false for every id.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
