/*
 * Concrete binding for the product card layout. The public constructor collects the root and 41
 * child views into a 42-slot array, passes them to ProductWidgetBinding in field order and
 * schedules a first pass. State moves through mDirtyFlags: setProduct sets bit 0x1 and
 * invalidateAll sets 0x2. executeBindings snapshots and clears the flags under the object lock. If
 * either bit was set, it writes the product's quantity into tvQuantity and tvQuantityCenter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.qualaro.model.Product;

public class ProductWidgetBindingImpl extends ProductWidgetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots 0, 1 and 2 have no entry
        // here. Slot 0 is the root, and slots 1 and 2 are the two quantity views, which
        // mapBindings fills without an id entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.productImage, 3);
        sViewsWithIds.put(R.id.clOutofstock, 4);
        sViewsWithIds.put(R.id.outOfStockImage, 5);
        sViewsWithIds.put(R.id.tvOutOfStock, 6);
        sViewsWithIds.put(R.id.ivOverlayImage, 7);
        sViewsWithIds.put(R.id.lLRatingView, 8);
        sViewsWithIds.put(R.id.tvRatingCount, 9);
        sViewsWithIds.put(R.id.tvTotalReviewCount, 10);
        sViewsWithIds.put(R.id.llProductDetails, 11);
        sViewsWithIds.put(R.id.tvProductName, 12);
        sViewsWithIds.put(R.id.vendor_text, 13);
        sViewsWithIds.put(R.id.tvSelectedOptionTitle, 14);
        sViewsWithIds.put(R.id.tvSecondaryRetailPrice, 15);
        sViewsWithIds.put(R.id.price_layout, 16);
        sViewsWithIds.put(R.id.tvRetailPrice, 17);
        sViewsWithIds.put(R.id.tvSellingPrice, 18);
        sViewsWithIds.put(R.id.tvDiscountPercentage, 19);
        sViewsWithIds.put(R.id.tvAlternateDiscount, 20);
        sViewsWithIds.put(R.id.tvSubtitle, 21);
        sViewsWithIds.put(R.id.flQuantityTriggerLayout, 22);
        sViewsWithIds.put(R.id.wishlist_layout_center, 23);
        sViewsWithIds.put(R.id.wish_button_center, 24);
        sViewsWithIds.put(R.id.rlPlusMinusLayout, 25);
        sViewsWithIds.put(R.id.flPlusMinusTrigger, 26);
        sViewsWithIds.put(R.id.cvQuantityTrigger, 27);
        sViewsWithIds.put(R.id.ivQuantityTriggerPlusButton, 28);
        sViewsWithIds.put(R.id.lLQuantityManipulator, 29);
        sViewsWithIds.put(R.id.minus_container_center, 30);
        sViewsWithIds.put(R.id.ivMinusBtn, 31);
        sViewsWithIds.put(R.id.plus_container_center, 32);
        sViewsWithIds.put(R.id.ivPlusBtn, 33);
        sViewsWithIds.put(R.id.rlContactForPrice, 34);
        sViewsWithIds.put(R.id.contactForPriceWidgetId, 35);
        sViewsWithIds.put(R.id.rlAddBtnParent, 36);
        sViewsWithIds.put(R.id.addBtnCardView, 37);
        sViewsWithIds.put(R.id.addBtn_minusiv_bottom, 38);
        sViewsWithIds.put(R.id.addBtn_quantity_text_bottom, 39);
        sViewsWithIds.put(R.id.addBtn_plusiv_bottom, 40);
        sViewsWithIds.put(R.id.addToCartBtn, 41);
    }

    public ProductWidgetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the slot count, covering indexes 0 to 41; for example, bindings[37] is the
        // add-button card and bindings[41] the add-to-cart button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private ProductWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[40]
            , (com.qualaro.widget.other.FontTextView) bindings[39]
            , (com.qualaro.widget.other.FontButton) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.qualaro.robin.kotlin.customWidget.contactforprice.ContactForPriceWidget) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (android.widget.LinearLayout) bindings[30]
            , (com.qualaro.image.QualaroImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[16]
            , (com.qualaro.image.QualaroImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[25]
            , (com.qualaro.widget.other.FontTextView) bindings[20]
            , (com.qualaro.widget.other.FontTextView) bindings[19]
            , (com.qualaro.widget.other.FontTextView) bindings[6]
            , (com.qualaro.widget.other.FontTextView) bindings[12]
            , (com.qualaro.widget.other.FontTextView) bindings[1]
            , (com.qualaro.widget.other.FontTextView) bindings[2]
            , (com.qualaro.widget.other.FontTextView) bindings[9]
            , (com.qualaro.widget.other.FontTextView) bindings[17]
            , (com.qualaro.widget.other.FontTextView) bindings[15]
            , (com.qualaro.widget.other.FontTextView) bindings[14]
            , (com.qualaro.widget.other.FontTextView) bindings[18]
            , (com.qualaro.widget.other.FontTextView) bindings[21]
            , (com.qualaro.widget.other.FontTextView) bindings[10]
            , (com.qualaro.widget.other.FontTextView) bindings[13]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[23]
            );
        // Clears the tags on the three views mapped without an id, after mapping has read them;
        // setRootTag then links the root to this binding.
        this.parent.setTag(null);
        this.tvQuantity.setTag(null);
        this.tvQuantityCenter.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the quantity views are filled even if setProduct is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit. It falls inside the 0x3 mask in
                // executeBindings, so it forces the quantity text to refresh just as a product
                // change does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that setProduct, invalidateAll and executeBindings use for
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the binding id of the product variable
        if (4 == variableId) {
            // Casts without a check: a non-Product value throws ClassCastException, while null is
            // accepted and clears the product.
            setProduct((Product) variable);
        }
        else {
            // Any other id is rejected and nothing is stored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable Product Product) {
        // The reference is stored before the dirty bit is set under the lock, so a pass that sees
        // bit 0x1 also sees the new product.
        this.mProduct = Product;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 4, then asks for a rebind; the views change on that later
        // pass.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so changes made inside a
        // Product are not seen. The quantity text refreshes only on setProduct or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the flags and resets them under the lock. A setProduct during this pass then
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer productQuantity = null;
        java.lang.String tvQuantityJavaLangObjectNullProductQuantity = null;
        com.qualaro.model.Product product = mProduct;

        // Mask 0x3 covers both bits. After setProduct the flags are 0x1, and 0x1 & 0x3 = 1; after
        // invalidateAll they are 0x2, and 0x2 & 0x3 = 2. Either case recomputes the text.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null product or a null quantity both leave the text null; a quantity of 12
                // becomes the string "12".
                if (product != null) {
                    // read product.quantity
                    productQuantity = product.getQuantity();
                }

                if (productQuantity != null) {
                    // read (product.quantity).toString()
                    tvQuantityJavaLangObjectNullProductQuantity = productQuantity.toString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both views receive the same value, including null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuantity, tvQuantityJavaLangObjectNullProductQuantity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuantityCenter, tvQuantityJavaLangObjectNullProductQuantity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): product
        flag 1 (0x2L): null
    flag mapping end*/
}
