/*
 * Holds only a logging tag and has no methods or other state.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.backend;

public class BackendClient {

  private static final String tag = BackendClient.class.getSimpleName();
}
