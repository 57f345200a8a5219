/*
 * Base adapter that supplies pages to a pager-style container: subclasses report a count, create
 * and destroy page objects, and match views to those objects. Each ViewGroup overload casts its
 * container and forwards to the View overload, so a subclass can override either one. Package code
 * can subscribe observers, which are kept in one DataSetObservable.
 */
package com.cybezo.widget.linkedviewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Returns 1 for every position unless a subclass overrides it per page.
     */
    public float getPageWidth(int position){
        return 1.f;
    }

    /**
     * Throws unless a subclass overrides this method or the ViewGroup overload, which forwards
     * here.
     */
    public Object instantiateItem(View container, int position){
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();

    /**
     * Returns -1 for any object unless a subclass overrides it.
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * Throws unless a subclass overrides this method or the ViewGroup overload that forwards to
     * it.
     */
    public void destroyItem(View container, int position, Object object){
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    public void startUpdate(View container) {
    }

    public void setPrimaryItem(View container, int position, Object object){
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(View container){

    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public void restoreState(Parcelable state, ClassLoader loader){

    }

    /**
     * Package-private, so only this package can subscribe. DataSetObservable rejects a null
     * observer and an observer that is already registered, and it also rejects unregistering one
     * that was never added.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Saves nothing by default, and restoreState likewise ignores what it is given.
     */
    public Parcelable saveState(){
        return null;
    }
}
