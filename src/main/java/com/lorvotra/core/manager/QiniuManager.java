/*
 * Uploads files from content Uris to remote storage in resumable blocks, and reports progress and
 * the final download URL to an UploadListener. Callers pick an upload* method, which either builds
 * a file key or takes one, and returns that key at once. putFile then asks QiNiuRest for an upload
 * token for the bucket, and on success doResumableUpload starts the transfer. A MyFileBlockRecord
 * keyed by the file key saves each finished block in the cache directory, hands those blocks back
 * when the same key is uploaded again, and is deleted once the upload succeeds. The manager is a
 * singleton created on the first get call.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenbefen.base.constants.AppConfigConstants;

import com.zenbefen.xxqiniusdklibrary.auth.Authorizer;
import com.zenbefen.xxqiniusdklibrary.resumableio.ResumableIO;
import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask;
import com.zenbefen.xxqiniusdklibrary.rs.CallBack;
import com.zenbefen.xxqiniusdklibrary.rs.CallRet;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.xxqiniusdklibrary.rs.UploadCallRet;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.xxqiniusdklibrary.utils.Util;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.rest.QiNiuRest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛的上传管理
 */
public class QiniuManager {
    public static final String BUCKET_SHOW = "starshow";
    public static final String BUCKET_LIVE = "starshow";
    /**
     * Public address prefix for uploaded files; doResumableUpload reports DOMAIN_SHOW followed by
     * the file key as the finished URL.
     */
    public static final String DOMAIN_SHOW = AppConfigConstants.BASE_URL + "files/";
    //七牛的桶名字
    public static final String BUCKET_WALLPIC = "starshow";
    public static final String BUCKET_SOUND = "starshow";
    //声音后缀
    private static final String SUFFIX_SOUND = ".mp3";
    //视频后缀
    private static final String SUFFIX_VIDEO = ".mp4";
    //图片后缀
    private static final String SUFFIX_IMG = ".jpg";
    //壁纸前缀
    private static final String PREFIX_WALLIMG = "_wallpaper_";
    //图片前缀
    private static final String PREFIX_INSTANT_CHAT = "_instant_chat_";
    //图片前缀
    private static final String PREFIX_TOPIC_COVER = "topic_cover_";
    //图片前缀
    private static final String PREFIX_AVATAR = "_avatar_";
    //图片前缀
    private static final String PREFIX_LIVE_COVER = "live_cover_";
    //声音
    public static final int TYPE_SOUND = 1;
    //壁纸
    public static final int TYPE_WALLIMG = 2;
    //话题封面
    public static final int TYPE_TOPIC_COVER = 3;
    //头像
    public static final int TYPE_AVATAR = 4;
    //即时聊天图片
    public static final int TYPE_INSTANT_CHAT = 5;
    //视频
    public static final int TYPE_VIDEO = 6;
    /**
     * Live cover images; getFileName gives them the live_cover_ prefix with no user part.
     */
    public static final int TYPE_LIVE_COVER = 7;
    /**
     * Only get() calls this constructor, so the instance keeps the first Context it is given.
     */
    private QiniuManager(Context context){
        mContext = context;
        executors = new HashMap<String,UploadTaskExecutor>();
    }
    Context mContext;
    static QiniuManager mQiniuManager;
    Map<String,UploadTaskExecutor> executors;
    /**
     * Lazily creates the single instance. Later calls return it whatever context they pass, so the
     * first caller's Context is used for every later cache directory lookup.
     */
    public static QiniuManager get(Context context){
        if(mQiniuManager == null)
            mQiniuManager = new QiniuManager(context);
        return mQiniuManager;
    }
    //文件上传
    public void doResumableUpload(String token, final String id, Uri uri, PutExtra putExtra, final UploadListener listener) {

        // The record is keyed by the upload key, so a retry with the same key reads the blocks
        // that an earlier attempt stored. load returns null when no record file exists.
        final BlockRecord record = new MyFileBlockRecord(mContext,id) ;
        List<SliceUploadTask.Block> blks = record.load();

        // The token comes from putFile's server request; the Authorizer carries it into the
        // upload.
        Authorizer auth = new Authorizer();
        auth.setUploadToken(token);
        // Blocks from the record are passed in together with the callback. The returned executor
        // is the handle to the running transfer.
        UploadTaskExecutor tasker = ResumableIO.putFile(mContext, auth, id, uri,putExtra, blks, new CallBack() {
            @Override
            public void onSuccess(UploadCallRet ret) {
                // Deleting the record on success means a later upload with the same key starts
                // with no stored blocks.
                record.remove();
                // For example, the key "u_avatar_t.1234.jpg" is reported as DOMAIN_SHOW +
                // "u_avatar_t.1234.jpg".
                String url = DOMAIN_SHOW + id;
                listener.onFinish(url);
            }

            @Override
            public void onProcess(long current, long total) {
                listener.onProgress(current, total);
            }

            @Override
            public void onBlockSuccess(SliceUploadTask.Block blk) {
                // Each finished block is appended to the record file as soon as it completes, so
                // it is still there after a failure or after the process exits.
                record.serialize(blk);
            }

            @Override
            public void onFailure(CallRet ret) {
                // A failure leaves the record file in place and is always reported with code -1
                // and the result's text.
                listener.onError(-1, ret.toString());
            }
        });
        // onStart receives the executor, which the caller can keep in order to cancel the
        // transfer.
        listener.onStart(tasker,id);
    }
    /**
     * 上传声音文件只需要返回文件名称即可，得到完整路径需要进行封装此文件在  BUCKET_WALLPIC 桶内
     * @param uri 用户文件
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadSound(Uri uri,final UploadListener listener){
        // The generated key is returned before the upload finishes; the listener reports the
        // outcome.
        String fileName = getFileName(TYPE_SOUND);
        putFile(BUCKET_SOUND,fileName,uri,listener);
        return  fileName;
    }
    /**
     * 上传声音文件只需要返回文件名称即可，得到完整路径需要进行封装此文件在  BUCKET_WALLPIC 桶内
     * @param uri 用户文件
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadSound(String fileName,Uri uri,final UploadListener listener){
        // A null or empty name falls back to a generated one, so the returned value is always the
        // key actually sent.
        if(TextUtils.isEmpty(fileName))
            fileName = getFileName(TYPE_SOUND);
        putFile(BUCKET_SOUND,fileName,uri,listener);
        return  fileName;
    }
    /**
     * 上传视频文件只需要返回文件名称即可，得到完整路径需要进行封装此文件在  BUCKET_WALLPIC 桶内
     * @param uri 用户文件
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadVideo(Uri uri,final UploadListener listener){
        // The key ends in .mp4 and goes to BUCKET_SHOW; it is returned before the upload
        // completes.
        String fileName = getFileName(TYPE_VIDEO);
        putFile(BUCKET_SHOW,fileName,uri,listener);
        return  fileName;
    }
    /**
     * 上传视频文件只需要返回文件名称即可，得到完整路径需要进行封装此文件在  BUCKET_WALLPIC 桶内
     * @param uri 用户文件
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadVideo(String fileName,Uri uri,final UploadListener listener){
        // As with sound, a null or empty name is replaced by a generated .mp4 key.
        if(TextUtils.isEmpty(fileName))
            fileName = getFileName(TYPE_VIDEO);
        putFile(BUCKET_SHOW,fileName,uri,listener);
        return  fileName;
    }
    /**
     * 上传图片文件只需要返回文件名称即可，得到完整路径需要进行封装     type 说明在图片哪个目录
     * @param type 当前       TYPE_WALLIMG 2为壁纸  TYPE_AVATAR 4为头像
     * @param uri 用户文件
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadImg(int type,Uri uri,final UploadListener listener){
        // Passes a null name, so the key is always generated from type.
        return uploadImg(type,uri,null,listener);
    }

    /**
     * 上传图片文件只需要返回文件名称即可，得到完整路径需要进行封装     type 说明在图片哪个目录
     * @param type 当前       TYPE_WALLIMG 2为壁纸  TYPE_AVATAR 4为头像
     * @param uri 用户文件
     * @param fileName 文件名称  (如果为null或者"" 则随机生成) 为方便检索  最好包含用户id  或者使用 UserManager.get().getUser() +  "_xxxxxx"
     * @param listener 状态监听器
     * @return 返回上传文件的名称
     */
    public String uploadImg(int type,Uri uri,String fileName,final UploadListener listener){
        // Any int type is accepted here; only getFileName interprets it, and only when no name is
        // given.
        if(TextUtils.isEmpty(fileName))
            fileName = getFileName(type);
        putFile(BUCKET_SHOW,fileName,uri,listener);
        return  fileName;
    }

