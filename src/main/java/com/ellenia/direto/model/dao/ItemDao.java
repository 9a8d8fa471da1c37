/*
 * Operations for storing and removing cart items in the item table, and for reading them back by
 * cart id.
 */
package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.Item;

import java.util.List;

public interface ItemDao {

    long insert(Item item);

    List<Long> insertAll(List<Item> items);

    void delete(Item item);

    void deleteAll(List<Item> items);

    List<Item> findByCartId(long cartId);
}
