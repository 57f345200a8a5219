/*
 * Static entry point that holds a base url and one shared task executor, both set by init, and
 * hands out a new GET or POST target on every call. NetRequest takes its executor from here, so
 * init has to run before any request is offloaded.
 */
package com.cybezo.network.scene;

import com.cybezo.network.scene.target.GetTarget;
import com.cybezo.network.scene.target.PostTarget;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.taskpoll.TaskExecuter;

public class NetEngine {
    private static String baseUrl;
    private static TaskExecuter taskExecuter;

    public static PostTarget post() {
        return new PostTarget();
    }

    /**
     * Until this runs, getTaskExecuter returns null because static fields start out null.
     */
    public static void init(String baseUrl) {
        NetEngine.baseUrl = baseUrl;
        taskExecuter = TaskBuilder.createExecuter(5);
    }

    public static GetTarget get() {
        return new GetTarget();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static TaskExecuter getTaskExecuter() {
        return taskExecuter;
    }
}
