/*
 * Keeps a recent history of space locations and uploaded file items in shared preferences, newest
 * first. The static record, remove and clear methods write through the single ProviderSetting
 * instance, while the instance methods read the lists back for display, and getRecentLocations
 * supplies a default entry when there is no history. Locations are stored as two JSON lists and
 * merged on load, so their order survives only through the timesamp each save stamps, because
 * loading sorts by it. Uploads are one JSON list whose order comes from inserting each new item at
 * index 0.
 */
package com.cybezo.folderselect.processor;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.json.JSON;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ExtersionHostoryProcessor {
    /**
     * Kept for looking up the user's contact info in getRecentLocations.
     */
    private Context context;
    private ProviderSetting setting;
    private boolean enabled = true;

    /**
     * The ProviderSetting is process-wide: only the first getInstance call, here or in a static
     * method, uses a context, and it keeps that context's application context.
     */
    public ExtersionHostoryProcessor(Context context, boolean enabled) {
        this.enabled = enabled;
        setting = ProviderSetting.getInstance(context);
        this.context = context;
    }

    public static void clearHistory(Context context) {
        ProviderSetting.getInstance(context).clear();
    }

    public static void recordLocation(Context context, SpaceLocation spaceLocation) {
        List<SpaceLocation> locations = ProviderSetting.getInstance(context).loadLocations();
        if (locations == null) {
            locations = new ArrayList<>();
            locations.add(spaceLocation);
        } else {
            // Matching uses SpaceLocation.equals, so an equal earlier entry moves to the front
            // instead of appearing twice.
            if (locations.contains(spaceLocation)) {
                locations.remove(spaceLocation);
            }
            // most recent location goes first
            locations.add(0, spaceLocation);
        }
        // Saving also trims the history to at most six department and six folder entries, so the
        // oldest locations past those limits are dropped.
        ProviderSetting.getInstance(context).saveLocations(locations);
    }

    public static void recordFileItem(Context context, FileItem item) {
        ProviderSetting.getInstance(context).recordUpload(item);
    }

    public static void removeLocation(Context context, SpaceLocation location) {
        ProviderSetting.getInstance(context).removeLocation(location);
    }

    /**
     * Null entries are skipped but still use up slots: with max 3 and a stored list [a, null, b,
     * c], the loop looks at indexes 0 to 2 and returns [a, b].
     */
    public List<FileItem> getRecentUploads(int max) {
        List<FileItem> newList = new ArrayList<>();
        List<FileItem> list = setting.loadUploadItems();
        for (int i = 0; i < list.size() && i < max; i++) {
            FileItem fileItem = list.get(i);
            if (fileItem != null) {
                newList.add(fileItem);
            }
        }
        return newList;
    }

    /**
     * Stored history always wins; initLocation is used only when nothing is stored.
     */
    public List<SpaceLocation> getRecentLocations(SpaceLocation initLocation) {
        List<SpaceLocation> locations = setting.loadLocations();
        UserInfo userInfo = SettingProvider.getContact(context);
        if (locations == null) {
            locations = new ArrayList<>();
        }
        // without history, fall back to the given location or the personal space
        if (locations.isEmpty()) {
            // With no history and no initLocation, the personal space is offered only if the user
            // has not closed it; otherwise the list comes back empty.
            if (initLocation == null && !userInfo.is_personal_space_closed()) {
                locations.add(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            } else if (initLocation != null) {
                locations.add(initLocation);
            }
        }
        return locations;
    }

    /**
     * All data lives in the "cybezo_extersion_setting" preferences under three keys; one process-wide
     * instance holds the application context.
     */
    static class ProviderSetting {
       private Context context;
       /**
        * Created by the first getInstance call and reused after that.
        */
       private static ProviderSetting instance;

       public ProviderSetting(final Context context) { this.context = context; }

       static ProviderSetting getInstance(Context context) {
          if(instance == null) {
             instance = new ProviderSetting(context.getApplicationContext());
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
          // Starting from now and counting the offset up gives stamps now, now-1, now-2 and so on
          // down the list.
          long now = System.currentTimeMillis();
          long offset = 0;

          while(iterator.hasNext()) {
             SpaceLocation location = (SpaceLocation)iterator.next();
             // The stamp is written into the caller's objects before the size check, so the
             // location reached when the loop breaks is restamped too.
             location.timesamp = now - offset++;
             int departmentSize = departmentLocations.size();
             int folderSize = folderLocations.size();
             // Each list stops growing at six entries (it accepts an entry while its size is at
             // most five), so the loop ends once both hold six.
             if(departmentSize > 5 && folderSize > 5) {
                break;
             }

             // A location that is not in a folder still goes to the folder list once the
             // department list is full or already holds an equal entry. For example, with ten
             // non-folder locations, the first six fill the department list and the other four
             // land in the folder list.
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
          // commit writes synchronously, so the caller waits until the lists are on disk.
          editor.commit();
       }

       public void clear() {
          SharedPreferences.Editor editor = context.getSharedPreferences("cybezo_extersion_setting", 0).edit();
          // Clears every key in this preferences file, locations and uploads alike; apply writes
          // in the background.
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

       /**
        * The upload list has no size limit here; getRecentUploads limits how many are read.
        */
       public void recordUpload(FileItem fileItem) {
          List fileItems = loadUploadItems();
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

       /**
        * The result is always a new list, never null, so callers may change it.
        */
       public List<SpaceLocation> loadLocations() {
          SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", 0);
          String departmentJson = preferences.getString("department_list", "");
          String folderJson = preferences.getString("folder_list", "");
          ArrayList allLocations = new ArrayList();

          // Both lists are parsed before anything is added, so if either parse throws, the result
          // is empty.
          try {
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

          // The sort interleaves department and folder entries by timesamp, restoring the single
          // order that saveLocations stamped.
          Collections.sort(allLocations, new NewestFirstComparator(this));
          return allLocations;
       }

       public List<FileItem> loadUploadItems() {
          SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", 0);
          String json = preferences.getString("newversion_upload", null);
          ArrayList emptyList = new ArrayList();

          List fileItems;
          try {
             fileItems = JSON.parseList(json, FileItem.class);
          } catch (Exception e) {
             // Any parse failure yields a new empty list.
             return emptyList;
          }

          return fileItems;
       }

       static class NewestFirstComparator implements Comparator<SpaceLocation> {
          final ProviderSetting setting;

          NewestFirstComparator(final ProviderSetting setting) {
             this.setting = setting;
          }

          // newest first
          @Override
          public int compare(SpaceLocation location, SpaceLocation other) {
             // A positive result puts other first: if location has 1000 and other has 1005, the
             // result is 5, so the newer other sorts ahead.
             return (int)(other.timesamp - location.timesamp);
          }
       }
    }
}
