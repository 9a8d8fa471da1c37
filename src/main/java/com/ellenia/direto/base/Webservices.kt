/*
 * Declares the backend's HTTP API as a Retrofit interface, where each method describes one request
 * and returns an RxJava 1 Observable of the parsed reply. Every path except two starts with a
 * brand segment, and most add a store segment. Several operations therefore come in pairs: one
 * scoped to the brand alone, and an overload that also takes the store. Annotations decide where
 * each argument goes: a path segment, a query parameter, a form field, a header or a serialized
 * body. The reply is converted into the declared response type. A few methods default brand and
 * store to AppSettings.default; the rest need the caller to pass them, and only some take the
 * X-User-Token header as an argument.
 */
package com.ellenia.direto.base

import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.model.entity.AppConfig
import com.ellenia.direto.model.wrapper.AddAddressResponse
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.model.wrapper.AddressesResponse
import com.ellenia.direto.model.wrapper.BasicResponse
import com.ellenia.direto.model.wrapper.BrandInfoResponse
import com.ellenia.direto.model.wrapper.BusinessHoursResponse
import com.ellenia.direto.model.wrapper.CardBrandResponse
import com.ellenia.direto.model.wrapper.CardsResponse
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.CustomPageResponse
import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse
import com.ellenia.direto.model.wrapper.DeliveryFeesResponse
import com.ellenia.direto.model.wrapper.DropOffResponse
import com.ellenia.direto.model.wrapper.GenericResponse
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.model.wrapper.LogoutResponse
import com.ellenia.direto.model.wrapper.LoyaltyProgramResponse
import com.ellenia.direto.model.wrapper.LoyaltyProgramUserResponse
import com.ellenia.direto.model.wrapper.LoyaltyResponse
import com.ellenia.direto.model.wrapper.MemberGetMemberCodeResponse
import com.ellenia.direto.model.wrapper.NearestStoreResponse
import com.ellenia.direto.model.wrapper.OrderResponse
import com.ellenia.direto.model.wrapper.OrderSchedulingHoursResponse
import com.ellenia.direto.model.wrapper.PaymentMethodsResponse
import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import com.ellenia.direto.model.wrapper.SignUpResponse
import com.ellenia.direto.model.wrapper.SimplestResponse
import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.model.wrapper.TextsResponse
import com.ellenia.direto.model.wrapper.UpsellItemsResponse
import com.ellenia.direto.model.wrapper.UserAddressesResponse
import com.ellenia.direto.model.wrapper.UserCardsResponse
import com.ellenia.direto.model.wrapper.UserHasMemberGetMemberResponse
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import com.ellenia.direto.model.wrapper.UserMessageResponse
import com.ellenia.direto.model.wrapper.UserOptoutsResponse
import com.ellenia.direto.model.wrapper.UserOrdersResponse
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.direto.utils.AppSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

interface Webservices {

    /**
     * Brand-wide form of the lookup. Coordinates are strings, so the caller decides their
     * formatting. ignoreDeliveryArea is sent as given, with no conversion.
     */
    @GET("{brand}/from-lat-lng")
    fun availabilityByLatLng(@Path("brand") brand: String,
                             @Query("lat") lat: String,
                             @Query("lng") lng: String,
                             @Query("ignore_delivery_area") ignoreDeliveryArea: String): Observable<DeliveryFeeByLatLngResponse>

    /**
     * Same endpoint and parameters as the overload above, narrowed to one store by the extra path
     * segment.
     */
    @GET("{brand}/{store}/from-lat-lng")
    fun availabilityByLatLng(@Path("brand") brand: String,
                             @Path("store") store: String,
                             @Query("lat") lat: String,
                             @Query("lng") lng: String,
                             @Query("ignore_delivery_area") ignoreDeliveryArea: String): Observable<DeliveryFeeByLatLngResponse>

    /**
     * lat and lng default to null, and null query values are dropped. So brandInfo("b") requests
     * b/basic_info?takeout_only=false, because the false Boolean is still sent as text. The path
     * uses an underscore, unlike the hyphenated basic-info endpoint that storeInfo calls.
     */
    @GET("{brand}/basic_info")
    fun brandInfo(@Path("brand") brand: String,
                  @Query("takeout_only") takeoutOnly: Boolean = false,
                  @Query("lat") lat: String? = null,
                  @Query("lng") lng: String? = null): Observable<BrandInfoResponse>

    @GET("{brand}/{store}/business-hours")
    fun businessHours(@Path("brand") brand: String,
                      @Path("store") store: String): Observable<BusinessHoursResponse>

