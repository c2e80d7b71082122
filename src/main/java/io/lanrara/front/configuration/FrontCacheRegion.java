/*
 * Groups constant cache names, an entry cap and time-to-live values for the front caches.
 */
package io.lanrara.front.configuration;

public class FrontCacheRegion {

    public static class FrontCache {
        public static final String CACHE = "front-cache";
        public static final String MENU_CACHE = "front-menu-cache";
        public static final int MAX_ENTRIES = 1000;
        public static final int TTL = 86400;
        public static final long TTL_ONE_HOUR = 60 * 60;
        /**
         * 60 * 60 * 24 = 86400, the same value as TTL.
         */
        public static final long TTL_ONE_DAY = TTL_ONE_HOUR * 24;
    }
}