    //定义文件的名称，防止重名上传失败
    private String getFileName(int type){
        String suffix = "";
        String prefix = "";
        // Example: TYPE_AVATAR, with getUser() value u, time t and Math.random() 0.1234, gives u +
        // "_avatar_" + t + ".1234.jpg". A type with no case keeps an empty prefix and suffix,
        // giving for example t + ".57".
        switch (type){
            case TYPE_SOUND:
                suffix = SUFFIX_SOUND;
                // The result of getUser() is joined by string conversion, so its toString() forms
                // the start of the key.
                prefix = UserManager.get().getUser() + "_";
                break;
            case TYPE_VIDEO:
                suffix = SUFFIX_VIDEO;
                prefix = UserManager.get().getUser() + "_";
                break;
            case TYPE_WALLIMG:
                suffix = SUFFIX_IMG;
                prefix = UserManager.get().getUser() + PREFIX_WALLIMG;
                break;
            case TYPE_AVATAR:
                suffix = SUFFIX_IMG;
                prefix = UserManager.get().getUser() + PREFIX_AVATAR;
                break;
            case TYPE_INSTANT_CHAT:
                suffix = SUFFIX_IMG;
                prefix = UserManager.get().getUser() + PREFIX_INSTANT_CHAT;
                break;
            // Topic and live covers have no user part, so their keys differ only in time and the
            // random number.
            case TYPE_TOPIC_COVER:
                suffix = SUFFIX_IMG;
                prefix = PREFIX_TOPIC_COVER;
                break;
            case TYPE_LIVE_COVER:
                suffix = SUFFIX_IMG;
                prefix = PREFIX_LIVE_COVER;
                break;
        }
        StringBuffer sb = new StringBuffer();
        // Math.round(Math.random()*10000) ranges from 0 to 10000, which separates names made
        // within the same millisecond in most cases.
        sb.append(prefix).append(System.currentTimeMillis()).append(".").append(Math.round(Math.random()*10000)).append(suffix);
        return sb.toString();
    }
    /**
     * The token request is asynchronous, and the upload starts only inside its success callback,
     * so this method returns before any transfer begins.
     */
    public void putFile(String bucket,final String name, final Uri uri, final UploadListener listener){
        QiNiuRest.getQiNiuToken(bucket, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString throws JSONException when the response has no "token" entry. That
                    // case is only printed, and the listener receives no call.
                    String token = jsonObject.getString("token");
                    PutExtra putExtra = new PutExtra();
                    doResumableUpload(token,name,uri,putExtra, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(NetCode code) {
                // A token failure reaches the listener as code -1 with the server's message.
                listener.onError(-1,code.msg);
            }
        });
    }
    //七牛的存储缓存管理
    static abstract class BlockRecord {
        /**
         * Holds the key after urlsafeBase64 encoding, so a key with characters such as '/' can
         * still be used as a file name by MyFileBlockRecord.
         */
        protected final String id;
        public BlockRecord(Context context, String id) {
            this.id = Util.urlsafeBase64(id);
        }

