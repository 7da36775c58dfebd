package com.lorrono.secretvideorecorder.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Disables sounds by muting the camera shutter or the audio streams
 */

public class AudioMuter {

	/**
	 * Streams zeroed by muteStreams and restored by restoreStreams. Their int values are the keys
	 * of savedVolumes.
	 */
	private static int[] streamTypes = {AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM,
			AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF,};
	private static Map<Integer, Integer> savedVolumes = new HashMap<Integer, Integer>();

	public static void setShutterMuted(Context context, Camera camera, boolean disableSound) {
		try {
			// Camera#enableShutterSound is only available from API 17
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// A false return means the shutter sound could not be changed, so muting the
				// streams takes over.
				if (!camera.enableShutterSound(!disableSound)) {
					setMuted(context, disableSound);
				}
			} else {
				setMuted(context, disableSound);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setMuted(context, disableSound);
		}
	}

	public static void setMuted(Context context, boolean disableSound) {
		try {
			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (disableSound) {
				muteStreams(manager);
			} else {
				restoreStreams(manager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void muteStreams(AudioManager manager) {
		for (int type : streamTypes) {
			final int originVolume = manager.getStreamVolume(type);
			// A second mute before a restore keeps the level that the first one saved.
			if (!savedVolumes.containsKey(type))
				savedVolumes.put(type, originVolume);
			manager.setStreamVolume(type, 0, 0);
		}
	}

	private static void restoreStreams(AudioManager manager) {
		for (int type : streamTypes) {
			// Called before any mute, remove returns null. Unboxing it throws, and setMuted
			// catches that.
			manager.setStreamVolume(type, savedVolumes.remove(type), 0);
		}
	}
}