    /**
     * The include=items query is fixed in the template, so it is sent on every call and cannot be
     * switched off by the caller.
     */
    @GET("{brand}/{store}/categories?include=items")
    fun categories(@Path("brand") brand: String,
                   @Path("store") store: String): Observable<CategoriesResponse>

    @GET("{brand}/{store}/delivery/fees")
    fun deliveryFees(@Path("brand") brand: String,
                     @Path("store") store: String): Observable<DeliveryFeesResponse>

    /**
     * Form-encoded POST. description travels as a form field here, as it does in login,
     * loginSecondStep and signUp.
     */
    @FormUrlEncoded
    @POST("{brand}/{store}/facebook_login")
    fun facebookLogin(@Path("brand") brand: String,
                      @Path("store") store: String,
                      @Field("facebook_token") token: String,
                      @Field("description") description: String): Observable<LoginResponse>

    /**
     * Queries the bare brand path, with no extra segment, passing only the coordinates.
     */
    @GET("{brand}")
    fun findNearestStore(@Path("brand") brand: String,
                         @Query("lat") lat: String,
                         @Query("lng") lng: String): Observable<NearestStoreResponse>

    @GET("{brand}/{store}/usermessages")
    fun findUserMessage(@Path("brand") brand: String,
                        @Path("store") store: String): Observable<UserMessageResponse>

    /**
     * The defaults are read from AppSettings.default each time the call is made. If store is null
     * at that moment, the !! throws before any request is built. Because the defaults come before
     * the required id, Kotlin callers skip them by naming the argument, as in
     * getCartDropOffById(id = 5), which requests .../get_dropoff_json?id=5.
     */
    @GET("{brand}/{store}/get_dropoff_json")
    fun getCartDropOffById(@Path("brand") brand: String = AppSettings.default.brand,
                           @Path("store") store: String = AppSettings.default.store!!,
                           @Query("id") id: Long): Observable<DropOffResponse>

    /**
     * The item id is a path segment. Any reserved characters in it are percent-encoded rather than
     * splitting the path.
     */
    @GET("{brand}/{store}/items/{id}/properties")
    fun itemProperties(@Path("brand") brand: String,
                       @Path("store") store: String,
                       @Path("id") id: String): Observable<ItemPropertiesResponse>

    @FormUrlEncoded
    @POST("{brand}/{store}/login")
    fun login(@Path("brand") brand: String,
              @Path("store") store: String,
              @Field("email") email: String,
              @Field("password") password: String,
              @Field("description") description: String): Observable<LoginResponse>

    /**
     * Takes the same description field as login and returns the same LoginResponse type, so
     * callers can handle both replies with one code path.
     */
    @FormUrlEncoded
    @POST("{brand}/{store}/login_second_step")
    fun loginSecondStep(@Path("brand") brand: String,
                        @Path("store") store: String,
                        @Field("facebook_id") facebookId: String,
                        @Field("email") email: String,
                        @Field("telephone") telephone: String,
                        @Field("document") document: String,
                        @Field("birth_date") birthDate: String,
                        @Field("description") description: String): Observable<LoginResponse>

    @GET("{brand}/{store}/loyaltyprogress")
    fun loyaltyInfo(@Path("brand") brand: String,
                    @Path("store") store: String): Observable<LoyaltyProgramResponse>

    @GET("{brand}/{store}/loyaltyprogramsusers/get_status")
    fun userInfo(@Path("brand") brand: String,
                 @Path("store") store: String): Observable<LoyaltyProgramUserResponse>

    @GET("{brand}/{store}/notifications")
    fun notifications(@Path("brand") brand: String,
                      @Path("store") store: String): Observable<NotificationsResponse>

    /**
     * isTakeout is an Int, so it goes into the query as a decimal number rather than as true or
     * false.
     */
    @GET("{brand}/{store}/hours-order-scheduling")
    fun orderSchedulingHours(@Path("brand") brand: String,
                             @Path("store") store: String,
                             @Query("isTakeout") isTakeout: Int): Observable<OrderSchedulingHoursResponse>

    /**
     * delivery_acceptance=1 is part of the template and is sent on every call.
     */
    @GET("{brand}/{store}/payment-forms?delivery_acceptance=1")
    fun paymentMethods(@Path("brand") brand: String,
                       @Path("store") store: String): Observable<PaymentMethodsResponse>

    @FormUrlEncoded
    @POST("{brand}/{store}/reset_password")
    fun resetPassword(@Path("brand") brand: String,
                      @Path("store") store: String,
                      @Field("email") email: String,
                      @Field("document") document: String): Observable<ResetPasswordResponse>

