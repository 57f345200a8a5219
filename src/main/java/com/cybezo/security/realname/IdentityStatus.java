/*
 * Verification states whose constant names are compared with the stored status string.
 */
package com.cybezo.security.realname;

public enum IdentityStatus {
    fail_to_verify,
    in_verification,
    success_to_verify
}
