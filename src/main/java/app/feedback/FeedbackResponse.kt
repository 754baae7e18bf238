package app.feedback

/**
 * The feedback service's answer: status "success" or an error with its message.
 */
data class FeedbackResponse(val status: String?, val message: String?)
