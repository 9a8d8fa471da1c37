/*
 * Creates, resets, validates and empties the app's Room database, and hands out its DAO objects.
 * createOpenHelper wraps a schema delegate in a RoomOpenHelper and passes it to the configured
 * SQLite helper factory. The helper then calls back into the delegate: createAllTables and
 * onCreate for a new file, validateMigration after migrations, dropAllTables on a destructive
 * reset, and onOpen on every open. onOpen hands the live connection to the invalidation tracker,
 * whose table list comes from createInvalidationTracker. The same eighteen table names must stay
 * in step across createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables. Each of the twelve DAOs is built lazily, once per database instance, behind
 * double-checked locking on a volatile field.
 */
package com.ellenia.direto.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ellenia.direto.model.dao.AddressDao;
import com.ellenia.direto.model.dao.AddressDao_Impl;
import com.ellenia.direto.model.dao.AppConfigDao;
import com.ellenia.direto.model.dao.AppConfigDao_Impl;
import com.ellenia.direto.model.dao.CartDao;
import com.ellenia.direto.model.dao.CartDao_Impl;
import com.ellenia.direto.model.dao.InvoiceDao;
import com.ellenia.direto.model.dao.InvoiceDao_Impl;
import com.ellenia.direto.model.dao.ItemDao;
import com.ellenia.direto.model.dao.ItemDao_Impl;
import com.ellenia.direto.model.dao.OptionDao;
import com.ellenia.direto.model.dao.OptionDao_Impl;
import com.ellenia.direto.model.dao.OrderDao;
import com.ellenia.direto.model.dao.OrderDao_Impl;
import com.ellenia.direto.model.dao.PropertyDao;
import com.ellenia.direto.model.dao.PropertyDao_Impl;
import com.ellenia.direto.model.dao.StoreDao;
import com.ellenia.direto.model.dao.StoreDao_Impl;
import com.ellenia.direto.model.dao.TextDao;
import com.ellenia.direto.model.dao.TextDao_Impl;
import com.ellenia.direto.model.dao.UserDao;
import com.ellenia.direto.model.dao.UserDao_Impl;
import com.ellenia.direto.model.dao.UserMessageDao;
import com.ellenia.direto.model.dao.UserMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of AppDatabase that supplies the open helper, invalidation tracker, table wipe
 * and DAO accessors. Each DAO it hands out receives this instance as its only constructor
 * argument.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached StoreDao, null until storeDao first runs. volatile makes the unsynchronized read in
   * storeDao see a fully constructed object published by another thread inside the synchronized
   * block, never a half-built one.
   */
  private volatile StoreDao _storeDao;

  /**
   * Cached AddressDao, set on the first addressDao call and reused for the life of this database
   * object.
   */
  private volatile AddressDao _addressDao;

  /**
   * Cached UserDao, written once under the lock in userDao and read without locking afterwards.
   */
  private volatile UserDao _userDao;

  /**
   * Cached InvoiceDao; null means invoiceDao has not yet been called on this instance.
   */
  private volatile InvoiceDao _invoiceDao;

  /**
   * Cached CartDao, published through the volatile write inside cartDao's synchronized block.
   */
  private volatile CartDao _cartDao;

  /**
   * Cached ItemDao, created at most once by itemDao.
   */
  private volatile ItemDao _itemDao;

  /**
   * Cached PropertyDao, filled lazily by propertyDao.
   */
  private volatile PropertyDao _propertyDao;

  /**
   * Cached OptionDao, filled lazily by optionDao.
   */
  private volatile OptionDao _optionDao;

  /**
   * Cached AppConfigDao, filled lazily by appConfigDao.
   */
  private volatile AppConfigDao _appConfigDao;

  /**
   * Cached TextDao, filled lazily by textDao.
   */
  private volatile TextDao _textDao;

  /**
   * Cached OrderDao, filled lazily by orderDao.
   */
  private volatile OrderDao _orderDao;

  /**
   * Cached UserMessageDao, filled lazily by userMessageDao.
   */
  private volatile UserMessageDao _userMessageDao;

  /**
   * Builds the SQLite helper through which the file is opened. The callback below carries the
   * schema knowledge, and the factory from the configuration creates the helper itself. The
   * RoomDatabase base class calls this during init, before any DAO query. Nothing in this method
   * opens the file, so no SQL runs here; the delegate's methods run later, on the first
   * getWritableDatabase or getReadableDatabase.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. A file at another version goes through the
    // configured migrations and then validateMigration, or, when destructive fallback is allowed,
    // through dropAllTables followed by createAllTables. The first string after the delegate
    // equals the value createAllTables writes into room_master_table, and the helper checks it on
    // open. The schema SQL and that string must therefore change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs on a file with no schema yet, or right after dropAllTables on a destructive reset. It
      // issues the CREATE statements in order and finally records the schema's identity string.
      // The tables use IF NOT EXISTS but the CREATE INDEX statements do not, so this step requires
      // that none of the four indexes exist yet.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // uid is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it when an insert leaves it
        // null and never reuses a deleted value. The `_user_address_` columns and the 23
        // `_delivery_fee_` columns flatten two nested objects into the row. For example, the
        // delivery_fee table's `price` becomes `_delivery_fee_price` here, giving 48 columns in
        // all. `_selected_at_store` is the only column declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER, `street` TEXT, `zipcode` TEXT, `zip_code` TEXT, `number` TEXT, `complement` TEXT, `city` TEXT, `state` TEXT, `neighborhood` TEXT, `lat` TEXT, `lng` TEXT, `geo_lat` TEXT, `geo_lng` TEXT, `is_takeout` INTEGER, `simple_formatted_address` TEXT, `availability_area` INTEGER, `_selected_at_store` INTEGER NOT NULL, `timestamp` INTEGER, `_user_address_uid` INTEGER, `_user_address_id` INTEGER, `_user_address_users_id` INTEGER, `_user_address_stores_id` INTEGER, `_user_address_addresses_id` INTEGER, `_user_address_description` TEXT, `_delivery_fee_id` INTEGER, `_delivery_fee_price` REAL, `_delivery_fee_price_percent` REAL, `_delivery_fee_price_type` TEXT, `_delivery_fee_min_price` REAL, `_delivery_fee_max_price` REAL, `_delivery_fee_min_radius` INTEGER, `_delivery_fee_max_radius` INTEGER, `_delivery_fee_min_waiting_time` INTEGER, `_delivery_fee_max_waiting_time` INTEGER, `_delivery_fee_name` TEXT, `_delivery_fee_polygon` TEXT, `_delivery_fee_store_id` INTEGER, `_delivery_fee_store_lat` REAL, `_delivery_fee_store_lng` REAL, `_delivery_fee_formatted_price` TEXT, `_delivery_fee_type` TEXT, `_delivery_fee_center_lat` REAL, `_delivery_fee_center_lng` REAL, `_delivery_fee_radius` REAL, `_delivery_fee_dynamic_price_value` REAL, `_delivery_fee_dynamic_price_start` TEXT, `_delivery_fee_dynamic_price_end` TEXT)");
        // The index is unique over a NOT NULL column, so no two address rows may share a
        // `_selected_at_store` value. A second row carrying the same value breaks the constraint:
        // a plain insert fails, while an INSERT OR REPLACE deletes the earlier row first.
        _db.execSQL("CREATE UNIQUE INDEX `index_address__selected_at_store` ON `address` (`_selected_at_store`)");
        // The key is the nullable INTEGER id. As the table's single INTEGER primary key it aliases
        // the rowid, so an insert with a null id gets one assigned. name, encoded_name,
        // cover_photo and logo_photo are NOT NULL. The four `_brand_setting_` columns repeat
        // brand_setting's shape inline, but `_brand_setting_primary_color` is nullable here
        // although brand_setting declares primary_color NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `brand` (`id` INTEGER, `name` TEXT NOT NULL, `encoded_name` TEXT NOT NULL, `cover_photo` TEXT NOT NULL, `logo_photo` TEXT NOT NULL, `show_store_chooser_by_location` INTEGER, `_brand_setting_id` INTEGER, `_brand_setting_brands_id` INTEGER, `_brand_setting_primary_color` TEXT, `_brand_setting_should_show_address_first` INTEGER, PRIMARY KEY(`id`))");
        // Standalone settings table with the same four columns that brand carries inline.
        // brands_id is a plain column with no foreign key or index, so the database does not
        // require it to match any brand row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `brand_setting` (`id` INTEGER, `brands_id` INTEGER, `primary_color` TEXT NOT NULL, `should_show_address_first` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT uid plus four nullable columns. None of them is indexed, so a lookup by
        // url scans the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_page` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `title` TEXT, `text` TEXT, `text_length` INTEGER)");
        // The same 23 columns that address, store, cart and orders carry under a prefix. Here id
        // is the INTEGER primary key, and every other column is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delivery_fee` (`id` INTEGER, `price` REAL, `price_percent` REAL, `price_type` TEXT, `min_price` REAL, `max_price` REAL, `min_radius` INTEGER, `max_radius` INTEGER, `min_waiting_time` INTEGER, `max_waiting_time` INTEGER, `name` TEXT, `polygon` TEXT, `store_id` INTEGER, `store_lat` REAL, `store_lng` REAL, `formatted_price` TEXT, `type` TEXT, `center_lat` REAL, `center_lng` REAL, `radius` REAL, `dynamic_price_value` REAL, `dynamic_price_start` TEXT, `dynamic_price_end` TEXT, PRIMARY KEY(`id`))");
        // The widest table. It holds store's own columns, then the whole address row under
        // `_address_`, so address's `_user_address_uid` becomes `_address__user_address_uid`,
        // hence the double underscores. It also holds store_settings under `_settings_`, a
        // 15-column `_mgm_` block, a 6-column `_loyalty_` block, and brand under `_brand_`. The
        // NOT NULL settings columns and `_address__selected_at_store` must be filled for every
        // store row, even though those values belong to nested blocks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `encoded_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `minimum_order` REAL, `max_waiting_time` INTEGER, `min_waiting_time` INTEGER, `cover_photo` TEXT NOT NULL, `logo_photo` TEXT NOT NULL, `formatted_minimum_order` TEXT NOT NULL, `is_open_now` INTEGER, `delivery_status` INTEGER, `can_order` INTEGER, `formatted_contact_telephone` TEXT, `online_payment_available` INTEGER, `offline_payment_available` INTEGER, `save_card_available` INTEGER, `takeout_status` INTEGER, `hide_address` INTEGER, `takeout_time` INTEGER, `cheapest_delivery_fee` REAL, `reliable_cheapest_delivery_fee` INTEGER, `free_delivery_text` TEXT, `custompages` TEXT, `timestamp` INTEGER, `_address_uid` INTEGER, `_address_id` INTEGER, `_address_street` TEXT, `_address_zipcode` TEXT, `_address_zip_code` TEXT, `_address_number` TEXT, `_address_complement` TEXT, `_address_city` TEXT, `_address_state` TEXT, `_address_neighborhood` TEXT, `_address_lat` TEXT, `_address_lng` TEXT, `_address_geo_lat` TEXT, `_address_geo_lng` TEXT, `_address_is_takeout` INTEGER, `_address_simple_formatted_address` TEXT, `_address_availability_area` INTEGER, `_address__selected_at_store` INTEGER NOT NULL, `_address_timestamp` INTEGER, `_address__user_address_uid` INTEGER, `_address__user_address_id` INTEGER, `_address__user_address_users_id` INTEGER, `_address__user_address_stores_id` INTEGER, `_address__user_address_addresses_id` INTEGER, `_address__user_address_description` TEXT, `_address__delivery_fee_id` INTEGER, `_address__delivery_fee_price` REAL, `_address__delivery_fee_price_percent` REAL, `_address__delivery_fee_price_type` TEXT, `_address__delivery_fee_min_price` REAL, `_address__delivery_fee_max_price` REAL, `_address__delivery_fee_min_radius` INTEGER, `_address__delivery_fee_max_radius` INTEGER, `_address__delivery_fee_min_waiting_time` INTEGER, `_address__delivery_fee_max_waiting_time` INTEGER, `_address__delivery_fee_name` TEXT, `_address__delivery_fee_polygon` TEXT, `_address__delivery_fee_store_id` INTEGER, `_address__delivery_fee_store_lat` REAL, `_address__delivery_fee_store_lng` REAL, `_address__delivery_fee_formatted_price` TEXT, `_address__delivery_fee_type` TEXT, `_address__delivery_fee_center_lat` REAL, `_address__delivery_fee_center_lng` REAL, `_address__delivery_fee_radius` REAL, `_address__delivery_fee_dynamic_price_value` REAL, `_address__delivery_fee_dynamic_price_start` TEXT, `_address__delivery_fee_dynamic_price_end` TEXT, `_settings_uid` INTEGER, `_settings_currency` TEXT NOT NULL, `_settings_primary_color` TEXT NOT NULL, `_settings_secondary_color` TEXT NOT NULL, `_settings_font_color` TEXT NOT NULL, `_settings_background_color` TEXT NOT NULL, `_settings_accept_scheduled_orders` INTEGER, `_settings_show_user_document_invoice` INTEGER, `_settings_only_scheduled_orders` INTEGER, `_settings_google_pay_enabled` INTEGER, `_settings_google_pay_merchant_id` TEXT, `_settings_free_delivery_minimum_order` REAL, `_settings_show_underage_notification` INTEGER, `_settings_discount_for_cash_payment` REAL, `_settings_enable_post_checkout_eta` INTEGER, `_settings_apply_minimum_order_to_takeout` INTEGER NOT NULL, `_mgm_uid` INTEGER, `_mgm_id` INTEGER, `_mgm_code` TEXT, `_mgm_description` TEXT, `_mgm_value` REAL, `_mgm_value_text` TEXT, `_mgm_is_fixed` INTEGER, `_mgm_is_percent` INTEGER, `_mgm_is_shipping` INTEGER, `_mgm_is_custom` INTEGER, `_mgm_type` TEXT, `_mgm_min_order` REAL, `_mgm_apply_to` TEXT, `_mgm_apply_to_json` TEXT, `_mgm_applied` INTEGER, `_loyalty_benefit_type` TEXT, `_loyalty_base_count_type` TEXT, `_loyalty_benefit_value` TEXT, `_loyalty_value_base_count` REAL, `_loyalty_description` TEXT, `_loyalty_status` TEXT, `_brand_id` INTEGER, `_brand_name` TEXT, `_brand_encoded_name` TEXT, `_brand_cover_photo` TEXT, `_brand_logo_photo` TEXT, `_brand_show_store_chooser_by_location` INTEGER, `_brand__brand_setting_id` INTEGER, `_brand__brand_setting_brands_id` INTEGER, `_brand__brand_setting_primary_color` TEXT, `_brand__brand_setting_should_show_address_first` INTEGER, PRIMARY KEY(`id`))");
        // A non-unique index on timestamp, so any number of stores may share a timestamp.
        // validateMigration expects it under exactly this name.
        _db.execSQL("CREATE  INDEX `index_store_timestamp` ON `store` (`timestamp`)");
        // AUTOINCREMENT uid. currency, the four colour columns and apply_minimum_order_to_takeout
        // are NOT NULL, the same constraints store places on its `_settings_` copies.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store_settings` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `currency` TEXT NOT NULL, `primary_color` TEXT NOT NULL, `secondary_color` TEXT NOT NULL, `font_color` TEXT NOT NULL, `background_color` TEXT NOT NULL, `accept_scheduled_orders` INTEGER, `show_user_document_invoice` INTEGER, `only_scheduled_orders` INTEGER, `google_pay_enabled` INTEGER, `google_pay_merchant_id` TEXT, `free_delivery_minimum_order` REAL, `show_underage_notification` INTEGER, `discount_for_cash_payment` REAL, `enable_post_checkout_eta` INTEGER, `apply_minimum_order_to_takeout` INTEGER NOT NULL)");
        // uid is the INTEGER primary key and is declared NOT NULL. id is a separate nullable
        // column that the next statement makes unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` INTEGER NOT NULL, `id` INTEGER, `email` TEXT, `document` TEXT, `first_name` TEXT, `last_name` TEXT, `telephone` TEXT, PRIMARY KEY(`uid`))");
        // A unique index named just `id` on user.id. Two users with the same non-null id cannot
        // coexist, but SQLite allows any number of rows whose id is NULL, because NULLs never
        // compare equal in a unique index. The bare name must match the TableInfo.Index that
        // validateMigration expects.
        _db.execSQL("CREATE UNIQUE INDEX `id` ON `user` (`id`)");
        // Three nullable columns keyed by the INTEGER id, with no indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invoice` (`id` INTEGER, `is_registered_invoice` INTEGER, `registered_document` TEXT, PRIMARY KEY(`id`))");
        // subtotal_price and notes are NOT NULL, so a cart row cannot be saved without them. The
        // embedded address repeats address's 48 columns under `_address_`, but here
        // `_address__selected_at_store` is nullable, unlike in address and store. The voucher and
        // mgm blocks share one 15-column shape. `_ul_` holds user_loyalty's seven columns inline.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cart` (`id` INTEGER, `subtotal_price` REAL NOT NULL, `repeating_order_id` INTEGER, `notes` TEXT NOT NULL, `scheduled_timestamp` INTEGER, `timestamp` INTEGER, `_address_uid` INTEGER, `_address_id` INTEGER, `_address_street` TEXT, `_address_zipcode` TEXT, `_address_zip_code` TEXT, `_address_number` TEXT, `_address_complement` TEXT, `_address_city` TEXT, `_address_state` TEXT, `_address_neighborhood` TEXT, `_address_lat` TEXT, `_address_lng` TEXT, `_address_geo_lat` TEXT, `_address_geo_lng` TEXT, `_address_is_takeout` INTEGER, `_address_simple_formatted_address` TEXT, `_address_availability_area` INTEGER, `_address__selected_at_store` INTEGER, `_address_timestamp` INTEGER, `_address__user_address_uid` INTEGER, `_address__user_address_id` INTEGER, `_address__user_address_users_id` INTEGER, `_address__user_address_stores_id` INTEGER, `_address__user_address_addresses_id` INTEGER, `_address__user_address_description` TEXT, `_address__delivery_fee_id` INTEGER, `_address__delivery_fee_price` REAL, `_address__delivery_fee_price_percent` REAL, `_address__delivery_fee_price_type` TEXT, `_address__delivery_fee_min_price` REAL, `_address__delivery_fee_max_price` REAL, `_address__delivery_fee_min_radius` INTEGER, `_address__delivery_fee_max_radius` INTEGER, `_address__delivery_fee_min_waiting_time` INTEGER, `_address__delivery_fee_max_waiting_time` INTEGER, `_address__delivery_fee_name` TEXT, `_address__delivery_fee_polygon` TEXT, `_address__delivery_fee_store_id` INTEGER, `_address__delivery_fee_store_lat` REAL, `_address__delivery_fee_store_lng` REAL, `_address__delivery_fee_formatted_price` TEXT, `_address__delivery_fee_type` TEXT, `_address__delivery_fee_center_lat` REAL, `_address__delivery_fee_center_lng` REAL, `_address__delivery_fee_radius` REAL, `_address__delivery_fee_dynamic_price_value` REAL, `_address__delivery_fee_dynamic_price_start` TEXT, `_address__delivery_fee_dynamic_price_end` TEXT, `_voucher_uid` INTEGER, `_voucher_id` INTEGER, `_voucher_code` TEXT, `_voucher_description` TEXT, `_voucher_value` REAL, `_voucher_value_text` TEXT, `_voucher_is_fixed` INTEGER, `_voucher_is_percent` INTEGER, `_voucher_is_shipping` INTEGER, `_voucher_is_custom` INTEGER, `_voucher_type` TEXT, `_voucher_min_order` REAL, `_voucher_apply_to` TEXT, `_voucher_apply_to_json` TEXT, `_voucher_applied` INTEGER, `_ul_id` INTEGER, `_ul_description` TEXT, `_ul_benefit_type` TEXT, `_ul_benefit_value` TEXT, `_ul_reward_type` TEXT, `_ul_is_applied` INTEGER, `_ul_is_reward_available` INTEGER, `_mgm_uid` INTEGER, `_mgm_id` INTEGER, `_mgm_code` TEXT, `_mgm_description` TEXT, `_mgm_value` REAL, `_mgm_value_text` TEXT, `_mgm_is_fixed` INTEGER, `_mgm_is_percent` INTEGER, `_mgm_is_shipping` INTEGER, `_mgm_is_custom` INTEGER, `_mgm_type` TEXT, `_mgm_min_order` REAL, `_mgm_apply_to` TEXT, `_mgm_apply_to_json` TEXT, `_mgm_applied` INTEGER, PRIMARY KEY(`id`))");
        // uid is the INTEGER key. cart_id and order_id are plain nullable columns with no foreign
        // key or index, so deleting a cart or order row leaves its item rows in place. name and
        // formatted_price are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`uid` INTEGER, `id` INTEGER, `category_id` INTEGER, `name` TEXT NOT NULL, `numeric_price` REAL, `formatted_price` TEXT NOT NULL, `type` TEXT, `featured_item_type` TEXT, `tag` TEXT, `title` TEXT, `encoded_name` TEXT, `description` TEXT, `stores_id` INTEGER, `status` TEXT, `original_status` TEXT, `cover_photo` TEXT, `total` REAL, `formatted_total` TEXT, `amount` INTEGER, `comments` TEXT, `formatted_promotional_old_price` TEXT, `cart_id` INTEGER, `order_id` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`uid`))");
        // Keyed by uid rather than the TEXT id column, so several rows may carry the same id. id,
        // name and price_calculation_type are NOT NULL. combo_max_choices and combo_min_choices
        // are TEXT columns, whereas option's max_choices and min_choices are INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `property` (`uid` INTEGER, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `price_calculation_type` TEXT NOT NULL, `description` TEXT, `choice_type` TEXT, `combo_max_choices` TEXT, `combo_min_choices` TEXT, `items_id` INTEGER, `view_order` INTEGER, `order_id` INTEGER, PRIMARY KEY(`uid`))");
        // AUTOINCREMENT uid. id is TEXT NOT NULL but has no unique index, so the same option id
        // can appear under several properties_id or order_id values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `option` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL, `amount` INTEGER, `max_choices` INTEGER, `min_choices` INTEGER, `description` TEXT, `status` TEXT, `properties_id` INTEGER, `order_id` INTEGER, `view_order` INTEGER)");
        // Seven columns keyed by the INTEGER id. cart holds the same shape under the `_ul_`
        // prefix.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_loyalty` (`id` INTEGER, `description` TEXT, `benefit_type` TEXT, `benefit_value` TEXT, `reward_type` TEXT, `is_applied` INTEGER, `is_reward_available` INTEGER, PRIMARY KEY(`id`))");
        // id is an INTEGER NOT NULL primary key. min_app_version is TEXT, so SQL comparisons on it
        // are string comparisons, under which "10" sorts before "9".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appconfig` (`id` INTEGER NOT NULL, `min_app_version` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT uid. key and value are NOT NULL while stores_id is nullable, and the next
        // index makes the pair (stores_id, key) unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `text` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `stores_id` INTEGER, `key` TEXT NOT NULL, `value` TEXT NOT NULL)");
        // A unique pair index. Store 3 cannot hold two rows with key X, though store 4 may reuse
        // X. stores_id is nullable and SQLite treats NULLs as distinct in unique indexes, so rows
        // with a NULL stores_id and the same key are not blocked. validateMigration also checks
        // the column order, stores_id then key.
        _db.execSQL("CREATE UNIQUE INDEX `index_text_stores_id_key` ON `text` (`stores_id`, `key`)");
        // Keyed by the INTEGER id, and every other column is nullable, including
        // `_address__selected_at_store`. The embedded blocks use the prefixes `_address_`,
        // `_loyaltyprogram_`, `_member_get_member_` and `_voucher_`. The member block has the same
        // 15 fields that store and cart keep under `_mgm_`, so the same data lands in differently
        // named columns depending on the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` INTEGER, `status` TEXT, `stores_id` INTEGER, `status_reason` TEXT, `created` TEXT, `approved_time` TEXT, `subtotal` REAL, `delivery_fee` REAL, `delivery_fee_string` TEXT, `discount` REAL, `discount_string` TEXT, `total` REAL, `registered_document` TEXT, `notes` TEXT, `scheduled_date` TEXT, `order_number` INTEGER, `payment` TEXT, `can_be_repeated` INTEGER, `_address_uid` INTEGER, `_address_id` INTEGER, `_address_street` TEXT, `_address_zipcode` TEXT, `_address_zip_code` TEXT, `_address_number` TEXT, `_address_complement` TEXT, `_address_city` TEXT, `_address_state` TEXT, `_address_neighborhood` TEXT, `_address_lat` TEXT, `_address_lng` TEXT, `_address_geo_lat` TEXT, `_address_geo_lng` TEXT, `_address_is_takeout` INTEGER, `_address_simple_formatted_address` TEXT, `_address_availability_area` INTEGER, `_address__selected_at_store` INTEGER, `_address_timestamp` INTEGER, `_address__user_address_uid` INTEGER, `_address__user_address_id` INTEGER, `_address__user_address_users_id` INTEGER, `_address__user_address_stores_id` INTEGER, `_address__user_address_addresses_id` INTEGER, `_address__user_address_description` TEXT, `_address__delivery_fee_id` INTEGER, `_address__delivery_fee_price` REAL, `_address__delivery_fee_price_percent` REAL, `_address__delivery_fee_price_type` TEXT, `_address__delivery_fee_min_price` REAL, `_address__delivery_fee_max_price` REAL, `_address__delivery_fee_min_radius` INTEGER, `_address__delivery_fee_max_radius` INTEGER, `_address__delivery_fee_min_waiting_time` INTEGER, `_address__delivery_fee_max_waiting_time` INTEGER, `_address__delivery_fee_name` TEXT, `_address__delivery_fee_polygon` TEXT, `_address__delivery_fee_store_id` INTEGER, `_address__delivery_fee_store_lat` REAL, `_address__delivery_fee_store_lng` REAL, `_address__delivery_fee_formatted_price` TEXT, `_address__delivery_fee_type` TEXT, `_address__delivery_fee_center_lat` REAL, `_address__delivery_fee_center_lng` REAL, `_address__delivery_fee_radius` REAL, `_address__delivery_fee_dynamic_price_value` REAL, `_address__delivery_fee_dynamic_price_start` TEXT, `_address__delivery_fee_dynamic_price_end` TEXT, `_loyaltyprogram_benefit_type` TEXT, `_loyaltyprogram_base_count_type` TEXT, `_loyaltyprogram_benefit_value` TEXT, `_loyaltyprogram_value_base_count` REAL, `_loyaltyprogram_description` TEXT, `_loyaltyprogram_status` TEXT, `_member_get_member_uid` INTEGER, `_member_get_member_id` INTEGER, `_member_get_member_code` TEXT, `_member_get_member_description` TEXT, `_member_get_member_value` REAL, `_member_get_member_value_text` TEXT, `_member_get_member_is_fixed` INTEGER, `_member_get_member_is_percent` INTEGER, `_member_get_member_is_shipping` INTEGER, `_member_get_member_is_custom` INTEGER, `_member_get_member_type` TEXT, `_member_get_member_min_order` REAL, `_member_get_member_apply_to` TEXT, `_member_get_member_apply_to_json` TEXT, `_member_get_member_applied` INTEGER, `_voucher_uid` INTEGER, `_voucher_id` INTEGER, `_voucher_code` TEXT, `_voucher_description` TEXT, `_voucher_value` REAL, `_voucher_value_text` TEXT, `_voucher_is_fixed` INTEGER, `_voucher_is_percent` INTEGER, `_voucher_is_shipping` INTEGER, `_voucher_is_custom` INTEGER, `_voucher_type` TEXT, `_voucher_min_order` REAL, `_voucher_apply_to` TEXT, `_voucher_apply_to_json` TEXT, `_voucher_applied` INTEGER, PRIMARY KEY(`id`))");
        // read is INTEGER NOT NULL, so every message row carries an explicit read value. id is the
        // INTEGER key and message is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_message` (`id` INTEGER, `message` TEXT, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A bookkeeping table outside the entity set. dropAllTables, clearAllTables,
        // validateMigration and the invalidation tracker never touch it, so it survives a
        // destructive reset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one row and overwrites its
        // identity_hash on every run. The value must equal the first string passed to
        // RoomOpenHelper, which the helper compares when opening the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e005eca4e77b9c49ba42bc8a3d6f2c79\")");
      }

      // Drops the eighteen entity tables when the helper resets the schema instead of migrating.
      // All rows are lost. SQLite drops each table's indexes with it, which lets the CREATE INDEX
      // statements in createAllTables succeed afterwards. room_master_table is left in place.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps a partial schema from aborting the reset: a file missing some tables
        // still has the rest dropped.
        _db.execSQL("DROP TABLE IF EXISTS `address`");
        _db.execSQL("DROP TABLE IF EXISTS `brand`");
        _db.execSQL("DROP TABLE IF EXISTS `brand_setting`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_page`");
        _db.execSQL("DROP TABLE IF EXISTS `delivery_fee`");
        _db.execSQL("DROP TABLE IF EXISTS `store`");
        _db.execSQL("DROP TABLE IF EXISTS `store_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `invoice`");
        _db.execSQL("DROP TABLE IF EXISTS `cart`");
        _db.execSQL("DROP TABLE IF EXISTS `item`");
        _db.execSQL("DROP TABLE IF EXISTS `property`");
        _db.execSQL("DROP TABLE IF EXISTS `option`");
        _db.execSQL("DROP TABLE IF EXISTS `user_loyalty`");
        _db.execSQL("DROP TABLE IF EXISTS `appconfig`");
        _db.execSQL("DROP TABLE IF EXISTS `text`");
        _db.execSQL("DROP TABLE IF EXISTS `orders`");
        _db.execSQL("DROP TABLE IF EXISTS `user_message`");
      }

      // Runs once, after createAllTables on a brand-new file. It passes the database to each
      // registered callback in list order.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, hence the check before
        // iterating.
        if (mCallbacks != null) {
          for (Callback mCallback : mCallbacks) {
            mCallback.onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration. It first stores the connection, then sets
      // up the invalidation tracker on it, and only then notifies callbacks, so a callback that
      // queries or observes tables finds the tracker ready.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is the base class's handle on the open connection. It is set before the
        // tracker and callbacks so both use the same object.
        mDatabase = _db;
        // The tracker needs the open connection to install its change recording. Without this
        // call, observers registered with the tracker would not be told of writes to the eighteen
        // tables.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (Callback mCallback : mCallbacks) {
            // Callbacks receive mDatabase, which is the same object just stored from _db.
            mCallback.onOpen(mDatabase);
          }
        }
      }

      // Called after the migrations have run. For each table in turn it builds the expected
      // TableInfo (columns, foreign keys, indexes), reads the actual one from the file, and throws
      // IllegalStateException at the first mismatch. The exception names the table and prints both
      // shapes. A migration that gives a column a different type or nullability, or forgets an
      // index, therefore stops the open here rather than failing later inside a query.
      @Override
      public final void validateMigration(SupportSQLiteDatabase _db) {
        // Expected address columns, keyed by name. 48 is both the column count and the initial
        // capacity. HashMap rounds 48 up to a 64-slot table whose 0.75 load threshold is exactly
        // 48, so filling the map needs no resize.
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(48);
        // The Column arguments are name, declared type, NOT NULL flag and primary-key position.
        // uid is at position 1 and is not NOT NULL, matching `uid INTEGER PRIMARY KEY
        // AUTOINCREMENT`, which carries no NOT NULL.
        _columnsAddress.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsAddress.put("id", new TableInfo.Column("id", "INTEGER", false, 0));
        _columnsAddress.put("street", new TableInfo.Column("street", "TEXT", false, 0));
        _columnsAddress.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0));
        _columnsAddress.put("zip_code", new TableInfo.Column("zip_code", "TEXT", false, 0));
        _columnsAddress.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsAddress.put("complement", new TableInfo.Column("complement", "TEXT", false, 0));
        _columnsAddress.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsAddress.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsAddress.put("neighborhood", new TableInfo.Column("neighborhood", "TEXT", false, 0));
        _columnsAddress.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsAddress.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsAddress.put("geo_lat", new TableInfo.Column("geo_lat", "TEXT", false, 0));
        _columnsAddress.put("geo_lng", new TableInfo.Column("geo_lng", "TEXT", false, 0));
        _columnsAddress.put("is_takeout", new TableInfo.Column("is_takeout", "INTEGER", false, 0));
        _columnsAddress.put("simple_formatted_address", new TableInfo.Column("simple_formatted_address", "TEXT", false, 0));
        _columnsAddress.put("availability_area", new TableInfo.Column("availability_area", "INTEGER", false, 0));
        // The only column here with NOT NULL set. A migration that adds `_selected_at_store`
        // without NOT NULL fails this check.
        _columnsAddress.put("_selected_at_store", new TableInfo.Column("_selected_at_store", "INTEGER", true, 0));
        _columnsAddress.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        // Start of the six `_user_address_` columns, all nullable.
        _columnsAddress.put("_user_address_uid", new TableInfo.Column("_user_address_uid", "INTEGER", false, 0));
        _columnsAddress.put("_user_address_id", new TableInfo.Column("_user_address_id", "INTEGER", false, 0));
        _columnsAddress.put("_user_address_users_id", new TableInfo.Column("_user_address_users_id", "INTEGER", false, 0));
        _columnsAddress.put("_user_address_stores_id", new TableInfo.Column("_user_address_stores_id", "INTEGER", false, 0));
        _columnsAddress.put("_user_address_addresses_id", new TableInfo.Column("_user_address_addresses_id", "INTEGER", false, 0));
        _columnsAddress.put("_user_address_description", new TableInfo.Column("_user_address_description", "TEXT", false, 0));
        // Start of the 23 delivery-fee columns. Their types and nullability must match the
        // delivery_fee table's columns, with `_delivery_fee_` prefixed to each name.
        _columnsAddress.put("_delivery_fee_id", new TableInfo.Column("_delivery_fee_id", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_price", new TableInfo.Column("_delivery_fee_price", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_price_percent", new TableInfo.Column("_delivery_fee_price_percent", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_price_type", new TableInfo.Column("_delivery_fee_price_type", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_min_price", new TableInfo.Column("_delivery_fee_min_price", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_max_price", new TableInfo.Column("_delivery_fee_max_price", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_min_radius", new TableInfo.Column("_delivery_fee_min_radius", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_max_radius", new TableInfo.Column("_delivery_fee_max_radius", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_min_waiting_time", new TableInfo.Column("_delivery_fee_min_waiting_time", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_max_waiting_time", new TableInfo.Column("_delivery_fee_max_waiting_time", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_name", new TableInfo.Column("_delivery_fee_name", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_polygon", new TableInfo.Column("_delivery_fee_polygon", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_store_id", new TableInfo.Column("_delivery_fee_store_id", "INTEGER", false, 0));
        _columnsAddress.put("_delivery_fee_store_lat", new TableInfo.Column("_delivery_fee_store_lat", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_store_lng", new TableInfo.Column("_delivery_fee_store_lng", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_formatted_price", new TableInfo.Column("_delivery_fee_formatted_price", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_type", new TableInfo.Column("_delivery_fee_type", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_center_lat", new TableInfo.Column("_delivery_fee_center_lat", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_center_lng", new TableInfo.Column("_delivery_fee_center_lng", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_radius", new TableInfo.Column("_delivery_fee_radius", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_dynamic_price_value", new TableInfo.Column("_delivery_fee_dynamic_price_value", "REAL", false, 0));
        _columnsAddress.put("_delivery_fee_dynamic_price_start", new TableInfo.Column("_delivery_fee_dynamic_price_start", "TEXT", false, 0));
        _columnsAddress.put("_delivery_fee_dynamic_price_end", new TableInfo.Column("_delivery_fee_dynamic_price_end", "TEXT", false, 0));
        // Empty, because no table in this schema declares a foreign key. An existing FOREIGN KEY
        // clause would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(1);
        // The expected unique index. The name, the unique flag and the ordered column list must
        // all match what createAllTables created.
        _indicesAddress.add(new TableInfo.Index("index_address__selected_at_store", true, Arrays.asList("_selected_at_store")));
        // Bundles the expected name, columns, foreign keys and indexes into one value that can be
        // compared with what the file holds.
        final TableInfo _infoAddress = new TableInfo("address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        // Reads the table's actual shape from the open file. A table that a migration never
        // created reads back with no columns, so the comparison below fails for it too.
        final TableInfo _existingAddress = TableInfo.read(_db, "address");
        // Any difference in the parts built above counts as a mismatch. A column present in the
        // file but absent from the expected map fails as surely as a missing one.
        if (! _infoAddress.equals(_existingAddress)) {
          // The message names the table and the class it maps to and prints both shapes, so the
          // differing column can be read directly from the log.
          throw new IllegalStateException("Migration didn't properly handle address(com.ellenia.direto.model.entity.Address).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
        // Brand expects ten columns. id sits at key position 1 but is nullable, and only the four
        // text columns after it are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBrand = new HashMap<String, TableInfo.Column>(10);
        _columnsBrand.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        // name, encoded_name, cover_photo and logo_photo carry true for NOT NULL, matching their
        // CREATE clauses.
        _columnsBrand.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsBrand.put("encoded_name", new TableInfo.Column("encoded_name", "TEXT", true, 0));
        _columnsBrand.put("cover_photo", new TableInfo.Column("cover_photo", "TEXT", true, 0));
        _columnsBrand.put("logo_photo", new TableInfo.Column("logo_photo", "TEXT", true, 0));
        _columnsBrand.put("show_store_chooser_by_location", new TableInfo.Column("show_store_chooser_by_location", "INTEGER", false, 0));
        // The nested settings block, fully nullable here, even `_brand_setting_primary_color`.
        _columnsBrand.put("_brand_setting_id", new TableInfo.Column("_brand_setting_id", "INTEGER", false, 0));
        _columnsBrand.put("_brand_setting_brands_id", new TableInfo.Column("_brand_setting_brands_id", "INTEGER", false, 0));
        _columnsBrand.put("_brand_setting_primary_color", new TableInfo.Column("_brand_setting_primary_color", "TEXT", false, 0));
        _columnsBrand.put("_brand_setting_should_show_address_first", new TableInfo.Column("_brand_setting_should_show_address_first", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrand = new TableInfo("brand", _columnsBrand, _foreignKeysBrand, _indicesBrand);
        final TableInfo _existingBrand = TableInfo.read(_db, "brand");
        if (! _infoBrand.equals(_existingBrand)) {
          throw new IllegalStateException("Migration didn't properly handle brand(com.ellenia.direto.model.entity.Brand).\n"
                  + " Expected:\n" + _infoBrand + "\n"
                  + " Found:\n" + _existingBrand);
        }
        // brand_setting: four columns, keyed by id at position 1.
        final HashMap<String, TableInfo.Column> _columnsBrandSetting = new HashMap<String, TableInfo.Column>(4);
        _columnsBrandSetting.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBrandSetting.put("brands_id", new TableInfo.Column("brands_id", "INTEGER", false, 0));
        // primary_color is the one NOT NULL column in this table.
        _columnsBrandSetting.put("primary_color", new TableInfo.Column("primary_color", "TEXT", true, 0));
        _columnsBrandSetting.put("should_show_address_first", new TableInfo.Column("should_show_address_first", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrandSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrandSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrandSetting = new TableInfo("brand_setting", _columnsBrandSetting, _foreignKeysBrandSetting, _indicesBrandSetting);
        final TableInfo _existingBrandSetting = TableInfo.read(_db, "brand_setting");
        if (! _infoBrandSetting.equals(_existingBrandSetting)) {
          throw new IllegalStateException("Migration didn't properly handle brand_setting(com.ellenia.direto.model.entity.BrandSetting).\n"
                  + " Expected:\n" + _infoBrandSetting + "\n"
                  + " Found:\n" + _existingBrandSetting);
        }
        // custom_page: uid at key position 1, and every other column nullable.
        final HashMap<String, TableInfo.Column> _columnsCustomPage = new HashMap<String, TableInfo.Column>(5);
        _columnsCustomPage.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsCustomPage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsCustomPage.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCustomPage.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsCustomPage.put("text_length", new TableInfo.Column("text_length", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomPage = new TableInfo("custom_page", _columnsCustomPage, _foreignKeysCustomPage, _indicesCustomPage);
        final TableInfo _existingCustomPage = TableInfo.read(_db, "custom_page");
        if (! _infoCustomPage.equals(_existingCustomPage)) {
          throw new IllegalStateException("Migration didn't properly handle custom_page(com.ellenia.direto.model.entity.CustomPage).\n"
                  + " Expected:\n" + _infoCustomPage + "\n"
                  + " Found:\n" + _existingCustomPage);
        }
        // delivery_fee: 23 columns, all nullable, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsDeliveryFee = new HashMap<String, TableInfo.Column>(23);
        _columnsDeliveryFee.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDeliveryFee.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsDeliveryFee.put("price_percent", new TableInfo.Column("price_percent", "REAL", false, 0));
        _columnsDeliveryFee.put("price_type", new TableInfo.Column("price_type", "TEXT", false, 0));
        _columnsDeliveryFee.put("min_price", new TableInfo.Column("min_price", "REAL", false, 0));
        _columnsDeliveryFee.put("max_price", new TableInfo.Column("max_price", "REAL", false, 0));
        _columnsDeliveryFee.put("min_radius", new TableInfo.Column("min_radius", "INTEGER", false, 0));
        _columnsDeliveryFee.put("max_radius", new TableInfo.Column("max_radius", "INTEGER", false, 0));
        _columnsDeliveryFee.put("min_waiting_time", new TableInfo.Column("min_waiting_time", "INTEGER", false, 0));
        _columnsDeliveryFee.put("max_waiting_time", new TableInfo.Column("max_waiting_time", "INTEGER", false, 0));
        _columnsDeliveryFee.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDeliveryFee.put("polygon", new TableInfo.Column("polygon", "TEXT", false, 0));
        _columnsDeliveryFee.put("store_id", new TableInfo.Column("store_id", "INTEGER", false, 0));
        _columnsDeliveryFee.put("store_lat", new TableInfo.Column("store_lat", "REAL", false, 0));
        _columnsDeliveryFee.put("store_lng", new TableInfo.Column("store_lng", "REAL", false, 0));
        _columnsDeliveryFee.put("formatted_price", new TableInfo.Column("formatted_price", "TEXT", false, 0));
        _columnsDeliveryFee.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsDeliveryFee.put("center_lat", new TableInfo.Column("center_lat", "REAL", false, 0));
        _columnsDeliveryFee.put("center_lng", new TableInfo.Column("center_lng", "REAL", false, 0));
        _columnsDeliveryFee.put("radius", new TableInfo.Column("radius", "REAL", false, 0));
        _columnsDeliveryFee.put("dynamic_price_value", new TableInfo.Column("dynamic_price_value", "REAL", false, 0));
        _columnsDeliveryFee.put("dynamic_price_start", new TableInfo.Column("dynamic_price_start", "TEXT", false, 0));
        _columnsDeliveryFee.put("dynamic_price_end", new TableInfo.Column("dynamic_price_end", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryFee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryFee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryFee = new TableInfo("delivery_fee", _columnsDeliveryFee, _foreignKeysDeliveryFee, _indicesDeliveryFee);
        final TableInfo _existingDeliveryFee = TableInfo.read(_db, "delivery_fee");
        if (! _infoDeliveryFee.equals(_existingDeliveryFee)) {
          throw new IllegalStateException("Migration didn't properly handle delivery_fee(com.ellenia.direto.model.entity.DeliveryFee).\n"
                  + " Expected:\n" + _infoDeliveryFee + "\n"
                  + " Found:\n" + _existingDeliveryFee);
        }
        // store expects 121 columns, one per column in its CREATE statement, across its own fields
        // and five embedded blocks. The constructor argument only sizes the map; it does not limit
        // it.
        final HashMap<String, TableInfo.Column> _columnsStore = new HashMap<String, TableInfo.Column>(121);
        // Unlike most tables, store's id is both NOT NULL and at key position 1, matching `id
        // INTEGER NOT NULL`.
        _columnsStore.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStore.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsStore.put("encoded_name", new TableInfo.Column("encoded_name", "TEXT", true, 0));
        // lat and lng are REAL NOT NULL here, whereas address keeps its lat and lng as nullable
        // TEXT.
        _columnsStore.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsStore.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsStore.put("minimum_order", new TableInfo.Column("minimum_order", "REAL", false, 0));
        _columnsStore.put("max_waiting_time", new TableInfo.Column("max_waiting_time", "INTEGER", false, 0));
        _columnsStore.put("min_waiting_time", new TableInfo.Column("min_waiting_time", "INTEGER", false, 0));
        _columnsStore.put("cover_photo", new TableInfo.Column("cover_photo", "TEXT", true, 0));
        _columnsStore.put("logo_photo", new TableInfo.Column("logo_photo", "TEXT", true, 0));
        _columnsStore.put("formatted_minimum_order", new TableInfo.Column("formatted_minimum_order", "TEXT", true, 0));
        _columnsStore.put("is_open_now", new TableInfo.Column("is_open_now", "INTEGER", false, 0));
        _columnsStore.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", false, 0));
        _columnsStore.put("can_order", new TableInfo.Column("can_order", "INTEGER", false, 0));
        _columnsStore.put("formatted_contact_telephone", new TableInfo.Column("formatted_contact_telephone", "TEXT", false, 0));
        _columnsStore.put("online_payment_available", new TableInfo.Column("online_payment_available", "INTEGER", false, 0));
        _columnsStore.put("offline_payment_available", new TableInfo.Column("offline_payment_available", "INTEGER", false, 0));
        _columnsStore.put("save_card_available", new TableInfo.Column("save_card_available", "INTEGER", false, 0));
        _columnsStore.put("takeout_status", new TableInfo.Column("takeout_status", "INTEGER", false, 0));
        _columnsStore.put("hide_address", new TableInfo.Column("hide_address", "INTEGER", false, 0));
        _columnsStore.put("takeout_time", new TableInfo.Column("takeout_time", "INTEGER", false, 0));
        _columnsStore.put("cheapest_delivery_fee", new TableInfo.Column("cheapest_delivery_fee", "REAL", false, 0));
        _columnsStore.put("reliable_cheapest_delivery_fee", new TableInfo.Column("reliable_cheapest_delivery_fee", "INTEGER", false, 0));
        _columnsStore.put("free_delivery_text", new TableInfo.Column("free_delivery_text", "TEXT", false, 0));
        _columnsStore.put("custompages", new TableInfo.Column("custompages", "TEXT", false, 0));
        _columnsStore.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        // From here to `_address__delivery_fee_dynamic_price_end` come the address table's
        // columns, each prefixed with `_address_`.
        _columnsStore.put("_address_uid", new TableInfo.Column("_address_uid", "INTEGER", false, 0));
        _columnsStore.put("_address_id", new TableInfo.Column("_address_id", "INTEGER", false, 0));
        _columnsStore.put("_address_street", new TableInfo.Column("_address_street", "TEXT", false, 0));
        _columnsStore.put("_address_zipcode", new TableInfo.Column("_address_zipcode", "TEXT", false, 0));
        _columnsStore.put("_address_zip_code", new TableInfo.Column("_address_zip_code", "TEXT", false, 0));
        _columnsStore.put("_address_number", new TableInfo.Column("_address_number", "TEXT", false, 0));
        _columnsStore.put("_address_complement", new TableInfo.Column("_address_complement", "TEXT", false, 0));
        _columnsStore.put("_address_city", new TableInfo.Column("_address_city", "TEXT", false, 0));
        _columnsStore.put("_address_state", new TableInfo.Column("_address_state", "TEXT", false, 0));
        _columnsStore.put("_address_neighborhood", new TableInfo.Column("_address_neighborhood", "TEXT", false, 0));
        _columnsStore.put("_address_lat", new TableInfo.Column("_address_lat", "TEXT", false, 0));
        _columnsStore.put("_address_lng", new TableInfo.Column("_address_lng", "TEXT", false, 0));
        _columnsStore.put("_address_geo_lat", new TableInfo.Column("_address_geo_lat", "TEXT", false, 0));
        _columnsStore.put("_address_geo_lng", new TableInfo.Column("_address_geo_lng", "TEXT", false, 0));
        _columnsStore.put("_address_is_takeout", new TableInfo.Column("_address_is_takeout", "INTEGER", false, 0));
        _columnsStore.put("_address_simple_formatted_address", new TableInfo.Column("_address_simple_formatted_address", "TEXT", false, 0));
        _columnsStore.put("_address_availability_area", new TableInfo.Column("_address_availability_area", "INTEGER", false, 0));
        // NOT NULL in store, as in address itself. cart and orders declare the same embedded
        // column nullable.
        _columnsStore.put("_address__selected_at_store", new TableInfo.Column("_address__selected_at_store", "INTEGER", true, 0));
        _columnsStore.put("_address_timestamp", new TableInfo.Column("_address_timestamp", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_uid", new TableInfo.Column("_address__user_address_uid", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_id", new TableInfo.Column("_address__user_address_id", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_users_id", new TableInfo.Column("_address__user_address_users_id", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_stores_id", new TableInfo.Column("_address__user_address_stores_id", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_addresses_id", new TableInfo.Column("_address__user_address_addresses_id", "INTEGER", false, 0));
        _columnsStore.put("_address__user_address_description", new TableInfo.Column("_address__user_address_description", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_id", new TableInfo.Column("_address__delivery_fee_id", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_price", new TableInfo.Column("_address__delivery_fee_price", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_price_percent", new TableInfo.Column("_address__delivery_fee_price_percent", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_price_type", new TableInfo.Column("_address__delivery_fee_price_type", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_min_price", new TableInfo.Column("_address__delivery_fee_min_price", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_max_price", new TableInfo.Column("_address__delivery_fee_max_price", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_min_radius", new TableInfo.Column("_address__delivery_fee_min_radius", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_max_radius", new TableInfo.Column("_address__delivery_fee_max_radius", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_min_waiting_time", new TableInfo.Column("_address__delivery_fee_min_waiting_time", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_max_waiting_time", new TableInfo.Column("_address__delivery_fee_max_waiting_time", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_name", new TableInfo.Column("_address__delivery_fee_name", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_polygon", new TableInfo.Column("_address__delivery_fee_polygon", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_store_id", new TableInfo.Column("_address__delivery_fee_store_id", "INTEGER", false, 0));
        _columnsStore.put("_address__delivery_fee_store_lat", new TableInfo.Column("_address__delivery_fee_store_lat", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_store_lng", new TableInfo.Column("_address__delivery_fee_store_lng", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_formatted_price", new TableInfo.Column("_address__delivery_fee_formatted_price", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_type", new TableInfo.Column("_address__delivery_fee_type", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_center_lat", new TableInfo.Column("_address__delivery_fee_center_lat", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_center_lng", new TableInfo.Column("_address__delivery_fee_center_lng", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_radius", new TableInfo.Column("_address__delivery_fee_radius", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_dynamic_price_value", new TableInfo.Column("_address__delivery_fee_dynamic_price_value", "REAL", false, 0));
        _columnsStore.put("_address__delivery_fee_dynamic_price_start", new TableInfo.Column("_address__delivery_fee_dynamic_price_start", "TEXT", false, 0));
        _columnsStore.put("_address__delivery_fee_dynamic_price_end", new TableInfo.Column("_address__delivery_fee_dynamic_price_end", "TEXT", false, 0));
        // store_settings' sixteen columns under `_settings_`. `_settings_uid` loses its key role
        // and becomes an ordinary nullable INTEGER.
        _columnsStore.put("_settings_uid", new TableInfo.Column("_settings_uid", "INTEGER", false, 0));
        // currency and the four colour columns that follow are NOT NULL, so every store row needs
        // them.
        _columnsStore.put("_settings_currency", new TableInfo.Column("_settings_currency", "TEXT", true, 0));
        _columnsStore.put("_settings_primary_color", new TableInfo.Column("_settings_primary_color", "TEXT", true, 0));
        _columnsStore.put("_settings_secondary_color", new TableInfo.Column("_settings_secondary_color", "TEXT", true, 0));
        _columnsStore.put("_settings_font_color", new TableInfo.Column("_settings_font_color", "TEXT", true, 0));
        _columnsStore.put("_settings_background_color", new TableInfo.Column("_settings_background_color", "TEXT", true, 0));
        _columnsStore.put("_settings_accept_scheduled_orders", new TableInfo.Column("_settings_accept_scheduled_orders", "INTEGER", false, 0));
        _columnsStore.put("_settings_show_user_document_invoice", new TableInfo.Column("_settings_show_user_document_invoice", "INTEGER", false, 0));
        _columnsStore.put("_settings_only_scheduled_orders", new TableInfo.Column("_settings_only_scheduled_orders", "INTEGER", false, 0));
        _columnsStore.put("_settings_google_pay_enabled", new TableInfo.Column("_settings_google_pay_enabled", "INTEGER", false, 0));
        _columnsStore.put("_settings_google_pay_merchant_id", new TableInfo.Column("_settings_google_pay_merchant_id", "TEXT", false, 0));
        _columnsStore.put("_settings_free_delivery_minimum_order", new TableInfo.Column("_settings_free_delivery_minimum_order", "REAL", false, 0));
        _columnsStore.put("_settings_show_underage_notification", new TableInfo.Column("_settings_show_underage_notification", "INTEGER", false, 0));
        _columnsStore.put("_settings_discount_for_cash_payment", new TableInfo.Column("_settings_discount_for_cash_payment", "REAL", false, 0));
        _columnsStore.put("_settings_enable_post_checkout_eta", new TableInfo.Column("_settings_enable_post_checkout_eta", "INTEGER", false, 0));
        // The last NOT NULL column of the settings block.
        _columnsStore.put("_settings_apply_minimum_order_to_takeout", new TableInfo.Column("_settings_apply_minimum_order_to_takeout", "INTEGER", true, 0));
        // A 15-column block. cart stores it under `_mgm_` as well, and orders under
        // `_member_get_member_`.
        _columnsStore.put("_mgm_uid", new TableInfo.Column("_mgm_uid", "INTEGER", false, 0));
        _columnsStore.put("_mgm_id", new TableInfo.Column("_mgm_id", "INTEGER", false, 0));
        _columnsStore.put("_mgm_code", new TableInfo.Column("_mgm_code", "TEXT", false, 0));
        _columnsStore.put("_mgm_description", new TableInfo.Column("_mgm_description", "TEXT", false, 0));
        _columnsStore.put("_mgm_value", new TableInfo.Column("_mgm_value", "REAL", false, 0));
        _columnsStore.put("_mgm_value_text", new TableInfo.Column("_mgm_value_text", "TEXT", false, 0));
        _columnsStore.put("_mgm_is_fixed", new TableInfo.Column("_mgm_is_fixed", "INTEGER", false, 0));
        _columnsStore.put("_mgm_is_percent", new TableInfo.Column("_mgm_is_percent", "INTEGER", false, 0));
        _columnsStore.put("_mgm_is_shipping", new TableInfo.Column("_mgm_is_shipping", "INTEGER", false, 0));
        _columnsStore.put("_mgm_is_custom", new TableInfo.Column("_mgm_is_custom", "INTEGER", false, 0));
        _columnsStore.put("_mgm_type", new TableInfo.Column("_mgm_type", "TEXT", false, 0));
        _columnsStore.put("_mgm_min_order", new TableInfo.Column("_mgm_min_order", "REAL", false, 0));
        _columnsStore.put("_mgm_apply_to", new TableInfo.Column("_mgm_apply_to", "TEXT", false, 0));
        _columnsStore.put("_mgm_apply_to_json", new TableInfo.Column("_mgm_apply_to_json", "TEXT", false, 0));
        _columnsStore.put("_mgm_applied", new TableInfo.Column("_mgm_applied", "INTEGER", false, 0));
        // A six-column loyalty block. orders holds the same fields under `_loyaltyprogram_`.
        _columnsStore.put("_loyalty_benefit_type", new TableInfo.Column("_loyalty_benefit_type", "TEXT", false, 0));
        _columnsStore.put("_loyalty_base_count_type", new TableInfo.Column("_loyalty_base_count_type", "TEXT", false, 0));
        _columnsStore.put("_loyalty_benefit_value", new TableInfo.Column("_loyalty_benefit_value", "TEXT", false, 0));
        _columnsStore.put("_loyalty_value_base_count", new TableInfo.Column("_loyalty_value_base_count", "REAL", false, 0));
        _columnsStore.put("_loyalty_description", new TableInfo.Column("_loyalty_description", "TEXT", false, 0));
        _columnsStore.put("_loyalty_status", new TableInfo.Column("_loyalty_status", "TEXT", false, 0));
        // brand's columns under `_brand_`. Here name, encoded_name and the photo columns are
        // nullable although brand declares them NOT NULL, so a store row with no brand data passes
        // the database constraints.
        _columnsStore.put("_brand_id", new TableInfo.Column("_brand_id", "INTEGER", false, 0));
        _columnsStore.put("_brand_name", new TableInfo.Column("_brand_name", "TEXT", false, 0));
        _columnsStore.put("_brand_encoded_name", new TableInfo.Column("_brand_encoded_name", "TEXT", false, 0));
        _columnsStore.put("_brand_cover_photo", new TableInfo.Column("_brand_cover_photo", "TEXT", false, 0));
        _columnsStore.put("_brand_logo_photo", new TableInfo.Column("_brand_logo_photo", "TEXT", false, 0));
        _columnsStore.put("_brand_show_store_chooser_by_location", new TableInfo.Column("_brand_show_store_chooser_by_location", "INTEGER", false, 0));
        // Nested twice: brand's `_brand_setting_id` prefixed again with `_brand_` gives
        // `_brand__brand_setting_id`.
        _columnsStore.put("_brand__brand_setting_id", new TableInfo.Column("_brand__brand_setting_id", "INTEGER", false, 0));
        _columnsStore.put("_brand__brand_setting_brands_id", new TableInfo.Column("_brand__brand_setting_brands_id", "INTEGER", false, 0));
        _columnsStore.put("_brand__brand_setting_primary_color", new TableInfo.Column("_brand__brand_setting_primary_color", "TEXT", false, 0));
        _columnsStore.put("_brand__brand_setting_should_show_address_first", new TableInfo.Column("_brand__brand_setting_should_show_address_first", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStore = new HashSet<TableInfo.Index>(1);
        // A non-unique index expected on timestamp, matching index_store_timestamp.
        _indicesStore.add(new TableInfo.Index("index_store_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoStore = new TableInfo("store", _columnsStore, _foreignKeysStore, _indicesStore);
        final TableInfo _existingStore = TableInfo.read(_db, "store");
        if (! _infoStore.equals(_existingStore)) {
          throw new IllegalStateException("Migration didn't properly handle store(com.ellenia.direto.model.entity.Store).\n"
                  + " Expected:\n" + _infoStore + "\n"
                  + " Found:\n" + _existingStore);
        }
        // store_settings: sixteen columns, uid at key position 1.
        final HashMap<String, TableInfo.Column> _columnsStoreSettings = new HashMap<String, TableInfo.Column>(16);
        _columnsStoreSettings.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsStoreSettings.put("currency", new TableInfo.Column("currency", "TEXT", true, 0));
        _columnsStoreSettings.put("primary_color", new TableInfo.Column("primary_color", "TEXT", true, 0));
        _columnsStoreSettings.put("secondary_color", new TableInfo.Column("secondary_color", "TEXT", true, 0));
        _columnsStoreSettings.put("font_color", new TableInfo.Column("font_color", "TEXT", true, 0));
        _columnsStoreSettings.put("background_color", new TableInfo.Column("background_color", "TEXT", true, 0));
        _columnsStoreSettings.put("accept_scheduled_orders", new TableInfo.Column("accept_scheduled_orders", "INTEGER", false, 0));
        _columnsStoreSettings.put("show_user_document_invoice", new TableInfo.Column("show_user_document_invoice", "INTEGER", false, 0));
        _columnsStoreSettings.put("only_scheduled_orders", new TableInfo.Column("only_scheduled_orders", "INTEGER", false, 0));
        _columnsStoreSettings.put("google_pay_enabled", new TableInfo.Column("google_pay_enabled", "INTEGER", false, 0));
        _columnsStoreSettings.put("google_pay_merchant_id", new TableInfo.Column("google_pay_merchant_id", "TEXT", false, 0));
        _columnsStoreSettings.put("free_delivery_minimum_order", new TableInfo.Column("free_delivery_minimum_order", "REAL", false, 0));
        _columnsStoreSettings.put("show_underage_notification", new TableInfo.Column("show_underage_notification", "INTEGER", false, 0));
        _columnsStoreSettings.put("discount_for_cash_payment", new TableInfo.Column("discount_for_cash_payment", "REAL", false, 0));
        _columnsStoreSettings.put("enable_post_checkout_eta", new TableInfo.Column("enable_post_checkout_eta", "INTEGER", false, 0));
        // NOT NULL, like the five text columns above, mirroring
        // `_settings_apply_minimum_order_to_takeout` in store.
        _columnsStoreSettings.put("apply_minimum_order_to_takeout", new TableInfo.Column("apply_minimum_order_to_takeout", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreSettings = new TableInfo("store_settings", _columnsStoreSettings, _foreignKeysStoreSettings, _indicesStoreSettings);
        final TableInfo _existingStoreSettings = TableInfo.read(_db, "store_settings");
        if (! _infoStoreSettings.equals(_existingStoreSettings)) {
          throw new IllegalStateException("Migration didn't properly handle store_settings(com.ellenia.direto.model.entity.StoreSettings).\n"
                  + " Expected:\n" + _infoStoreSettings + "\n"
                  + " Found:\n" + _existingStoreSettings);
        }
        // user: seven columns, and only uid is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(7);
        // uid is NOT NULL and at key position 1.
        _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("document", new TableInfo.Column("document", "TEXT", false, 0));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsUser.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        // The expected index is literally named id, is unique, and covers the single id column.
        _indicesUser.add(new TableInfo.Index("id", true, Arrays.asList("id")));
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.ellenia.direto.model.entity.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // invoice: three nullable columns, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsInvoice = new HashMap<String, TableInfo.Column>(3);
        _columnsInvoice.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsInvoice.put("is_registered_invoice", new TableInfo.Column("is_registered_invoice", "INTEGER", false, 0));
        _columnsInvoice.put("registered_document", new TableInfo.Column("registered_document", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvoice = new TableInfo("invoice", _columnsInvoice, _foreignKeysInvoice, _indicesInvoice);
        final TableInfo _existingInvoice = TableInfo.read(_db, "invoice");
        if (! _infoInvoice.equals(_existingInvoice)) {
          throw new IllegalStateException("Migration didn't properly handle invoice(com.ellenia.direto.model.entity.Invoice).\n"
                  + " Expected:\n" + _infoInvoice + "\n"
                  + " Found:\n" + _existingInvoice);
        }
        // cart expects 91 columns: its own six, 48 address columns, and the voucher, ul and mgm
        // blocks.
        final HashMap<String, TableInfo.Column> _columnsCart = new HashMap<String, TableInfo.Column>(91);
        _columnsCart.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        // subtotal_price is one of cart's two NOT NULL columns; notes is the other.
        _columnsCart.put("subtotal_price", new TableInfo.Column("subtotal_price", "REAL", true, 0));
        _columnsCart.put("repeating_order_id", new TableInfo.Column("repeating_order_id", "INTEGER", false, 0));
        _columnsCart.put("notes", new TableInfo.Column("notes", "TEXT", true, 0));
        _columnsCart.put("scheduled_timestamp", new TableInfo.Column("scheduled_timestamp", "INTEGER", false, 0));
        _columnsCart.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsCart.put("_address_uid", new TableInfo.Column("_address_uid", "INTEGER", false, 0));
        _columnsCart.put("_address_id", new TableInfo.Column("_address_id", "INTEGER", false, 0));
        _columnsCart.put("_address_street", new TableInfo.Column("_address_street", "TEXT", false, 0));
        _columnsCart.put("_address_zipcode", new TableInfo.Column("_address_zipcode", "TEXT", false, 0));
        _columnsCart.put("_address_zip_code", new TableInfo.Column("_address_zip_code", "TEXT", false, 0));
        _columnsCart.put("_address_number", new TableInfo.Column("_address_number", "TEXT", false, 0));
        _columnsCart.put("_address_complement", new TableInfo.Column("_address_complement", "TEXT", false, 0));
        _columnsCart.put("_address_city", new TableInfo.Column("_address_city", "TEXT", false, 0));
        _columnsCart.put("_address_state", new TableInfo.Column("_address_state", "TEXT", false, 0));
        _columnsCart.put("_address_neighborhood", new TableInfo.Column("_address_neighborhood", "TEXT", false, 0));
        _columnsCart.put("_address_lat", new TableInfo.Column("_address_lat", "TEXT", false, 0));
        _columnsCart.put("_address_lng", new TableInfo.Column("_address_lng", "TEXT", false, 0));
        _columnsCart.put("_address_geo_lat", new TableInfo.Column("_address_geo_lat", "TEXT", false, 0));
        _columnsCart.put("_address_geo_lng", new TableInfo.Column("_address_geo_lng", "TEXT", false, 0));
        _columnsCart.put("_address_is_takeout", new TableInfo.Column("_address_is_takeout", "INTEGER", false, 0));
        _columnsCart.put("_address_simple_formatted_address", new TableInfo.Column("_address_simple_formatted_address", "TEXT", false, 0));
        _columnsCart.put("_address_availability_area", new TableInfo.Column("_address_availability_area", "INTEGER", false, 0));
        // Nullable in cart, though the address table declares its `_selected_at_store` NOT NULL.
        _columnsCart.put("_address__selected_at_store", new TableInfo.Column("_address__selected_at_store", "INTEGER", false, 0));
        _columnsCart.put("_address_timestamp", new TableInfo.Column("_address_timestamp", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_uid", new TableInfo.Column("_address__user_address_uid", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_id", new TableInfo.Column("_address__user_address_id", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_users_id", new TableInfo.Column("_address__user_address_users_id", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_stores_id", new TableInfo.Column("_address__user_address_stores_id", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_addresses_id", new TableInfo.Column("_address__user_address_addresses_id", "INTEGER", false, 0));
        _columnsCart.put("_address__user_address_description", new TableInfo.Column("_address__user_address_description", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_id", new TableInfo.Column("_address__delivery_fee_id", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_price", new TableInfo.Column("_address__delivery_fee_price", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_price_percent", new TableInfo.Column("_address__delivery_fee_price_percent", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_price_type", new TableInfo.Column("_address__delivery_fee_price_type", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_min_price", new TableInfo.Column("_address__delivery_fee_min_price", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_max_price", new TableInfo.Column("_address__delivery_fee_max_price", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_min_radius", new TableInfo.Column("_address__delivery_fee_min_radius", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_max_radius", new TableInfo.Column("_address__delivery_fee_max_radius", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_min_waiting_time", new TableInfo.Column("_address__delivery_fee_min_waiting_time", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_max_waiting_time", new TableInfo.Column("_address__delivery_fee_max_waiting_time", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_name", new TableInfo.Column("_address__delivery_fee_name", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_polygon", new TableInfo.Column("_address__delivery_fee_polygon", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_store_id", new TableInfo.Column("_address__delivery_fee_store_id", "INTEGER", false, 0));
        _columnsCart.put("_address__delivery_fee_store_lat", new TableInfo.Column("_address__delivery_fee_store_lat", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_store_lng", new TableInfo.Column("_address__delivery_fee_store_lng", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_formatted_price", new TableInfo.Column("_address__delivery_fee_formatted_price", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_type", new TableInfo.Column("_address__delivery_fee_type", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_center_lat", new TableInfo.Column("_address__delivery_fee_center_lat", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_center_lng", new TableInfo.Column("_address__delivery_fee_center_lng", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_radius", new TableInfo.Column("_address__delivery_fee_radius", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_dynamic_price_value", new TableInfo.Column("_address__delivery_fee_dynamic_price_value", "REAL", false, 0));
        _columnsCart.put("_address__delivery_fee_dynamic_price_start", new TableInfo.Column("_address__delivery_fee_dynamic_price_start", "TEXT", false, 0));
        _columnsCart.put("_address__delivery_fee_dynamic_price_end", new TableInfo.Column("_address__delivery_fee_dynamic_price_end", "TEXT", false, 0));
        // Voucher block under `_voucher_`, fifteen nullable columns.
        _columnsCart.put("_voucher_uid", new TableInfo.Column("_voucher_uid", "INTEGER", false, 0));
        _columnsCart.put("_voucher_id", new TableInfo.Column("_voucher_id", "INTEGER", false, 0));
        _columnsCart.put("_voucher_code", new TableInfo.Column("_voucher_code", "TEXT", false, 0));
        _columnsCart.put("_voucher_description", new TableInfo.Column("_voucher_description", "TEXT", false, 0));
        _columnsCart.put("_voucher_value", new TableInfo.Column("_voucher_value", "REAL", false, 0));
        _columnsCart.put("_voucher_value_text", new TableInfo.Column("_voucher_value_text", "TEXT", false, 0));
        _columnsCart.put("_voucher_is_fixed", new TableInfo.Column("_voucher_is_fixed", "INTEGER", false, 0));
        _columnsCart.put("_voucher_is_percent", new TableInfo.Column("_voucher_is_percent", "INTEGER", false, 0));
        _columnsCart.put("_voucher_is_shipping", new TableInfo.Column("_voucher_is_shipping", "INTEGER", false, 0));
        _columnsCart.put("_voucher_is_custom", new TableInfo.Column("_voucher_is_custom", "INTEGER", false, 0));
        _columnsCart.put("_voucher_type", new TableInfo.Column("_voucher_type", "TEXT", false, 0));
        _columnsCart.put("_voucher_min_order", new TableInfo.Column("_voucher_min_order", "REAL", false, 0));
        _columnsCart.put("_voucher_apply_to", new TableInfo.Column("_voucher_apply_to", "TEXT", false, 0));
        _columnsCart.put("_voucher_apply_to_json", new TableInfo.Column("_voucher_apply_to_json", "TEXT", false, 0));
        _columnsCart.put("_voucher_applied", new TableInfo.Column("_voucher_applied", "INTEGER", false, 0));
        // The seven user_loyalty columns under `_ul_`. `_ul_id` is no longer a key here.
        _columnsCart.put("_ul_id", new TableInfo.Column("_ul_id", "INTEGER", false, 0));
        _columnsCart.put("_ul_description", new TableInfo.Column("_ul_description", "TEXT", false, 0));
        _columnsCart.put("_ul_benefit_type", new TableInfo.Column("_ul_benefit_type", "TEXT", false, 0));
        _columnsCart.put("_ul_benefit_value", new TableInfo.Column("_ul_benefit_value", "TEXT", false, 0));
        _columnsCart.put("_ul_reward_type", new TableInfo.Column("_ul_reward_type", "TEXT", false, 0));
        _columnsCart.put("_ul_is_applied", new TableInfo.Column("_ul_is_applied", "INTEGER", false, 0));
        _columnsCart.put("_ul_is_reward_available", new TableInfo.Column("_ul_is_reward_available", "INTEGER", false, 0));
        // The mgm block, with the same fifteen columns store expects under `_mgm_`.
        _columnsCart.put("_mgm_uid", new TableInfo.Column("_mgm_uid", "INTEGER", false, 0));
        _columnsCart.put("_mgm_id", new TableInfo.Column("_mgm_id", "INTEGER", false, 0));
        _columnsCart.put("_mgm_code", new TableInfo.Column("_mgm_code", "TEXT", false, 0));
        _columnsCart.put("_mgm_description", new TableInfo.Column("_mgm_description", "TEXT", false, 0));
        _columnsCart.put("_mgm_value", new TableInfo.Column("_mgm_value", "REAL", false, 0));
        _columnsCart.put("_mgm_value_text", new TableInfo.Column("_mgm_value_text", "TEXT", false, 0));
        _columnsCart.put("_mgm_is_fixed", new TableInfo.Column("_mgm_is_fixed", "INTEGER", false, 0));
        _columnsCart.put("_mgm_is_percent", new TableInfo.Column("_mgm_is_percent", "INTEGER", false, 0));
        _columnsCart.put("_mgm_is_shipping", new TableInfo.Column("_mgm_is_shipping", "INTEGER", false, 0));
        _columnsCart.put("_mgm_is_custom", new TableInfo.Column("_mgm_is_custom", "INTEGER", false, 0));
        _columnsCart.put("_mgm_type", new TableInfo.Column("_mgm_type", "TEXT", false, 0));
        _columnsCart.put("_mgm_min_order", new TableInfo.Column("_mgm_min_order", "REAL", false, 0));
        _columnsCart.put("_mgm_apply_to", new TableInfo.Column("_mgm_apply_to", "TEXT", false, 0));
        _columnsCart.put("_mgm_apply_to_json", new TableInfo.Column("_mgm_apply_to_json", "TEXT", false, 0));
        _columnsCart.put("_mgm_applied", new TableInfo.Column("_mgm_applied", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCart = new TableInfo("cart", _columnsCart, _foreignKeysCart, _indicesCart);
        final TableInfo _existingCart = TableInfo.read(_db, "cart");
        if (! _infoCart.equals(_existingCart)) {
          throw new IllegalStateException("Migration didn't properly handle cart(com.ellenia.direto.model.entity.Cart).\n"
                  + " Expected:\n" + _infoCart + "\n"
                  + " Found:\n" + _existingCart);
        }
        // item: 24 columns, with uid at key position 1.
        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(24);
        _columnsItem.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", false, 0));
        _columnsItem.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0));
        // name and formatted_price are item's only NOT NULL columns.
        _columnsItem.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsItem.put("numeric_price", new TableInfo.Column("numeric_price", "REAL", false, 0));
        _columnsItem.put("formatted_price", new TableInfo.Column("formatted_price", "TEXT", true, 0));
        _columnsItem.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsItem.put("featured_item_type", new TableInfo.Column("featured_item_type", "TEXT", false, 0));
        _columnsItem.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsItem.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsItem.put("encoded_name", new TableInfo.Column("encoded_name", "TEXT", false, 0));
        _columnsItem.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsItem.put("stores_id", new TableInfo.Column("stores_id", "INTEGER", false, 0));
        _columnsItem.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsItem.put("original_status", new TableInfo.Column("original_status", "TEXT", false, 0));
        _columnsItem.put("cover_photo", new TableInfo.Column("cover_photo", "TEXT", false, 0));
        _columnsItem.put("total", new TableInfo.Column("total", "REAL", false, 0));
        _columnsItem.put("formatted_total", new TableInfo.Column("formatted_total", "TEXT", false, 0));
        _columnsItem.put("amount", new TableInfo.Column("amount", "INTEGER", false, 0));
        _columnsItem.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
        _columnsItem.put("formatted_promotional_old_price", new TableInfo.Column("formatted_promotional_old_price", "TEXT", false, 0));
        _columnsItem.put("cart_id", new TableInfo.Column("cart_id", "INTEGER", false, 0));
        _columnsItem.put("order_id", new TableInfo.Column("order_id", "INTEGER", false, 0));
        _columnsItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
        final TableInfo _existingItem = TableInfo.read(_db, "item");
        if (! _infoItem.equals(_existingItem)) {
          throw new IllegalStateException("Migration didn't properly handle item(com.ellenia.direto.model.entity.Item).\n"
                  + " Expected:\n" + _infoItem + "\n"
                  + " Found:\n" + _existingItem);
        }
        // property: eleven columns.
        final HashMap<String, TableInfo.Column> _columnsProperty = new HashMap<String, TableInfo.Column>(11);
        _columnsProperty.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        // id is TEXT NOT NULL but at key position 0, since uid is the key.
        _columnsProperty.put("id", new TableInfo.Column("id", "TEXT", true, 0));
        _columnsProperty.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsProperty.put("price_calculation_type", new TableInfo.Column("price_calculation_type", "TEXT", true, 0));
        _columnsProperty.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsProperty.put("choice_type", new TableInfo.Column("choice_type", "TEXT", false, 0));
        _columnsProperty.put("combo_max_choices", new TableInfo.Column("combo_max_choices", "TEXT", false, 0));
        _columnsProperty.put("combo_min_choices", new TableInfo.Column("combo_min_choices", "TEXT", false, 0));
        _columnsProperty.put("items_id", new TableInfo.Column("items_id", "INTEGER", false, 0));
        _columnsProperty.put("view_order", new TableInfo.Column("view_order", "INTEGER", false, 0));
        _columnsProperty.put("order_id", new TableInfo.Column("order_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProperty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProperty = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProperty = new TableInfo("property", _columnsProperty, _foreignKeysProperty, _indicesProperty);
        final TableInfo _existingProperty = TableInfo.read(_db, "property");
        if (! _infoProperty.equals(_existingProperty)) {
          throw new IllegalStateException("Migration didn't properly handle property(com.ellenia.direto.model.entity.Property).\n"
                  + " Expected:\n" + _infoProperty + "\n"
                  + " Found:\n" + _existingProperty);
        }
        // option: twelve columns, with uid at key position 1.
        final HashMap<String, TableInfo.Column> _columnsOption = new HashMap<String, TableInfo.Column>(12);
        _columnsOption.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        // As in property, the TEXT id is NOT NULL but is not the key.
        _columnsOption.put("id", new TableInfo.Column("id", "TEXT", true, 0));
        _columnsOption.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsOption.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsOption.put("amount", new TableInfo.Column("amount", "INTEGER", false, 0));
        _columnsOption.put("max_choices", new TableInfo.Column("max_choices", "INTEGER", false, 0));
        _columnsOption.put("min_choices", new TableInfo.Column("min_choices", "INTEGER", false, 0));
        _columnsOption.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsOption.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsOption.put("properties_id", new TableInfo.Column("properties_id", "INTEGER", false, 0));
        _columnsOption.put("order_id", new TableInfo.Column("order_id", "INTEGER", false, 0));
        _columnsOption.put("view_order", new TableInfo.Column("view_order", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOption = new TableInfo("option", _columnsOption, _foreignKeysOption, _indicesOption);
        final TableInfo _existingOption = TableInfo.read(_db, "option");
        if (! _infoOption.equals(_existingOption)) {
          throw new IllegalStateException("Migration didn't properly handle option(com.ellenia.direto.model.entity.Option).\n"
                  + " Expected:\n" + _infoOption + "\n"
                  + " Found:\n" + _existingOption);
        }
        // user_loyalty: seven nullable columns, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsUserLoyalty = new HashMap<String, TableInfo.Column>(7);
        _columnsUserLoyalty.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUserLoyalty.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsUserLoyalty.put("benefit_type", new TableInfo.Column("benefit_type", "TEXT", false, 0));
        _columnsUserLoyalty.put("benefit_value", new TableInfo.Column("benefit_value", "TEXT", false, 0));
        _columnsUserLoyalty.put("reward_type", new TableInfo.Column("reward_type", "TEXT", false, 0));
        _columnsUserLoyalty.put("is_applied", new TableInfo.Column("is_applied", "INTEGER", false, 0));
        _columnsUserLoyalty.put("is_reward_available", new TableInfo.Column("is_reward_available", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLoyalty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLoyalty = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLoyalty = new TableInfo("user_loyalty", _columnsUserLoyalty, _foreignKeysUserLoyalty, _indicesUserLoyalty);
        final TableInfo _existingUserLoyalty = TableInfo.read(_db, "user_loyalty");
        if (! _infoUserLoyalty.equals(_existingUserLoyalty)) {
          throw new IllegalStateException("Migration didn't properly handle user_loyalty(com.ellenia.direto.model.entity.UserLoyalty).\n"
                  + " Expected:\n" + _infoUserLoyalty + "\n"
                  + " Found:\n" + _existingUserLoyalty);
        }
        // appconfig: two columns.
        final HashMap<String, TableInfo.Column> _columnsAppconfig = new HashMap<String, TableInfo.Column>(2);
        // id is NOT NULL and at key position 1, matching the CREATE statement.
        _columnsAppconfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAppconfig.put("min_app_version", new TableInfo.Column("min_app_version", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppconfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppconfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppconfig = new TableInfo("appconfig", _columnsAppconfig, _foreignKeysAppconfig, _indicesAppconfig);
        final TableInfo _existingAppconfig = TableInfo.read(_db, "appconfig");
        if (! _infoAppconfig.equals(_existingAppconfig)) {
          throw new IllegalStateException("Migration didn't properly handle appconfig(com.ellenia.direto.model.entity.AppConfig).\n"
                  + " Expected:\n" + _infoAppconfig + "\n"
                  + " Found:\n" + _existingAppconfig);
        }
        // text: four columns, with key and value NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsText = new HashMap<String, TableInfo.Column>(4);
        _columnsText.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsText.put("stores_id", new TableInfo.Column("stores_id", "INTEGER", false, 0));
        _columnsText.put("key", new TableInfo.Column("key", "TEXT", true, 0));
        _columnsText.put("value", new TableInfo.Column("value", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesText = new HashSet<TableInfo.Index>(1);
        // The expected compound index lists stores_id, then key. Reversing the order would make a
        // different index and fail the check.
        _indicesText.add(new TableInfo.Index("index_text_stores_id_key", true, Arrays.asList("stores_id","key")));
        final TableInfo _infoText = new TableInfo("text", _columnsText, _foreignKeysText, _indicesText);
        final TableInfo _existingText = TableInfo.read(_db, "text");
        if (! _infoText.equals(_existingText)) {
          throw new IllegalStateException("Migration didn't properly handle text(com.ellenia.direto.model.entity.Text).\n"
                  + " Expected:\n" + _infoText + "\n"
                  + " Found:\n" + _existingText);
        }
        // orders expects 102 columns: eighteen of its own, 48 address columns, and the
        // loyaltyprogram, member_get_member and voucher blocks.
        final HashMap<String, TableInfo.Column> _columnsOrders = new HashMap<String, TableInfo.Column>(102);
        // id is nullable and at key position 1.
        _columnsOrders.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsOrders.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsOrders.put("stores_id", new TableInfo.Column("stores_id", "INTEGER", false, 0));
        _columnsOrders.put("status_reason", new TableInfo.Column("status_reason", "TEXT", false, 0));
        _columnsOrders.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsOrders.put("approved_time", new TableInfo.Column("approved_time", "TEXT", false, 0));
        _columnsOrders.put("subtotal", new TableInfo.Column("subtotal", "REAL", false, 0));
        _columnsOrders.put("delivery_fee", new TableInfo.Column("delivery_fee", "REAL", false, 0));
        _columnsOrders.put("delivery_fee_string", new TableInfo.Column("delivery_fee_string", "TEXT", false, 0));
        _columnsOrders.put("discount", new TableInfo.Column("discount", "REAL", false, 0));
        _columnsOrders.put("discount_string", new TableInfo.Column("discount_string", "TEXT", false, 0));
        _columnsOrders.put("total", new TableInfo.Column("total", "REAL", false, 0));
        _columnsOrders.put("registered_document", new TableInfo.Column("registered_document", "TEXT", false, 0));
        _columnsOrders.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsOrders.put("scheduled_date", new TableInfo.Column("scheduled_date", "TEXT", false, 0));
        _columnsOrders.put("order_number", new TableInfo.Column("order_number", "INTEGER", false, 0));
        _columnsOrders.put("payment", new TableInfo.Column("payment", "TEXT", false, 0));
        _columnsOrders.put("can_be_repeated", new TableInfo.Column("can_be_repeated", "INTEGER", false, 0));
        _columnsOrders.put("_address_uid", new TableInfo.Column("_address_uid", "INTEGER", false, 0));
        _columnsOrders.put("_address_id", new TableInfo.Column("_address_id", "INTEGER", false, 0));
        _columnsOrders.put("_address_street", new TableInfo.Column("_address_street", "TEXT", false, 0));
        _columnsOrders.put("_address_zipcode", new TableInfo.Column("_address_zipcode", "TEXT", false, 0));
        _columnsOrders.put("_address_zip_code", new TableInfo.Column("_address_zip_code", "TEXT", false, 0));
        _columnsOrders.put("_address_number", new TableInfo.Column("_address_number", "TEXT", false, 0));
        _columnsOrders.put("_address_complement", new TableInfo.Column("_address_complement", "TEXT", false, 0));
        _columnsOrders.put("_address_city", new TableInfo.Column("_address_city", "TEXT", false, 0));
        _columnsOrders.put("_address_state", new TableInfo.Column("_address_state", "TEXT", false, 0));
        _columnsOrders.put("_address_neighborhood", new TableInfo.Column("_address_neighborhood", "TEXT", false, 0));
        _columnsOrders.put("_address_lat", new TableInfo.Column("_address_lat", "TEXT", false, 0));
        _columnsOrders.put("_address_lng", new TableInfo.Column("_address_lng", "TEXT", false, 0));
        _columnsOrders.put("_address_geo_lat", new TableInfo.Column("_address_geo_lat", "TEXT", false, 0));
        _columnsOrders.put("_address_geo_lng", new TableInfo.Column("_address_geo_lng", "TEXT", false, 0));
        _columnsOrders.put("_address_is_takeout", new TableInfo.Column("_address_is_takeout", "INTEGER", false, 0));
        _columnsOrders.put("_address_simple_formatted_address", new TableInfo.Column("_address_simple_formatted_address", "TEXT", false, 0));
        _columnsOrders.put("_address_availability_area", new TableInfo.Column("_address_availability_area", "INTEGER", false, 0));
        // Nullable in orders, as in cart.
        _columnsOrders.put("_address__selected_at_store", new TableInfo.Column("_address__selected_at_store", "INTEGER", false, 0));
        _columnsOrders.put("_address_timestamp", new TableInfo.Column("_address_timestamp", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_uid", new TableInfo.Column("_address__user_address_uid", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_id", new TableInfo.Column("_address__user_address_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_users_id", new TableInfo.Column("_address__user_address_users_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_stores_id", new TableInfo.Column("_address__user_address_stores_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_addresses_id", new TableInfo.Column("_address__user_address_addresses_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__user_address_description", new TableInfo.Column("_address__user_address_description", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_id", new TableInfo.Column("_address__delivery_fee_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_price", new TableInfo.Column("_address__delivery_fee_price", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_price_percent", new TableInfo.Column("_address__delivery_fee_price_percent", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_price_type", new TableInfo.Column("_address__delivery_fee_price_type", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_min_price", new TableInfo.Column("_address__delivery_fee_min_price", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_max_price", new TableInfo.Column("_address__delivery_fee_max_price", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_min_radius", new TableInfo.Column("_address__delivery_fee_min_radius", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_max_radius", new TableInfo.Column("_address__delivery_fee_max_radius", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_min_waiting_time", new TableInfo.Column("_address__delivery_fee_min_waiting_time", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_max_waiting_time", new TableInfo.Column("_address__delivery_fee_max_waiting_time", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_name", new TableInfo.Column("_address__delivery_fee_name", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_polygon", new TableInfo.Column("_address__delivery_fee_polygon", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_store_id", new TableInfo.Column("_address__delivery_fee_store_id", "INTEGER", false, 0));
        _columnsOrders.put("_address__delivery_fee_store_lat", new TableInfo.Column("_address__delivery_fee_store_lat", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_store_lng", new TableInfo.Column("_address__delivery_fee_store_lng", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_formatted_price", new TableInfo.Column("_address__delivery_fee_formatted_price", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_type", new TableInfo.Column("_address__delivery_fee_type", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_center_lat", new TableInfo.Column("_address__delivery_fee_center_lat", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_center_lng", new TableInfo.Column("_address__delivery_fee_center_lng", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_radius", new TableInfo.Column("_address__delivery_fee_radius", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_dynamic_price_value", new TableInfo.Column("_address__delivery_fee_dynamic_price_value", "REAL", false, 0));
        _columnsOrders.put("_address__delivery_fee_dynamic_price_start", new TableInfo.Column("_address__delivery_fee_dynamic_price_start", "TEXT", false, 0));
        _columnsOrders.put("_address__delivery_fee_dynamic_price_end", new TableInfo.Column("_address__delivery_fee_dynamic_price_end", "TEXT", false, 0));
        // Six loyalty columns under `_loyaltyprogram_`.
        _columnsOrders.put("_loyaltyprogram_benefit_type", new TableInfo.Column("_loyaltyprogram_benefit_type", "TEXT", false, 0));
        _columnsOrders.put("_loyaltyprogram_base_count_type", new TableInfo.Column("_loyaltyprogram_base_count_type", "TEXT", false, 0));
        _columnsOrders.put("_loyaltyprogram_benefit_value", new TableInfo.Column("_loyaltyprogram_benefit_value", "TEXT", false, 0));
        _columnsOrders.put("_loyaltyprogram_value_base_count", new TableInfo.Column("_loyaltyprogram_value_base_count", "REAL", false, 0));
        _columnsOrders.put("_loyaltyprogram_description", new TableInfo.Column("_loyaltyprogram_description", "TEXT", false, 0));
        _columnsOrders.put("_loyaltyprogram_status", new TableInfo.Column("_loyaltyprogram_status", "TEXT", false, 0));
        // Fifteen columns under `_member_get_member_`, the same fields store and cart keep under
        // `_mgm_`.
        _columnsOrders.put("_member_get_member_uid", new TableInfo.Column("_member_get_member_uid", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_id", new TableInfo.Column("_member_get_member_id", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_code", new TableInfo.Column("_member_get_member_code", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_description", new TableInfo.Column("_member_get_member_description", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_value", new TableInfo.Column("_member_get_member_value", "REAL", false, 0));
        _columnsOrders.put("_member_get_member_value_text", new TableInfo.Column("_member_get_member_value_text", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_is_fixed", new TableInfo.Column("_member_get_member_is_fixed", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_is_percent", new TableInfo.Column("_member_get_member_is_percent", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_is_shipping", new TableInfo.Column("_member_get_member_is_shipping", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_is_custom", new TableInfo.Column("_member_get_member_is_custom", "INTEGER", false, 0));
        _columnsOrders.put("_member_get_member_type", new TableInfo.Column("_member_get_member_type", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_min_order", new TableInfo.Column("_member_get_member_min_order", "REAL", false, 0));
        _columnsOrders.put("_member_get_member_apply_to", new TableInfo.Column("_member_get_member_apply_to", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_apply_to_json", new TableInfo.Column("_member_get_member_apply_to_json", "TEXT", false, 0));
        _columnsOrders.put("_member_get_member_applied", new TableInfo.Column("_member_get_member_applied", "INTEGER", false, 0));
        // The voucher block, as in cart.
        _columnsOrders.put("_voucher_uid", new TableInfo.Column("_voucher_uid", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_id", new TableInfo.Column("_voucher_id", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_code", new TableInfo.Column("_voucher_code", "TEXT", false, 0));
        _columnsOrders.put("_voucher_description", new TableInfo.Column("_voucher_description", "TEXT", false, 0));
        _columnsOrders.put("_voucher_value", new TableInfo.Column("_voucher_value", "REAL", false, 0));
        _columnsOrders.put("_voucher_value_text", new TableInfo.Column("_voucher_value_text", "TEXT", false, 0));
        _columnsOrders.put("_voucher_is_fixed", new TableInfo.Column("_voucher_is_fixed", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_is_percent", new TableInfo.Column("_voucher_is_percent", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_is_shipping", new TableInfo.Column("_voucher_is_shipping", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_is_custom", new TableInfo.Column("_voucher_is_custom", "INTEGER", false, 0));
        _columnsOrders.put("_voucher_type", new TableInfo.Column("_voucher_type", "TEXT", false, 0));
        _columnsOrders.put("_voucher_min_order", new TableInfo.Column("_voucher_min_order", "REAL", false, 0));
        _columnsOrders.put("_voucher_apply_to", new TableInfo.Column("_voucher_apply_to", "TEXT", false, 0));
        _columnsOrders.put("_voucher_apply_to_json", new TableInfo.Column("_voucher_apply_to_json", "TEXT", false, 0));
        _columnsOrders.put("_voucher_applied", new TableInfo.Column("_voucher_applied", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrders = new TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final TableInfo _existingOrders = TableInfo.read(_db, "orders");
        if (! _infoOrders.equals(_existingOrders)) {
          throw new IllegalStateException("Migration didn't properly handle orders(com.ellenia.direto.model.entity.Order).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        // user_message: three columns, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsUserMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsUserMessage.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUserMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        // read is the only NOT NULL column in this table.
        _columnsUserMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserMessage = new TableInfo("user_message", _columnsUserMessage, _foreignKeysUserMessage, _indicesUserMessage);
        final TableInfo _existingUserMessage = TableInfo.read(_db, "user_message");
        if (! _infoUserMessage.equals(_existingUserMessage)) {
          throw new IllegalStateException("Migration didn't properly handle user_message(com.ellenia.direto.model.UserMessage).\n"
                  + " Expected:\n" + _infoUserMessage + "\n"
                  + " Found:\n" + _existingUserMessage);
        }
      }
    }, "e005eca4e77b9c49ba42bc8a3d6f2c79", "424339f142e37cf7ca4b9db54fb00b46");
    // The file name comes from the builder configuration; a null name gives an in-memory database,
    // per SupportSQLiteOpenHelper's contract. The RoomOpenHelper above is the callback the helper
    // invokes on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation behind the helper is
    // chosen by whoever built that configuration, not by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes the tracker watches. Observers can subscribe only to names given
   * here, so a table added to the schema belongs in this list too. onOpen later hands the tracker
   * its connection.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Names and spelling match the CREATE statements, including the plural orders.
    // room_master_table is not tracked.
    return new InvalidationTracker(this, "address","brand","brand_setting","custom_page","delivery_fee","store","store_settings","user","invoice","cart","item","property","option","user_loyalty","appconfig","text","orders","user_message");
  }

  /**
   * Empties every table in one transaction, then checkpoints the write-ahead log and, outside a
   * transaction, vacuums the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    // Opens or reuses the writable connection. On first use, this is what triggers createAllTables
    // or the migrations and validateMigration.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base class's beginTransaction rather than calling _db directly, so the
      // invalidation tracker is synced before the deletes and learns of them afterwards.
      super.beginTransaction();
      // A plain DELETE with no WHERE clause removes every row. No table has foreign keys, so the
      // statement order carries no constraint. AUTOINCREMENT counters in sqlite_sequence are not
      // reset, so new uids continue after the highest value ever used.
      _db.execSQL("DELETE FROM `address`");
      _db.execSQL("DELETE FROM `brand`");
      _db.execSQL("DELETE FROM `brand_setting`");
      _db.execSQL("DELETE FROM `custom_page`");
      _db.execSQL("DELETE FROM `delivery_fee`");
      // Clears store rows together with all their embedded address, settings and brand columns,
      // since those live in the same row.
      _db.execSQL("DELETE FROM `store`");
      _db.execSQL("DELETE FROM `store_settings`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `invoice`");
      _db.execSQL("DELETE FROM `cart`");
      _db.execSQL("DELETE FROM `item`");
      _db.execSQL("DELETE FROM `property`");
      _db.execSQL("DELETE FROM `option`");
      _db.execSQL("DELETE FROM `user_loyalty`");
      _db.execSQL("DELETE FROM `appconfig`");
      _db.execSQL("DELETE FROM `text`");
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `user_message`");
      // Marks success only after all eighteen deletes. If any statement throws, endTransaction
      // rolls every delete back and the tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, and closes the transaction before the
      // maintenance steps, which cannot run inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller wrapped clearAllTables in its own
      // transaction, endTransaction closed only the inner level, the connection is still in a
      // transaction, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file, releasing the space the deleted rows occupied.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single StoreDao for this database, creating it on the first call. Later calls take
   * the unsynchronized read and never lock. The null check is repeated inside synchronized(this),
   * so two threads racing on the first call still build only one StoreDao_Impl.
   */
  @Override
  public final StoreDao storeDao() {
    // Fast path: once set, the field never changes, so no lock is needed.
    if (_storeDao != null) {
      return _storeDao;
    } else {
      // Locks on the database object itself, the same monitor every DAO getter here uses, so
      // first-time creation of different DAOs is serialized as well.
      synchronized(this) {
        // Second check: another thread may have created the DAO while this one waited for the
        // lock.
        if(_storeDao == null) {
          _storeDao = new StoreDao_Impl(this);
        }
        return _storeDao;
      }
    }
  }

  /**
   * Returns the single AddressDao, with the same double-checked creation as storeDao: a lock-free
   * read after the first call, and a recheck under the lock on the first.
   */
  @Override
  public final AddressDao addressDao() {
    if (_addressDao != null) {
      return _addressDao;
    } else {
      // A thread waiting here while another builds the DAO finds the field set when it gets the
      // lock, and returns that instance.
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  /**
   * Returns the single UserDao, creating UserDao_Impl on the first call and handing out that same
   * object afterwards.
   */
  @Override
  public final UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // The recheck below keeps a second UserDao_Impl from replacing one already published.
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Returns the single InvoiceDao, built lazily on the first call.
   */
  @Override
  public final InvoiceDao invoiceDao() {
    if (_invoiceDao != null) {
      return _invoiceDao;
    } else {
      synchronized(this) {
        if(_invoiceDao == null) {
          _invoiceDao = new InvoiceDao_Impl(this);
        }
        return _invoiceDao;
      }
    }
  }

  /**
   * Returns the single CartDao, built lazily under the database's monitor.
   */
  @Override
  public final CartDao cartDao() {
    if (_cartDao != null) {
      return _cartDao;
    } else {
      // Callers that arrive together on the first call queue here, and all of them leave with the
      // same CartDao_Impl.
      synchronized(this) {
        if(_cartDao == null) {
          _cartDao = new CartDao_Impl(this);
        }
        return _cartDao;
      }
    }
  }

  /**
   * Returns the single ItemDao, built lazily on the first call.
   */
  @Override
  public final ItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  /**
   * Returns the single PropertyDao, built lazily on the first call.
   */
  @Override
  public final PropertyDao propertyDao() {
    if (_propertyDao != null) {
      return _propertyDao;
    } else {
      synchronized(this) {
        if(_propertyDao == null) {
          _propertyDao = new PropertyDao_Impl(this);
        }
        return _propertyDao;
      }
    }
  }

  /**
   * Returns the single OptionDao, built lazily on the first call.
   */
  @Override
  public final OptionDao optionDao() {
    if (_optionDao != null) {
      return _optionDao;
    } else {
      synchronized(this) {
        if(_optionDao == null) {
          _optionDao = new OptionDao_Impl(this);
        }
        return _optionDao;
      }
    }
  }

  /**
   * Returns the single AppConfigDao, built lazily on the first call.
   */
  @Override
  public final AppConfigDao appConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }

  /**
   * Returns the single TextDao, built lazily on the first call.
   */
  @Override
  public final TextDao textDao() {
    if (_textDao != null) {
      return _textDao;
    } else {
      synchronized(this) {
        if(_textDao == null) {
          _textDao = new TextDao_Impl(this);
        }
        return _textDao;
      }
    }
  }

  /**
   * Returns the single OrderDao, built lazily on the first call.
   */
  @Override
  public final OrderDao orderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
        return _orderDao;
      }
    }
  }

  /**
   * Returns the single UserMessageDao, built lazily on the first call, the last of the twelve
   * accessors that share this pattern.
   */
  @Override
  public final UserMessageDao userMessageDao() {
    if (_userMessageDao != null) {
      return _userMessageDao;
    } else {
      // As in every getter here, the return happens inside the lock, so the caller gets the value
      // this thread saw under synchronization.
      synchronized(this) {
        if(_userMessageDao == null) {
          _userMessageDao = new UserMessageDao_Impl(this);
        }
        return _userMessageDao;
      }
    }
  }
}
