package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.model.entity.Cart;
import com.ellenia.direto.model.entity.wrapper.CartWithItems;

import java.util.List;

/**
 * Room access for carts, keyed on id (the id of the cart's store). The WithItems reads also load
 * the cart's items (item.cart_id), their properties (property.items_id) and options
 * (option.properties_id).
 */
public interface CartDao {

    /** Reads the cart row of the given id. */
    LiveData<Cart> getLiveCart(long id);

    /** Reads the cart of the given id with its items, in one transaction. */
    LiveData<CartWithItems> getLiveCartWithItems(long id);

    /** Reads the cart row of the given id; null when there is none. */
    Cart getCartById(long id);

    /** Reads the cart of the given id with its items, in one transaction. */
    CartWithItems getCartWithItems(long id);

    /** Reads every cart row. */
    List<Cart> getAll();

    /** Inserts the cart, replacing the row of the same id. */
    long insert(Cart cart);

    /** Updates the cart row of the cart's id. */
    void update(Cart cart);
}
