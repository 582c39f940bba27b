/*
 * Declares typed fields for every id-bearing view in a product card layout, plus one bindable
 * Product variable. The views cover the image, stock state, rating, name, prices, quantity
 * controls, wishlist and add-to-cart. The inflate methods hand the layout id to the data binding
 * runtime, which builds the concrete ProductWidgetBindingImpl. That subclass fills these fields
 * from its binding slots and implements setProduct. Apart from mProduct, the state is fixed at
 * construction: every view field is final and assigned once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.Product;
import com.qualaro.robin.kotlin.customWidget.contactforprice.ContactForPriceWidget;
import com.qualaro.widget.other.FontButton;
import com.qualaro.widget.other.FontTextView;

public abstract class ProductWidgetBinding extends ViewDataBinding {
  /**
   * Assigned from binding slot 37; every view field below comes from a fixed slot in
   * ProductWidgetBindingImpl's bindings array.
   */
  @NonNull
  public final CardView addBtnCardView;

  /**
   * Taken from the view with id addBtn_minusiv_bottom (slot 38), so the field name does not match
   * its layout id. The same holds for addBtnPlusiv and addBtnQuantityText.
   */
  @NonNull
  public final ImageView addBtnMinusiv;

  @NonNull
  public final ImageView addBtnPlusiv;

  /**
   * Slot 39; unlike tvQuantity, this quantity text is never written by the binding pass.
   */
  @NonNull
  public final FontTextView addBtnQuantityText;

  @NonNull
  public final FontButton addToCartBtn;

  @NonNull
  public final ConstraintLayout clOutofstock;

  /**
   * Slot 35, id contactForPriceWidgetId; the field keeps the Id suffix from that layout id.
   */
  @NonNull
  public final ContactForPriceWidget contactForPriceWidgetId;

  @NonNull
  public final CardView cvQuantityTrigger;

  @NonNull
  public final RelativeLayout flPlusMinusTrigger;

  @NonNull
  public final FrameLayout flQuantityTriggerLayout;

  @NonNull
  public final ImageView ivMinusBtn;

  @NonNull
  public final ImageView ivOverlayImage;

  @NonNull
  public final ImageView ivPlusBtn;

  @NonNull
  public final ImageView ivQuantityTriggerPlusButton;

  @NonNull
  public final LinearLayout lLQuantityManipulator;

  @NonNull
  public final LinearLayoutCompat lLRatingView;

  @NonNull
  public final LinearLayoutCompat llProductDetails;

  @NonNull
  public final LinearLayout minusContainerCenter;

  @NonNull
  public final QualaroImageView outOfStockImage;

  /**
   * The root view, in slot 0. In the static inflate methods the name parent means the ViewGroup
   * argument instead, since static code cannot see this field.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final LinearLayout plusContainerCenter;

  /**
   * Slot 16, found through the id price_layout.
   */
  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final QualaroImageView productImage;

  @NonNull
  public final RelativeLayout rlAddBtnParent;

  @NonNull
  public final RelativeLayout rlContactForPrice;

  @NonNull
  public final RelativeLayout rlPlusMinusLayout;

  @NonNull
  public final FontTextView tvAlternateDiscount;

  @NonNull
  public final FontTextView tvDiscountPercentage;

  @NonNull
  public final FontTextView tvOutOfStock;

  @NonNull
  public final FontTextView tvProductName;

  /**
   * Slot 1, with no entry in the id map; each binding pass sets its text from the product's
   * quantity.
   */
  @NonNull
  public final FontTextView tvQuantity;

  /**
   * Slot 2; it always receives the same string as tvQuantity in the same pass.
   */
  @NonNull
  public final FontTextView tvQuantityCenter;

  @NonNull
  public final FontTextView tvRatingCount;

  @NonNull
  public final FontTextView tvRetailPrice;

  @NonNull
  public final FontTextView tvSecondaryRetailPrice;

  @NonNull
  public final FontTextView tvSelectedOptionTitle;

  @NonNull
  public final FontTextView tvSellingPrice;

  @NonNull
  public final FontTextView tvSubtitle;

  @NonNull
  public final FontTextView tvTotalReviewCount;

  /**
   * Slot 13, id vendor_text.
   */
  @NonNull
  public final FontTextView vendorText;

  /**
   * Slot 24, id wish_button_center; wishlistLayoutCenter comes from wishlist_layout_center in slot
   * 23.
   */
  @NonNull
  public final ImageView wishButtonCenter;

  @NonNull
  public final RelativeLayout wishlistLayoutCenter;

  /**
   * The only bound variable. It is null until setProduct runs and may stay null; the binding pass
   * reads only its quantity.
   */
  @Bindable
  protected Product mProduct;

  /**
   * Parameters follow field-name order, not layout order, so callers must pass views in exactly
   * this order. Swapping two views of the same type still compiles but wires the wrong view to the
   * field.
   */
  protected ProductWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView addBtnCardView, ImageView addBtnMinusiv, ImageView addBtnPlusiv,
      FontTextView addBtnQuantityText, FontButton addToCartBtn, ConstraintLayout clOutofstock,
      ContactForPriceWidget contactForPriceWidgetId, CardView cvQuantityTrigger,
      RelativeLayout flPlusMinusTrigger, FrameLayout flQuantityTriggerLayout, ImageView ivMinusBtn,
      ImageView ivOverlayImage, ImageView ivPlusBtn, ImageView ivQuantityTriggerPlusButton,
      LinearLayout lLQuantityManipulator, LinearLayoutCompat lLRatingView,
      LinearLayoutCompat llProductDetails, LinearLayout minusContainerCenter,
      QualaroImageView outOfStockImage, ConstraintLayout parent, LinearLayout plusContainerCenter,
      LinearLayout priceLayout, QualaroImageView productImage, RelativeLayout rlAddBtnParent,
      RelativeLayout rlContactForPrice, RelativeLayout rlPlusMinusLayout,
      FontTextView tvAlternateDiscount, FontTextView tvDiscountPercentage,
      FontTextView tvOutOfStock, FontTextView tvProductName, FontTextView tvQuantity,
      FontTextView tvQuantityCenter, FontTextView tvRatingCount, FontTextView tvRetailPrice,
      FontTextView tvSecondaryRetailPrice, FontTextView tvSelectedOptionTitle,
      FontTextView tvSellingPrice, FontTextView tvSubtitle, FontTextView tvTotalReviewCount,
      FontTextView vendorText, ImageView wishButtonCenter, RelativeLayout wishlistLayoutCenter) {
    // _localFieldCount is how many observable fields the runtime watches; ProductWidgetBindingImpl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addBtnCardView = addBtnCardView;
    this.addBtnMinusiv = addBtnMinusiv;
    this.addBtnPlusiv = addBtnPlusiv;
    this.addBtnQuantityText = addBtnQuantityText;
    this.addToCartBtn = addToCartBtn;
    this.clOutofstock = clOutofstock;
    this.contactForPriceWidgetId = contactForPriceWidgetId;
    this.cvQuantityTrigger = cvQuantityTrigger;
    this.flPlusMinusTrigger = flPlusMinusTrigger;
    this.flQuantityTriggerLayout = flQuantityTriggerLayout;
    this.ivMinusBtn = ivMinusBtn;
    this.ivOverlayImage = ivOverlayImage;
    this.ivPlusBtn = ivPlusBtn;
    this.ivQuantityTriggerPlusButton = ivQuantityTriggerPlusButton;
    this.lLQuantityManipulator = lLQuantityManipulator;
    this.lLRatingView = lLRatingView;
    this.llProductDetails = llProductDetails;
    this.minusContainerCenter = minusContainerCenter;
    this.outOfStockImage = outOfStockImage;
    this.parent = parent;
    this.plusContainerCenter = plusContainerCenter;
    this.priceLayout = priceLayout;
    this.productImage = productImage;
    this.rlAddBtnParent = rlAddBtnParent;
    this.rlContactForPrice = rlContactForPrice;
    this.rlPlusMinusLayout = rlPlusMinusLayout;
    this.tvAlternateDiscount = tvAlternateDiscount;
    this.tvDiscountPercentage = tvDiscountPercentage;
    this.tvOutOfStock = tvOutOfStock;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
    this.tvQuantityCenter = tvQuantityCenter;
    this.tvRatingCount = tvRatingCount;
    this.tvRetailPrice = tvRetailPrice;
    this.tvSecondaryRetailPrice = tvSecondaryRetailPrice;
    this.tvSelectedOptionTitle = tvSelectedOptionTitle;
    this.tvSellingPrice = tvSellingPrice;
    this.tvSubtitle = tvSubtitle;
    this.tvTotalReviewCount = tvTotalReviewCount;
    this.vendorText = vendorText;
    this.wishButtonCenter = wishButtonCenter;
    this.wishlistLayoutCenter = wishlistLayoutCenter;
  }

  @NonNull
  public static ProductWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default binding component, which is null when none has been set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates template_product_widget into parent, attaching it only when
    // attachToParent is true, and returns the binding the runtime creates for it.
    return ViewDataBinding.<ProductWidgetBinding>inflateInternal(inflater, R.layout.template_product_widget, parent, attachToParent, component);
  }

  /**
   * Implementations store the product, mark it dirty and schedule a rebind; the views update on
   * the next binding pass, not during this call.
   */
  public abstract void setProduct(@Nullable Product product);
}
