/*
 * Maps a layout resource id plus the tag on its root view to the generated binding class for that
 * layout, and maps a tag string back to its layout id. getDataBinder switches on the id first,
 * then compares the view tag against the one or two tags that layout can carry. This lets the
 * portrait and landscape variants of settings, stat and weather get different binding classes.
 * getLayoutId is the reverse lookup over the same eleven tags, so a tag added to one method needs
 * a matching entry in the other.
 */
package android.databinding;

import android.view.View;

final class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Returns null for any layoutId not listed below. For a listed id, a view with no tag throws
   * RuntimeException, and a tag that is not one of that layout's expected tags throws
   * IllegalArgumentException. For example, a weather view tagged "layout/stat_0" fails rather than
   * being bound with the wrong class.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,int layoutId) {
    switch(layoutId) {
      case com.lorriza.truefishing.R.layout.fish_details: {
        // The tag has the form "folder/layout_0", and its folder part ("layout" or "layout-land")
        // picks the binding variant.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fish_details_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.FishDetailsBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fish_details is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.or_info: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/or_info_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.RecordInfo(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for or_info is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.settings: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/settings_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.SettingsBindingImpl(bindingComponent, view);
        }
        // A view inflated from the landscape resource carries the layout-land tag, so it is bound
        // with the separate Land class; any other tag falls through to the exception.
        if ("layout-land/settings_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.SettingsBindingLandImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.shop_buy: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/shop_buy_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.BuyDialog(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for shop_buy is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.shop_buy_hook: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/shop_buy_hook_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.BuyHookDialog(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for shop_buy_hook is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.stat: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-land/stat_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.StatBindingLandImpl(bindingComponent, view);
        }
        if ("layout/stat_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.StatBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for stat is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.weather: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/weather_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.WeatherBindingImpl(bindingComponent, view);
        }
        if ("layout-land/weather_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.WeatherBindingLandImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for weather is invalid. Received: " + tag);
      }
      case com.lorriza.truefishing.R.layout.zip_info: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/zip_info_0".equals(tag)) {
          return new com.lorriza.truefishing.databinding.ZipInfoBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for zip_info is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches none of the cases above.
    return null;
  }

  /**
   * Returns 0 for a null or unknown tag. Both the portrait and landscape tags of a layout map to
   * the same id; for example, "layout-land/weather_0" and "layout/weather_0" both give
   * R.layout.weather.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout-land/settings_0": {
        return com.lorriza.truefishing.R.layout.settings;
      }
      case "layout/shop_buy_0": {
        return com.lorriza.truefishing.R.layout.shop_buy;
      }
      case "layout/settings_0": {
        return com.lorriza.truefishing.R.layout.settings;
      }
      case "layout/zip_info_0": {
        return com.lorriza.truefishing.R.layout.zip_info;
      }
      case "layout/shop_buy_hook_0": {
        return com.lorriza.truefishing.R.layout.shop_buy_hook;
      }
      case "layout-land/stat_0": {
        return com.lorriza.truefishing.R.layout.stat;
      }
      case "layout/weather_0": {
        return com.lorriza.truefishing.R.layout.weather;
      }
      case "layout/fish_details_0": {
        return com.lorriza.truefishing.R.layout.fish_details;
      }
      case "layout-land/weather_0": {
        return com.lorriza.truefishing.R.layout.weather;
      }
      case "layout/or_info_0": {
        return com.lorriza.truefishing.R.layout.or_info;
      }
      case "layout/stat_0": {
        return com.lorriza.truefishing.R.layout.stat;
      }
    }
    return 0;
  }
}
