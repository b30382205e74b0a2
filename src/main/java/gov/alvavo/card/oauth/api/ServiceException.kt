/*
 * Carries a numeric code and subCode alongside the message. ServiceErrorHandler fills it by
 * deserializing a server error body with Gson, which sets fields by name, so the JSON keys must
 * match code and subCode.
 */
package gov.alvavo.card.oauth.api

class ServiceException : Exception {
    /**
     * Stays 0 unless one of the two constructors that take a code, or the JSON, supplies a value;
     * readable outside, writable only inside the class.
     */
    var code: Int = 0
        private set
    private var subCode: Int = 0

    constructor() : super() {}

    constructor(s: String) : super(s) {}

    constructor(throwable: Throwable) : super(throwable) {}

    constructor(message: String, throwable: Throwable) : super(message, throwable) {}

    constructor(s: String, throwable: Throwable, code: Int, subCode: Int) : super(s, throwable) {
        this.code = code
        this.subCode = subCode
    }

    constructor(message: String, code: Int, subCode: Int) : super(message) {
        this.code = code
        this.subCode = subCode
    }

    /**
     * Error codes grouped by hundreds; the 600 range covers lookup, certificate and challenge
     * failures, with 601 and 602 declared out of numeric order.
     */
    companion object {

        const val CODE_READ_REQUESTBODY_ERROR = 100
        const val CODE_REQUESTBODY_ENCODING_ERROR = 200
        const val CODE_DATA_DECODE_ERROR = 201
        const val CODE_REQUEST_CONTENT_FORMAT_ERROR = 300
        const val CODE_REQUEST_DATETIME_FORMAT_ERROR = 301
        const val CODE_RESPONSE_VCARD_FORMAT_ERROR = 400
        const val CODE_PERMISSION_DENY_ERROR = 403
        const val CODE_DATABASE_ERROR = 500
        const val CODE_DATA_ACCESS_ERROR = 501
        const val CODE_REQUEST_TIMESTAMP_ERROR = 502

        const val CODE_CONTACT_NOT_FOUND_ERROR = 600
        const val CODE_FRIEND_NOT_FOUND_ERROR = 602
        const val CODE_USER_NOT_FOUND_ERROR = 601
        const val CODE_CERTIFICATE_APPLY_ERROR = 603
        const val CODE_CERTIFICATE_VERIFY_ERROR = 604
        const val CODE_FETCH_CHALLENGE_ERROR = 605
        const val CODE_CHALLENGE_NOT_MATCH_ERROR = 606
        const val CODE_CHALLENGE_OVERDUE_ERROR = 607
    }
}
