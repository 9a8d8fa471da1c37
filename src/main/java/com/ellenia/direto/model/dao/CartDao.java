package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.ellenia.direto.model.entity.Cart;
import com.ellenia.direto.model.entity.wrapper.CartWithItems;

import java.util.List;

/**
 * Room access for carts, keyed on id (the id of the cart's store). The WithItems reads also load
 * the cart's items (item.cart_id), their properties (property.items_id) and options
 * (option.properties_id).
 */
@Dao
public interface CartDao {

    @Query("SELECT * FROM cart WHERE id = :id")
    LiveData<Cart> getLiveCart(long id);

    @Transaction
    @Query("SELECT * FROM cart WHERE id = :id")
    LiveData<CartWithItems> getLiveCartWithItems(long id);

    @Query("SELECT * FROM cart WHERE id = :id")
    Cart getCartById(long id);

    @Transaction
    @Query("SELECT * FROM cart WHERE id = :id")
    CartWithItems getCartWithItems(long id);

    @Query("SELECT * FROM cart")
    List<Cart> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Cart cart);

    @Update
    void update(Cart cart);
}
