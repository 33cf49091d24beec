/*
 * Stand-in for LitePal's ClusterQuery (LitePal is not served by any registry here): the fluent
 * query that DataSupport.where(...) and DataSupport.order(...) return. Only limit and find, the
 * calls this tree makes, are here; find reads the rows of the bean's table into new beans.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] mConditions;
    String mOrderBy;
    String mLimit;

    ClusterQuery() {
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
    }
}
