/*
 * Supplies the data binding library with this module's lookup tables and delegates to the base
 * adapters mapper through collectDependencies. Lookups read three static tables: bindingIds keyed
 * by layout id, layoutIds keyed by tag string, and brIdNames keyed by binding-resource id.
 */
package com.heytap.accessory;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray bindingIds;

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency mapper added below.
    ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so only layout ids with a positive entry in
    // bindingIds reach the tag check.
    int result = bindingIds.get(layoutId);
    if(result > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value an unknown tag gets from the lookup below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] would be indexed.
    if(views == null || views.length == 0) {
      return null;
    }
    int result = bindingIds.get(layoutId);
    if(result > 0) {
      // Only the first view's tag is checked, using the same rule as the single-view overload.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // Id 0 resolves to "_all"; any other id returns the SparseArray default of null.
    return BindingNameHolder.brIdNames.get(brId);
  }

  /**
   * The holder classes defer building these maps until first use, because the JVM initialises a
   * nested class only when it is first accessed.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BindingNameHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
        brIdNames.put(0, "_all");
    }
  }

  static {
    bindingIds = new SparseIntArray(0);
  }
}
