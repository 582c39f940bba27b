/*
 * Connects a replay product card's buy-now and play buttons to a ProductActionListener. Two click
 * handlers are built with source ids 2 and 1 and attached to btnReplayBuyNow and btnReplayPlay on
 * the first bindings pass. The binding's _internalCallbackOnClick switches on those same ids.
 * setProduct and setListener only store their value and mark a dirty bit, because the click path
 * reads product and listener at click time. No text or image on the card is filled in here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.foodwalas.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import variant.Product;

public class ReplayProductCardBindingImpl extends ReplayProductCardBinding implements x6.ReplayClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llReplayProductCardView, 3);
        sViewsWithIds.put(R.id.imgReplayProduct, 4);
        sViewsWithIds.put(R.id.rlReplayWishList, 5);
        sViewsWithIds.put(R.id.tvReplayProductName, 6);
        sViewsWithIds.put(R.id.lottieButtonReplayProductWishlist, 7);
        sViewsWithIds.put(R.id.llReplaySellingPrice, 8);
        sViewsWithIds.put(R.id.tvReplaySellingPrice, 9);
        sViewsWithIds.put(R.id.tvReplayLiveRetailPrice, 10);
        sViewsWithIds.put(R.id.tvReplayDiscount, 11);
        sViewsWithIds.put(R.id.llReplayBuyNowOrPlay, 12);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // listeners
    @Nullable
    private final android.view.View.OnClickListener buyNowClickListener;
    @Nullable
    private final android.view.View.OnClickListener playClickListener;

    // dirty flag
    private long dirtyFlags = -1;

    public ReplayProductCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 covers slots 0 to 12: the root, the two buttons at slots 1 and 2, which have no entry
        // in sViewsWithIds, and the ten ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ReplayProductCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CustomMaterialButton) bindings[2]
                , (CustomMaterialButton) bindings[1]
                , (QualaroImageView) bindings[4]
                , (LinearLayoutCompat) bindings[12]
                , (LinearLayoutCompat) bindings[3]
                , (LinearLayoutCompat) bindings[8]
                , (LottieAnimationView) bindings[7]
                , (RelativeLayout) bindings[5]
                , (CustomTextView) bindings[11]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[9]
        );
        // Only the two buttons and the root have their tags cleared; these are the views this
        // binding writes to or keeps.
        this.btnReplayBuyNow.setTag(null);
        this.btnReplayPlay.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        buyNowClickListener = new x6.ReplayClickListener(this, 2);
        playClickListener = new x6.ReplayClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the constant bit that gates attaching the two listeners; the listener and
            // product bits stay clear.
            dirtyFlags = 0x4L;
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
        // Variable ids 6 and 4 select listener and product. The cast throws ClassCastException if
        // a value of another type is passed for either.
        if (6 == variableId) {
            setListener((productlist.ProductActionListener) variable);
        } else if (4 == variableId) {
            setProduct((Product) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProduct(@Nullable Product Product) {
        this.product = Product;
        synchronized (this) {
            // Bit 0x2 records the product change. executeBindings checks only 0x4, so this rebind
            // updates no view.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable productlist.ProductActionListener Listener) {
        this.listener = Listener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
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
            // The flags are snapshotted and reset under the lock, so bits set by a concurrent
            // setter during this pass are kept for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the pass after construction or invalidateAll attaches the listeners. Passes caused
        // by setProduct or setListener alone (flags 0x1 or 0x2) skip this.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnReplayBuyNow.setOnClickListener(buyNowClickListener);
            this.btnReplayPlay.setOnClickListener(playClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // product
        Product Product = product;
        // listener
        productlist.ProductActionListener Listener = listener;
        // listener != null
        boolean ListenerJavaLangObjectNull = false;
        // product != null
        boolean ProductJavaLangObjectNull = false;



        switch(sourceId) {
            // Play forwards the product even when it is null, so onPlayClick receives null if no
            // product was set. Nothing happens when no listener is set.
            case 1: {
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {
                    Listener.onPlayClick(Product);
                }
                break;
            }
            // Buy now needs both a listener and a product, and it passes the product's adapter
            // position rather than the product itself.
            case 2: {
                ListenerJavaLangObjectNull = (Listener) != (null);
                ProductJavaLangObjectNull = (Product) != (null);
                if (ListenerJavaLangObjectNull) {
                    if (ProductJavaLangObjectNull) {
                        Listener.onBuyNowClick(Product.getAdapterPosition());
                    }
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): product
        flag 2 (0x4L): null
        flag mapping end*/
}
