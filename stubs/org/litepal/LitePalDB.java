/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): names a
 * database that LitePal.use(...) switches to.
 */
package org.litepal;

public class LitePalDB {

    private final String dbName;
    private final int version;

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    /**
     * A database named dbName with the default database's version (its tables are made from the
     * same model classes).
     */
    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName, LitePal.DEFAULT_VERSION);
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }
}
