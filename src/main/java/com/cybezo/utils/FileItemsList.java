/*
 * Keeps LocalItem entries at the front of a mixed list with BaseItem entries, locating positions
 * by exact runtime class or by a LocalItem's index.
 */
package com.cybezo.utils;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;

public class FileItemsList extends ArrayList<Object> {
    /**
     * Inserts before the first existing BaseItem, or at index 0 when there is none. Example: [L1,
     * L2, B1] plus B2 gives [L1, L2, B2, B1]; [L1] plus B2 gives [B2, L1].
     */
    public void add(BaseItem item) {
        int pos = 0;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i) instanceof BaseItem) {
                pos = i;
                break;
            }
        }
        this.add(pos, item);
    }

    public void add(LocalItem item) {
        this.add(0, item);
    }

    public boolean addBaseItems(ArrayList<BaseItem> items) {
        return this.addAll(items);
    }

    /**
     * Inserts the whole batch at index 0, keeping its order ahead of existing entries.
     */
    public boolean addLocalItems(ArrayList<LocalItem> items) {
        return this.addAll(0, items);
    }

    /**
     * Matches getClass exactly, so subclass instances are skipped; a null class finds the first
     * null element; -1 when nothing matches.
     */
    public int getFirstPositionByClazz(Class<?> className){
        if(className == null){
            for(int i=0; i<size(); i++){
                Object obj = get(i);
                if(obj == null){
                    return i;
                }
            }
        } else {
            for(int i=0; i<size(); i++){
                Object obj = get(i);
                if(obj!=null && className.equals(obj.getClass())){
                    return i;
                }
            }
        }
        return -1;
    }

    public int getLastPositionByClazz(Class<?> className){
        if(className == null){
            for(int i=size()-1; i>=0; i--){
                Object obj = get(i);
                if(obj == null){
                    return i;
                }
            }
        } else {
            for(int i=size()-1; i>=0; i--){
                Object obj = get(i);
                if(obj!=null && className.equals(obj.getClass())){
                    return i;
                }
            }
        }
        return -1;
    }

    public int getLocalPosition(long index) {
        for (int i = 0; i < size(); i++) {
            Object o = get(i);
            if (o instanceof LocalItem && index == ((LocalItem) o).getIndex()) {
                return i;
            }
        }
        return -1;
    }

    public boolean set(BaseItem item) {
        // indexOf uses equals, so the first equal entry is replaced by this instance.
        int position = this.indexOf(item);
        if (position >= 0) {
            this.set(position, item);
            return true;
        } else {
            return false;
        }
    }

    public boolean set(LocalItem item) {
        // Matches by LocalItem index rather than equals.
        int position = getLocalPosition(item.getIndex());
        if (position >= 0) {
            this.set(position, item);
            return true;
        } else {
            return false;
        }
    }
}
