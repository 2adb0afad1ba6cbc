/*
 * Plays short audio clips with at most one MediaPlayer at a time, held in mCurMediaPlayer. Both
 * play methods first release any current player, so a new clip cuts off the previous one. They
 * then create, start and store a new player whose completion callback releases it and clears the
 * field. getInstance lazily creates one shared instance bound to its first Context.
 */
package com.norveren.android.edog.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayVoiceManager {
	private static PlayVoiceManager instance = null;
	private Context mContext = null;
	private MediaPlayer mCurMediaPlayer = null;//当前播放的音频
	public PlayVoiceManager(Context con){
		mContext = con;
	}
	
	/**
	 * Not synchronized; later calls ignore their Context and reuse the first one.
	 */
	public static PlayVoiceManager getInstance(Context con){
		if(instance == null){
			instance = new PlayVoiceManager(con);  
		} 
		return instance;
	}
	
	public boolean isPlaying(){
		// True until completion or release clears the field.
		return mCurMediaPlayer == null?false:true;
	}
	
	/**
	 * 传入了音频名字，播放某段音频
	 * @param voiceName
	 */
	public void playVoice(String voiceName){
		try{
			if(mCurMediaPlayer != null){
				mCurMediaPlayer.release();
				mCurMediaPlayer = null;
			}
			
			// getIdentifier returns 0 when no raw resource has that name, and then nothing plays.
			int resourceID = mContext.getResources().getIdentifier(voiceName, "raw",mContext.getPackageName());
			if(resourceID != 0){//资源文件存在
				MediaPlayer mp = MediaPlayer.create(mContext, resourceID);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					public void onCompletion(MediaPlayer mp){
						// The player releases itself here, so a finished clip leaves nothing for
						// destory to release.
						mp.release();
						mCurMediaPlayer = null;
					}
				});
				mCurMediaPlayer = mp;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 根据音频ID 播放语音
	 * @param voiceID
	 */
	public void play(int voiceID){
		try{
			if(mCurMediaPlayer != null){
				mCurMediaPlayer.release();
				mCurMediaPlayer = null;
			}
			
			// voiceID is passed straight to create without an existence check. A null player makes
			// start throw, and the catch below logs it.
			MediaPlayer mp = MediaPlayer.create(mContext, voiceID);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp){
					mp.release();
					mCurMediaPlayer = null;
				}
			});
			mCurMediaPlayer = mp;
		}catch(Exception e){
			e.printStackTrace();				
		}
	}
	
	public void destory() {
		if (mCurMediaPlayer != null) {
			mCurMediaPlayer.release();
			mCurMediaPlayer = null;
		}
	}
}
