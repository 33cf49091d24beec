package com.sysavik.speed.bean;

/**
 * 本地图片选择的一项
 */
public class GalleryImgBean {
    public String path;// 图片路径
    public boolean isChecked;// 是否选中
}
