/*
 * Declares one creation method whose reflective failures surface as checked exceptions.
 */
package com.cybezo.decoder.imgdecoder.decoder;

public interface DecoderFactory<T> {
    T createDecoder() throws IllegalAccessException, InstantiationException;
}
