package com.cybezo.folderselect.processor;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * All data lives in the "cybezo_extersion_setting" preferences under three keys; one process-wide
 * instance holds the application context.
 */
class ExtersionHostoryProcessor$ProviderSetting {
   private Context context;
   private static ExtersionHostoryProcessor$ProviderSetting instance;

   public ExtersionHostoryProcessor$ProviderSetting(final Context context) { this.context = context; }

   /**
    * Lazy and unsynchronized; the application context avoids holding an activity.
    */
   static ExtersionHostoryProcessor$ProviderSetting getInstance(Context context) {
      if(instance == null) {
         instance = new ExtersionHostoryProcessor$ProviderSetting(context.getApplicationContext());
      }

      return instance;
   }

   // splits the locations into department and folder lists, stopping once both hold more than five
   void saveLocations(List<SpaceLocation> locations) {
      // Each saved location gets a time one millisecond earlier than the one before it, so the later
      // sort by time keeps the given order.
      SharedPreferences.Editor editor = context.getSharedPreferences("cybezo_extersion_setting", 0).edit();
      ArrayList departmentLocations = new ArrayList();
      ArrayList folderLocations = new ArrayList();
      Iterator iterator = locations.iterator();
      long now = System.currentTimeMillis();
      long offset = 0;

      while(iterator.hasNext()) {
         SpaceLocation location = (SpaceLocation)iterator.next();
         location.timesamp = now - offset++;
         int departmentSize = departmentLocations.size();
         int folderSize = folderLocations.size();
         // Each list can reach six entries, since the check is size greater than five.
         if(departmentSize > 5 && folderSize > 5) {
            break;
         }

         // Once the department list is full, or on a repeat, a department location spills into the
         // folder list instead.
         if(location.isInFolder() || departmentSize > 5 || departmentLocations.contains(location)) {
            if(folderSize <= 5 && !folderLocations.contains(location)) {
               folderLocations.add(location);
            }
         } else {
            departmentLocations.add(location);
         }
      }

      editor.putString("department_list", JSON.toJson(departmentLocations));
      editor.putString("folder_list", JSON.toJson(folderLocations));
      // commit writes synchronously, so the next load sees the saved lists.
      editor.commit();
   }

   public void clear() {
      SharedPreferences.Editor editor = context.getSharedPreferences("cybezo_extersion_setting", 0).edit();
      editor.clear();
      editor.apply();
   }

   /**
    * Saving restamps all remaining locations from the current time, keeping their order.
    */
   public void removeLocation(SpaceLocation location) {
      List locations = loadLocations();
      locations.remove(location);
      saveLocations(locations);
   }

   public void recordUpload(FileItem fileItem) {
      List fileItems = loadUploadItems();
      // New item goes first and any equal earlier entry is removed; this list has no size cap.
      if(fileItems != null && fileItems.size() != 0) {
         if(fileItems.contains(fileItem)) {
            fileItems.remove(fileItem);
         }

         fileItems.add(0, fileItem);
      } else {
         fileItems = new ArrayList();
         fileItems.add(fileItem);
      }

      SharedPreferences.Editor editor = context.getSharedPreferences("cybezo_extersion_setting", 0).edit();
      editor.putString("newversion_upload", JSON.toJson(fileItems));
      editor.commit();
   }

   public List<SpaceLocation> loadLocations() {
      SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", 0);
      String departmentJson = preferences.getString("department_list", "");
      String folderJson = preferences.getString("folder_list", "");
      ArrayList allLocations = new ArrayList();

      try {
         // The default is an empty string, not null, so the null checks only guard a null stored
         // value.
         List departmentLocations = departmentJson == null?null:JSON.parseList(departmentJson, SpaceLocation.class);
         List folderLocations = folderJson == null?null:JSON.parseList(folderJson, SpaceLocation.class);
         if(departmentLocations != null) {
            allLocations.addAll(departmentLocations);
         }

         if(folderLocations != null) {
            allLocations.addAll(folderLocations);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      Collections.sort(allLocations, new ExtersionHostoryProcessor$ProviderSetting$1(this));
      return allLocations;
   }

   public List<FileItem> loadUploadItems() {
      SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", 0);
      // A missing key passes null to the parser; any exception yields an empty list.
      String json = preferences.getString("newversion_upload", null);
      ArrayList emptyList = new ArrayList();

      List fileItems;
      try {
         fileItems = JSON.parseList(json, FileItem.class);
      } catch (Exception e) {
         return emptyList;
      }

      return fileItems;
   }
}
