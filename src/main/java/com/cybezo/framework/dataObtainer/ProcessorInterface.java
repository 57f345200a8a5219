/*
 * Declares the library load that TaskDataObtainer's library task invokes.
 */
package com.cybezo.framework.dataObtainer;

public interface ProcessorInterface<T> {
    public T loadFromLibrary();
}