    @FormUrlEncoded
    @POST("{brand}/{store}/signup")
    fun signUp(@Path("brand") brand: String,
               @Path("store") store: String,
               @Field("first_name") firstName: String,
               @Field("email") email: String,
               @Field("document") document: String,
               @Field("telephone") telephone: String,
               @Field("birth_date") birthDate: String,
               @Field("password") password: String,
               @Field("description") description: String): Observable<SignUpResponse>

    @GET("{brand}/{store}/basic-info")
    fun storeInfo(@Path("brand") brand: String,
                  @Path("store") store: String): Observable<StoreResponse>

    /**
     * The body is typed Any, so nothing at compile time checks its shape; the Retrofit converter
     * serializes whatever object is passed. The token is sent only through this explicit header
     * argument.
     */
    @POST("{brand}/{store}/orders")
    fun submitOrder(@Path("brand") brand: String,
                    @Path("store") store: String,
                    @Header("X-User-Token") token: String,
                    @Body body: Any): Observable<SubmitOrderResponse>

    /**
     * Sends a fixed fresh: 1 header on every call. Unlike most store-level calls, the store id
     * goes in the query string, not in the path.
     */
    @GET("{brand}/register_push_token")
    @Headers("fresh: 1")
    fun registerPushToken(@Path("brand") brand: String,
                          @Query("store_id") storeId: String,
                          @Query("token") token: String): Observable<SimplestResponse>

    /**
     * A List query produces one ids[] parameter per element, in list order. For example, ["3",
     * "7"] yields two ids[] pairs. An empty list adds no ids[] parameter at all.
     */
    @GET("{brand}/{store}/items/upsell")
    fun upsellItems(@Path("brand") brand: String,
                     @Path("store") store: String,
                     @Query("ids[]") ids: List<String>): Observable<UpsellItemsResponse>

    /**
     * The voucher code is a path segment and is percent-encoded, so "SUMMER 10" becomes
     * SUMMER%2010. items repeats the parameter name for each element: [4, 9] sends
     * items=4&items=9. subtotal is passed as a preformatted string.
     */
    @GET("{brand}/{store}/vouchers/{code}")
    fun voucherCode(@Path("brand") brand: String,
                    @Path("store") store: String,
                    @Path("code") code: String,
                    @Query("subtotal") subtotal: String,
                    @Query("items") items: List<Long>): Observable<VoucherCodeResponse>

    @GET("{brand}/{store}/pages/about")
    fun aboutUs(@Path("brand") brand: String,
                @Path("store") store: String): Observable<CustomPageResponse>

    /**
     * Same endpoint as additionalUserInfo below. This version sends a converter-serialized body
     * instead of form fields and is read back as a BasicResponse.
     */
    @POST("{brand}/{store}/user/change_user_info")
    fun saveUserInfo(@Path("brand") brand: String,
                     @Path("store") store: String,
                     @Body body: Any): Observable<BasicResponse>

    /**
     * Form-encoded variant of the change_user_info call. It carries the token header explicitly
     * and parses the reply as a LoginResponse, so a caller expecting one type must pick the
     * matching method.
     */
    @FormUrlEncoded
    @POST("{brand}/{store}/user/change_user_info")
    fun additionalUserInfo(@Path("brand") brand: String,
                           @Path("store") store: String,
                           @Field("name") name: String,
                           @Field("email") email: String,
                           @Field("tel1") tel1: String,
                           @Field("document") document: String,
                           @Field("birth_date") birthDate: String,
                           @Header("X-User-Token") token: String): Observable<LoginResponse>

    @POST("{brand}/{store}/user/change_password")
    fun changePassword(@Path("brand") brand: String,
                       @Path("store") store: String,
                       @Body body: Any): Observable<BasicResponse>

    /**
     * The path has no brand segment, so the request resolves directly against the Retrofit base
     * URL. Each map entry becomes one form field; the String value type needs no wildcard
     * suppression.
     */
    @FormUrlEncoded
    @POST("track_push_open")
    fun trackPushOpen(@FieldMap fieldMap: Map<String, String>): Observable<SimplestResponse>

    /**
     * The fixed fresh: 1 header is attached to both zipcode lookups. This brand-level path is the
     * same one addressesByLocation uses, so the server tells them apart only by which query
     * parameters arrive.
     */
    @GET("{brand}/addresses")
    @Headers("fresh: 1")
    fun addressByZipcode(@Path("brand") brand: String,
                         @Query("zipcode") zipcode: String,
                         @Query("ignore_delivery_area") ignoreDeliveryArea: String): Observable<AddressResponse>

