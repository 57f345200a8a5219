package com.cybezo.folderselect.processor;

import android.content.Context;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recent upload items and recent space locations in shared preferences; the static
 * helpers write, the instance methods read.
 */
public class ExtersionHostoryProcessor {
    private Context context;
    private ExtersionHostoryProcessor$ProviderSetting setting;
    private boolean enabled = true;

    public ExtersionHostoryProcessor(Context context, boolean enabled) {
        this.enabled = enabled;
        setting = ExtersionHostoryProcessor$ProviderSetting.getInstance(context);
        this.context = context;
    }

    public static void clearHistory(Context context) {
        ExtersionHostoryProcessor$ProviderSetting.getInstance(context).clear();
    }

    /**
     * Moves the given location to the front, dropping any earlier equal entry, then saves; the
     * saved list is trimmed and re-ordered by save time.
     */
    public static void recordLocation(Context context, SpaceLocation spaceLocation) {
        List<SpaceLocation> locations = ExtersionHostoryProcessor$ProviderSetting.getInstance(context).loadLocations();
        if (locations == null) {
            locations = new ArrayList<>();
            locations.add(spaceLocation);
        } else {
            if (locations.contains(spaceLocation)) {
                locations.remove(spaceLocation);
            }
            // most recent location goes first
            locations.add(0, spaceLocation);
        }
        ExtersionHostoryProcessor$ProviderSetting.getInstance(context).saveLocations(locations);
    }

    public static void recordFileItem(Context context, FileItem item) {
        ExtersionHostoryProcessor$ProviderSetting.getInstance(context).recordUpload(item);
    }

    public static void removeLocation(Context context, SpaceLocation location) {
        ExtersionHostoryProcessor$ProviderSetting.getInstance(context).removeLocation(location);
    }

    /**
     * Returns at most max non-null items, in stored order; a negative or zero max gives an empty
     * list.
     */
    public List<FileItem> getRecentUploads(int max) {
        List<FileItem> newList = new ArrayList<>();
        // A parse failure returns an empty list, but a null result from the parser is not guarded
        // here.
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
     * userInfo is only read when history is empty and initLocation is null, yet it must be
     * non-null then.
     */
    public List<SpaceLocation> getRecentLocations(SpaceLocation initLocation) {
        List<SpaceLocation> locations = setting.loadLocations();
        UserInfo userInfo = SettingProvider.getContact(context);
        if (locations == null) {
            locations = new ArrayList<>();
        }
        // without history, fall back to the given location or the personal space
        if (locations.isEmpty()) {
            // With a closed personal space and no initLocation, the result stays empty.
            if (initLocation == null && !userInfo.is_personal_space_closed()) {
                locations.add(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            } else if (initLocation != null) {
                locations.add(initLocation);
            }
        }
        return locations;
    }
}
