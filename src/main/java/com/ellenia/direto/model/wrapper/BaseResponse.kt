package com.ellenia.direto.model.wrapper

/**
 * The envelope every API response shares: a "status" string and an optional message.
 */
abstract class BaseResponse {

    abstract val statusString: String?

    abstract val message: String?

    /**
     * statusString as a Status: "success" and "fail" map to their values, anything else, null
     * included, counts as Error.
     */
    val statusType: Status
        get() = when (statusString) {
            // Matching is exact and case-sensitive, so "Success" or "SUCCESS" falls through to
            // Error.
            Status.Success.value -> Status.Success
            Status.Fail.value -> Status.Fail
            else -> Status.Error
        }

    /**
     * Error's value is never matched above. It is reached only as the fallback.
     */
    enum class Status(val value: String) {
        Success("success"),
        Fail("fail"),
        Error("error")
    }
}
