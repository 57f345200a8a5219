// Replaces a missing part of the bundled help-desk SDK: which user key the help desk matches first.
package com.cyvelix.init;

/**
 * Sent as priority_params: phone = 2, email (and anything else) = 1.
 */
public enum VerifyPriorityType {
    VerifyPriorityTypePhone,
    /**
     * Since everything except phone is sent as 1, any constant added here would also match email
     * first.
     */
    VerifyPriorityTypeEmail
}
