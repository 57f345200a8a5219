/*
 * Implemented by activities or fragments that own a FragmentStackManager, so the static lookups in
 * the manager can find it from a child fragment.
 */
package com.cybezo.framework.fragmentstack;

public interface FragmentStackManageInterface
{
    FragmentStackManager getStackManager();
}
