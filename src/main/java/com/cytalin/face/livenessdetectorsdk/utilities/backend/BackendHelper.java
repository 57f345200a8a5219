/*
 * Holds only a logging tag and has no methods or other state.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.backend;

public class BackendHelper {

  private static final String tag = BackendHelper.class.getSimpleName();
}
