/*
 * A checked exception with an optional message and no extra fields.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.backend;

public class BackendClientException extends Exception {

  public BackendClientException() {
  }

  public BackendClientException(String message) {
    super(message);
  }
}
