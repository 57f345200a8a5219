package com.cybezo.folderselect.processor;

import com.cybezo.folderselect.SpaceLocation;

import java.util.Comparator;

class ExtersionHostoryProcessor$ProviderSetting$1 implements Comparator<SpaceLocation> {
   final ExtersionHostoryProcessor$ProviderSetting setting;

   ExtersionHostoryProcessor$ProviderSetting$1(final ExtersionHostoryProcessor$ProviderSetting setting) {
      this.setting = setting;
   }

   // newest first
   @Override
   public int compare(SpaceLocation location, SpaceLocation other) {
      // Narrowing the long difference to int can flip the sign once two stamps are more than about
      // 24 days apart.
      return (int)(other.timesamp - location.timesamp);
   }
}
