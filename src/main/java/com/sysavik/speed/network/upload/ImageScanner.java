/*
 * Finds images in the device's external media store and groups their paths by the name of the
 * folder that directly holds each one. It also decodes small thumbnails off the main thread.
 * groupImagesByFolder uses queryImagePaths and extractFolderName to build FileTraversal groups.
 * loadThumbnail starts a ThumbnailTask, which calls decodeSampledBitmap in the background and sets
 * the result on an ImageView.
 */
package com.sysavik.speed.network.upload;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImageScanner {
    Context context;

    public ImageScanner(Context context) {
        this.context = context;
    }

    /**
     * 压缩图片
     */
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight and allocates
        // no pixels; its stream is used up, so a second stream is opened for the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }
        // Example: an 800x600 image with a 200x200 request gives scalex 4 and scaley 3, so
        // inSampleSize becomes 4. If either ratio is 1 or less, as with 150x600, no sampling is
        // set and the image decodes at full size.
        int scalex = (int) Math.ceil((float) options.outWidth / (float) reqWidth);
        int scaley = (int) Math.ceil((float) options.outHeight / (float) reqHeight);
        if (scalex > 1 && scaley > 1) {
            if (scalex > scaley) {
                options.inSampleSize = scalex;
            } else {
                options.inSampleSize = scaley;
            }
        }

        options.inJustDecodeBounds = false;
        InputStream decodeStream = context.getContentResolver().openInputStream(uri);
        try {
            // Yields null when the data cannot be decoded as an image; a missing file makes
            // openInputStream throw FileNotFoundException, which reaches the caller.
            return BitmapFactory.decodeStream(decodeStream, null, options);
        } finally {
            closeQuietly(decodeStream);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过路径截取文件夹名称
     */
    public String extractFolderName(String directoryPath) {
        // Takes the second-to-last path segment, so "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
        String[] str = directoryPath.split("/");
        if (str != null) {
            return str[str.length - 2];
        } else {
            return null;
        }
    }

    /**
     * 搜索图片路径，并存放到ArrayList中
     */
    public ArrayList<String> queryImagePaths() {

        // The Intent only wraps the media store's external images URI, and getData hands that same
        // URI to the query.
        Uri mImageUri = (new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).getData();
        ArrayList<String> pathList = new ArrayList<String>();
        Cursor cursor = null;
        String largeImagePath = null;
        String[] proj = {

        MediaStore.Images.Media.DATA
        };
        // Only the DATA column is requested, so each row's path is read from column 0; no
        // selection or sort order is given.
        cursor = (context.getContentResolver()).query(mImageUri, proj, null,
                null, null);
        if (cursor == null) {
            return pathList;
        } else {
            while (cursor.moveToNext()) {
                largeImagePath = cursor.getString(0);
                pathList.add((new File(largeImagePath)).getAbsolutePath());
            }
            if (cursor != null) {
                cursor.close();
            }
            return pathList;
        }
    }

    public void loadThumbnail(ImageView imageView, String path) {
        new ThumbnailTask(imageView, path).execute();
    }

    /***
     * 相册实体分组
     * 
     * @return 返回实体集合
     */
    public List<FileTraversal> groupImagesByFolder() {
        // 创建实例集合
        List<FileTraversal> groupImagesByFolder = new ArrayList<FileTraversal>();
        // 图片路径集合
        List<String> imagePaths = this.queryImagePaths();
        List<String> filenameList = new ArrayList<String>();
        if (imagePaths != null) {
            // The TreeSet drops duplicate folder names and keeps them sorted, and that sorted
            // order becomes the order of the groups.
            Set<String> filename = new TreeSet<String>();
            // 创建文件名称集合
            for (int i = 0; i < imagePaths.size(); i++) {
                String filecount = this.extractFolderName(imagePaths.get(i));
                filenameList.add(filecount);
            }
            // 集合去重
            for (int i = 0; i < filenameList.size(); i++)
                filename.add(filenameList.get(i));
            String[] albumNames = filename.toArray(new String[0]);
            // 按文件夹名称创建分组
            for (int i = 0; i < albumNames.length; i++) {
                String albumName = albumNames[i];
                FileTraversal image = new FileTraversal();
                image.filename = albumName;
                groupImagesByFolder.add(image);
            }
            // 把图片路径放入所属文件夹的分组
            for (int i = 0; i < groupImagesByFolder.size(); i++) {
                // Each group scans every path again and keeps those whose folder name matches.
                // Paths therefore keep their query order within a group, and every group ends up
                // with at least one path. Matching uses the folder name alone, so same-named
                // folders in different places share one group.
                for (int j = 0; j < imagePaths.size(); j++) {
                    String folderName = this.extractFolderName(imagePaths.get(j));
                    if (groupImagesByFolder.get(i).filename.equals(folderName)) {
                        groupImagesByFolder.get(i).filecontent.add(imagePaths
                                .get(j));
                    }
                }
            }
        }
        return groupImagesByFolder;
    }

    /**
     * Decodes one path to a thumbnail near 200x200 on a background thread, then sets it on the
     * ImageView on the main thread; a failed decode leaves the view unchanged.
     */
    public class ThumbnailTask extends AsyncTask<Void, Integer, Bitmap> {
        private ImageView imageView;
        private String path;

        ThumbnailTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        protected Bitmap decodeBitmap(Void... arg0) {
            Bitmap bitmap = null;
            try {
                bitmap = decodeSampledBitmap(Uri.fromFile(new File(path)), 200,
                        200);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap result) {
            super.onPostExecute(result);
            if (result != null && imageView != null) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }
    }
}