        public String getId() {
            return this.id;
        }

        /**
         * load returns the blocks stored for this id, serialize adds one block, and remove drops
         * the whole record.
         */
        public abstract List<SliceUploadTask.Block> load();
        public abstract void serialize(SliceUploadTask.Block paramBlock);
        public abstract void remove();
    }
    static class MyBlockRecord extends BlockRecord {
        /**
         * One static map shared by every instance and keyed by encoded id. It lives in memory
         * only, so its contents are gone when the process ends.
         */
        private static HashMap<String, List<SliceUploadTask.Block>> records = new HashMap<String, List<SliceUploadTask.Block>>();
        private List<SliceUploadTask.Block> lastUploadBlocks;

        public MyBlockRecord(Context context, String id) {
            super(context, id);
        }

        @Override
        public List<SliceUploadTask.Block> load() {
            // The first load caches the list in this instance. serialize before any load does
            // nothing, because lastUploadBlocks is still null.
            if (lastUploadBlocks == null) {
                List<SliceUploadTask.Block> t = records.get(id);
                if (t == null) {
                    t = new ArrayList<SliceUploadTask.Block>();
                    records.put(id, t);
                }
                lastUploadBlocks = t;
            }
            return lastUploadBlocks;
        }

        @Override
        public void serialize(SliceUploadTask.Block blk) {
            if (lastUploadBlocks == null)
                return;
            lastUploadBlocks.add(blk);
        }

