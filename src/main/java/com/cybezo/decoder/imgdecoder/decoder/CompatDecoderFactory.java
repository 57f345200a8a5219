/*
 * Creates decoders by reflection: each createDecoder call runs the stored class's no-argument
 * constructor through Class.newInstance, giving a new instance per call.
 */
package com.cybezo.decoder.imgdecoder.decoder;

public class CompatDecoderFactory<T> implements DecoderFactory<T> {
   private Class<? extends T> decoderClass;

   public CompatDecoderFactory(Class<? extends T> decoderClass) {
      this.decoderClass = decoderClass;
   }

   @Override
   public T createDecoder() throws IllegalAccessException, InstantiationException {
      return decoderClass.newInstance();
   }
}
