package com.ellenia.direto.model.entity.wrapper;

import android.support.v4.util.ArrayMap;

import com.ellenia.direto.model.entity.Option;
import com.ellenia.direto.model.entity.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable pairing of one property with its options; both fields may be null and toMap
 * substitutes defaults for them.
 */
public final class PropertyWithOptions {
  public Property property;
  public List<Option> options;

  public PropertyWithOptions(Property text, List<Option> options) {
    this.property = text;
    this.options = options;
  }

  private PropertyWithOptions() {
    this(null, null);
  }

  /**
   * Builds the payload map; nulls never reach it. Missing strings become "", a missing property id
   * becomes 0L, option price 0 and option amount 1.
   */
  public final Object toMap() {
    String description;
    String str;
    Object id;
    Integer num;
    Number num2;
    Map arrayMap = new ArrayMap();
    List arrayList = new ArrayList();
    // A null options list yields an empty "options" list, not a missing key.
    if (this.options != null) {
      for (Option option : this.options) {
        Map arrayMap2 = new ArrayMap();
        arrayMap2.put("id", option.id);
        arrayMap2.put("name", option.name);
        String str2 = "description";
        if (option.description == null) {
          description = "";
        } else {
          description = option.description;
        }
        arrayMap2.put(str2, description);
        str2 = "price";
        if (option.price == null) {
          num2 = Integer.valueOf(0);
        } else {
          num2 = option.price;
        }
        arrayMap2.put(str2, num2);
        str = "amount";
        // A null amount counts as one unit, so an option with no quantity is still included once.
        if (option.amount == null) {
          num = Integer.valueOf(1);
        } else {
          num = option.amount;
        }
        arrayMap2.put(str, num);
        arrayList.add(arrayMap2);
      }
    }
    String str3 = "id";
    // Each property field checks the property itself for null, so a wrapper built with no property
    // still produces every key.
    if (this.property == null || this.property.id == null) {
      id = Long.valueOf(0L);
    } else {
      id = this.property.id;
    }
    arrayMap.put(str3, id);
    String name;
    if (this.property == null || this.property.name == null) {
      name = "";
    } else {
      name = this.property.name;
    }
    arrayMap.put("name", name);
    Object obj = "choice";
    String str4;
    if (this.property == null || this.property.choiceType == null) {
      str4 = "";
    } else {
      str4 = this.property.choiceType;
    }
    arrayMap.put(obj, str4);
    obj = "combo_max_choices";
    // Combo limits are passed through as strings; absent ones become "" rather than a number.
    if (this.property == null || this.property.comboMaxChoices == null) {
      str4 = "";
    } else {
      str4 = this.property.comboMaxChoices;
    }
    arrayMap.put(obj, str4);
    obj = "combo_min_choices";
    if (this.property == null || this.property.comboMinChoices == null) {
      str = "";
    } else {
      str = this.property.comboMinChoices;
    }
    arrayMap.put(obj, str);
    obj = "description";
    if (this.property == null || this.property.description == null) {
      description = "";
    } else {
      description = this.property.description;
    }
    arrayMap.put(obj, description);
    obj = "price_calculation_type";
    if (this.property == null || this.property.priceCalculationType == null) {
      str4 = "";
    } else {
      str4 = this.property.priceCalculationType;
    }
    arrayMap.put(obj, str4);
    // Options are added last and keep the order of the source list.
    arrayMap.put("options", arrayList);
    return arrayMap;
  }

  /**
   * The byte parameter is ignored; this builds the same all-null instance as the private
   * constructor.
   */
  public PropertyWithOptions(byte marker) {
    this();
  }
}
