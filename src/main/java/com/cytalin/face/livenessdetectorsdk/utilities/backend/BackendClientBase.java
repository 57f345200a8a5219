/*
 * An empty class that declares no members or behavior.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.backend;

public class BackendClientBase {
}