        @Override
        public void remove() {
            // Only the map entry is removed. This instance's lastUploadBlocks still refers to the
            // old list.
            records.remove(id);
        }
    }


    /**
     * File-backed record: one text file per encoded id under the cache directory's "_qiniu_"
     * folder, holding one block per line.
     */
    static class MyFileBlockRecord extends BlockRecord {
        /**
         * Field separator; toCsv and fromCsv must use the same one and the same field order.
         */
        private static String split = ",";

        private File file;

        public MyFileBlockRecord(Context context, String id) {
            super(context, id);
            initDir(context);
        }

        /**
         * Creates the folder, then points file at the id inside it without creating the file. That
         * is left to initFile on the first serialize.
         */
        private void initDir(Context context) {
            File cdir = context.getCacheDir();
            file = new File(cdir, "_qiniu_");
            if (!file.exists())
                file.mkdirs();
            file = new File(file, id);
        }

        private void initFile() {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public List<SliceUploadTask.Block> load() {
            // No file means no stored blocks and gives null, not an empty list. Any read error
            // also gives null.
            if (!file.exists())
                return null;

            List<SliceUploadTask.Block> blks = null;

            FileReader freader = null;
            BufferedReader reader = null;
            try {
                blks = new ArrayList<SliceUploadTask.Block>();
                freader = new FileReader(file);
                reader = new BufferedReader(freader);

                String line;
                // Lines that fromCsv cannot parse, including blank ones, are skipped rather than
                // ending the read.
                while ((line = reader.readLine()) != null) {
                    SliceUploadTask.Block b = fromCsv(line);
                    if (b != null)
                        blks.add(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
                blks = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ee) {
                    }
                }

                if (freader != null) {
                    try {
                        freader.close();
                    } catch (Exception ee) {
                    }
                }
            }

            return blks;
        }

        @Override
        public void serialize(SliceUploadTask.Block blk) {
            initFile();

            String csv = toCsv(blk);

            BufferedWriter writer = null;
            try {
                // Append mode keeps the earlier blocks. The newline is written before each record,
                // so the file starts with an empty line, which fromCsv skips.
                writer = new BufferedWriter(new FileWriter(file, true));
                writer.newLine();
                writer.write(csv);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ee) {
                    }
                }
            }
        }

        @Override
        public void remove() {
            // The isFile check means remove does nothing when no block was ever stored.
            if (file != null && file.isFile()) {
                file.delete();
            }
        }

        private SliceUploadTask.Block fromCsv(String csv) {
            SliceUploadTask.Block block = null;
            String[] s = csv.split(split);
            // Fewer than four fields, or a bad number, gives null. An empty line splits into a
            // single element and is therefore rejected.
            if (s.length >= 4) {
                try {
                    int idx = Integer.parseInt(s[0]);
                    String ctx = s[1];
                    long length = Long.parseLong(s[2]);
                    String host = s[3];
                    block = new SliceUploadTask.Block(idx, ctx, length, host);
                } catch (Exception e) {
                    e.printStackTrace();
                    block = null;
                }
            }
            return block;
        }

        private String toCsv(SliceUploadTask.Block b) {
            StringBuilder sb = new StringBuilder();
            // Example: block idx 3, ctx "c", length 4194304, host "h" is written as
            // "3,c,4194304,h".
            sb.append(b.getIdx()).append(split).append(b.getCtx())
                    .append(split).append(b.getLength()).append(split)
                    .append(b.getHost());
            return sb.toString();
        }

    }

}
