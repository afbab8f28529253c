package com.syrizo.ads.platforms.base;

import android.app.Application;

/**
 * Registers the executors of one ad platform with AdFactory.
 */
public interface IAdExecutorFactory {
    /**
     * Registers this platform's executor classes.
     */
    void register(Application app);

    /**
     * @return true if the platform can be used
     */
    boolean avaible();
}
