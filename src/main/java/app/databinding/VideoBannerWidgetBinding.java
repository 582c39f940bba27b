/*
 * Abstract data binding for a video banner widget, exposing its banner image, player view, close
 * and mute buttons, title and WebView as typed fields. Subclasses supply the resolved views
 * through the protected constructor, which hands the root and local field count to
 * ViewDataBinding. The static inflate methods are how callers obtain an instance. The shorter
 * overload passes the default binding component to the deprecated one, which asks the data binding
 * framework to inflate the video banner template and return the binding for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;

public abstract class VideoBannerWidgetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView muteImage;

  @NonNull
  public final TitleWidget titleWidget;

  @NonNull
  public final WebView htmlView;

  /**
   * _localFieldCount is passed on to ViewDataBinding, which uses it to size its tracking of
   * observable fields.
   */
  protected VideoBannerWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, RelativeLayout bannerContainer, ImageView bannerImage,
      StyledPlayerView playerView, ImageView closeButton, ImageView muteImage, TitleWidget titleWidget,
      WebView htmlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.bannerContainer = bannerContainer;
    this.bannerImage = bannerImage;
    this.playerView = playerView;
    this.closeButton = closeButton;
    this.muteImage = muteImage;
    this.titleWidget = titleWidget;
    this.htmlView = htmlView;
  }

  @NonNull
  public static VideoBannerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the component registered with DataBindingUtil, which is null unless the app has set
    // one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoBannerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the template and returns the binding the framework maps to it,
    // attaching it to parent when attachToParent is true.
    return ViewDataBinding.<VideoBannerWidgetBinding>inflateInternal(inflater, R.layout.template_video_banner_widget, parent, attachToParent, component);
  }
}