    /**
     * Shares the {brand}/{store}/addresses GET path with the store-level addressesByLocation; only
     * zipcode versus lat/lng separates the two requests.
     */
    @GET("{brand}/{store}/addresses")
    @Headers("fresh: 1")
    fun addressByZipcode(@Path("brand") brand: String,
                         @Path("store") store: String,
                         @Query("zipcode") zipcode: String,
                         @Query("ignore_delivery_area") ignoreDeliveryArea: String): Observable<AddressResponse>

    @GET("{brand}/addresses-by-street")
    fun addressByStreet(@Path("brand") brand: String,
                        @Query("street") street: String): Observable<AddressesResponse>

    @GET("{brand}/{store}/addresses-by-street")
    fun addressByStreet(@Path("brand") brand: String,
                        @Path("store") store: String,
                        @Query("street") street: String): Observable<AddressesResponse>

    /**
     * An absolute URL replaces the configured base URL, so this is the one request that ignores
     * it. The reply is parsed directly into the AppConfig entity rather than into a response
     * wrapper.
     */
    @GET("https://static.foodorders.example/app-config/android.js")
    fun appConfig(): Observable<AppConfig>

    /**
     * Parses into the same NearestStoreResponse as findNearestStore, so a zipcode search and a
     * coordinate search can feed the same handling.
     */
    @GET("{brand}/search_zipcode")
    fun findStoreByZipcode(@Path("brand") brand: String,
                           @Query("zipcode") zipcode: String): Observable<NearestStoreResponse>

    @GET("{brand}/{store}/addresses")
    fun addressesByLocation(@Path("brand") brand: String,
                            @Path("store") store: String,
                            @Query("lat") lat: String,
                            @Query("lng") lng: String): Observable<AddressesResponse>

    @GET("{brand}/addresses")
    fun addressesByLocation(@Path("brand") brand: String,
                            @Query("lat") lat: String,
                            @Query("lng") lng: String): Observable<AddressesResponse>

    @FormUrlEncoded
    @POST("{brand}/addresses")
    fun setAddress(@Path("brand") brand: String,
                   @Query("ignore_delivery_area") ignoreDeliveryArea: String,
                   @Query("mapConfirmed") mapConfirmed: Boolean = false,
                   @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any>): Observable<AddressResponse>

    /**
     * Store-scoped overload of setAddress. The parameters and the wildcard suppression are the
     * same as above.
     */
    @FormUrlEncoded
    @POST("{brand}/{store}/addresses")
    fun setAddress(@Path("brand") brand: String,
                   @Path("store") store: String,
                   @Query("ignore_delivery_area") ignoreDeliveryArea: String,
                   @Query("mapConfirmed") mapConfirmed: Boolean = false,
                   @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any>): Observable<AddressResponse>

    /**
     * Each map entry becomes one query parameter. An empty map sends the bare path.
     */
    @GET("{brand}/{store}/addresses/check")
    fun checkAddress(@Path("brand") brand: String,
                     @Path("store") store: String,
                     @QueryMap queryMap: Map<String, String>): Observable<AddressResponse>

    @POST("{brand}/{store}/notifications/mark-as-read")
    fun markNotificationsAsRead(@Path("brand") brand: String,
                                @Path("store") store: String,
                                @Body body: Any): Observable<GenericResponse>

    /**
     * Reads user/creditcards; userCards further down reads the different path user/cards and
     * parses a different response type.
     */
    @GET("{brand}/{store}/user/creditcards")
    fun creditCards(@Path("brand") brand: String,
                    @Path("store") store: String): Observable<CardsResponse>

    @GET("{brand}/{store}/creditcards/brand")
    fun cardBrand(@Path("brand") brand: String,
                  @Path("store") store: String,
                  @Query("number") cardNumber: String): Observable<CardBrandResponse>

    /**
     * Adding an address posts to .../addresses/add. Editing and deleting act on the plain
     * .../user/addresses path and differ only by HTTP method.
     */
    @POST("{brand}/{store}/user/addresses/add")
    fun saveUserAddresses(@Path("brand") brand: String,
                          @Path("store") store: String,
                          @Body body: Any): Observable<AddAddressResponse>

    @PUT("{brand}/{store}/user/addresses")
    fun editUserAddresses(@Path("brand") brand: String,
                          @Path("store") store: String,
                          @Body body: Any): Observable<BasicResponse>

    @HTTP(method = "DELETE", path = "{brand}/{store}/user/addresses", hasBody = true)
    fun deleteUserAddresses(@Path("brand") brand: String,
                          @Path("store") store: String,
                          @Body body: Any): Observable<BasicResponse>

