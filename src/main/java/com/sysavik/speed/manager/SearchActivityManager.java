/*
 * Tracks open SearchActivity and SpeechSearchActivity instances in two lists so that finishAll can
 * close all of them in one call. The add and remove methods keep each list free of duplicates.
 */
package com.sysavik.speed.manager;

import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.activities.search.SpeechSearchActivity;

import java.util.ArrayList;

public class SearchActivityManager {
    private static SearchActivityManager instance = null;
    private ArrayList<SearchActivity> searchActivities;
    private ArrayList<SpeechSearchActivity> speechSearchActivities;

    /**
     * Private, so getInstance is the only way to get the shared lists.
     */
    private SearchActivityManager() {
        searchActivities = new ArrayList<>();
        speechSearchActivities = new ArrayList<>();
    }

    public static SearchActivityManager getInstance() {
        if (instance == null) {
            synchronized (SearchActivityManager.class) {
                if (instance == null) {
                    instance = new SearchActivityManager();
                }
            }
        }
        return instance;
    }

    public void addSearchActivity(SearchActivity activity) {
        if (!searchActivities.contains(activity)) {
            searchActivities.add(activity);
        }
    }

    public void addSpeechSearchActivity(SpeechSearchActivity activity) {
        if (!speechSearchActivities.contains(activity)) {
            speechSearchActivities.add(activity);
        }
    }

    /**
     * Calls finish on each tracked activity, the search list first and then the speech list. Both
     * lists are left unchanged, so entries leave only through the remove methods.
     */
    public void finishAll() {
        for (int i = 0; i < searchActivities.size(); i++) {
            searchActivities.get(i).finish();
        }
        for (int i = 0; i < speechSearchActivities.size(); i++) {
            speechSearchActivities.get(i).finish();
        }
    }

    public void removeSearchActivity(SearchActivity activity) {
        if (searchActivities.contains(activity)) {
            searchActivities.remove(activity);
        }
    }

    public void removeSpeechSearchActivity(SpeechSearchActivity activity) {
        if (speechSearchActivities.contains(activity)) {
            speechSearchActivities.remove(activity);
        }
    }
}
