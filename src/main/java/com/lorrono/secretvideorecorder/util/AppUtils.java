package com.lorrono.secretvideorecorder.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvotor.svr.service.RecordingService;
import com.gc.materialdesign.views.Slider;
import com.mediacoding.background.videorecorder.R;

import java.io.File;
import java.util.Random;

public class AppUtils {

	/**
	 * -1 means no system volume has been captured yet.
	 */
	public static int previousVolume = -1;

	public static int getBatteryPercent(Context context) {
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Percent from level over scale, e.g. 45 of 50 gives 90. If either extra is missing the
		// result is 50.
		return (level != -1 && scale != -1) ? level * 100 / scale : 50;
	}

	public static void showTextDialog(Context context, String title, String message) {
		new MaterialDialog.Builder(context).title(title).content(message).positiveText(R.string.ok).show();
	}

	/**
	 * The dialog is already shown when it is returned, so the caller only needs to keep it to
	 * dismiss it.
	 */
	public static MaterialDialog showResourceDialog(Context context, @StringRes int titleRes, @StringRes int messageRes) {
		MaterialDialog buttonsDialog = new MaterialDialog.Builder(context).title(titleRes).content(messageRes).positiveText(R.string.ok).build();
		buttonsDialog.show();
		return buttonsDialog;
	}

	public static void setupSliderMax(Slider slider) {
		slider.setMax(slider.getContext().getResources().getInteger(R.integer.max_duration));
	}

	public static void sendRecordingCommand(Context context, int command) {
		sendRecordingCommandWithReceiver(context, command, null);
	}

	public static void sendRecordingCommandWithReceiver(Context context, int command, String intentAction) {
		Intent intent = new Intent(context, RecordingService.class);
		if (intentAction != null) {
			Intent resultIntent = new Intent();
			resultIntent.setAction(intentAction);
			// The PendingIntent goes into the "receiver" extra so the service can broadcast back
			// on intentAction.
			PendingIntent receiver = PendingIntent.getBroadcast(context, 0, resultIntent, 0);
			Bundle bundle = new Bundle();
			bundle.putParcelable("receiver", receiver);
			intent.putExtras(bundle);
		}
		intent.putExtra("msg_key", command);
		context.startService(intent);
	}

