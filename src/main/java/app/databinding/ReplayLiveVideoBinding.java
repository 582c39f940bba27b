/*
 * Holds typed references to the replay-video screen's views and to the fragment variable they bind
 * against. A subclass supplies the views through the protected constructor, already looked up and
 * cast, and implements setFragment. getFragment only returns the stored mFragment. The view fields
 * are final and assigned once in the constructor, so a binding instance stays tied to one inflated
 * view tree for its whole lifetime.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment.BlynkReplayLiveVideoFragment;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

public abstract class ReplayLiveVideoBinding extends ViewDataBinding {
  /**
   * The view fields are declared in alphabetical order of their names, not in layout order. The
   * constructor parameters follow the same order.
   */
  @NonNull
  public final CustomMaterialButton btnPlayerBuy;

  @NonNull
  public final AppCompatImageButton btnPlayerClose;

  @NonNull
  public final MotionLayout clCustomPlayerButton;

  @NonNull
  public final ConstraintLayout clProductCardView;

  @NonNull
  public final AppCompatImageView imgPlayerProduct;

  @NonNull
  public final AppCompatImageView imgReplayLiveBagProduct;

  @NonNull
  public final AppCompatImageView imgReplayLiveCartHold;

  @NonNull
  public final AppCompatImageView imgReplayLiveProductBag;

  @NonNull
  public final AppCompatImageView imgReplayLiveVideoProduct;

  @NonNull
  public final LinearLayoutCompat llCartHold;

  @NonNull
  public final LinearLayoutCompat llCartReplay;

  @NonNull
  public final LinearLayoutCompat llPlayerBuyNow;

  @NonNull
  public final LinearLayoutCompat llPlayerSellingPrice;

  @NonNull
  public final LinearLayoutCompat llProductCardView;

  @NonNull
  public final LinearLayoutCompat llProductReplay;

  @NonNull
  public final LinearLayoutCompat llReplayCountTime;

  /**
   * The binding holds this reference only; nothing in this class attaches a player to it.
   */
  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final RelativeLayout rlBackBtnCount;

  @NonNull
  public final RelativeLayout rlPlayerClose;

  @NonNull
  public final CustomTextView tvCartHoldLabel;

  @NonNull
  public final CustomTextView tvPlayerDiscount;

  @NonNull
  public final CustomTextView tvPlayerProductName;

  @NonNull
  public final CustomTextView tvPlayerRetailPrice;

  @NonNull
  public final CustomTextView tvPlayerSellingPrice;

  @NonNull
  public final CustomTextView tvReplayLabel;

  @NonNull
  public final CustomTextView tvReplayLiveVideoCartCount;

  @NonNull
  public final CustomTextView tvReplayLiveVideoProductCount;

  @NonNull
  public final CustomTextView tvRewyndCartHoldCount;

  @NonNull
  public final CustomTextView tvViewerCount;

  @Bindable
  protected BlynkReplayLiveVideoFragment mFragment;

  /**
   * Takes each view already cast by the caller. The parameters are positional and many share a
   * type, so swapping two same-typed views would still compile; the caller's bindings indexes must
   * line up with this order exactly.
   */
  protected ReplayLiveVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomMaterialButton btnPlayerBuy, AppCompatImageButton btnPlayerClose,
      MotionLayout clCustomPlayerButton, ConstraintLayout clProductCardView,
      AppCompatImageView imgPlayerProduct, AppCompatImageView imgReplayLiveBagProduct,
      AppCompatImageView imgReplayLiveCartHold, AppCompatImageView imgReplayLiveProductBag,
      AppCompatImageView imgReplayLiveVideoProduct, LinearLayoutCompat llCartHold,
      LinearLayoutCompat llCartReplay, LinearLayoutCompat llPlayerBuyNow,
      LinearLayoutCompat llPlayerSellingPrice, LinearLayoutCompat llProductCardView,
      LinearLayoutCompat llProductReplay, LinearLayoutCompat llReplayCountTime,
      StyledPlayerView playerView, RelativeLayout rlBackBtnCount, RelativeLayout rlPlayerClose,
      CustomTextView tvCartHoldLabel, CustomTextView tvPlayerDiscount,
      CustomTextView tvPlayerProductName, CustomTextView tvPlayerRetailPrice,
      CustomTextView tvPlayerSellingPrice, CustomTextView tvReplayLabel,
      CustomTextView tvReplayLiveVideoCartCount, CustomTextView tvReplayLiveVideoProductCount,
      CustomTextView tvRewyndCartHoldCount, CustomTextView tvViewerCount) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // ReplayLiveVideoBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPlayerBuy = btnPlayerBuy;
    this.btnPlayerClose = btnPlayerClose;
    this.clCustomPlayerButton = clCustomPlayerButton;
    this.clProductCardView = clProductCardView;
    this.imgPlayerProduct = imgPlayerProduct;
    this.imgReplayLiveBagProduct = imgReplayLiveBagProduct;
    this.imgReplayLiveCartHold = imgReplayLiveCartHold;
    this.imgReplayLiveProductBag = imgReplayLiveProductBag;
    this.imgReplayLiveVideoProduct = imgReplayLiveVideoProduct;
    this.llCartHold = llCartHold;
    this.llCartReplay = llCartReplay;
    this.llPlayerBuyNow = llPlayerBuyNow;
    this.llPlayerSellingPrice = llPlayerSellingPrice;
    this.llProductCardView = llProductCardView;
    this.llProductReplay = llProductReplay;
    this.llReplayCountTime = llReplayCountTime;
    this.playerView = playerView;
    this.rlBackBtnCount = rlBackBtnCount;
    this.rlPlayerClose = rlPlayerClose;
    this.tvCartHoldLabel = tvCartHoldLabel;
    this.tvPlayerDiscount = tvPlayerDiscount;
    this.tvPlayerProductName = tvPlayerProductName;
    this.tvPlayerRetailPrice = tvPlayerRetailPrice;
    this.tvPlayerSellingPrice = tvPlayerSellingPrice;
    this.tvReplayLabel = tvReplayLabel;
    this.tvReplayLiveVideoCartCount = tvReplayLiveVideoCartCount;
    this.tvReplayLiveVideoProductCount = tvReplayLiveVideoProductCount;
    this.tvRewyndCartHoldCount = tvRewyndCartHoldCount;
    this.tvViewerCount = tvViewerCount;
  }

  /**
   * Implementations must store the value in mFragment, which is what getFragment returns.
   */
  public abstract void setFragment(@Nullable BlynkReplayLiveVideoFragment fragment);

  /**
   * Returns null until setFragment has been called with a fragment.
   */
  @Nullable
  public BlynkReplayLiveVideoFragment getFragment() {
    return mFragment;
  }
}
