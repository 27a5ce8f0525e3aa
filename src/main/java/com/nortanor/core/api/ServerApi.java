package com.nortanor.core.api;

import com.google.gson.JsonObject;
import com.nortanor.core.components.tasks.convert.ConvertAmountRequest;
import com.nortanor.core.components.tasks.convert.ConvertAmountResponse;
import com.nortanor.core.entities.aps.redirect.RedirectResponse;
import com.nortanor.core.entities.banks.BankSaleRequest;
import com.nortanor.core.entities.banks.BankSaleResponse;
import com.nortanor.core.entities.card.SaleRequest;
import com.nortanor.core.entities.card.SaleResponse;
import com.nortanor.core.entities.clarification.ClarificationRequest;
import com.nortanor.core.entities.crash.ErrorEventRequest;
import com.nortanor.core.entities.crash.ErrorEventResponse;
import com.nortanor.core.entities.customer.AccountRemoveRequest;
import com.nortanor.core.entities.customer.AccountRemoveResponse;
import com.nortanor.core.entities.init.InitRequest;
import com.nortanor.core.entities.init.InitResponse;
import com.nortanor.core.entities.status.StatusRequest;
import com.nortanor.core.entities.status.StatusResponse;
import com.nortanor.core.service.GPResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <p>
 * This interface describes Retrofit actions with server
 * </p>
 */
public interface ServerApi {

    /**
     * Implement init method for initialisation API
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("init")
    Call<InitResponse> init(@Body InitRequest request);

    /**
     * Implement status method for check payment progress
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("status")
    Call<StatusResponse> status(@Body StatusRequest request);

    /**
     * Posts to "customer/account-delete", resolved against the Retrofit base URL. The returned
     * Call does nothing until it is executed or enqueued.
     */
    @POST("customer/account-delete")
    Call<AccountRemoveResponse> accountRemove(@Body AccountRemoveRequest request);

    /**
     * Implement method for credit card authorization transaction
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/auth")
    Call<SaleResponse> cardAuth(@Body SaleRequest request);

    /**
     * Implement method for authorization transaction with save payment method
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/auth-saved")
    Call<SaleResponse> cardAuthSaved(@Body SaleRequest request);

    /**
     * Implement method for credit card sale transaction
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/sale")
    Call<SaleResponse> cardSale(@Body SaleRequest request);

    /**
     * Implement method for sale transaction using save payment method
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/sale-saved")
    Call<SaleResponse> cardSaleSaved(@Body SaleRequest request);

    /**
     * Sale by token. It shares SaleRequest and SaleResponse with the other card endpoints, so
     * callers can handle its result the same way as a plain card sale.
     */
    @POST("card/sale-token")
    Call<SaleResponse> cardSaleToken(@Body SaleRequest request);

    /**
     * Authorization by token, the auth counterpart of cardSaleToken. It uses the same request and
     * response types as the other card methods.
     */
    @POST("card/auth-token")
    Call<SaleResponse> cardAuthToken(@Body SaleRequest request);

    /**
     * Implement method for tokenize credit card data
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/tokenize")
    Call<SaleResponse> cardTokenize(@Body SaleRequest request);

    /**
     * Implement method for verify card data
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("card/verify")
    Call<SaleResponse> cardVerify(@Body SaleRequest request);

    /**
     * Implement method for make payment by bank code
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST
    Call<BankSaleResponse> banksSale(@Url String url, @Body BankSaleRequest request);

    /**
     * Implement sale transaction with Google Pay payment method
     *
     * @return Retrofit call
     */
    @POST
    Call<GPResponse> saleGooglePay(@Url String url, @Body Object request);

    /**
     * Implement sale transaction with APM Redirect payment method
     *
     * @param url target url
     * @return Retrofit call
     */
    @POST
    Call<RedirectResponse> APSSale(@Url String url, @Body Object request);

    /**
     * Implement obtain clarification method
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("clarification")
    Call<SaleResponse> clarification(@Body ClarificationRequest request);

    /**
     * Implement obtain clarification method
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("clarification")
    Call<SaleResponse> clarification(@Body JsonObject request);

    /**
     * Implement convert currency amount from one to another currency
     *
     * @param request request object
     * @return Retrofit call
     */
    @POST("info/convert-currency")
    Call<ConvertAmountResponse> convertCurrency(@Body ConvertAmountRequest request);

    /**
     * Implement crash send method
     *
     * @param request -  crash request
     * @return Retrofit call
     */
    @POST("analytics/error-event")
    Call<ErrorEventResponse> crashSend(@Body ErrorEventRequest request);
}
