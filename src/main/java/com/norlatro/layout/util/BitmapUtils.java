/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality until it fits a size limit.
 * compressBitmap recycles its input through recycleBitmap only when it re-encoded, so callers must
 * stop using the input whenever a different bitmap comes back.
 */
package com.norlatro.layout.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ylwl.fixpatch.AntilazyLoad;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public BitmapUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 质量压缩法
     *
     * @param maxSize 最大值(kb)
     */
    public static Bitmap compressBitmap(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        System.out.println("图片压缩前大小：" + baos.toByteArray().length + "byte");
        int quality = 100;
        boolean isNeedRecycle = false;
        // Integer division by 1024 rounds down, so a 2047-byte result counts as 1 KB and passes a
        // maxSize of 1.
        while (baos.toByteArray().length / 1024 > maxSize) {
            quality -= 10;
            isNeedRecycle = true;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);


            System.out.println("质量压缩到原来的" + quality + "%时大小为：" + baos.toByteArray().length + "byte");


        }

        System.out.println("图片压缩后大小：" + baos.toByteArray().length + "byte");
        if (isNeedRecycle) {
            // 手动回收原bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
            recycleBitmap(image);
            return bitmap;
        }
        return image;
    }



    /**
     * 回收bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
