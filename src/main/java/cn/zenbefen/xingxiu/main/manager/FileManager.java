/*
 * Lazily created singleton that owns an app temp folder on external storage and reports or clears
 * cache space. The constructor calls init only when external storage is mounted, and tempFolder
 * stays null otherwise. The path getters append names to tempFolder. Size and clearing both cover
 * the temp folder and the application cache directory.
 */
package cn.zenbefen.xingxiu.main.manager;

import android.os.Environment;

import com.lorvotra.core.context.XXApplication;

import java.io.File;
import java.text.DecimalFormat;

public class FileManager {
    static FileManager mFileManager;

    private FileManager(){
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if(hasSDCard){
            init();
        }
    }

    /**
     * The first call builds the instance; later calls return the same one.
     */
    public static FileManager get() {
        if(mFileManager == null){
            mFileManager = new FileManager();
        }
        return mFileManager;
    }

    final String prefix = "acmeapps";
    final String appName = "yys";
    String tempFolder;

    public void init(){
        String sdFolder =  System.getenv("EXTERNAL_STORAGE");
        // Prefers the EXTERNAL_STORAGE variable and falls back to the platform external directory
        // when that variable is unset or its path does not exist.
        if(sdFolder == null || !new File(sdFolder).exists()){
            sdFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // A root of "/storage/emulated/0" gives "/storage/emulated/0/acmeapps/yys/temp/"; the
        // trailing slash lets the getters append file names directly.
        tempFolder = sdFolder + "/" + prefix  + "/" + appName + "/temp/";
        File tmp = new File(tempFolder);
        if(!tmp.exists()){
            tmp.mkdirs();
        }
    }

    public String getTempFolder() {
        // Recreates the folder if it was deleted after init.
        File file = new File(tempFolder);
        if(!file.exists()){
            file.mkdirs();
        }
        return tempFolder;
    }

    /**
     * 清理缓存
     * */
    public void clearCache(){
        // Deletion runs on a background thread, so clearCache returns before the files are gone.
        new Thread(){
            @Override
            public void run() {
                clearDir(new File(tempFolder));
                clearDir(XXApplication.getApp().getCacheDir());
            }
        }.start();
    }

    /**
     * Deletes files only; directories, including the temp folder itself, are kept.
     */
    void clearDir(File dir){
        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            for(File f : files){
                clearDir(f);
            }
        }else{
            dir.delete();
        }
    }

    //得到缓存大小
    public String getCacheSize(){
        File file = new File(tempFolder);
        long size = getFolderSize(file);
        size += getFolderSize(XXApplication.getApp().getCacheDir());
        return formetFileSize(size);
    }

    //递归
    long getFolderSize(File file){
        long size = 0;
        // A missing path or a plain file counts as 0.
        if(file!=null&&file.exists()&&file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                } else
                {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    //转换文件大小
    String formetFileSize(long size) {
        // The "#.00" pattern forces two decimals, so 1536 bytes is 1.5 K, shown as "1.50K". A size
        // of 0 returns an empty string.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(size!=0) {
            if (size < 1024) {
                fileSizeString = df.format((double) size) + "B";
            } else if (size < 1048576) {
                fileSizeString = df.format((double) size / 1024) + "K";
            } else if (size < 1073741824) {
                fileSizeString = df.format((double) size / 1048576) + "M";
            } else {
                fileSizeString = df.format((double) size / 1073741824) + "G";
            }
        }
        return fileSizeString;
    }

    /**
     * These two fixed paths do not depend on tempFolder or on init.
     */
    public String getSpeechTempMp3() {
        return "/sdcard/temp/speech";
    }
    public String getSpeechTemp2(){
        return "/sdcard/temp/speech.rtmp";
    }
    public String getSpeechTemp() {
        StringBuffer sb = new StringBuffer();
        sb.append(tempFolder);
        sb.append("speech.rtmp");
        return sb.toString();
    }
    /**
     * Names the file by the current millisecond, so two calls within the same millisecond return
     * the same path.
     */
    public String getRandomTemp() {
        StringBuffer sb = new StringBuffer();
        sb.append(tempFolder);
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public String getSpeechAmr() {
        StringBuffer sb = new StringBuffer();
        sb.append(tempFolder);
        sb.append("speech.amr");
        return sb.toString();
    }
}
