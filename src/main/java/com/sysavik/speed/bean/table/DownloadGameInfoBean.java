/*
 * Stores one download's progress and its game's display metadata as a LitePal row, where the
 * public fields are the columns and the accessor pairs mirror them. Because the bean is also
 * Serializable, any field type added later must be serializable too, or passing a list of records
 * in an Intent fails.
 */
package com.sysavik.speed.bean.table;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One download record (LitePal table DownloadGameInfoBean), keyed by gameUnique =
 * DownloadHistoryDao.buildMd5Key(gameId, channel, url). state is one of DownloadManager's
 * constants: -1 idle, 1 downloading, 2 waiting, 3 downloaded, 4 paused, 5 network error,
 * 6 no space, 7 installing. currentPos/endPos are bytes written/total, speed is bytes per second.
 * Serializable because lists of it travel in Intents (DialogActivity "dialog_games").
 */
public class DownloadGameInfoBean extends DataSupport implements Serializable {

    /**
     * Fixed at 1 so serialized copies still read back after compatible field changes; changing it
     * makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key covers game, channel and URL together, so the same game from two channels or two
     * URLs gives two separate rows.
     */
    public String gameUnique;
    public String savePath;
    public int state;
    /**
     * Progress is currentPos / endPos; for example 5,242,880 of 20,971,520 bytes is 25%. endPos
     * defaults to 0, so guard that division.
     */
    public long currentPos;
    public long endPos;
    public String gameId;
    public String gameName;
    public String pkgName;
    public String gameVersionName;
    public int versionCode;
    public String gameDownloadUrl;
    public String gameIconUrl;
    public int netState;
    /**
     * Bytes per second; for example 1,048,576 shows as 1 MB/s, and a 10 MB remainder at that speed
     * takes about 10 seconds.
     */
    public long speed;
    public String gameType;
    public String gamePlatform;
    /**
     * Has no getter or setter, unlike most fields, so it is read and written through the public
     * field.
     */
    public String gameIntroduce;
    /**
     * An int here, while GameMoreChannelBean carries channel_id as a String, so values moving
     * between the two need parsing.
     */
    public int channelId;
    public String channelName;
    public int isAcceleration;
    /**
     * Only a setter exists; reading the value means using the public field directly.
     */
    public int tui_game;

    public String getGameUnique() {
        return gameUnique;
    }

    public void setGameUnique(String gameUnique) {
        this.gameUnique = gameUnique;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGamePlatform() {
        return gamePlatform;
    }

    public void setGamePlatform(String gamePlatform) {
        this.gamePlatform = gamePlatform;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getIsAcceleration() {
        return isAcceleration;
    }

    public void setIsAcceleration(int isAcceleration) {
        this.isAcceleration = isAcceleration;
    }

    public void setTui_game(int tui_game) {
        this.tui_game = tui_game;
    }
}
