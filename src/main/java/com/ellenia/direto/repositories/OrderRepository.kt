/*
 * Keeps orders in the local database in step with the server. Readers get LiveData from orderDao
 * at once, while a fetch of the order runs. A successful response goes to save, which in one
 * transaction stamps lastUpdated, inserts the order, deletes the items, properties and options
 * stored for it and inserts the new ones linked to their parents. The DAOs and webservices come
 * from the DeliveryApplication instance on first use. The companion helpers take the repository as
 * an explicit argument.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.runInBackground
import com.ellenia.direto.extensions.runInTransaction
import com.ellenia.direto.model.dao.ItemDao
import com.ellenia.direto.model.dao.OptionDao
import com.ellenia.direto.model.dao.OrderDao
import com.ellenia.direto.model.dao.PropertyDao
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.relations.OrderWithItems
import com.ellenia.direto.model.wrapper.OrderResponse
import com.ellenia.direto.model.wrapper.UserOrdersResponse
import com.ellenia.direto.utils.AppSettings
import java.util.Random
import timber.log.Timber

class OrderRepository {

    /**
     * Each lazy delegate resolves on first access, so building a repository touches neither the
     * database nor the network.
     */
    val orderDao: OrderDao by lazy { DeliveryApplication.getInstance().database.orderDao() }
    private val itemDao: ItemDao by lazy { DeliveryApplication.getInstance().database.itemDao() }
    private val propertyDao: PropertyDao by lazy { DeliveryApplication.getInstance().database.propertyDao() }
    private val optionDao: OptionDao by lazy { DeliveryApplication.getInstance().database.optionDao() }
    private val webservices: Webservices by lazy { DeliveryApplication.getInstance().webservices }

    /**
     * Returns the DAO's LiveData right away; the fetch runs in the background and only writes rows
     * through save, so callers see server data only if this LiveData emits again after that write.
     */
    fun findByOrderId(orderId: Long): LiveData<OrderWithItems> {
        runInBackground { sync(this@OrderRepository, orderId) }
        return orderDao.findWithItemsById(orderId)
    }

    /**
     * Unlike findByOrderId, the fetch waits for the first stored value and uses that row's id, so
     * a missing order (null) triggers no fetch at all, even if it is inserted later.
     */
    fun observeOrder(orderId: Long): LiveData<Order> {
        val orderLiveData = orderDao.findLiveById(orderId)

        // Refreshes the order from the server on the first emission only
        orderLiveData.observeForever(object : Observer<Order> {
            override fun onChanged(order: Order?) {
                // Without this removal, every save made by the fetch would emit again and start
                // another fetch.
                orderLiveData.removeObserver(this)
                order?.id?.let { orderId ->
                    sync(this@OrderRepository, orderId)
                }
            }
        })

        return orderLiveData
    }

    /**
     * Mutates the given order and its items, properties and options in place. Deleting before
     * saving matters because children get new random uids, so old rows would otherwise stay beside
     * the new ones.
     */
    fun save(order: Order) {
        runInTransaction {
            // Every order saved takes the same stamp from AppSettings, not the time of this call.
            order.lastUpdated = AppSettings.default.lastUpdated
            orderDao.insert(order)
            deleteChildren(this@OrderRepository, order)
            saveChildren(this@OrderRepository, order)
        }
    }

    companion object {
        private val sharedInstance: OrderRepository by lazy { OrderRepository() }

        /** The one shared instance; a repository built with the constructor reads the same data. */
        @JvmStatic
        fun getInstance(): OrderRepository = sharedInstance

        @JvmStatic
        fun deleteAll(orderRepository: OrderRepository) {
            runInTransaction({
                orderRepository.orderDao.deleteAll(orderRepository.orderDao.getAll())
            }, null)
        }

        /**
         * Does nothing while no store is set; errors are only logged, leaving the stored order
         * unchanged.
         */
        private fun sync(orderRepository: OrderRepository, orderId: Long) {
            AppSettings.default.store?.let { store ->
                orderRepository.webservices.orderById(
                    AppSettings.default.brand,
                    store,
                    orderId.toString()
                ).compose(DefaultSchedulers.create())
                    .subscribe({ response -> handleOrderResponse(orderRepository, response) },
                        { throwable -> Timber.w("", throwable) })
            }
        }

        /**
         * Saves each returned order through save, so each one has its children replaced
         * separately.
         */
        private fun syncLastOrders(orderRepository: OrderRepository) {
            AppSettings.default.store?.let { store ->
                orderRepository.webservices.userLastOrders(
                    AppSettings.default.brand,
                    store
                ).compose(DefaultSchedulers.create())
                    .subscribe({ response -> handleOrdersResponse(orderRepository, response) },
                        { throwable -> Timber.w("", throwable) })
            }
        }

        // Removes the items, properties and options currently stored for the order
        private fun deleteChildren(orderRepository: OrderRepository, order: Order) {
            // Looks up what is stored, not what the incoming order holds, so children dropped from
            // the new order are still removed; an order without an id is skipped.
            order.id?.let { orderId ->
                orderRepository.orderDao.findWithItemsSync(orderId)?.order
                    ?.let { storedOrder ->
                        val items = storedOrder.items
                        val itemsOrEmpty = items?.toMutableList() ?: emptyList()
                        val propertiesOrEmpty =
                            items?.flatMap { item -> item.properties } ?: emptyList<Property>()
                        // Only properties whose options are non-null contribute options.
                        val optionsOrEmpty = items?.flatMap { item ->
                            item.properties.filter {
                                it.options != null
                            }.flatMap { property -> property.options.orEmpty() }
                        } ?: emptyList<Option>()

                        // Deletes child rows before their parents: options, then properties, then
                        // items.
                        orderRepository.optionDao.deleteAll(optionsOrEmpty)
                        orderRepository.propertyDao.deleteAll(propertiesOrEmpty)
                        orderRepository.itemDao.deleteAll(itemsOrEmpty)
                    }
            }
        }

        // Stores the order's children with fresh random ids linked to their parents
        private fun saveChildren(orderRepository: OrderRepository, order: Order) {
            // Example: an order with id 42 and two items gives both items orderId 42 and a new
            // random uid.
            val items = order.items?.map { item ->
                item.uid = Random().nextLong()
                item.orderId = order.id
                return@map item
            }?.toList() ?: arrayListOf()

            orderRepository.itemDao.insertAll(items)

            // Relies on the item uids set just above; properties link to them through itemsId.
            val properties = items.filter { !it.properties.isNullOrEmpty() }.flatMap { item ->
                item.properties.orEmpty().map { property ->
                    property.uid = Random().nextLong()
                    property.itemsId = item.uid
                    property.orderId = order.id
                    return@map property
                }
            }

            orderRepository.propertyDao.insertAll(properties)

            // Each option takes its property's new uid as propertiesId, so properties must be
            // numbered first.
            val options = properties.filter { !it.options.isNullOrEmpty() }
                .flatMap { property ->
                    property.options?.map { option ->
                        option.propertiesId = property.uid
                        option.orderId = order.id
                        return@map option
                    } ?: emptyList()
                }
            orderRepository.optionDao.insertAll(options)
        }

        /**
         * A null response, data or order leaves the database unchanged.
         */
        private fun handleOrderResponse(orderRepository: OrderRepository, response: OrderResponse?) {
            response?.data?.order?.let {
                orderRepository.save(it)
            }
        }

        private fun handleOrdersResponse(orderRepository: OrderRepository, response: UserOrdersResponse?) {
            response?.data?.orders?.forEach {
                orderRepository.save(it)
            }
        }
    }
}
