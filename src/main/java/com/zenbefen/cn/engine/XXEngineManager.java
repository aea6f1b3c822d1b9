/*
 * Keeps one process-wide registry of engine objects and hands them out to callers. init stores the
 * Context and marks the manager ready. register then builds the database, IM, live and system
 * engines in that order, passing each the stored Context and the user. The IM, live and player
 * engines are created by reflection from class-name strings through getModuleObject, so a class
 * that is absent at run time leaves its field null instead of stopping the app. Getters check init
 * first, create the three player engines on their first request, and throw when an engine is still
 * absent; unregister logs out IM and releases the players.
 */
package com.zenbefen.cn.engine;

import android.content.Context;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.db.XXDatabaseEngine;
import com.zenbefen.cn.engine.im.XXIMEngine;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.cn.engine.play.XXPlayerEngine;
import com.zenbefen.cn.engine.system.XXSystemEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class XXEngineManager {
	/**
	 * Fully qualified class names loaded at run time. Each class needs a public no-argument
	 * constructor to be loaded, and its instance must implement the engine type its register
	 * method casts to, or that cast throws ClassCastException.
	 */
	private static final String MODULE_IM = "com.zenbefen.cn.rongimlibrary.RongIMEngine";
	private static final String MODULE_LIVE = "com.zenbefen.cn.live.XXLiveEngine";
	private static final String MODULE_MEDIA_PLAYER = "com.zenbefen.cn.yflivelibrary.YfMediaPlayer";
	private static final String MODULE_LIVE_RECORD_PLAYER = "com.zenbefen.cn.yflivelibrary.YfLiveRecordPlayer";//直播回放播放器
	private static final String MODULE_AUDIO_PLAYER = "com.sytetec.playerservice.player.XXAudioMediaPlayer";
	private static final String MODULE_DATABASE = "com.zenbefen.cn.engine.db.XXDatabaseEngine";
	
	private XXIMEngine mXXIMEngine;
	private XXLiveEngine mXXLiveEngine;
	private XXPlayerEngine mXXPlayerEngine;
	private XXPlayerEngine mXXLiveRecordPlayerEngine;
	private XXPlayerEngine mAudioPlayerEngine;
	private XXSystemEngine mXXSystemEngine;
	private XXDatabaseEngine mXXDatabaseEngine;
	/**
	 * Set only by init; checkInit in every getter throws until then.
	 */
	private boolean	isInit = false;
	private Context mContext;
	private static XXEngineManager mXXEngineManager;
	
	private XXEngineManager(){}
	/**
	 * Lazily creates the single instance, and is synchronized so that two threads calling at once
	 * get the same object.
	 */
	public static synchronized XXEngineManager get(){
		if(mXXEngineManager == null){
			mXXEngineManager = new XXEngineManager();
		}
		return mXXEngineManager;
	}
	
	/**
	 * Must run before register, since each engine's init receives mContext; the register methods
	 * do not check isInit themselves.
	 */
	public void init(Context context){
		mContext = context;
		isInit = true;
	}
	
	/**
	 * userInfo must be non-null here because toString is called for the log line, even though
	 * registerIMEngine skips login when it is null.
	 */
	public void register(XXUserInfo userInfo){
		DeBugLog.d("注册引擎:" + userInfo.toString());
		registerDatabaseEngine(userInfo);
		registerIMEngine(userInfo);
		registerLiveEngine(userInfo);
		registerSystemEngine();
	}
	
	/**
	 * The IM engine is logged out and dropped and the live engine dropped, so their getters throw
	 * until register runs again. The video and live-record players are released but stay in their
	 * fields, so their getters return the same objects; the audio, database and system engines are
	 * left as they are.
	 */
	public void unregister(){
		if(mXXIMEngine != null){
			mXXIMEngine.logout();
			mXXIMEngine = null;
		}
		
		if(mXXLiveEngine != null){
			mXXLiveEngine = null;
		}
		
		if(mXXPlayerEngine != null){
			mXXPlayerEngine.release();
		}
		
		if(mXXLiveRecordPlayerEngine != null){
			mXXLiveRecordPlayerEngine.release();
		}
	}
	
	public void registerIMEngine(XXUserInfo userInfo){
		// A null result means the module class could not be loaded or built, and any previous
		// mXXIMEngine is then kept.
		Object obj = getModuleObject(MODULE_IM);
		if(obj != null){
			mXXIMEngine = (XXIMEngine) obj;
			mXXIMEngine.init(mContext);
			if(userInfo != null){
				mXXIMEngine.login(userInfo);
			}
		}
	}
	
	public void registerLiveEngine(XXUserInfo userInfo){
		Object obj = getModuleObject(MODULE_LIVE);
		if(obj != null){
			mXXLiveEngine = (XXLiveEngine) obj;
			mXXLiveEngine.init(mContext, userInfo);
		}
	}
	
	public void registerDatabaseEngine(XXUserInfo userInfo){
		// Built directly rather than by reflection, and a new instance replaces the previous one
		// on each register call.
		mXXDatabaseEngine = new XXDatabaseEngine();
		mXXDatabaseEngine.init(mContext, userInfo);
	}
	
	public void registerMediaPlayer(){
		Object obj = getModuleObject(MODULE_MEDIA_PLAYER);
		if(obj != null){
			mXXPlayerEngine = (XXPlayerEngine) obj;
			mXXPlayerEngine.init(mContext);
		}
	}
	
	public void registerLiveRecordPlayer(){
		Object obj = getModuleObject(MODULE_LIVE_RECORD_PLAYER);
		if(obj != null){
			mXXLiveRecordPlayerEngine = (XXPlayerEngine) obj;
			mXXLiveRecordPlayerEngine.init(mContext);
		}
	}
	
	public void registerAudioPlayer(){
		Object obj = getModuleObject(MODULE_AUDIO_PLAYER);
		if(obj != null){
			mAudioPlayerEngine = (XXPlayerEngine) obj;
			mAudioPlayerEngine.init(mContext);
		}
	}
	
	public void registerSystemEngine(){
		mXXSystemEngine = new XXSystemEngine();
		mXXSystemEngine.init(mContext);
	}

	public XXIMEngine getIMEngine() {
		checkInit();
		// Only register sets this field, so this throws when register was not called or the IM
		// module could not be loaded.
		if(mXXIMEngine == null) throw new ClassCastException("can't not found IM engine module");
		return mXXIMEngine;
	}
	
	public XXLiveEngine getLiveEngine() {
		checkInit();
		if(mXXLiveEngine == null) throw new ClassCastException("can't not found live engine module");
		return mXXLiveEngine;
	}
	
	public XXDatabaseEngine getDatabaseEngine() {
		checkInit();
		if(mXXDatabaseEngine == null) throw new ClassCastException("can't not found database engine module");
		return mXXDatabaseEngine;
	}
	
	public XXPlayerEngine getVideoPlayerEngine() {
		checkInit();
		// The first request loads the player module, and the second null check below catches a
		// module that failed to load.
		if(mXXPlayerEngine == null){
			registerMediaPlayer();
		}
		if(mXXPlayerEngine == null) throw new ClassCastException("can't not found play engine module");
		return mXXPlayerEngine;
	}
	
	public XXPlayerEngine getLiveRecordPlayerEngine(){
		checkInit();
		if(mXXLiveRecordPlayerEngine == null){
			registerLiveRecordPlayer();
		}
		if(mXXLiveRecordPlayerEngine == null) throw new ClassCastException("can't not found live record engine module");
		return mXXLiveRecordPlayerEngine;
	}
	
	public XXPlayerEngine getAudioPlayerEngine() {
		checkInit();
		if(mAudioPlayerEngine == null){
			registerAudioPlayer();
		}
		if(mAudioPlayerEngine == null) throw new ClassCastException("can't not found play engine module");
		return mAudioPlayerEngine;
	}
	
	public XXSystemEngine getSystemEngine(){
		checkInit();
		if(mXXSystemEngine == null) throw new ClassCastException("can't not found system engine module");
		return mXXSystemEngine;
	}
	
	private void checkInit(){
		if(!isInit) throw new ExceptionInInitializerError("must call init first");
	}
	
	/**
	 * Loads the named class and calls its public no-argument constructor. Each listed failure,
	 * such as a missing class or a constructor that throws, is printed and turned into a null
	 * return, which callers treat as an absent module.
	 */
	public Object getModuleObject(String module){
		try {
			Class<?> clazz = Class.forName(module);
			Class<?> [] paramTypes = {};
			Object[] params = {};
			Constructor<?> con  = clazz.getConstructor(paramTypes);
			return con.newInstance(params);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
}
