/*
 * Declares the Room database that DeliveryApplication builds under the file name "main", and Room
 * generates the concrete subclass. Each abstract accessor returns the DAO for one kind of stored
 * data, such as stores, carts, orders or user messages. Callers reach it through
 * DeliveryApplication.getDatabase, which keeps one shared instance for the whole process.
 */
package com.ellenia.direto.base;

import android.arch.persistence.room.RoomDatabase;

import com.ellenia.direto.model.dao.AddressDao;
import com.ellenia.direto.model.dao.AppConfigDao;
import com.ellenia.direto.model.dao.CartDao;
import com.ellenia.direto.model.dao.InvoiceDao;
import com.ellenia.direto.model.dao.ItemDao;
import com.ellenia.direto.model.dao.OptionDao;
import com.ellenia.direto.model.dao.OrderDao;
import com.ellenia.direto.model.dao.PropertyDao;
import com.ellenia.direto.model.dao.StoreDao;
import com.ellenia.direto.model.dao.TextDao;
import com.ellenia.direto.model.dao.UserDao;
import com.ellenia.direto.model.dao.UserMessageDao;

public abstract class AppDatabase extends RoomDatabase {

  public abstract StoreDao storeDao();

  public abstract AddressDao addressDao();

  public abstract UserDao userDao();

  public abstract InvoiceDao invoiceDao();

  public abstract CartDao cartDao();

  public abstract ItemDao itemDao();

  public abstract PropertyDao propertyDao();

  public abstract OptionDao optionDao();

  public abstract AppConfigDao appConfigDao();

  public abstract TextDao textDao();

  public abstract OrderDao orderDao();

  public abstract UserMessageDao userMessageDao();
}
