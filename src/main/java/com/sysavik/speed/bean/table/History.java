package com.sysavik.speed.bean.table;

import org.litepal.crud.DataSupport;

/**
 * One search-history row (LitePal table History: id, keyword, date). The newest rows by date are
 * listed on the search screen.
 */
public class History extends DataSupport {

    private long id;
    private String keyword;
    private long date;

    public History() {
    }

    public History(String keyword, long date) {
        this.keyword = keyword;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}
