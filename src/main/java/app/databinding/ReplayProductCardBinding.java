/*
 * Declares the views of replay_product_card and its two layout variables, product and listener,
 * for data binding. inflate goes through DataBindingUtil, which returns the concrete binding for
 * that layout; the views arrive through the protected constructor and the variables through the
 * abstract setters, which a subclass implements.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.foodwalas.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import variant.Product;

/** A replayed campaign's product row (layout replay_product_card): its product and the listener of its play and buy buttons. */
public abstract class ReplayProductCardBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once by the constructor, so callers can read them right
   * after inflate.
   */
  @NonNull public final CustomMaterialButton btnReplayBuyNow;
  @NonNull public final CustomMaterialButton btnReplayPlay;
  @NonNull public final QualaroImageView imgReplayProduct;
  @NonNull public final LinearLayoutCompat llReplayBuyNowOrPlay;
  @NonNull public final LinearLayoutCompat llReplayProductCardView;
  @NonNull public final LinearLayoutCompat llReplaySellingPrice;
  @NonNull public final LottieAnimationView lottieButtonReplayProductWishlist;
  @NonNull public final RelativeLayout rlReplayWishList;
  @NonNull public final CustomTextView tvReplayDiscount;
  @NonNull public final CustomTextView tvReplayLiveRetailPrice;
  @NonNull public final CustomTextView tvReplayProductName;
  @NonNull public final CustomTextView tvReplaySellingPrice;

  @Bindable
  protected Product product;

  /**
   * The layout's listener variable, typed by the productlist.ProductActionListener interface; it
   * also starts null.
   */
  @Bindable
  protected productlist.ProductActionListener listener;

  /**
   * The first three arguments go to ViewDataBinding unchanged; the rest are the twelve views in
   * the order of the fields.
   */
  protected ReplayProductCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomMaterialButton btnReplayBuyNow, CustomMaterialButton btnReplayPlay, QualaroImageView imgReplayProduct,
      LinearLayoutCompat llReplayBuyNowOrPlay, LinearLayoutCompat llReplayProductCardView,
      LinearLayoutCompat llReplaySellingPrice, LottieAnimationView lottieButtonReplayProductWishlist,
      RelativeLayout rlReplayWishList, CustomTextView tvReplayDiscount, CustomTextView tvReplayLiveRetailPrice,
      CustomTextView tvReplayProductName, CustomTextView tvReplaySellingPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReplayBuyNow = btnReplayBuyNow;
    this.btnReplayPlay = btnReplayPlay;
    this.imgReplayProduct = imgReplayProduct;
    this.llReplayBuyNowOrPlay = llReplayBuyNowOrPlay;
    this.llReplayProductCardView = llReplayProductCardView;
    this.llReplaySellingPrice = llReplaySellingPrice;
    this.lottieButtonReplayProductWishlist = lottieButtonReplayProductWishlist;
    this.rlReplayWishList = rlReplayWishList;
    this.tvReplayDiscount = tvReplayDiscount;
    this.tvReplayLiveRetailPrice = tvReplayLiveRetailPrice;
    this.tvReplayProductName = tvReplayProductName;
    this.tvReplaySellingPrice = tvReplaySellingPrice;
  }

  public abstract void setProduct(@Nullable Product product);

  public abstract void setListener(@Nullable productlist.ProductActionListener listener);

  @NonNull
  public static ReplayProductCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass straight to the inflater, so unlike the view bindings here,
    // DataBindingUtil does the attaching itself and a null root simply leaves the row unattached.
    return DataBindingUtil.inflate(inflater, R.layout.replay_product_card, root, attachToRoot);
  }
}