    @GET("{brand}/{store}/texts")
    fun texts(@Path("brand") brand: String,
              @Path("store") store: String): Observable<TextsResponse>

    @GET("{brand}/{store}/user/cards")
    fun userCards(@Path("brand") brand: String,
                  @Path("store") store: String): Observable<UserCardsResponse>

    @GET("{brand}/{store}/user/addresses")
    fun userAddresses(@Path("brand") brand: String,
                      @Path("store") store: String): Observable<UserAddressesResponse>

    @GET("{brand}/{store}/user/last_orders")
    fun userLastOrders(@Path("brand") brand: String,
                       @Path("store") store: String): Observable<UserOrdersResponse>

    /**
     * A POST with no body; the only user-specific input is the token header.
     */
    @POST("{brand}/{store}/logout")
    fun logout(@Path("brand") brand: String,
               @Path("store") store: String,
               @Header("X-User-Token") token: String): Observable<LogoutResponse>

    /**
     * Same path as userAddresses, but it adds the from query and the token header, and it parses
     * the reply as AddressesResponse instead.
     */
    @GET("{brand}/{store}/user/addresses")
    fun viableAddresses(@Path("brand") brand: String,
                        @Path("store") store: String,
                        @Query("from") from: String,
                        @Header("X-User-Token") token: String): Observable<AddressesResponse>

    /**
     * A POST with no body that identifies the user only through the token header. It returns the
     * same LoginResponse type as the login calls.
     */
    @POST("{brand}/{store}/retrieveUser")
    fun retrieveUser(@Path("brand") brand: String,
                     @Path("store") store: String,
                     @Header("X-User-Token") token: String): Observable<LoginResponse>

    @POST("{brand}/{store}/user-loyalty")
    fun loyaltyProgram(@Path("brand") brand: String,
                       @Path("store") store: String,
                       @Header("X-User-Token") token: String): Observable<UserLoyaltyResponse>

    /**
     * The same path serves two methods: POST here sends a serialized body of changes, and GET in
     * userOptouts reads the current state.
     */
    @POST("{brand}/{store}/user/campaign_optout")
    fun userChangesOptouts(@Path("brand") brand: String,
                           @Path("store") store: String,
                           @Body body: Any): Observable<BasicResponse>

    @GET("{brand}/{store}/user/campaign_optout")
    fun userOptouts(@Path("brand") brand: String,
           @Path("store") store: String): Observable<UserOptoutsResponse>

    @GET("{brand}/{store}/users/generate-user-code")
    fun memberGetMemberCode(@Path("brand") brand: String,
                            @Path("store") store: String): Observable<MemberGetMemberCodeResponse>

    /**
     * Unlike memberGetMemberCode just above, this call passes the token header explicitly.
     */
    @GET("{brand}/{store}/user-has-member-get-member")
    fun userMemberGetMemberPrize(@Path("brand") brand: String,
                                 @Path("store") store: String,
                                 @Header("X-User-Token") token: String): Observable<UserHasMemberGetMemberResponse>

    @GET("{brand}/{store}/loyalty")
    fun loyaltyPrograms(@Path("brand") brand: String,
                        @Path("store") store: String): Observable<LoyaltyResponse>

    /**
     * brand and store defaults are evaluated at call time, and store!! throws if no store is set.
     * Callers pass orderId by name, as in orderById(orderId = "12"). The fresh: 1 header is sent
     * with every call.
     */
    @GET("{brand}/{store}/user/orders/{orderId}")
    @Headers("fresh: 1")
    fun orderById(@Path("brand") brand: String = AppSettings.default.brand,
                  @Path("store") store: String = AppSettings.default.store!!,
                  @Path("orderId") orderId: String): Observable<OrderResponse>

    @POST("{brand}/{store}/user/cards")
    fun saveUserCard(@Path("brand") brand: String,
                     @Path("store") store: String,
                     @Body body: Any): Observable<BasicResponse>

    /**
     * Uses the same call-time AppSettings defaults as orderById, so it also throws if store is
     * null. The cart body is passed by name after them.
     */
    @POST("{brand}/{store}/update_dropoff_json")
    fun syncCart(@Path("brand") brand: String = AppSettings.default.brand,
                 @Path("store") store: String = AppSettings.default.store!!,
                 @Body body: Any): Observable<BasicResponse>

    /**
     * The Long id is written into the path as decimal text, so 42 becomes .../user/cards/42.
     */
    @DELETE("{brand}/{store}/user/cards/{id}")
    fun deleteCard(@Path("brand") brand: String,
                   @Path("store") store: String,
                   @Path("id") id: Long): Observable<BasicResponse>

}
