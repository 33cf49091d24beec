package com.sysavik.speed.utils;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random picker
 *
 */
public class RandomPicker {

    /**
     * Pick randomly from the source list; the source list is shuffled in place.
     * @param sourceList source list
     * @param size expect item count
     * @return picked item list
     */
    public static List<BaseGameInfoBean> pickRandom(ArrayList<BaseGameInfoBean> sourceList, int size){
        // A null list, or a size larger than the list, returns sourceList unshuffled. Otherwise
        // the list is shuffled in place and the result is a view backed by it. A negative size
        // throws.
        if (sourceList == null || size > sourceList.size()) {
            return sourceList;
        } else {
            Collections.shuffle(sourceList);
            return sourceList.subList(0, size);
        }
    }
}
