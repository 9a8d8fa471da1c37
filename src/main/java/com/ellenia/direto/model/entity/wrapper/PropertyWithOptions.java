/*
 * Pairs a Property with its list of Option entries and flattens both into a string-keyed map of
 * plain values, with a nested list of per-option maps stored under "options". toMap reads the two
 * public fields at call time and replaces each null field with a default (empty string, 0, 0L or
 * 1), so every key is present whatever is missing. The option maps are built first, then the
 * property keys are added, and the option list is attached last.
 */
package com.ellenia.direto.model.entity.wrapper;

import android.support.v4.util.ArrayMap;

import com.ellenia.direto.model.entity.Option;
import com.ellenia.direto.model.entity.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PropertyWithOptions {
  /**
   * May be null; toMap then writes the default for every property key.
   */
  public Property property;
  /**
   * May be null; toMap then writes an empty list under "options".
   */
  public List<Option> options;

  public PropertyWithOptions(Property property, List<Option> options) {
    this.property = property;
    this.options = options;
  }

  /**
   * Leaves both fields null, so toMap on such an instance yields only defaults and an empty option
   * list.
   */
  private PropertyWithOptions() {
    this(null, null);
  }

  /**
   * Returns an ArrayMap typed as Object. For example, an option with null description, price and
   * amount becomes description "", price 0 and amount 1, while its id and name are copied as they
   * are, even when null.
   */
  public final Object toMap() {
    String description;
    Object id;
    Integer amount;
    Number price;
    Map arrayMap = new ArrayMap();
    List arrayList = new ArrayList();
    // Each element must be non-null, because its fields are read directly inside the loop.
    if (this.options != null) {
      for (Option option : this.options) {
        Map arrayMap2 = new ArrayMap();
        arrayMap2.put("id", option.id);
        arrayMap2.put("name", option.name);
        if (option.description == null) {
          description = "";
        } else {
          description = option.description;
        }
        arrayMap2.put("description", description);
        if (option.price == null) {
          price = Integer.valueOf(0);
        } else {
          price = option.price;
        }
        arrayMap2.put("price", price);
        // A missing amount counts as one unit, not zero.
        if (option.amount == null) {
          amount = Integer.valueOf(1);
        } else {
          amount = option.amount;
        }
        arrayMap2.put("amount", amount);
        arrayList.add(arrayMap2);
      }
    }
    // A null property and a null id both give a Long 0 here.
    if (this.property == null || this.property.id == null) {
      id = Long.valueOf(0L);
    } else {
      id = this.property.id;
    }
    arrayMap.put("id", id);
    String name;
    if (this.property == null || this.property.name == null) {
      name = "";
    } else {
      name = this.property.name;
    }
    arrayMap.put("name", name);
    String text;
    // choiceType is stored under the key "choice".
    if (this.property == null || this.property.choiceType == null) {
      text = "";
    } else {
      text = this.property.choiceType;
    }
    arrayMap.put("choice", text);
    // The min and max choice values are strings and fall back to "" rather than a number.
    if (this.property == null || this.property.comboMaxChoices == null) {
      text = "";
    } else {
      text = this.property.comboMaxChoices;
    }
    arrayMap.put("combo_max_choices", text);
    if (this.property == null || this.property.comboMinChoices == null) {
      text = "";
    } else {
      text = this.property.comboMinChoices;
    }
    arrayMap.put("combo_min_choices", text);
    if (this.property == null || this.property.description == null) {
      description = "";
    } else {
      description = this.property.description;
    }
    arrayMap.put("description", description);
    if (this.property == null || this.property.priceCalculationType == null) {
      text = "";
    } else {
      text = this.property.priceCalculationType;
    }
    arrayMap.put("price_calculation_type", text);
    // An empty list is still attached when options was null, so "options" is always present.
    arrayMap.put("options", arrayList);
    return arrayMap;
  }

  /**
   * The byte argument is ignored, and both fields end up null through the private constructor.
   */
  public PropertyWithOptions(byte marker) {
    this();
  }
}
