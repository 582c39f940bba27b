/*
 * Wires the replay-video layout to its fragment. The constructor takes thirty views from the
 * bindings array, passes them to ReplayLiveVideoBinding, and creates one click handler with source
 * id 1. executeBindings attaches that handler to imgPlayerProduct on the first pass. The binding
 * implements the handler's listener interface, and its _internalCallbackOnClick calls the current
 * fragment's onImageClick. Setting the fragment only stores it and marks a dirty bit, because the
 * click path reads mFragment at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment.BlynkReplayLiveVideoFragment;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

public class ReplayLiveVideoBindingImpl extends ReplayLiveVideoBinding implements x6.ReplayClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerView, 2);
        sViewsWithIds.put(R.id.rlBackBtnCount, 3);
        sViewsWithIds.put(R.id.llReplayCountTime, 4);
        sViewsWithIds.put(R.id.tvViewerCount, 5);
        sViewsWithIds.put(R.id.tvCartHoldLabel, 6);
        sViewsWithIds.put(R.id.tvReplayLabel, 7);
        sViewsWithIds.put(R.id.clProductCardView, 8);
        sViewsWithIds.put(R.id.llProductCardView, 9);
        sViewsWithIds.put(R.id.imgPlayerProduct, 10);
        sViewsWithIds.put(R.id.rlPlayerClose, 11);
        sViewsWithIds.put(R.id.tvPlayerProductName, 12);
        sViewsWithIds.put(R.id.btnPlayerClose, 13);
        sViewsWithIds.put(R.id.llPlayerSellingPrice, 14);
        sViewsWithIds.put(R.id.tvPlayerSellingPrice, 15);
        sViewsWithIds.put(R.id.tvPlayerRetailPrice, 16);
        sViewsWithIds.put(R.id.tvPlayerDiscount, 17);
        sViewsWithIds.put(R.id.llPlayerBuyNow, 18);
        sViewsWithIds.put(R.id.btnPlayerBuy, 19);
        sViewsWithIds.put(R.id.clCustomPlayerButton, 20);
        sViewsWithIds.put(R.id.llCartHold, 21);
        sViewsWithIds.put(R.id.imgCartHold, 22);
        sViewsWithIds.put(R.id.tvRewyndCartHoldCount, 23);
        sViewsWithIds.put(R.id.llCartReplay, 24);
        sViewsWithIds.put(R.id.imgCartBagReplay, 25);
        sViewsWithIds.put(R.id.tvReplayLiveVideoCartCount, 26);
        sViewsWithIds.put(R.id.llProductReplay, 27);
        sViewsWithIds.put(R.id.imgProductBagReplay, 28);
        sViewsWithIds.put(R.id.tvReplayLiveVideoProductCount, 29);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // listeners
    @Nullable
    private final android.view.View.OnClickListener handler;

    // dirty flag
    private long dirtyFlags = -1;

    public ReplayLiveVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 sizes the bindings array to cover slots 0 through 29, which the constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private ReplayLiveVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CustomMaterialButton) bindings[19]
                , (AppCompatImageButton) bindings[13]
                , (MotionLayout) bindings[20]
                , (ConstraintLayout) bindings[8]
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[25]
                , (AppCompatImageView) bindings[22]
                , (AppCompatImageView) bindings[10]
                , (AppCompatImageView) bindings[28]
                , (LinearLayoutCompat) bindings[21]
                , (LinearLayoutCompat) bindings[24]
                , (LinearLayoutCompat) bindings[18]
                , (LinearLayoutCompat) bindings[14]
                , (LinearLayoutCompat) bindings[9]
                , (LinearLayoutCompat) bindings[27]
                , (LinearLayoutCompat) bindings[4]
                , (StyledPlayerView) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[11]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[17]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[16]
                , (CustomTextView) bindings[15]
                , (CustomTextView) bindings[7]
                , (CustomTextView) bindings[26]
                , (CustomTextView) bindings[29]
                , (CustomTextView) bindings[23]
                , (CustomTextView) bindings[5]
        );
        // Clears the tag on the view that receives the click handler; apart from the root, this is
        // the only view this binding writes to.
        this.imgPlayerProduct.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        handler = new x6.ReplayClickListener(this, 1);
        // Must run after handler is assigned. It sets flag 0x2, and the bindings pass it requests
        // is what calls setOnClickListener with handler.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, the bit that guards the click-listener assignment. Bit 0x1 for
            // the fragment stays clear because no view depends on it.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the variable id this class treats as the fragment. Any other id is refused with
        // false, so callers can tell the value was ignored.
        if (5 == variableId) {
            setFragment((BlynkReplayLiveVideoFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable BlynkReplayLiveVideoFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // Bit 0x1 marks the fragment change. executeBindings never tests it, so the rebind
            // this triggers clears the flags without updating any view.
            dirtyFlags |= 0x1L;
        }
        // Tells observers of the @Bindable fragment property, id 5, that it changed.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a setter racing with this pass sets
            // bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // True after construction or invalidateAll. A pass triggered only by setFragment (flags
        // 0x1) skips this, so the listener is set once rather than on every rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imgPlayerProduct.setOnClickListener(handler);
        }
    }

    /**
     * sourceId is not checked: the only handler was created with id 1, so every click here comes
     * from the product image.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        BlynkReplayLiveVideoFragment Fragment = mFragment;
        // fragment != null
        boolean FragmentJavaLangObjectNull = false;


        // The fragment is read once into a local, so a concurrent setFragment(null) between the
        // check and the call cannot cause a NullPointerException. A click with no fragment set
        // does nothing.
        FragmentJavaLangObjectNull = (Fragment) != (null);
        if (FragmentJavaLangObjectNull) {



            Fragment.onImageClick();
        }
    }
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
        flag mapping end*/
}
