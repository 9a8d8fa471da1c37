/*
 * Writes and removes rows of the property table, one at a time or as lists.
 */
package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.Property;

import java.util.List;

public interface PropertyDao {

    long insert(Property property);

    List<Long> insertAll(List<Property> properties);

    void delete(Property property);

    void deleteAll(List<Property> properties);
}
