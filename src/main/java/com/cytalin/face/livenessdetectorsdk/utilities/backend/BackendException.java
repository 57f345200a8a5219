/*
 * A checked exception with an optional message and no added behavior.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.backend;

public class BackendException extends Exception {

  public BackendException() {
  }

  public BackendException(String msg) {
    super(msg);
  }
}
