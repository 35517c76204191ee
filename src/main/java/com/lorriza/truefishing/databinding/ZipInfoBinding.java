/*
 * Base binding class for a view inflated from R.layout.zip_info. It holds a ZipInfo.Filled, which
 * subclasses set through setInfo.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.ZipInfo;

public abstract class ZipInfoBinding extends ViewDataBinding {
  // variables
  public ZipInfo.Filled mInfo;

  public ZipInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setInfo(ZipInfo.Filled info);

  public ZipInfo.Filled getInfo() {
    return mInfo;
  }

  /**
   * Binds an existing view using the default binding component. The cast works only if the view
   * was inflated from zip_info.
   */
  public static ZipInfoBinding bind(View view) {
    return (ZipInfoBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.zip_info);
  }
}
