/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.cybezo.network.scene;

public abstract class NetApi {

}
