/*
 * Data access for orders: bulk insert and delete, a full listing, and lookups of one order with
 * its items, both synchronous and as LiveData.
 */
package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.model.entity.Order;
import com.ellenia.direto.model.relations.OrderWithItems;

import java.util.List;

public interface OrderDao {

    List<Long> insert(Order... orders);

    void deleteAll(List<Order> orders);

    List<Order> getAll();

    LiveData<OrderWithItems> findWithItemsById(long orderId);

    OrderWithItems findWithItemsSync(long orderId);

    LiveData<List<OrderWithItems>> findItemsByOrder(long id);

    LiveData<Order> findLiveById(long orderId);
}
