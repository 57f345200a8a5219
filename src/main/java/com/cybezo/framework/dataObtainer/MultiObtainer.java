/*
 * Runs a set of TaskDataObtainers in dependency order. Root obtainers refresh as soon as execute
 * runs, and each child refreshes once its parent is reported finished through onObtainerFinished.
 * execute stamps every entry with the library and network flags, and delivering an entry clears
 * them, so each child is refreshed at most once per execute. onAllFinished fires when every added
 * obtainer has reported.
 */
package com.cybezo.framework.dataObtainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class MultiObtainer {
    /**
     * 缓存子列表或者子item是否加载完成
     */
    private final List<ObtainerInfo> obtainerInfos = new ArrayList<>();
    /**
     * Holds the obtainers not yet reported finished. execute fills it and onObtainerFinished
     * removes from it.
     */
    private final HashSet<TaskDataObtainer> finishedObtainers = new HashSet<>();

    public abstract void onAllFinished();

    public void addObtainer(TaskDataObtainer task) {
        addObtainer(task, null);
    }

    public void addObtainer(TaskDataObtainer obtainer, TaskDataObtainer parent) {
        obtainerInfos.add(new ObtainerInfo(obtainer, parent));
    }

    public void execute(boolean library, boolean network) {
        List<ObtainerInfo> first = new ArrayList<>();
        for (ObtainerInfo info : obtainerInfos) {
            finishedObtainers.add(info.obtainer);
            if (info.dependency == null) {
                first.add(info);
            }
            info.setFlags(library, network);
        }
        for (ObtainerInfo info : first) {
            info.deliver();
        }
    }

    public synchronized void onObtainerFinished(TaskDataObtainer obtainer) {
        finishedObtainers.remove(obtainer);
        // Example: A has child B. execute refreshes A, and A's finish refreshes B. B's finish
        // brings the set to zero and calls onAllFinished.
        if (finishedObtainers.size() <= 0) {
            onAllFinished();
        }
        ObtainerInfo info;
        // The loop ends because deliver resets the child's flags, after which isFor no longer
        // matches it.
        while ((info = findInfo(obtainer)) != null) {
            info.deliver();
        }
    }

    /**
     * Returns the first child waiting on the given obtainer that has not yet been delivered; repeated
     * calls thus reach each child of a parent in turn.
     */
    public ObtainerInfo findInfo(TaskDataObtainer dependency) {
        for (ObtainerInfo childInfo : obtainerInfos) {
            if (childInfo.isFor(dependency)) {
                return childInfo;
            }
        }
        return null;
    }

    static class ObtainerInfo {
        final TaskDataObtainer obtainer;
        final TaskDataObtainer dependency;
        private Boolean networkFlag = null;
        private Boolean libraryFlag = null;


        public ObtainerInfo(TaskDataObtainer obtainer, TaskDataObtainer dependency) {
            this.obtainer = obtainer;
            this.dependency = dependency;
        }

        final void setFlags(boolean library, boolean network) {
            networkFlag = network;
            libraryFlag = library;
        }

        private void reset() {
            networkFlag = null;
            libraryFlag = null;
        }

        public void deliver() {
            // The flags are unboxed here, so deliver needs setFlags to have run since the last
            // reset.
            obtainer.refresh(libraryFlag, networkFlag);
            reset();
        }

        public boolean isFor(TaskDataObtainer dependency) {
            return libraryFlag != null && networkFlag != null && this.dependency != null && this.dependency == dependency;
        }

    }

}
