/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): the query
 * LitePal.where(...) builds; find(Class) runs it.
 */
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    String orderBy;

    FluentQuery() {
    }

    /** conditions[0] is the where clause ("a = ? and b > ?"), the rest its arguments. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** e.g. "timeStamp asc" */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, DataHandler.whereOf(conditions), DataHandler.argsOf(conditions), orderBy);
    }
}
