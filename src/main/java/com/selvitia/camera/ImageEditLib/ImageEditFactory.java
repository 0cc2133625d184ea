/*
 * Builds the lists of entries the photo editor offers (tools, colour filters and effects) and
 * provides helpers that apply a 4x5 colour matrix to an image, rotate an image file, and manage a
 * cache folder. buildImageEditObjs fills ImageEditObj entries, and the filter entries take their
 * matrices from FilterEffect. A caller can pass one of those matrices to setColorFilter, either on
 * a decoded Bitmap or from one file path to another. copyToCachePath and getCachePath place files
 * in one folder under the external cache directory, and clearCache empties it. Every method is
 * static, so callers need no instance.
 */
package com.selvitia.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.selvitia.camera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageEditFactory {


    public static final String DIR = "filterPreviewImages";

    /**
     * Resolves to filterPreviewImages_cache; getCachePath, copyToCachePath and clearCache all use
     * it as a child of the app's external cache directory, so they read and write the same folder.
     */
    public static final String CACHE_DIR = DIR + "_cache";

    /**
     * 创建编辑对象
     */
    public static List<ImageEditObj> buildImageEditObjs (Context context, int mode) {
        // A new list is built on every call, so callers may change or reorder it freely; an
        // unknown mode matches no case and yields an empty list.
        List<ImageEditObj> dataSource = new ArrayList<>();

        switch (mode) {

            // Tool entries carry a localized title, an icon resource and a Tools code, but no
            // filter matrix.
            case Mode.TOOLS:
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_rotation_left), R.mipmap.photo_edit_tools_rotation_left, Tools.LEFT_ROTATE));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_rotation_right), R.mipmap.photo_edit_tools_rotation_right, Tools.RIGHT_ROTATE));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_crop), R.mipmap.photo_edit_tools_crop, Tools.CLIP));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_brightness), R.mipmap.photo_edit_tools_brightness, Tools.BRIGHTNESS));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_contrast), R.mipmap.photo_edit_tools_contrast, Tools.CONTRAST));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_saturation), R.mipmap.photo_edit_tools_saturation, Tools.SATURABILITY));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_sharpness), R.mipmap.photo_edit_tools_sharpness, Tools.ACUTANCE));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_exposure), R.mipmap.photo_edit_tools_exposure, Tools.EXPOSURE));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_hue), R.mipmap.photo_edit_tools_hue, Tools.CHROMA));

                break;

            case Mode.FILTER:

                //原图
                dataSource.add(new ImageEditObj(Effect.FILTER, null));
                // Filter entries have no title or icon (title null, icon id 0) and hold the
                // FilterEffect arrays themselves, because ImageEditObj stores the reference it is
                // given. The null entry above leaves the image as it is, but
                // setColorFilter(Bitmap, float[]) returns null when given it.
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_lomo));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_heibai));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_fugu));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_gete));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_ruihua));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_danya));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_jiuhong));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_qingning));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_langman));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_guangyun));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_landiao));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_menghuan));
                dataSource.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_yese));
                break;

            // Effect entries, like tool entries, carry a title, an icon and a code but no matrix.
            case Mode.EFFECT:
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_blur),  R.mipmap.photo_spec_effect_xuhua, Effect.BLUR));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_toon), R.mipmap.photo_spec_effect_katong, Effect.CARTOON));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_emboss), R.mipmap.photo_spec_seffect_fudiao, Effect.RELIEF));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_white_balance), R.mipmap.photo_spec_effect_white_balance, Effect.WHITE_BALANCE));
                dataSource.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_sketch),R.mipmap.photo_spec_effect_sumiao, Effect.THE_SKETCH));

                break;
        }

        return dataSource;
    }


    /**
     * 生成滤镜预览图
     * @param buildImageEditObjs
     */
    public static void getColorFilterPreviewImages (List<ImageEditObj> buildImageEditObjs){

        new AsyncTask<List<ImageEditObj>, String, Void> (){

            @Override
            protected Void doInBackground(List<ImageEditObj>... params) {
                if (params.length == 0) {
                    return null;
                }

              List<ImageEditObj> buildImageEditObjs = params[0];

                for (ImageEditObj item : buildImageEditObjs){



                }

                publishProgress();
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }.execute(buildImageEditObjs);
    }

    /**
     * 图片加滤镜
     *
     * @param input 输入路径
     * @param output 输出路径
     * @param filter 滤镜
     * @return 输出文件是否存在
     */
    public static boolean setColorFilter(String input, String output, float[] filter){
        // Both bitmaps are declared outside try so that the finally block can recycle them on
        // every path, including after the return.
        Bitmap inputImage = null;
        Bitmap outputImage = null;

        try {

            // decodeFile returns null when the file is missing or is not an image; getWidth then
            // throws, and the catch turns that into a false result.
            inputImage = BitmapFactory.decodeFile(input);
            // RGB_565 stores 16 bits per pixel and no alpha channel, so it uses half the memory of
            // ARGB_8888; transparency is lost, which matters little because the result is saved as
            // JPEG.
            outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(outputImage);
            Paint paint = new Paint();

            // A matrix of length 0 or 1 skips the filter, and the image is copied unchanged.
            // Otherwise ColorMatrix takes 20 values in 4x5 row-major order: each output channel is
            // its row's weights times R, G, B and A plus the fifth value, clamped to 0..255. With
            // color_heibai, a grey pixel 100,100,100 gives 0.8*100+1.6*100+0.2*100-163.9 = 96.1 in
            // each channel. A null filter throws here and also ends in false.
            if(filter.length > 1){
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(filter);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(filter);
                paint.setColorFilter(colorFilter);
            }

            // Drawing at 0,0 on a canvas of the same size passes every pixel through the paint's
            // colour filter.
            canvas.drawBitmap(inputImage, 0, 0, paint);

            // The output stream is closed before the existence check below, which passes as soon
            // as the file has been created, even if writing failed.
            try (FileOutputStream out = new FileOutputStream(output)) {
                outputImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            return new File(output).exists();

        } catch (Exception e){

        } catch (OutOfMemoryError error){

        } finally {
            // Recycling releases the pixel memory at once, and neither bitmap leaves this method.
            // Decoding errors, file errors and OutOfMemoryError all pass through here before the
            // method returns false.
            if(inputImage != null){
                inputImage.recycle();
            }
            if (outputImage != null){
                outputImage.recycle();
            }
        }

        return false;
    }


    /**
     * 图片加滤镜
     *
     * @param input 第一个参数 Bitmap 源图
     * @param filter 第二个参数 float[] 滤镜矩阵
     */
    public static Bitmap setColorFilter (Bitmap input, float[] filter){

        // Unlike the path-based overload, this one neither decodes nor saves. The caller keeps
        // ownership of input, which is not recycled, and receives a new bitmap to recycle itself.
        // A null input or filter, or a failure such as OutOfMemoryError, yields null.
        if (input != null && filter != null) {
            Bitmap output = null;

            try {
                output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();

                // The rule matches the file version: length 0 or 1 means a plain copy, and other
                // lengths must supply the 20 ColorMatrix values, or set throws and null is
                // returned.
                if(filter.length > 1){
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.set(filter);
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(filter);
                    paint.setColorFilter(colorFilter);
                }

                if(input != null){
                    canvas.drawBitmap(input, 0, 0, paint);
                }

                return output;

            } catch (Exception e){

            } catch (OutOfMemoryError error){

            }
        }


        return null;
    }

    /**
     * 获取缓存文件路径
     * @param context
     * @param fileName
     * @return
     */
    public static String getCachePath(Context context, String fileName) {
        // Only the folder is created if needed; the file at the returned path is neither created
        // nor checked.
        File cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath() + File.separator + fileName;

    }

    /**
     * 清理缓存
     * @param context
     */
    public static void clearCache(Context context) {
        File cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            return;
        }

        // listFiles returns null on an I/O error or when the path is not a directory, so a null
        // array and an empty array both end the method.
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Only direct children are removed. File.delete fails on a subfolder that is not empty,
        // and its result is ignored, so the method reports nothing.
        for (File file : files) {
            file.delete();
        }

    }

    //获取文件名后缀
    public static String getFileSuff (String fileName){
        try {
            // The suffix keeps the dot: photo.jpg gives .jpg and a.b.png gives .png. With no dot,
            // lastIndexOf returns -1 and substring throws, as a null name also does, and both
            // cases give an empty string.
            return fileName.substring(fileName.lastIndexOf("."));
        } catch (Exception e){
            return "";
        }
    }

    /**
     * 拷贝一份图片到缓存目录
     * @param context
     * @param srcPath
     * @return
     */
    public static String copyToCachePath (Context context, String srcPath){

        // This is the same folder that getCachePath returns paths in, created before the copy if
        // it is absent.
        File cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        String path;

        try {
            // A source path without a dot throws here, so null is returned before any file is
            // opened.
            String suffix = srcPath.substring(srcPath.lastIndexOf("."));
            // The copy is named hei_ plus the current time in milliseconds plus the source suffix,
            // for example hei_1234.jpg for a .jpg source; the source file is left untouched.
            path = cacheDir.getAbsolutePath() + File.separator + "hei_" + System.currentTimeMillis() + suffix;
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int len=0;

            // read returns -1 at the end of the file, which stops the loop; each chunk of up to
            // 1024 bytes is written and flushed before the next read.
            while((len = fis.read(buffer)) > 0){
                fos.write(buffer, 0, len);
                fos.flush();
            }
            // The path is returned only once the whole file is copied. The finally block still
            // closes both streams afterwards, and a failure in close is only printed.
            return path;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }


        // Any failure to build the path, read or write lands here as null.
        return null;
    }

    /**
     * 旋转照片
     * @param input 输入路径
     * @param output 输出路径
     * @param rotateDegrees 角度
     */
    public static void rotationImage (String input, String output, float rotateDegrees) {

        new AsyncTask<String, Void, String> (){

            @Override
            protected String doInBackground(String... params) {


                return null;
            }

        };
    }

    /**
     * 旋转照片
     * @param input 输入路径
     * @param output 输出路径
     * @param rotateDegrees 角度
     */
    public static String rotateImageFile (String input, String output, float rotateDegrees) {
        Bitmap bitmap = null;
        Bitmap newBitmap = null;

        try {

            // A file that cannot be decoded leaves bitmap null, so getWidth throws and null is
            // returned.
            bitmap = BitmapFactory.decodeFile(input);

            Matrix matrix = new Matrix();
            // Positive degrees turn the image clockwise on screen. createBitmap sizes the result
            // to the rotated bounds, so a 4000x3000 image turned by 90 becomes 3000x4000, and
            // filter true smooths angles that are not multiples of 90.
            matrix.postRotate(rotateDegrees);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The quality is 70, lower than the 90 used by setColorFilter.
            try (FileOutputStream out = new FileOutputStream(output)) {
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }

            // The output path is returned on success and null on failure.
            return output;

        } catch (OutOfMemoryError error) {

        } catch (Exception e){

        } finally {

            // Both bitmaps are recycled on every path; the file written to disk is the only result
            // kept.
            if(bitmap != null) bitmap.recycle();
            if(newBitmap != null) newBitmap.recycle();
        }
        return null;
    }



    //特效和滤镜选择Model
    public interface Mode {
        int TOOLS = 1;//工具栏
        int FILTER = 2; //滤镜
        int EFFECT = 3; //特效
    }


    //工具
    public interface Tools {
        /**
         * Tools codes 1 to 9 and Effect codes 17 to 22 and 273 do not overlap, so the value from
         * getEffect alone tells a tool, an effect or a colour filter apart.
         */
        int LEFT_ROTATE = 1; //左旋转
        int RIGHT_ROTATE = 2; //右旋转
        int CLIP = 3; //裁剪
        int BRIGHTNESS = 4; //亮度
        int CONTRAST = 5; //对比度
        int SATURABILITY = 6; //饱合度
        int ACUTANCE = 7; //锐度
        int EXPOSURE = 8; //曝光
        int CHROMA = 9; //色度
    }

    //特效
    public interface Effect {
        /**
         * Every entry built in FILTER mode carries this code, so the stored matrix, not the code,
         * tells the filters apart.
         */
        int FILTER = 273; //滤镜特效

        int BEAUTY = 17; //美肤
        int BLUR = 18; //虚化
        int CARTOON = 19; //卡通
        int RELIEF = 20;//浮雕
        int WHITE_BALANCE = 21;//白平衡
        int THE_SKETCH = 22;//素描
    }


    /**
     * 预设滤镜矩阵
     */
    public interface FilterEffect {
        /**
         * Each array is one 20-value ColorMatrix in row-major order, with red, green, blue and
         * alpha rows. The interface fields are static final, but the array contents stay mutable
         * and are shared by every ImageEditObj made from them, so writing into one changes it
         * everywhere.
         */
        float[] color_lomo = new float[]{1.7f,0.1f,0.1f,0,-73.1f,
                0,1.7f,0.1f,0,-73.1f,
                0,0.1f,1.6f,0,-73.1f,
                0,0,0,1,0};
        float[] color_heibai = new float[]{0.8f,1.6f,0.2f,0,-163.9f,
                0.8f,1.6f,0.2f,0,-163.9f,
                0.8f,1.6f,0.2f,0,-163.9f,
                0,0,0,1,0};
        float[] color_fugu = new float[]{(float) 0.2,(float) 0.5,(float) 0.1,0,40.8f,
                (float) 0.2,(float) 0.5,(float) 0.1,0,40.8f,
                (float) 0.2,(float) 0.5,(float) 0.1,0,40.8f,
                0,0,0,1,0};
        float[] color_gete = new float[]{(float) 1.9,(float) -0.3,(float) -0.2,0,-87.0f,
                (float) -0.2,(float) 1.7,(float) -0.1,0,-87.0f,
                (float) -0.1,(float) -0.6,(float) 2.0,0,-87.0f,
                0,0,0,1,0};
        float[] color_ruihua = new float[]{(float) 4.8,(float) -1.0,(float) -0.1,0,-388.4f,
                (float) -0.5,(float) 4.4,(float) -0.1,0,-388.4f,
                (float) -0.5,(float) -1.0,(float) 5.2,0,-388.4f,
                0,0,0,1,0};
        float[] color_danya = new float[]{(float)0.6,(float)0.3,(float)0.1,0,73.3f,
                (float)0.2,(float)0.7,(float)0.1,0,73.3f,
                (float)0.2,(float)0.3,(float)0.4,0,73.3f,
                0,0,0,1,0};

        /*酒红*/
        float[] color_jiuhong = new float[]{(float)1.2,(float)0.0,(float)0.0,0,0f,
                (float)0.0,(float)0.9,(float)0.0,0,0.0f,
                (float)0.0,(float)0.0,(float)0.8,0,0.0f,
                0,0,0,1,0};
        /*青柠*/
        float[] color_qingning = new float[]{(float)0.9,(float)0.0,(float)0.0,0,0f,
                (float)0.f,(float)1.1,(float)0.0,0,0.0f,
                (float)0.0,(float)0.0,(float)0.9,0,0.0f,
                0,0,0,1,0};
        /*浪漫*/
        float[] color_langman = new float[]{(float)0.9,(float)0.0,(float)0.0,0,63.0f,
                (float)0.f,(float)0.9,(float)0.0,0,63.0f,
                (float)0.0,(float)0.0,(float)0.9,0,63.0f,
                0,0,0,1,0};
        /*光晕*/
        float[] color_guangyun = new float[]{(float)0.9,(float)0.0,(float)0.0,0,64.9f,
                (float)0.f,(float)0.9,(float)0.0,0,64.9f,
                (float)0.0,(float)0.0,(float)0.9,0,64.9f,
                0,0,0,1,0};
        /*蓝调*/
        float[] color_landiao = new float[]{(float)2.1,(float)-1.4,(float)0.6,0,(float)-31.0,
                (float)-0.3,(float)2.0,(float)-0.3,0,(float)-31.0f,
                (float)-1.1,(float)-0.2,(float)2.6,0,(float)-31.0f,
                0,0,0,1,0};
        /*梦幻*/
        float[] color_menghuan = new float[]{(float)0.8,(float)0.3,(float)0.1,0,(float)46.5,
                (float)0.1,(float)0.9,(float)0.0,0,(float)46.5f,
                (float)0.1,(float)0.3,(float)0.7,0,(float)46.5f,
                0,0,0,1,0};
        /*夜色*/
        float[] color_yese = new float[]{(float)1.0,(float)0.0,(float)0.0,0,(float)-66.6,
                (float)0.f,(float)1.1,(float)0.0,0,(float)-66.6f,
                (float)0.0,(float)0.0,(float)1.0,0,(float)-66.6f,
                0,0,0,1,0};
    }

}
