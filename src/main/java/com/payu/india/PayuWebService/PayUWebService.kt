/*
 * Sends requests to the payment service in the background and reports their outcomes through
 * callbacks that take a result object and two strings. Public overloads take a
 * PayUModelPaymentParam and let the shared PayURequestGenerator build a request model. They start
 * a coroutine only when that model's status is 0; otherwise they call back at once with null, the
 * model's errorString and its postDataString. Internal overloads take a PayuConfig whose data is
 * already-built post data, derive URL and headers from a fixed command name and the environment,
 * and reply "Invalid PostData" when that data is empty. Offer and quick-pay calls first pass
 * through a caller-supplied hash step, and the private runners at the end post the request and
 * hand the response or error to a handler on the main dispatcher.
 */
package com.payu.india.PayuWebService

import com.payu.india.Model.CardInformation
import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.FetchofferDetails
import com.payu.india.Model.IFSCCodeDetails
import com.payu.india.Model.PayURequest.PayUModelPaymentParam
import com.payu.india.Model.PayUStatusResponse
import com.payu.india.Model.PayUValidateGenerateRequestModel
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuEmiAmountAccordingToInterest
import com.payu.india.Model.PayuResponsePg
import com.payu.india.Model.PostDataPg
import com.payu.india.Model.SodexoCardInfo
import com.payu.india.Model.StoredCard
import com.payu.india.Model.TokenisedCardDetail
import com.payu.india.Model.TransactionDetails
import com.payu.india.Model.TransactionInfo
import com.payu.india.Model.ValidateOfferDetails
import com.payu.india.Model.adsinformation.AdsInformationResponse
import com.payu.india.PayUDataFetcher.PayUAPIExecutor
import com.payu.india.PayURequestGenerator.PayURequestGenerator
import com.payu.india.PayURequestGenerator.PayUUrlManager.PayUUrlAndHeaderManager
import com.payu.india.Payu.PayuUtils

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PayUWebService {
    /**
     * Private and created once with the object, so every public overload shares this single
     * generator. The internal PayuConfig overloads never use it; they build URL and headers
     * themselves through PayUUrlAndHeaderManager.
     */
    private var payURequestGenerator: PayURequestGenerator = PayURequestGenerator()
    /**
     * Public var, so code outside the object can replace the executor. The runners below read this
     * property only when their coroutine reaches the request, so a replacement made earlier
     * affects requests still pending.
     */
    var payUAPIExecutor: PayUAPIExecutor = PayUAPIExecutor()
    var responseValidator: PayUResponseValidator = PayUResponseValidator()

    /**
     * BIN lookup built from payment parameters. On the generation-failure path below, the first
     * callback slot is null and the two strings come from the generator's model.
     */
    fun getBinInfoRequest(param: PayUModelPaymentParam, response: (ArrayList<CardInformation>?, String?, String?) -> Unit) {
        val payURequestGeneratorBinInfoModel = payURequestGenerator.getBinInfoRequest(param)
        // Status 0 is the only value that leads to a network call. Any other status is reported
        // back without one.
        if (payURequestGeneratorBinInfoModel.status == 0)
            // GlobalScope binds the coroutine to no caller lifecycle, so it keeps running after
            // the caller is gone and nothing here can cancel it. launch returns immediately, so
            // this method never waits for the request.
            GlobalScope.launch {
                // The wrapping lambda forwards all three values unchanged and in the same order,
                // so the caller receives exactly what runBinInfoRequest reports.
                runBinInfoRequest(payURequestGeneratorBinInfoModel) { response1, response2, response3 ->
                    response(response1, response2, response3)
                }
            }
        else {
            // This branch calls back synchronously on the caller's thread before the method
            // returns, while the launched branch calls back later from the coroutine. Callers must
            // cope with both timings.
            response(
                null, payURequestGeneratorBinInfoModel.errorString, payURequestGeneratorBinInfoModel.postDataString
            )
        }


    }

    /**
     * Variant for callers that already hold finished post data in a PayuConfig. It never consults
     * the request generator, so the only check made here is that data is not empty.
     */
    internal fun getBinInfoRequest(
        param: PayuConfig, response: (ArrayList<CardInformation>?, String?, String?) -> Unit
    ) {

        // Only emptiness is tested. A non-empty but malformed string is still placed in the model
        // and launched.
        if (param.data.isNotEmpty()) {
            // The command name "getBinInfo" and the environment string together select the
            // endpoint and headers. A new manager and a new PayuUtils are created on every call.
            var payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "getBinInfo",
                PayuUtils().getEnvironmentString(param.environment)
            )
            // Replaces whatever post body the manager put into the model with the config's data,
            // so the model carries the caller's data as its body.
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runBinInfoRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { responseState, result, errorMessage ->
                    response(responseState, result, errorMessage)
                }
            }
        } else {
            // Empty data yields the fixed message "Invalid PostData" in the second slot and null
            // in the third. The public overloads put the generator's postDataString in that third
            // slot instead.
            response(null, "Invalid PostData", null)
        }
    }

    /**
     * Looks up EMI-eligible BINs with the same generate, check status, then launch sequence as the
     * BIN lookup. Results are typed as a list of EligibleEmiBins.
     */
    fun getEligibleBinsForEMIRequest(
        param: PayUModelPaymentParam, response: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit
    ) {

        val payURequestGeneratoreligibleBinsForEMIModel = payURequestGenerator.getEligibleBinsForEMIRequest(param)
        if (payURequestGeneratoreligibleBinsForEMIModel.status == 0) {

            GlobalScope.launch {

                // Only reached when the generator reported status 0. The model is handed over
                // unchanged.
                runEligibleBinsForEMIRequest(
                    payURequestGeneratoreligibleBinsForEMIModel
                ) { response1, response2, response3 ->
                    response(response1, response2, response3)
                }
            }
        } else {
            // No coroutine is started here. The generator's errorString and postDataString go
            // straight back to the caller.
            response(
                null,
                payURequestGeneratoreligibleBinsForEMIModel.errorString,
                payURequestGeneratoreligibleBinsForEMIModel.postDataString
            )
        }

    }

    /**
     * Config variant whose runner is defined later in this object. That makes its full response
     * handling traceable: post, read the body, then call a handler on the main dispatcher.
     */
    internal fun getEligibleBinsForEMIRequest(
        param: PayuConfig, response: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit
    ) {
        if (param.data.isNotEmpty()) {
            // The command "eligibleBinsForEMI" selects this endpoint. The model then receives the
            // config data below.
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "eligibleBinsForEMI", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                // The runner is declared as a CoroutineScope extension, and the launch block
                // supplies that scope as its receiver.
                runEligibleBinsForEMIRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { responseState, result, errorMessage -> response(responseState, result, errorMessage) }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Requests EMI amounts by interest. The result is a map of maps of
     * PayuEmiAmountAccordingToInterest values, and it is null on the failure path below.
     */
    fun getEmiAmountAccordingToInterestRequest(
        param: PayUModelPaymentParam,
        response: (
            HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?,
            String?,
            String?,
        ) -> Unit,
    ) {
        val payURequestGeneratorEmiAmountAccordingToInterestModel =
            payURequestGenerator.getEmiAmountAccordingToInterestRequest(param)
        // Same gate as the other public overloads: only status 0 starts the request.
        if (payURequestGeneratorEmiAmountAccordingToInterestModel.status == 0) {
            GlobalScope.launch {
                runEmiAmountAccordingToInterestRequest(
                    payURequestGeneratorEmiAmountAccordingToInterestModel,
                ) { response1, response2, response3 ->
                    response(response1, response2, response3)
                }
            }
        } else {
            // Failure is reported synchronously with the generator's two strings and a null map.
            response(
                null,
                payURequestGeneratorEmiAmountAccordingToInterestModel.errorString,
                payURequestGeneratorEmiAmountAccordingToInterestModel.postDataString
            )
        }

    }

    /**
     * Config variant whose runner, runEmiAmountAccordingToInterestRequestFromConfig, is defined
     * below.
     */
    internal fun getEmiAmountAccordingToInterestRequest(
        param: PayuConfig,
        response: (
            HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?,
            String?,
            String?,
        ) -> Unit,
    ) {
        // This check uses isNullOrEmpty where the sibling overloads call isNotEmpty, so a null
        // data also falls to the "Invalid PostData" branch here.
        if (!param.data.isNullOrEmpty()) {
            // The command "getEmiAmountAccordingToInterest" selects this endpoint.
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "getEmiAmountAccordingToInterest", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                // Calls the suspend runner inside the launched coroutine. That runner posts the
                // request, reads the body and switches to Dispatchers.Main before invoking any
                // handler, so the callback is reached from there.
                runEmiAmountAccordingToInterestRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { response1: HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Same fixed "Invalid PostData" reply as the other config overloads, with null in the
            // first and third slots.
            response(null, "Invalid PostData", null)
        }

    }

    /**
     * Card domestic check. Unlike the BIN lookup, it reports a single CardInformation rather than
     * a list.
     */
    fun checkIsDomesticRequest(param: PayUModelPaymentParam, response: (CardInformation?, String?, String?) -> Unit) {
        val payURequestGeneratorIsDomesticModel = payURequestGenerator.checkIsDomesticRequest(param)
        if (payURequestGeneratorIsDomesticModel.status == 0) {
            GlobalScope.launch {
                runCheckIsDomesticRequest(
                    payURequestGeneratorIsDomesticModel
                ) { response1, response2, response3 ->
                    response(response1, response2, response3)
                }
            }
        } else {
            // Synchronous failure reply built from the generator's model; no request is sent.
            response(
                null, payURequestGeneratorIsDomesticModel.errorString, payURequestGeneratorIsDomesticModel.postDataString
            )
        }

    }

    /**
     * Config variant. It sends the data under the command "check_isDomestic".
     */
    internal fun checkIsDomesticRequest(param: PayuConfig, response: (CardInformation?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "check_isDomestic", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runCheckIsDomesticRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { cardInformation: CardInformation?, s: String?, s2: String? ->
                    response(
                        cardInformation, s, s2
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches SDK configuration. The result is a PayUStatusResponse rather than a domain model.
     */
    fun getSDKConfigurationRequest(param: PayUModelPaymentParam, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        val payURequestGeneratorSDKConfigurationModel = payURequestGenerator.getSDKConfigurationRequest(param)
        if (payURequestGeneratorSDKConfigurationModel.status == 0) {
            GlobalScope.launch {
                runSDKConfigurationRequest(
                    payURequestGeneratorSDKConfigurationModel
                ) { statusResponse: PayUStatusResponse?, s: String?, s2: String? ->
                    response(
                        statusResponse, s, s2
                    )
                }
            }
        } else {
            // Generation failed, so the caller gets null plus the generator's errorString and
            // postDataString right away.
            response(
                null,
                payURequestGeneratorSDKConfigurationModel.errorString,
                payURequestGeneratorSDKConfigurationModel.postDataString
            )
        }

    }

    /**
     * Config variant using the command "get_sdk_configuration".
     */
    internal fun getSDKConfigurationRequest(param: PayuConfig, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_sdk_configuration", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runSDKConfigurationRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { statusResponse, s, s2 -> response(statusResponse, s, s2) }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Deletes a tokenised card. The status response is the only result type, and it is null when
     * generation fails.
     */
    fun getDeleteTokenisedCardRequest(param: PayUModelPaymentParam, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        val payURequestGeneratorDeleteTokenisedCardModel = payURequestGenerator.getDeleteTokenisedCardRequest(param)
        if (payURequestGeneratorDeleteTokenisedCardModel.status == 0) {
            GlobalScope.launch {
                runDeleteTokenisedCardRequest(
                    payURequestGeneratorDeleteTokenisedCardModel
                ) { statusResponse: PayUStatusResponse?, s: String?, s2: String? ->
                    response(
                        statusResponse, s, s2
                    )
                }
            }
        } else {
            // No network call is made on this branch.
            response(
                null,
                payURequestGeneratorDeleteTokenisedCardModel.errorString,
                payURequestGeneratorDeleteTokenisedCardModel.postDataString
            )
        }

    }

    /**
     * The command "delete_payment_instrument" is the delete counterpart of the
     * "get_payment_instrument" command used by getTokenisedCardRequest.
     */
    internal fun getDeleteTokenisedCardRequest(param: PayuConfig, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "delete_payment_instrument", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runDeleteTokenisedCardRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { statusResponse, s, s2 -> response(statusResponse, s, s2) }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches transaction info. The result list holds TransactionInfo entries.
     */
    fun getTransactionInfoRequest(
        param: PayUModelPaymentParam, response: (ArrayList<TransactionInfo>?, String?, String?) -> Unit
    ) {
        var payUPostDataModel: PayUValidateGenerateRequestModel = payURequestGenerator.getTransactionInfoRequest(param)
        // Status 0 starts the request; any other status triggers the one-line failure reply on the
        // else branch.
        if (payUPostDataModel.status == 0) {
            GlobalScope.launch {
                runTransactionInfoRequest(payUPostDataModel) { response1: ArrayList<TransactionInfo>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, payUPostDataModel.errorString, payUPostDataModel.postDataString)
    }

    /**
     * Config variant sent under "get_transaction_info".
     */
    internal fun getTransactionInfoRequest(
        param: PayuConfig,
        response: (ArrayList<TransactionInfo>?, String?, String?) -> Unit,
    ) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_transaction_info", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runTransactionInfoRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { transactionInfos: ArrayList<TransactionInfo>?, s: String?, s2: String? ->
                    response(
                        transactionInfos, s, s2
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches merchant codes. The result is delivered as a PayuResponsePg.
     */
    fun getIbiboCodesRequest(param: PayUModelPaymentParam, response: (PayuResponsePg?, String?, String?) -> Unit) {
        var getIbiboPostDataModel: PayUValidateGenerateRequestModel = payURequestGenerator.getIbiboCodesRequest(param)
        if (getIbiboPostDataModel.status == 0) {
            GlobalScope.launch {

                runIbiboCodesRequest(getIbiboPostDataModel) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, getIbiboPostDataModel.errorString, getIbiboPostDataModel.postDataString)
    }

    /**
     * Config variant using the command "get_merchant_ibibo_codes".
     */
    internal fun getIbiboCodesRequest(param: PayuConfig, response: (PayuResponsePg?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_merchant_ibibo_codes", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runIbiboCodesRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches checkout details. It shares the PayuResponsePg result type with several other
     * requests in this object.
     */
    fun getCheckoutDetailsRequest(param: PayUModelPaymentParam, response: (PayuResponsePg?, String?, String?) -> Unit) {

        val payURequestGeneratorCheckoutDetailsModel = payURequestGenerator.getCheckoutDetailsRequest(param)
        if (payURequestGeneratorCheckoutDetailsModel.status == 0) {
            GlobalScope.launch {
                runCheckoutDetailsRequest(payURequestGeneratorCheckoutDetailsModel) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply carrying the generator's strings.
            response(
                null, payURequestGeneratorCheckoutDetailsModel.errorString, payURequestGeneratorCheckoutDetailsModel.postDataString
            )
        }

    }

    /**
     * Config variant under "get_checkout_details".
     */
    internal fun getCheckoutDetailsRequest(param: PayuConfig, response: (PayuResponsePg?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_checkout_details", PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runCheckoutDetailsRequestFromConfig(
                    payUUrlAndHeaderModel, param
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }


    /**
     * Has no public PayUModelPaymentParam overload in this object. Its command
     * "get_checkout_details_dynamic" differs from the plain "get_checkout_details" used just
     * above.
     */
    internal fun getPaymentInstrumentRequest(param: PayuConfig, response: (PayuResponsePg?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_checkout_details_dynamic",
                PayuUtils().getEnvironmentString(param.environment)
            )
            // As in the other config overloads, the caller's data becomes the post body of the
            // freshly generated model.
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runPaymentInstrumentRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)

    }

    /**
     * Balance check whose result is a SodexoCardInfo.
     */
    fun getCheckBalanceRequest(param: PayUModelPaymentParam, response: (SodexoCardInfo?, String?, String?) -> Unit) {
        val payURequestGeneratorCheckBalanceModel = payURequestGenerator.getCheckBalanceRequest(param)
        if (payURequestGeneratorCheckBalanceModel.status == 0) {
            GlobalScope.launch {
                runCheckBalanceRequest(
                    payURequestGeneratorCheckBalanceModel
                ) { response1: SodexoCardInfo?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Failure reply; the first slot is null.
            response(
                null, payURequestGeneratorCheckBalanceModel.errorString, payURequestGeneratorCheckBalanceModel.postDataString
            )
        }


    }

    /**
     * Config variant sent under "check_balance".
     */
    internal fun getCheckBalanceRequest(param: PayuConfig, response: (SodexoCardInfo?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "check_balance",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runCheckBalanceRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: SodexoCardInfo?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches payment details. The result is a TokenisedCardDetail.
     */
    fun getPaymentDetailsRequest(param: PayUModelPaymentParam, response: (TokenisedCardDetail?, String?, String?) -> Unit) {
        val payURequestGeneratorPaymentDetailsModel = payURequestGenerator.getPaymentDetailsRequest(param)
        if (payURequestGeneratorPaymentDetailsModel.status == 0) {
            GlobalScope.launch {

                runPaymentDetailsRequest(
                    payURequestGeneratorPaymentDetailsModel
                ) { response1: TokenisedCardDetail?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply carrying the generator's errorString and postDataString.
            response(
                null, payURequestGeneratorPaymentDetailsModel.errorString, payURequestGeneratorPaymentDetailsModel.postDataString
            )
        }

    }

    /**
     * Config variant using "get_payment_details".
     */
    internal fun getPaymentDetailsRequest(param: PayuConfig, response: (TokenisedCardDetail?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_payment_details",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runPaymentDetailsRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: TokenisedCardDetail?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches value-added-service data. The result is a PayuResponsePg.
     */
    fun getVASRequest(param: PayUModelPaymentParam, response: (PayuResponsePg?, String?, String?) -> Unit) {
        val payURequestGeneratorVASModel = payURequestGenerator.getVASRequest(param)
        if (payURequestGeneratorVASModel.status == 0) {
            GlobalScope.launch {
                runVASRequest(
                    payURequestGeneratorVASModel
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // No coroutine is started when generation fails.
            response(
                null, payURequestGeneratorVASModel.errorString, payURequestGeneratorVASModel.postDataString
            )
        }

    }

    /**
     * Config variant using "vas_for_mobile_sdk".
     */
    internal fun getVASRequest(param: PayuConfig, response: (PayuResponsePg?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "vas_for_mobile_sdk",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runVASRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)

    }

    /**
     * Verifies payments. The callback receives a list of TransactionDetails or null.
     */
    fun getVerifyPaymentRequest(param: PayUModelPaymentParam, response: (ArrayList<TransactionDetails>?, String?, String?) -> Unit) {
        val payURequestGeneratorVerifyPaymentModel = payURequestGenerator.getVerifyPaymentRequest(param)
        if (payURequestGeneratorVerifyPaymentModel.status == 0) {
            GlobalScope.launch {
                // Overload resolution picks the private getVerifyPaymentRequest that takes a
                // PayUValidateGenerateRequestModel. That method launches its own coroutine on
                // Dispatchers.IO, so the GlobalScope coroutine ends as soon as that launch
                // returns.
                getVerifyPaymentRequest(
                    payURequestGeneratorVerifyPaymentModel
                ) { response1: ArrayList<TransactionDetails>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply; the private overload is never reached on this branch.
            response(
                null, payURequestGeneratorVerifyPaymentModel.errorString, payURequestGeneratorVerifyPaymentModel.postDataString
            )
        }

    }

    /**
     * Config variant. Unlike the public overload, it goes through
     * runVerifyPaymentRequestFromConfig rather than the private model-based overload.
     */
    internal fun getVerifyPaymentRequest(
        param: PayuConfig,
        response: (ArrayList<TransactionDetails>?, String?, String?) -> Unit,
    ) {
        if (param.data.isNotEmpty()) {
            // The command "verify_payment" selects this endpoint.
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "verify_payment",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runVerifyPaymentRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: ArrayList<TransactionDetails>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)

    }

    /**
     * IFSC details lookup. This object has only this public form, with no PayuConfig overload.
     */
    fun getFetchIFSCDetailsRequest(param: PayUModelPaymentParam, response: (IFSCCodeDetails?, String?, String?) -> Unit) {
        val payURequestGeneratorFetchIFSCDetailsModel = payURequestGenerator.getFetchIFSCDetailsRequest(param)
        if (payURequestGeneratorFetchIFSCDetailsModel.status == 0) {
            GlobalScope.launch {
                runFetchIFSCDetailsRequest(
                    payURequestGeneratorFetchIFSCDetailsModel
                ) { response1: IFSCCodeDetails?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Generation failure is reported without any network call.
            response(
                null,
                payURequestGeneratorFetchIFSCDetailsModel.errorString,
                payURequestGeneratorFetchIFSCDetailsModel.postDataString
            )
        }

    }

    /**
     * Fetches tokenised, stored cards as a list of StoredCard.
     */
    fun getTokenisedCardRequest(param: PayUModelPaymentParam, response: (ArrayList<StoredCard>?, String?, String?) -> Unit) {
        val payURequestGeneratorTokenisedCardModel = payURequestGenerator.getTokenisedCardRequest(param)
        if (payURequestGeneratorTokenisedCardModel.status == 0) {
            GlobalScope.launch {
                runTokenisedCardRequest(
                    payURequestGeneratorTokenisedCardModel
                ) { response1: ArrayList<StoredCard>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Failure reply carrying the generator's errorString and postDataString.
            response(
                null, payURequestGeneratorTokenisedCardModel.errorString, payURequestGeneratorTokenisedCardModel.postDataString
            )
        }


    }

    /**
     * Config variant using "get_payment_instrument".
     */
    internal fun getTokenisedCardRequest(param: PayuConfig, response: (ArrayList<StoredCard>?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "get_payment_instrument",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runTokenisedCardRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: ArrayList<StoredCard>?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Fetches payment-related details. The result is a PayuResponsePg.
     */
    fun getPaymentRelatedDetailsRequest(param: PayUModelPaymentParam, response: (PayuResponsePg?, String?, String?) -> Unit) {
        val payURequestGeneratorPaymentRelatedDetailsModel: PayUValidateGenerateRequestModel =
            payURequestGenerator.getPaymentRelatedDetailsRequest(param)
        if (payURequestGeneratorPaymentRelatedDetailsModel.status == 0) {
            GlobalScope.launch {
                runPaymentRelatedDetailsRequest(
                    payURequestGeneratorPaymentRelatedDetailsModel
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply on the caller's thread.
            response(
                null,
                payURequestGeneratorPaymentRelatedDetailsModel.errorString,
                payURequestGeneratorPaymentRelatedDetailsModel.postDataString
            )
        }

    }

    /**
     * Config variant using "payment_related_details_for_mobile_sdk".
     */
    internal fun getPaymentRelatedDetailsRequest(param: PayuConfig, response: (PayuResponsePg?, String?, String?) -> Unit) {
        if (param.data.isNotEmpty()) {
            val payUUrlAndHeaderModel: PayUValidateGenerateRequestModel = PayUUrlAndHeaderManager().generateUrlAndHeader(
                "payment_related_details_for_mobile_sdk",
                PayuUtils().getEnvironmentString(param.environment)
            )
            payUUrlAndHeaderModel.postDataString = param.data
            GlobalScope.launch {
                runPaymentRelatedDetailsRequestFromConfig(
                    payUUrlAndHeaderModel,
                    param
                ) { response1: PayuResponsePg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else response(null, "Invalid PostData", null)
    }

    /**
     * Offer lookup that needs a hash the caller produces. hashConversion receives a map of values
     * and a continuation, and it must call that continuation with the resulting map for the flow
     * to go on.
     */
    fun getFetchOfferDetailsRequest(param: PayUModelPaymentParam, response: (FetchofferDetails?, String?, String?) -> Unit, hashConversion: (HashMap<String, String>, (req: HashMap<String, String>) -> Unit) -> Unit) {
        // Builds the request model up front. The model is passed to the hash step below rather
        // than being launched directly.
        val payURequestGeneratorFetchOfferDetailsModel = payURequestGenerator.getFetchOfferDetailsRequest(param)
        // Called once the hash is in place; runs the request or reports the failure
        val updatedPaymentParam: (String?, String?, PayUValidateGenerateRequestModel) -> Unit = { errorString: String?, postDataString: String?, validateGenerateRequest: PayUValidateGenerateRequestModel ->
            if (validateGenerateRequest.status == 0) {
                // Only a model with status 0, as delivered to the lambda, starts the request.
                GlobalScope.launch {
                    runOfferDetailsRequest(
                        validateGenerateRequest
                    ) { t: FetchofferDetails?, s: String?, s2: String? ->
                        response(
                            t, s, s2
                        )
                    }
                }
            } else {
                // The failure strings come from the lambda's own arguments, not from the model
                // built at the start of this method.
                response(null, errorString, postDataString)
            }
        }

        // Hands the hash callback, the generated model and the lambda to the generator under the
        // name "get_all_offer_details". In this method, response is reached only through
        // updatedPaymentParam, so if the generator never invokes that lambda, the caller gets no
        // reply.
        payURequestGenerator.fetchV2ApiHashAndUpdatePaymentParam(
            "get_all_offer_details",
            param,
            hashConversion,
            payURequestGeneratorFetchOfferDetailsModel,
            updatedPaymentParam
        )

    }

    /**
     * Validates an offer. It follows the same hash-then-request sequence as the offer lookup
     * above, with results typed as ValidateOfferDetails.
     */
    fun getValidateOfferDetailsRequest(param: PayUModelPaymentParam, response: (ValidateOfferDetails?, String?, String?) -> Unit, hashConversion: (req: HashMap<String, String>, (req: HashMap<String, String>) -> Unit) -> Unit) {
        val payURequestGeneratorValidateOfferDetailsModel = payURequestGenerator.getValidateOfferDetailsRequest(param)

        // Invoked by the generator once the hash step is done. Its third argument decides between
        // launching and failing.
        val updatedPaymentParam: (String?, String?, PayUValidateGenerateRequestModel) -> Unit = { errorString: String?, postDataString: String?, validateGenerateRequest: PayUValidateGenerateRequestModel ->
            if (validateGenerateRequest.status == 0) {
                // The launched runValidateRequest gets the model as delivered to this lambda.
                GlobalScope.launch {
                    runValidateRequest(
                        validateGenerateRequest
                    ) { responseState, result, errorMessage ->
                        response(
                            responseState, result, errorMessage
                        )
                    }

                }
            } else {
                // The error and post-data strings are the ones passed into the lambda.
                response(null, errorString, postDataString)
            }
        }

        // Uses "validate_offer_details" as the name passed to the hash step.
        payURequestGenerator.fetchV2ApiHashAndUpdatePaymentParam(
            "validate_offer_details",
            param,
            hashConversion,
            payURequestGeneratorValidateOfferDetailsModel,
            updatedPaymentParam
        )
    }

    /**
     * Fetches ads information. The result is an AdsInformationResponse.
     */
    fun getFetchAdsInformationRequest(param: PayUModelPaymentParam, response: (AdsInformationResponse?, String?, String?) -> Unit) {

        val payURequestGeneratorFetchAdsInformationModel = payURequestGenerator.getFetchAdsInformationRequest(param)
        if (payURequestGeneratorFetchAdsInformationModel.status == 0) {
            GlobalScope.launch {
                runFetchAdsInformationRequest(
                    payURequestGeneratorFetchAdsInformationModel
                ) { response1: AdsInformationResponse?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply carrying the generator's strings.
            response(
                null,
                payURequestGeneratorFetchAdsInformationModel.errorString,
                payURequestGeneratorFetchAdsInformationModel.postDataString
            )
        }


    }

    /**
     * Reports an ads impression. The only result is a PayUStatusResponse.
     */
    fun getPostAdsImpressionRequest(param: PayUModelPaymentParam, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        val payURequestGeneratorPostAdsImpressionModel = payURequestGenerator.getPostAdsImpressionRequest(param)
        if (payURequestGeneratorPostAdsImpressionModel.status == 0) {
            GlobalScope.launch {
                runPostAdsImpressionRequest(payURequestGeneratorPostAdsImpressionModel) { statusResponse: PayUStatusResponse?, s: String?, s2: String? ->
                    response(
                        statusResponse, s, s2
                    )
                }
            }
        } else {
            // No request is sent when generation fails.
            response(
                null,
                payURequestGeneratorPostAdsImpressionModel.errorString,
                payURequestGeneratorPostAdsImpressionModel.postDataString
            )
        }
    }

    /**
     * Updates a PayU ID, reporting through a PayUStatusResponse.
     */
    fun getUpdatePayuIdRequest(param: PayUModelPaymentParam, response: (PayUStatusResponse?, String?, String?) -> Unit) {
        val payURequestGeneratorUpdatePayuIdModel = payURequestGenerator.getUpdatePayuIdRequest(param)
        if (payURequestGeneratorUpdatePayuIdModel.status == 0) {
            GlobalScope.launch {
                runUpdatePayuIdRequest(payURequestGeneratorUpdatePayuIdModel) { statusResponse, s, s2 ->
                    response(statusResponse, s, s2)
                }
            }
        } else {
            // Failure reply on the caller's thread.
            response(
                null, payURequestGeneratorUpdatePayuIdModel.errorString, payURequestGeneratorUpdatePayuIdModel.postDataString
            )
        }


    }

    /**
     * Sends the global-vault OTP. The result is a PostDataPg, the same type the resend and verify
     * requests below use.
     */
    fun getGlobalVaultSendOtpRequest(param: PayUModelPaymentParam, response: (PostDataPg?, String?, String?) -> Unit) {
        var payURequestGeneratorGlobalVaultSendOtpModel = payURequestGenerator.getGlobalVaultSendOtpRequest(param)
        if (payURequestGeneratorGlobalVaultSendOtpModel.status == 0) {
            GlobalScope.launch {
                runGlobalVaultSendOtpRequest(payURequestGeneratorGlobalVaultSendOtpModel) { response1: PostDataPg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // The generator's errorString and postDataString go back without a coroutine.
            response(
                null,
                payURequestGeneratorGlobalVaultSendOtpModel.errorString,
                payURequestGeneratorGlobalVaultSendOtpModel.postDataString

            )
        }


    }

    /**
     * Resend counterpart of the send-OTP request. The structure is identical, only the generator
     * method and runner differ.
     */
    fun getGlobalVaultReSendOtpRequest(param: PayUModelPaymentParam, response: (PostDataPg?, String?, String?) -> Unit) {
        var payURequestGeneratorGlobalVaultReSendOtpModel = payURequestGenerator.getGlobalVaultReSendOtpRequest(param)
        if (payURequestGeneratorGlobalVaultReSendOtpModel.status == 0) {
            GlobalScope.launch {
                runGlobalVaultReSendOtpRequest(payURequestGeneratorGlobalVaultReSendOtpModel) { response1: PostDataPg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Synchronous failure reply.
            response(
                null,
                payURequestGeneratorGlobalVaultReSendOtpModel.errorString,
                payURequestGeneratorGlobalVaultReSendOtpModel.postDataString
            )
        }

    }

    /**
     * Verifies the global-vault OTP, using the same result shape as send and resend.
     */
    fun getGlobalVaultVerifyOtpRequest(param: PayUModelPaymentParam, response: (PostDataPg?, String?, String?) -> Unit) {
        var payURequestGeneratorGlobalVaultVerifyOtpModel = payURequestGenerator.getGlobalVaultVerifyOtpRequest(param)
        if (payURequestGeneratorGlobalVaultVerifyOtpModel.status == 0) {
            GlobalScope.launch {
                runGlobalVaultVerifyOtpRequest(
                    payURequestGeneratorGlobalVaultVerifyOtpModel
                ) { response1: PostDataPg?, response2: String?, response3: String? ->
                    response(
                        response1, response2, response3
                    )
                }
            }
        } else {
            // Failure reply built from the generator's model.
            response(
                null, payURequestGeneratorGlobalVaultVerifyOtpModel.errorString, payURequestGeneratorGlobalVaultVerifyOtpModel.postDataString
            )
        }

    }

    /**
     * Internal quick-pay lookup. Although it takes PayUModelPaymentParam, it is not public, and it
     * needs the caller's hashConversion like the offer calls.
     */
    internal fun getFetchQuickPayRequest(
        param: PayUModelPaymentParam,
        response: (PayuResponsePg?, String?, String?) -> Unit,
        hashConversion: (HashMap<String, String>, (req: HashMap<String, String>) -> Unit) -> Unit
    ) {
        val payURequestGeneratorFetchQuickPayModel = payURequestGenerator.getFetchQuickPayRequest(param)
        // The response callback is reached only through this lambda, which the generator invokes
        // after the hash step.
        val updatedPaymentParam: (String?, String?, PayUValidateGenerateRequestModel) -> Unit = { errorString: String?, postDataString: String?, payUValidateGenerateRequestModel: PayUValidateGenerateRequestModel ->
            if (payUValidateGenerateRequestModel.status == 0) {
                // Launches the runner only for a delivered model with status 0.
                GlobalScope.launch {
                    runQuickPayOption(
                        payUValidateGenerateRequestModel
                    ) { t: PayuResponsePg?, s: String?, s2: String? ->
                        response(t, s, s2)
                    }
                }
            } else {
                // Reports the lambda's own error and post-data strings.
                response(null, errorString, postDataString)
            }

        }
        // Passes "fetch_quick_pay_option" as the name for the hash step.
        payURequestGenerator.fetchV2ApiHashAndUpdatePaymentParam(
            "fetch_quick_pay_option",
            param,
            hashConversion,
            payURequestGeneratorFetchQuickPayModel,
            updatedPaymentParam
        )
    }

    /**
     * Fire-and-forget: there is no callback and no status check, so the generated model is
     * launched whatever its status.
     */
    fun updateDeviceIdRequest(param: PayUModelPaymentParam) {
        val payURequestGeneratorUpdateDeviceIdModel = payURequestGenerator.getUpdateDeviceIdRequest(param)
        GlobalScope.launch {
            runUpdateDeviceIdRequest(payURequestGeneratorUpdateDeviceIdModel)
        }
    }

    /**
     * Declared as a CoroutineScope extension, so it can only be called with a scope receiver, such
     * as the launch block at getEligibleBinsForEMIRequest. Every outcome reaches the caller
     * through one of three handlers, all run on the main dispatcher.
     */
    private suspend fun CoroutineScope.runEligibleBinsForEMIRequestFromConfig(
        payURequestModel: PayUValidateGenerateRequestModel,
        param: PayuConfig,
        response: (ArrayList<EligibleEmiBins>?, String?, String?) -> Unit
    ) {
        try {
            // Inside this block, getRequestBuilderForPostRequest and client resolve to the
            // executor's members.
            with(payUAPIExecutor) {
                // The builder is derived from the model, which by now carries the config data as
                // its post body.
                val requestBuilder = getRequestBuilderForPostRequest(payURequestModel)
                // The method is forced to Post on the builder before the request runs, and the
                // result comes back typed as Any.
                val result = client.request<Any>(requestBuilder.apply { method = HttpMethod.Post })
                // A null command becomes an empty string, so the handler always receives a
                // non-null command.
                val command = (payURequestModel.command ?: "")
                // The result is cast to HttpResponse before its body is read. If the cast fails,
                // the exception is caught by the generic handler below.
                val text = (result as HttpResponse).readText()

                // Handlers run on the main dispatcher, so the caller's callback is invoked from
                // there rather than from the background coroutine.
                withContext(Dispatchers.Main) {
                    // The handler receives the raw response, the command, the body text and the
                    // config.
                    EligibleBinsEmiResponseHandler(result, command, text, param, response).handle()
                }
            }
        } catch (ex: ClientRequestException) {
            // The server's own message follows the "Text: " marker
            val msg = ex.message.split("Text: ").toTypedArray()
            withContext(Dispatchers.Main) {
                // This catch must stay ahead of the generic Exception catch.
                // ClientRequestException is a subclass of Exception, so reversing the order would
                // make this branch unreachable.
                EligibleBinsEmiClientErrorHandler(ex, msg, param, response).handle()
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                // Covers every other failure, including read errors and a failed HttpResponse
                // cast, with the same main-dispatcher switch.
                EligibleBinsEmiExceptionHandler(ex, param, response).handle()
            }
        }
    }

    /**
     * Same structure as the runner above without the scope receiver, so any suspend context can
     * call it.
     */
    private suspend fun runEmiAmountAccordingToInterestRequestFromConfig(
        payURequestModel: PayUValidateGenerateRequestModel,
        param: PayuConfig,
        response: ((HashMap<String, HashMap<String, PayuEmiAmountAccordingToInterest>>?, String?, String?) -> Unit))
    {
        try {
            val requestBuilder = payUAPIExecutor.getRequestBuilderForPostRequest(payURequestModel)
            // post applies the POST method itself, so no explicit method assignment is needed,
            // unlike the request call in the runner above.
            val httpResponse = payUAPIExecutor.client.post<Any>(requestBuilder) as HttpResponse
            // Defaults a null command to an empty string.
            val command: String = payURequestModel.command ?: ""
            // The whole body is read as text before the handler is created.
            val responseText: String = httpResponse.readText()
            // The success handler is constructed and run on the main dispatcher.
            withContext(Dispatchers.Main) {
                EmiAmountSuccessHandler(
                    httpResponse,
                    command,
                    responseText,
                    param,
                    response
                ).handle()
            }
        } catch (clientRequestException: ClientRequestException) {
            withContext(Dispatchers.Main) {
                // The split produces the same prefix and body pieces as in the eligible-bins
                // runner, and they are handed to the EMI-amount client-error handler.
                EmiAmountClientErrorHandler(
                    clientRequestException,
                    // Separates the message prefix from the server's response text
                    clientRequestException.message.split("Text: ").toTypedArray(),
                    param,
                    response
                ).handle()
            }
        } catch (exception: Exception) {
            // Any other exception reaches the EMI-amount exception handler with the config.
            withContext(Dispatchers.Main) {
                EmiAmountExceptionHandler(
                    exception,
                    param,
                    response
                ).handle()
            }
        }
    }

    /**
     * Not a suspend function: it starts its own coroutine and returns at once, so a caller that is
     * already inside a coroutine does not wait for the result.
     */
    private fun getVerifyPaymentRequest(
        request: PayUValidateGenerateRequestModel,
        response: (
            transactionDetails: ArrayList<TransactionDetails>?,
            errorMessage: String?,
            errorCode: String?
        ) -> Unit
    ) {
        // A new CoroutineScope on Dispatchers.IO is created for each call, and no reference to it
        // is kept, so nothing else can cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // The builder comes from the generator-built model, not from a PayuConfig.
                val requestBuilder: HttpRequestBuilder =
                    payUAPIExecutor.getRequestBuilderForPostRequest(request)
                val client = payUAPIExecutor.client
                // The method is set explicitly because the statement below sends the builder
                // exactly as configured.
                requestBuilder.method = HttpMethod.Post
                // The statement pairs the builder with the executor's client and sends nothing
                // until it is received.
                val httpStatement: HttpStatement = HttpStatement(requestBuilder, client)
                // The statement is received as Any and then used as the HTTP response
                val httpResponse: HttpResponse = httpStatement.receive<Any>() as HttpResponse

                // Defaults a null command to an empty string, as the other runners do.
                val command = request.command ?: ""
                val textResponse: String = httpResponse.readText()
                withContext(Dispatchers.Main) {
                    // This handler gets the request model in place of a config, because this path
                    // starts from payment parameters.
                    GetVerifyPaymentResponseHandler(
                        httpResponse,
                        command,
                        textResponse,
                        request,
                        response
                    ).handle()
                }


            } catch (error: ClientRequestException) {

                // Splits the message into prefix and body at the "Text: " marker; without the
                // marker, the array holds only the full message.
                val content: Array<String> =
                    error.message.split("Text: ").toTypedArray()

                withContext(Dispatchers.Main) {
                    // Client errors are handed to their own handler on the main dispatcher, ahead
                    // of the generic catch.
                    GetVerifyPaymentClientErrorHandler(error, content, request, response).handle()
                }
            } catch (error: Exception) {
                withContext(Dispatchers.Main) {
                    // All remaining failures reach the caller through this handler, again on the
                    // main dispatcher.
                    GetVerifyPaymentExceptionHandler(error, request, response).handle()
                }
            }
        }
    }
}
