/*
 * Immutable value pairing an integer error code with optional content text, with equality, hashing
 * and a readable string built from both fields.
 */
package app.payload2;

import kotlin.jvm.internal.Intrinsics;

public final class PayloadValidationResult {

    private final int errorCode;
    private final String content;

    public PayloadValidationResult(int errorCode, String content) {
        this.errorCode = errorCode;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PayloadValidationResult) {
                PayloadValidationResult payloadValidationResult = (PayloadValidationResult) obj;
                // Two results are equal only when the codes match and the contents match, where a
                // null content equals only another null content.
                if (this.errorCode != payloadValidationResult.errorCode || !Intrinsics.areEqual(this.content, payloadValidationResult.content)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash is errorCode * 31 plus the content hash, and null content adds 0; code 2 with
        // null content hashes to 62.
        int result = this.errorCode * 31;
        String text = this.content;
        return result + (text == null ? 0 : text.hashCode());
    }

    public String toString() {
        return "PayloadValidationResult(errorCode=" + this.errorCode + ", content=" + this.content + ")";
    }
}
