package com.ellenia.direto.utils

/**
 * A response arrived but could not be used (no data, or not in the expected shape), told apart
 * from a failed connection.
 */
class UnexpectedResponse : Exception("Unexpected response")
