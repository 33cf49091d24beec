/*
 * Holds one album, which is a folder name plus the image paths grouped under it. It travels
 * between Android components as a Parcelable: writeToParcel writes the name and then the list, and
 * CREATOR reads them back in that same order.
 */
package com.sysavik.speed.network.upload;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable {

	/** 文件夹名称 */
	public String filename;
	/** 文件集合 */
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeList(filecontent);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so changing one side alone
	 * would misread the parcel.
	 */
	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal current = new FileTraversal();
			current.filename = source.readString();
			current.filecontent = source.readArrayList(FileTraversal.class
					.getClassLoader());
			return current;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return null;
		}
	};
}
