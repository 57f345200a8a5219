/*
 * Null-safe emptiness test: true for a null or empty collection.
 */
package com.cybezo.utils;

import java.util.Collection;

public class CollectionUtils
{

  public static boolean isNullOrEmpty(Collection collection)
  {
    return collection == null || collection.isEmpty();
  }
}