	public static void openAppInMarket(Context context) {
		final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

		rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			context.startActivity(rateAppIntent);
		} catch (ActivityNotFoundException e) {
			// Falls back to the web store page when no app handles the market: scheme. If nothing
			// handles that either, the exception escapes.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	public static void openProInMarket(Context context) {
		final String PRO_PACKAGE = "com.lorrono.secretvideorecorder.pro";
		final Uri uri = Uri.parse("market://details?id=" + PRO_PACKAGE);
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + PRO_PACKAGE)));
		}
	}

	public static void openDeveloperPage(Context context) {
		final String DEVELOPER_NAME = "ExampleStudio";
		final Uri uri = Uri.parse("market://developer?id=" + DEVELOPER_NAME);
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=" + DEVELOPER_NAME)));
		}
	}

	/**
	 * Returns true when anything exists at the path, a plain file included.
	 */
	public static boolean ensureDirectory(File directory) {
		if (!directory.exists()) {
			boolean mkDir = directory.mkdirs();
			if (!mkDir) {
				Log.d("Utils", "mkDir fail at " + directory.getName());
				return false;
			}
		}
		return true;
	}

	public static File getVideoDirectory(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no saved path the default is <external storage>/<app name>. The result of
		// ensureDirectory is ignored, so the directory may not exist.
		String videoPathName = prefs.getString("video_path", null);
		if (videoPathName == null) {
			File videoPath = Environment.getExternalStorageDirectory();
			videoPathName = new File(videoPath, context.getString(R.string.app_name)).getPath();
		}
		final File videoDir = new File(videoPathName);
		ensureDirectory(videoDir);
		return videoDir;
	}

	public static String formatDuration(long durationInMs) {
		// Integer division truncates, e.g. 125999 ms gives 125 s, which is "2:05". Minutes are not
		// capped, so 3600000 ms gives "60:00".
		long duration = durationInMs / 1000;
		long min = duration / 60;
		long sec = duration - min * 60;
		return "" + min + ":" + (sec < 10 ? "0" + sec : sec);
	}

	/**
	 * Same result as the long overload for int input.
	 */
	public static String formatDuration(int durationInMs) {
		long duration = durationInMs / 1000;
		long min = duration / 60;
		long sec = duration - min * 60;
		return "" + min + ":" + (sec < 10 ? "0" + sec : sec);
	}

	public static String stripExtension(String fileName) {
		// The name must contain a dot, e.g. "a.b.mp4" gives "a.b". Without a dot lastIndexOf
		// returns -1 and substring throws.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	public static void updateVideoMetadata(String title, String filePath, int videoID, ContentResolver contentResolver) {
		ContentValues newValues = new ContentValues(2);
		newValues.put(MediaStore.MediaColumns.TITLE, title);
		newValues.put(MediaStore.MediaColumns.DATA, filePath);

		// Only the row whose _ID equals videoID is updated. If none matches, nothing changes.
		contentResolver.update(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				newValues,
				MediaStore.MediaColumns._ID + "=" +
						videoID,
				null);
	}

	public static void createNoMediaFile(Context context) {
		final File videoDir = getVideoDirectory(context);
		// A .nomedia file makes the media scanner skip this folder.
		File file = new File(videoDir, ".nomedia");
		try {
			if (!file.exists()) {
				Log.d("Utils", "create new .nomedia");
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeNoMediaFile(Context context) {
		final File videoDir = getVideoDirectory(context);
		File file = new File(videoDir, ".nomedia");
		if (file.exists()) {
			Log.d("Utils", "delete .nomedia");
			file.delete();
		}
		// Rescan so the removed .nomedia lets existing videos show up in media queries.
		AppUtils.scanMediaFolder(context);
	}

	public static long getAvailableSpaceMb() {
		final File dir = Environment.getExternalStorageDirectory();
		final String storagePath = dir.getPath();

		StatFs stat = new StatFs(storagePath);
		// Both factors are cast to long before multiplying, so a large card cannot overflow int.
		// For example, 2000000 blocks of 4096 bytes is 8192000000 bytes, or 7812 MB.
		long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		return bytesAvailable / 1048576;
	}

	public static void scanMediaFolder(Context context) {
		boolean kitKatOrNewerVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		// The older branch sends ACTION_MEDIA_MOUNTED, which only system apps may send from KitKat
		// on.
		if (kitKatOrNewerVersion) { //KITKAT
			// A scan-file request scans one file, so each file of the folder gets its own.
			File[] files = getVideoDirectory(context).listFiles();
			if (files != null) {
				for (File file : files) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(Uri.fromFile(file));
					context.sendBroadcast(mediaScanIntent);
				}
			}
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(getVideoDirectory(context))));
		}
	}

	public static void openVideoFolder(Context context) {
		final File videoDir = getVideoDirectory(context);
		Uri selectedUri = Uri.fromFile(videoDir);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(selectedUri, "resource/folder");

		// Starts only if some app handles "resource/folder". Otherwise it does nothing.
		if (i.resolveActivity(context.getPackageManager()) != null)
			context.startActivity(i);
	}

	public static void deleteVideo(int videoId, ContentResolver contentResolver) {
		contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " ='" +
				videoId + "'", null);
	}

	/**
	 * Unlike AudioMuter, the fallback here only touches STREAM_SYSTEM, through this class's
	 * setMuted.
	 */
	public static void setShutterMuted(Context context, Camera camera, boolean disableSound) {
		try {
			// Camera#enableShutterSound is only available from API 17
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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

	private static void setMuted(Context context, boolean mute) {
		Log.d("manualMute", "manualMute");
		AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

		// A call with no level saved (-1, at first and after each unmute) captures the current
		// level, so an unmute before any mute never sets the volume to -1, and a second mute in a
		// row keeps the level saved by the first.
		if (previousVolume == -1)
			previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

		if (mute) {
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, previousVolume, 0);
			previousVolume = -1;
		}
	}

	public static String randomString(int len) {
		// Draws each character uniformly from 15 symbols, 0-9 and A-E. A len of 0 returns "".
		String s = "0123456789ABCDE";
		int length = s.length();
		Random rng = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			sb.append(s.charAt(rng.nextInt(length)));
		}

		return sb.toString();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static ObjectAnimator createPulseAnimator(final View view, float firstScale, float secondScale,
													 int duration) {
		// Scale starts and ends at 1. It reaches firstScale at 27.5% and secondScale at 69% of
		// duration, e.g. 275 ms and 690 ms for 1000.
		Keyframe kf0 = Keyframe.ofFloat(0f, 1);
		Keyframe kf1 = Keyframe.ofFloat(.275f, firstScale);
		Keyframe kf2 = Keyframe.ofFloat(.69f, secondScale);
		Keyframe kf3 = Keyframe.ofFloat(1f, 1);
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);

		return ObjectAnimator.ofPropertyValuesHolder(view,
				pvhScaleX, pvhScaleY).setDuration(duration);
	}

	public static float getSmallerScreenSide(Context context) {
		// Smaller screen side in dp
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360 dp. Equal sides return the
		// height.
		float widthDp = metrics.widthPixels / metrics.density;
		float heightDp = metrics.heightPixels / metrics.density;
		float smallestSide = widthDp;
		if (widthDp >= heightDp) {
			smallestSide = heightDp;
		}
		return smallestSide;
	}
}
