/*
 * Maps layout resource ids and layout root tags to their generated binding classes for the data
 * binding runtime. getLayoutId turns a root tag such as "layout/stat_0" into a layout id, and
 * getDataBinder takes that id with the inflated view and builds the matching binding. The
 * settings, stat and weather layouts have portrait and landscape forms that share one id, so
 * getDataBinder reads the view's tag again to pick the implementation. convertBrIdToString turns a
 * numeric binding id back into its name through a fixed table. The class keeps no mutable state.
 */
package android.databinding;

import android.view.View;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.databinding.BuyCrukDialog;
import com.lorriza.truefishing.databinding.BuyDialog;
import com.lorriza.truefishing.databinding.FishDetailsBinding;
import com.lorriza.truefishing.databinding.RecordInfo;
import com.lorriza.truefishing.databinding.SettingsBindingImpl;
import com.lorriza.truefishing.databinding.SettingsBindingLandImpl;
import com.lorriza.truefishing.databinding.StatBindingImpl;
import com.lorriza.truefishing.databinding.StatBindingLandImpl;
import com.lorriza.truefishing.databinding.WeatherBindingImpl;
import com.lorriza.truefishing.databinding.WeatherBindingLandImpl;
import com.lorriza.truefishing.databinding.ZipInfoBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Returns a binding for a single-root layout, or null when the id is not one of the listed
   * layouts. Layouts with one form use their static bind call. For the three with a landscape form
   * the tag decides: for example, a weather view tagged "layout-land/weather_0" yields
   * WeatherBindingLandImpl.
   */
  public android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, android.view.View view,
      int layoutId) {
    switch(layoutId) {
                case R.layout.fish_details: {
          return FishDetailsBinding.bind(view, bindingComponent);
        }
        case R.layout.magaz_buy: {
          return BuyDialog.bind(view, bindingComponent);
        }
        case R.layout.magaz_buy_cruk: {
          return BuyCrukDialog.bind(view, bindingComponent);
        }
        case R.layout.or_info: {
          return RecordInfo.bind(view, bindingComponent);
        }
        case R.layout.settings: {
          // A missing tag fails with a RuntimeException, and a tag matching neither form fails
          // with an IllegalArgumentException that includes the received tag.
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(tag.equals("layout/settings_0")) {
            return new SettingsBindingImpl(bindingComponent, view);
          }
          if(tag.equals("layout-land/settings_0")) {
            return new SettingsBindingLandImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
        }
        case R.layout.stat: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(tag.equals("layout-land/stat_0")) {
            return new StatBindingLandImpl(bindingComponent, view);
          }
          if(tag.equals("layout/stat_0")) {
            return new StatBindingImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for stat is invalid. Received: " + tag);
        }
        case R.layout.weather: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(tag.equals("layout/weather_0")) {
            return new WeatherBindingImpl(bindingComponent, view);
          }
          if(tag.equals("layout-land/weather_0")) {
            return new WeatherBindingLandImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for weather is invalid. Received: " + tag);
        }
        case R.layout.zip_info: {
          return ZipInfoBinding.bind(view, bindingComponent);
        }
    }
    return null;
  }

  /**
   * Multi-root lookup returns null for every layout id.
   */
  android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, android.view.View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag or any tag not listed. The hashCode switch narrows the candidates and
   * the equals check in each case confirms the exact string, so a different tag that shares a hash
   * code falls through to 0. Both "layout/settings_0" and "layout-land/settings_0" give
   * R.layout.settings, and the same holds for stat and weather.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      case 236905937: {
        if(tag.equals("layout/fish_details_0")) {
          return R.layout.fish_details;
        }
        break;
      }
      case -1613353953: {
        if(tag.equals("layout/magaz_buy_0")) {
          return R.layout.magaz_buy;
        }
        break;
      }
      case -1141873895: {
        if(tag.equals("layout/settings_0")) {
          return R.layout.settings;
        }
        break;
      }
      case 736669578: {
        if(tag.equals("layout/stat_0")) {
          return R.layout.stat;
        }
        break;
      }
      case 2106587943: {
        if(tag.equals("layout/magaz_buy_cruk_0")) {
          return R.layout.magaz_buy_cruk;
        }
        break;
      }
      case -1978392299: {
        if(tag.equals("layout-land/settings_0")) {
          return R.layout.settings;
        }
        break;
      }
      case 504036484: {
        if(tag.equals("layout-land/weather_0")) {
          return R.layout.weather;
        }
        break;
      }
      case 510355990: {
        if(tag.equals("layout/or_info_0")) {
          return R.layout.or_info;
        }
        break;
      }
      case -161715712: {
        if(tag.equals("layout/weather_0")) {
          return R.layout.weather;
        }
        break;
      }
      case -996400190: {
        if(tag.equals("layout/zip_info_0")) {
          return R.layout.zip_info;
        }
        break;
      }
      case -458044538: {
        if(tag.equals("layout-land/stat_0")) {
          return R.layout.stat;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Position in sKeys is the id: 0 gives "_all", 3 gives "item", and a negative id or one of 14 or
   * more gives null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all",
      "authed",
      "info",
      "item",
      "name",
      "number",
      "opened",
      "packs",
      "place",
      "price",
      "props",
      "record",
      "version",
      "weather"};
  }
}
