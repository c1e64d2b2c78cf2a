/*
 * Chooses a directory for app files by measuring free space on the internal files directory and on
 * each external card, then keeping the one with the most room. The result is cached in the static
 * filesDir and saved in the "Game" preferences, so later calls return it without measuring again
 * until clean() clears both. The static context must be set before getPreferences or
 * getOptimalFilesDir is called. Free space is measured in whole megabytes with StatFs.
 */
package org.brisarex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StorageUtil
{
	private static final int ERROR = -1;
	public static long lastNotify = 0;
	private static String filesDir = null;
	private static final String FILES_DIR = "filesDir";
	private static final String SDCARD = "sdcard";
	public static Context context;
	private static final StringBuffer errorBuffer = new StringBuffer();
	
	public static SharedPreferences getPreferences(){
		return context.getSharedPreferences("Game", Context.MODE_PRIVATE);
	}
	
	/**
	 * Looks first in memory, then in preferences, and only measures the disks when neither holds a
	 * value.
	 */
	public static String getOptimalFilesDir()
	{
		// try get files dir from cache or preference
		if (filesDir != null)
			return filesDir;
		SharedPreferences settings = getPreferences();
		filesDir = settings.getString(FILES_DIR, null);
		if (filesDir != null)
			return filesDir;
		
		// try get the optimal dir
		List<StorageInfo> storageList = new ArrayList<StorageInfo>();
		addInternalStorage(storageList, context);
		addExternalStorage(storageList, context);
		int size = storageList.size();
		StorageInfo[] storageArray = new StorageInfo[size];
		storageList.toArray(storageArray);
		// Sorts ascending by free megabytes, so the last element has the most room; because
		// Arrays.sort on objects is stable, a tie such as internal 1000 and card 1000 keeps list
		// order and the card, added later, wins.
		Arrays.sort(storageArray, new Comparator<StorageInfo>(){
			public int compare(StorageInfo object0, StorageInfo object1){
				float v = object0.size - object1.size;
				if (v > 0){
					return 1;
				}
				if (v < 0){
					return -1;
				}
				return 0;
			};
		});
		
		if (size > 0){
			// The chosen directory is created and saved at once; commit writes synchronously, so
			// the next process reads it back from preferences.
			filesDir = storageArray[storageArray.length - 1].path;
			new File(filesDir).mkdirs();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(FILES_DIR, filesDir);
			editor.commit();
		}else{
			// An empty result is kept only in memory and not saved to preferences.
			filesDir = "";
		}

		if (errorBuffer.length() > 0){
			// Adds the chosen path only when earlier text is already in the buffer.
			errorBuffer.append("correct path: " + filesDir + "\n");
		}
		return filesDir;
	}
	private static class StorageInfo
	{
		public String path;
		public float size;
	}
	
	/**
	 * Clears both the cache and the saved key, so the next getOptimalFilesDir call measures again.
	 */
	public static void clean(){
		filesDir = null;
		SharedPreferences settings = getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(FILES_DIR);
		editor.commit();
	}

	/**
	 * Ensures a trailing separator, so "/data/x/files" becomes "/data/x/files/" and an existing
	 * trailing slash is not doubled.
	 */
	private static String fixPath(String path)
	{
		if (!path.endsWith(File.separator))
			path += File.separatorChar;
		return path;
	}

	private static void addInternalStorage(List<StorageInfo> storageList, Context context)
	{
		StorageInfo storageInfo = new StorageInfo();
		storageInfo.path = fixPath(context.getFilesDir().getAbsolutePath());
		// Free space is measured on Environment.getDataDirectory() rather than on the files
		// directory itself.
		storageInfo.size = getAvailableInternalMemorySize();
		storageList.add(storageInfo);
	}

	private static void addExternalStorage(List<StorageInfo> storageList, Context context)
	{
		if (!externalMemoryAvailable())
		{
			Log.i(StorageUtil.class.getName(), "the external storage is not available!");
			return;
		}
		
		// try get sdcard list
		File rootPath = Environment.getExternalStorageDirectory().getParentFile();
		File [] paths = rootPath.listFiles(new FileFilter(){
			public boolean accept(File pathname)
			{
				// Keeps entries whose lowercased name contains "sdcard"; ERROR is -1, the value
				// indexOf returns when there is no match.
				return pathname.getName().toLowerCase(Locale.getDefault()).indexOf(SDCARD) != ERROR;
			}
		});
		// listFiles returns null when the parent cannot be listed, and then the primary external
		// directory is the only candidate; an empty array instead just adds no cards.
		if (paths == null){
			File defaultFile = Environment.getExternalStorageDirectory();
			if (defaultFile == null){
				Log.i(StorageUtil.class.getName(), "no sdcard");
				return;
			}
			paths = new File[]{defaultFile};
		}
		
		String extDir;
		if (context.getExternalFilesDir(null) != null){
			extDir = context.getExternalFilesDir(null).getAbsolutePath();
			// Takes the app's own part of the path by finding the first separator after the
			// parent's length plus two, past the volume name: with parent "/storage/emulated" (17
			// chars) and "/storage/emulated/0/Android/data/p/files", the search starts at 19,
			// finds '/' there, and keeps "/Android/data/p/files".
			extDir = extDir.substring(extDir.toLowerCase(Locale.getDefault()).indexOf(File.separatorChar, rootPath.getAbsolutePath().length() + 2));
		}else{
			// Builds the same app-specific part by hand from the package name when the system
			// gives no external files directory.
			extDir = "/Android/data/" + context.getPackageName() + "/files";
		}
		
		for (int index = 0; index < paths.length; index += 1){
			StorageInfo storageInfo = new StorageInfo();
			// Joins card root and app part, e.g. "/storage/sdcard1" plus "/Android/data/p/files",
			// with a trailing separator.
			storageInfo.path = fixPath(paths[index].getAbsolutePath() + extDir);
			// Free space is measured on the card root, which exists, rather than on the app
			// directory, which may not exist yet.
			storageInfo.size = calculateAvailableMemorySize(paths[index].getAbsolutePath());
			storageList.add(storageInfo);
		}
	}

	protected static boolean externalMemoryAvailable()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	protected static int getAvailableInternalMemorySize()
	{
		return calculateAvailableMemorySize(Environment.getDataDirectory().getPath());
	}
	
	public static int getAvailableMemorySize(){
		// Gives 0 before a directory has been chosen or when the choice was empty.
		if (filesDir == null || filesDir == ""){
			return 0;
		}else{
			return calculateAvailableMemorySize(filesDir);
		}
	}
	
	// available space in MB
	private static int calculateAvailableMemorySize(String path){
		File file = new File(path);
		if (file.exists() && file.isDirectory()){
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Converts to megabytes: 262144 available blocks of 4096 bytes is 1073741824 bytes,
			// which becomes 1024.
			return (int)((int)availableBlocks * blockSize / 1024 / 1024);
		}else{
			Log.i(StorageUtil.class.getName(), "can't not analyse the path: " + path);
			// A missing or non-directory path counts as 0 MB, so it sorts first and loses to any
			// candidate with free space.
			return 0;
		}		
	}

	protected static long getTotalInternalMemorySize()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Returns bytes, unlike the megabyte values used when choosing a directory.
		return totalBlocks * blockSize;
	}

	protected static long getAvailableExternalMemorySize()
	{
		if (externalMemoryAvailable())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else
		{
			// Gives -1 when external storage is not mounted, so callers can tell it apart from 0
			// bytes free.
			return ERROR;
		}
	}
	
	protected static float getTotalExternalMemorySize()
	{
		File path = Environment.getExternalStorageDirectory();
		// Measures free megabytes of the primary external directory, the same way candidates are
		// measured.
		return calculateAvailableMemorySize(path.getPath());
	}	
}
