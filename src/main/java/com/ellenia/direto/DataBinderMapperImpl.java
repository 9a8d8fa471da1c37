/*
 * Maps layout resource ids and root-view tags to the binding classes for seventeen layouts. A
 * layout id is first turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP.
 * getDataBinder then checks that the root view's tag is the exact "layout/<name>_0" string for
 * that layout before building the matching binding. getLayoutId goes the other way, from such a
 * tag back to a layout id, through InnerLayoutIdLookup, and convertBrIdToString names the two
 * bindable-property ids held in InnerBrLookup. collectDependencies gives the data binding
 * framework one further mapper from the library's base adapters package to consult as well.
 */
package com.ellenia.direto;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.ellenia.direto.databinding.AddressMapFragmentBindingImpl;
import com.ellenia.direto.databinding.BrandFragmentBindingImpl;
import com.ellenia.direto.databinding.LastOrdersFragmentBindingImpl;
import com.ellenia.direto.databinding.MainAddressFragmentBindingImpl;
import com.ellenia.direto.databinding.NearestStoreViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderAddressViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderFooterViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderFragmentBindingImpl;
import com.ellenia.direto.databinding.OrderHeaderViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderIdViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderItemViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderPromotionsViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderStatusViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderTitleViewHolderBindingImpl;
import com.ellenia.direto.databinding.OrderWarningViewHolderBindingImpl;
import com.ellenia.direto.databinding.StoreViewHolderBindingImpl;
import com.ellenia.direto.databinding.UserMessageViewHolderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "layout not handled here". Each value must stay unique and match its case in getDataBinder.
   */
  private static final int LAYOUT_ADDRESSMAPFRAGMENT = 1;

  private static final int LAYOUT_BRANDFRAGMENT = 2;

  private static final int LAYOUT_LASTORDERSFRAGMENT = 3;

  private static final int LAYOUT_MAINADDRESSFRAGMENT = 4;

  private static final int LAYOUT_NEARESTSTOREVIEWHOLDER = 5;

  private static final int LAYOUT_ORDERADDRESSVIEWHOLDER = 6;

  private static final int LAYOUT_ORDERFOOTERVIEWHOLDER = 7;

  private static final int LAYOUT_ORDERFRAGMENT = 8;

  private static final int LAYOUT_ORDERHEADERVIEWHOLDER = 9;

  private static final int LAYOUT_ORDERIDVIEWHOLDER = 10;

  private static final int LAYOUT_ORDERITEMVIEWHOLDER = 11;

  private static final int LAYOUT_ORDERPROMOTIONSVIEWHOLDER = 12;

  private static final int LAYOUT_ORDERSTATUSVIEWHOLDER = 13;

  private static final int LAYOUT_ORDERTITLEVIEWHOLDER = 14;

  private static final int LAYOUT_ORDERWARNINGVIEWHOLDER = 15;

  private static final int LAYOUT_STOREVIEWHOLDER = 16;

  /**
   * This is the highest local id, and both lookup tables are sized for this count of 17.
   */
  private static final int LAYOUT_USERMESSAGEVIEWHOLDER = 17;

  /**
   * Keys are the app's layout resource ids and values are the local constants above. The initial
   * capacity matches the 17 entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Every layout whose binding this class can build must be registered here. A layout left out
    // gets local id 0, and getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.address_map_fragment, LAYOUT_ADDRESSMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.brand_fragment, LAYOUT_BRANDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.last_orders_fragment, LAYOUT_LASTORDERSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.main_address_fragment, LAYOUT_MAINADDRESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.nearest_store_view_holder, LAYOUT_NEARESTSTOREVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_address_view_holder, LAYOUT_ORDERADDRESSVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_footer_view_holder, LAYOUT_ORDERFOOTERVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_fragment, LAYOUT_ORDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_header_view_holder, LAYOUT_ORDERHEADERVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_id_view_holder, LAYOUT_ORDERIDVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_item_view_holder, LAYOUT_ORDERITEMVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_promotions_view_holder, LAYOUT_ORDERPROMOTIONSVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_status_view_holder, LAYOUT_ORDERSTATUSVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_title_view_holder, LAYOUT_ORDERTITLEVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.order_warning_view_holder, LAYOUT_ORDERWARNINGVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.store_view_holder, LAYOUT_STOREVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellenia.toshiroSushi.R.layout.user_message_view_holder, LAYOUT_USERMESSAGEVIEWHOLDER);
  }

  /**
   * Builds the binding for a single root view. An unregistered layout id gives null so that
   * another mapper can be tried. A registered id requires a tag equal to that layout's exact
   * string, or an exception is thrown. Example: order_fragment maps to 8, the view's tag must
   * equal "layout/order_fragment_0", and an OrderFragmentBindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout is not registered here, and that case falls through to the null at the
    // end.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before the switch, so an untagged root fails the same way for every
      // registered layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADDRESSMAPFRAGMENT: {
          // Calling equals on the literal rather than on the tag means a tag of any other type
          // simply fails the match and reaches the exception below, instead of failing on a cast.
          if ("layout/address_map_fragment_0".equals(tag)) {
            return new AddressMapFragmentBindingImpl(component, view);
          }
          // A registered layout whose root carries any other tag is reported with the tag
          // received, rather than returning null.
          throw new IllegalArgumentException("The tag for address_map_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BRANDFRAGMENT: {
          if ("layout/brand_fragment_0".equals(tag)) {
            return new BrandFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for brand_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LASTORDERSFRAGMENT: {
          if ("layout/last_orders_fragment_0".equals(tag)) {
            return new LastOrdersFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for last_orders_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINADDRESSFRAGMENT: {
          if ("layout/main_address_fragment_0".equals(tag)) {
            return new MainAddressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_address_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARESTSTOREVIEWHOLDER: {
          if ("layout/nearest_store_view_holder_0".equals(tag)) {
            return new NearestStoreViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nearest_store_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERADDRESSVIEWHOLDER: {
          if ("layout/order_address_view_holder_0".equals(tag)) {
            return new OrderAddressViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_address_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERFOOTERVIEWHOLDER: {
          if ("layout/order_footer_view_holder_0".equals(tag)) {
            return new OrderFooterViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_footer_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERFRAGMENT: {
          if ("layout/order_fragment_0".equals(tag)) {
            return new OrderFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERHEADERVIEWHOLDER: {
          if ("layout/order_header_view_holder_0".equals(tag)) {
            return new OrderHeaderViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_header_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERIDVIEWHOLDER: {
          if ("layout/order_id_view_holder_0".equals(tag)) {
            return new OrderIdViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_id_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERITEMVIEWHOLDER: {
          if ("layout/order_item_view_holder_0".equals(tag)) {
            return new OrderItemViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_item_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERPROMOTIONSVIEWHOLDER: {
          if ("layout/order_promotions_view_holder_0".equals(tag)) {
            return new OrderPromotionsViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_promotions_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERSTATUSVIEWHOLDER: {
          if ("layout/order_status_view_holder_0".equals(tag)) {
            return new OrderStatusViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_status_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERTITLEVIEWHOLDER: {
          if ("layout/order_title_view_holder_0".equals(tag)) {
            return new OrderTitleViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_title_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERWARNINGVIEWHOLDER: {
          if ("layout/order_warning_view_holder_0".equals(tag)) {
            return new OrderWarningViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_warning_view_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREVIEWHOLDER: {
          if ("layout/store_view_holder_0".equals(tag)) {
            return new StoreViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_view_holder is invalid. Received: " + tag);
        }
        // This is the last case. A new layout needs its own constant, lookup entry, case here and
        // tag entry in InnerLayoutIdLookup, all kept in step.
        case  LAYOUT_USERMESSAGEVIEWHOLDER: {
          if ("layout/user_message_view_holder_0".equals(tag)) {
            return new UserMessageViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_message_view_holder is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since each of the 17
    // registered ids either returns a binding or throws in its case.
    return null;
  }

  /**
   * Handles a binding that spans several root views. A null or empty array gives null. For a
   * registered layout, only the first view's tag must be non-null. Null is returned in every case
   * that does not throw, since no layout here is built from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read, so the other views' tags are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a root-view tag back into a layout resource id, giving 0 for a null tag or for one not
   * in InnerLayoutIdLookup. Example: "layout/brand_fragment_0" yields the brand_fragment layout
   * id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The unboxing is guarded because HashMap.get returns null for an unknown key.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a bindable id, such as "viewModel" for 1. An id not in
   * InnerBrLookup gives null, since SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh list on each call, holding one new mapper from the library's base adapters
   * package, so the framework can also find the bindings that mapper knows.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id 0 is paired with "_all" and id 1 with "viewModel". These are the only bindable ids this
   * mapper can name.
   */
  static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. Each key must equal the string
   * getDataBinder checks for the same layout, or getLayoutId and getDataBinder will disagree.
   */
  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/address_map_fragment_0", com.ellenia.toshiroSushi.R.layout.address_map_fragment);
      sKeys.put("layout/brand_fragment_0", com.ellenia.toshiroSushi.R.layout.brand_fragment);
      sKeys.put("layout/last_orders_fragment_0", com.ellenia.toshiroSushi.R.layout.last_orders_fragment);
      sKeys.put("layout/main_address_fragment_0", com.ellenia.toshiroSushi.R.layout.main_address_fragment);
      sKeys.put("layout/nearest_store_view_holder_0", com.ellenia.toshiroSushi.R.layout.nearest_store_view_holder);
      sKeys.put("layout/order_address_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_address_view_holder);
      sKeys.put("layout/order_footer_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_footer_view_holder);
      sKeys.put("layout/order_fragment_0", com.ellenia.toshiroSushi.R.layout.order_fragment);
      sKeys.put("layout/order_header_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_header_view_holder);
      sKeys.put("layout/order_id_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_id_view_holder);
      sKeys.put("layout/order_item_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_item_view_holder);
      sKeys.put("layout/order_promotions_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_promotions_view_holder);
      sKeys.put("layout/order_status_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_status_view_holder);
      sKeys.put("layout/order_title_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_title_view_holder);
      sKeys.put("layout/order_warning_view_holder_0", com.ellenia.toshiroSushi.R.layout.order_warning_view_holder);
      sKeys.put("layout/store_view_holder_0", com.ellenia.toshiroSushi.R.layout.store_view_holder);
      sKeys.put("layout/user_message_view_holder_0", com.ellenia.toshiroSushi.R.layout.user_message_view_holder);
    }
  }
}
