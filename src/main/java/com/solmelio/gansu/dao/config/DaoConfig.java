/*
 * A global switch that initConfig sets; nothing in this class resets it.
 */
package com.solmelio.gansu.dao.config;

public class DaoConfig {
    // true once initConfig has switched the DAO layer to static-JSON configuration
    public static boolean isJsonConfig;

    public static void initConfig() {
        isJsonConfig = true;
    }
}
