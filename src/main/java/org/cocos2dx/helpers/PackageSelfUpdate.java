/*
 * Downloads an update package through the system DownloadManager and then asks the user to install
 * it. update first calls needNewDownload, which checks the download recorded in the activity's
 * preferences (a handle and a local path). Only if that returns PACKAGE_UPDATE_OK does update
 * queue a new request and record its handle. The receiver registered in initialize reacts to a
 * finished download by reading that recorded handle's status and asking for the install dialog.
 * Toasts and dialogs all go through the static handler created in initialize, so initialize must
 * run before update, makeToast or showInstallConfirmDialog.
 */
package org.cocos2dx.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;

// PACKAGE_UPDATE_OK -> 无下载记录, 允许下载
// PACKAGE_UPDATE_DOWNLOAD_FAIL -> 上一次下载失败

public class PackageSelfUpdate {
	//UI
	private static final int HANDLER_SHOW_TOAST = 100;
	/**
	 * Values of Message.what that the handler's switch dispatches on; each carries a matching
	 * ToastMessage or InstallMessage in Message.obj.
	 */
	private static final int HANDLER_SHOW_INSTALL = 101;
	
	private class ToastMessage extends Object {
		String message;
		ToastMessage(String message) {
			this.message = message;
		}
	}
	
	private class InstallMessage extends Object {
		String message;
		Context context;
		InstallMessage(String message, Context context) {
			this.message = message;
			this.context = context;
		}
	}
		
	/**
	 * Null until initialize creates it, bound to the looper of the thread that calls initialize;
	 * makeToast and showInstallConfirmDialog dereference it.
	 */
	private static Handler handler;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static PackageSelfUpdate getSingleton() {
        if (m_singleton == null) 
        	m_singleton = new PackageSelfUpdate();
        return m_singleton;
	}
	
	private static final String DOWNLOAD_BROATCAST_IDENTIFIER = "android.intent.action.DOWNLOAD_COMPLETE";
	protected static PackageSelfUpdate m_singleton;
	private DownloadManager mDownloadManager;
	
	private Activity mActivity;
	private SharedPreferences mSettings;
	private String mVersion = "";
	private String mTitle = "";
	private String mStoragePath = "";
	private String mInstallMessage = "";
	
	private static final String mHandleKey = "download_handle";
	private static final String mURIKey = "download_uri";
	private static final String filePreFix = "file://";
	
	//更新执行的返回码
	private static final int PACKAGE_UPDATE_OK = 0;
	private static final int PACKAGE_UPDATE_DOWNLOAD_FAIL = 1;
	private static final int PACKAGE_UPDATE_ALREADY_DOWNLOAD = 2;
	private static final int PACKAGE_UPDATE_SAVEPATH_ERROR = 3;
	private static final int PACKAGE_UPDATE_IN_DOWNLOAD = 4;
	private static final int PACKAGE_UPDATE_URL_ERROR = 5;
	private static final int PACKAGE_UPDATE_EXCEPTION = 6;
	
	public boolean initialize(Activity activity, String titleString) {
		mActivity = activity;
		mTitle = titleString;
		
		mSettings = mActivity.getPreferences(Context.MODE_PRIVATE); 
		// Lowercased, with a trailing slash so file names can be appended directly, e.g.
		// "/storage/emulated/0/Download" becomes "/storage/emulated/0/download/".
		mStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toLowerCase()+"/";
		
		mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		mActivity.registerReceiver(new DownloadBroadcastReceiver(), new IntentFilter(DOWNLOAD_BROATCAST_IDENTIFIER));
		
		//初始化UI-Handler
		handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case HANDLER_SHOW_TOAST :
					Toast.makeText(mActivity, ((ToastMessage)message.obj).message, Toast.LENGTH_LONG).show();
					break;
				case HANDLER_SHOW_INSTALL:
					doShowInstallConfirmDialog(((InstallMessage)message.obj).context,((InstallMessage)message.obj).message);
					break;
				default:
					break;
				}
            }
		};
		
		return true;
	}
	
	public void setVersionCode(String versionCode) {
		mVersion = versionCode;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setParameters(String versionCode, String title) {
		setVersionCode(versionCode);
		setTitle(title);
	}
	
	public void setInstallMessage(String message) {
		mInstallMessage = message;
	}
	
	public class DownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(DOWNLOAD_BROATCAST_IDENTIFIER)) {
				// Handle saved by setSettings in update; 0 when nothing is recorded.
				long lastDownload = getDownloadHandle();
				
				int downloadStatus = 0;
				int downloadReason = 0;
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(lastDownload);
				Cursor cursor = mDownloadManager.query(query);
				
				// Filtering by one ID gives at most one row, so the status and reason left after
				// the loop are that download's.
				if (cursor.getCount() > 0) { 
					cursor.moveToFirst(); 
					while (!cursor.isAfterLast()) { 
						downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						downloadReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
						cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						cursor.moveToNext();
					} 
				} 
				cursor.close();
				
				// An existing destination file is treated like a finished download, and the
				// install dialog gets the plain path stored in preferences.
				if (downloadStatus == DownloadManager.STATUS_FAILED && downloadReason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
					//弹出确认安装
					showInstallConfirmDialog(mActivity, getDownloadURI());
				} else if (downloadStatus == DownloadManager.STATUS_FAILED && downloadReason == HttpURLConnection.HTTP_NOT_FOUND) {
					//下载失败, 不做处理
				} else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
					//弹出确认安装
					showInstallConfirmDialog(mActivity, getDownloadURI());
				}
	        }
		}
	}
	
	/**
	 * Ensures the download folder exists, lets needNewDownload veto or clear the previous record,
	 * then queues the download and returns one of the PACKAGE_UPDATE codes.
	 */
	public int update(String url, String version) {
		mVersion = version;
		
		try {
			File folder = new File(mStoragePath);
			if (!folder.exists()) {
				// mkdir creates only the last directory level.
				folder.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return PACKAGE_UPDATE_SAVEPATH_ERROR;
		}

		try {
			int downloadState = needNewDownload(url);
			if (downloadState != PACKAGE_UPDATE_OK) {
				return downloadState;
			}
			
			if (URLUtil.isNetworkUrl(url)) {
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				String uriString = filePreFix+mStoragePath + fileName;
				Uri uri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(uri);

				request.setAllowedOverRoaming(false);
				request.setVisibleInDownloadsUi(true);
				request.setDestinationUri(Uri.parse(uriString));
				request.setDescription(mTitle+":"+"("+version+")");

				long handle = mDownloadManager.enqueue(request);
				setSettings(handle,mStoragePath+fileName);
				makeToast("添加下载到下载管理器[" + handle + "]:\n");
			} else {
				return PACKAGE_UPDATE_URL_ERROR;
			}
			return PACKAGE_UPDATE_OK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when the second try block catches an exception.
		return PACKAGE_UPDATE_EXCEPTION;
	}
	
	private long getDownloadHandle() {
		return mSettings.getLong(mHandleKey, 0);
	}
	
	private String getDownloadURI() {
		return mSettings.getString(mURIKey,"");
	}
	
	/**
	 * Decides from the recorded handle whether a fresh download may start. It may show the install
	 * dialog, and it removes stale or failed records.
	 */
	private int needNewDownload(String url) {
		long lastDownload = mSettings.getLong(mHandleKey, 0);
		String lastDownloadURI = mSettings.getString(mURIKey,"");
		
		if (lastDownload != 0) {
			int downloadStatus = 0;
			int downloadReason = 0;
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(lastDownload);
			Cursor cursor = mDownloadManager.query(query);
			
			try {
				// The manager no longer knows this handle, so the record is dropped and a new
				// download is allowed.
				if (cursor.getCount() <= 0l) {
					clearSettings();
					return PACKAGE_UPDATE_OK;
				}
			
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
					String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					downloadReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
					cursor.moveToNext();
				
					if (uri.equals(url) == false) {
					
					} else {
						if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
							String path = getRelativePath(uriString);
							if (new File(path).exists()) {
								//存在, 直接提示安装
								showInstallConfirmDialog(mActivity, path);
								return PACKAGE_UPDATE_ALREADY_DOWNLOAD;
							} else {
								//不存在, 清除, 从新下载
								mDownloadManager.remove(lastDownload);
								clearSettings();
								makeToast("移除下载["+lastDownload+"]\n");
								return PACKAGE_UPDATE_OK;
							}
						} else if (downloadStatus == DownloadManager.STATUS_FAILED && downloadReason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
							//文件已存在则提示安装, 否则清除
							if (new File(lastDownloadURI).exists()) {
								// Uses the plain path stored by setSettings rather than the
								// manager's URI.
								showInstallConfirmDialog(mActivity, lastDownloadURI);
								return PACKAGE_UPDATE_ALREADY_DOWNLOAD;
							} else {
								mDownloadManager.remove(lastDownload);
								clearSettings();
								makeToast("找不到上一次下载的更新包，移除下载["+lastDownload+"]\n");
								return PACKAGE_UPDATE_DOWNLOAD_FAIL;
							}
						} else if (downloadStatus == DownloadManager.STATUS_FAILED) {
							//下载失败,清除设置，可以重新下载
							mDownloadManager.remove(lastDownload);
							clearSettings();
							// The failed entry is removed and the record cleared, so the next
							// update call finds nothing recorded and can download again.
							return PACKAGE_UPDATE_DOWNLOAD_FAIL;
						} else {
							//前次的下载在执行,请稍后
							return PACKAGE_UPDATE_IN_DOWNLOAD;
						}
					}
				}
			} finally {
				cursor.close();
			}
		}
		// Reached when no handle was recorded or no row matched url.
		clearSettings();
		
		return PACKAGE_UPDATE_OK;
	}
	
	/**
	 * Posts through the handler so the toast is shown on the handler's thread whatever thread
	 * calls this.
	 */
	public void makeToast(String toast) {
		Message message = new Message();
		message.what = HANDLER_SHOW_TOAST;
		message.obj = new ToastMessage(toast);
		handler.sendMessage(message);
	}
	
	public void clearSettings() {
		// Two separate edits, each committed synchronously.
		mSettings.edit().putLong(mHandleKey, 0).commit();
		mSettings.edit().putString(mURIKey,"").commit();
	}
	
	public void setSettings(long handle, String uri) {
		mSettings.edit().putLong(mHandleKey, handle).commit();
		mSettings.edit().putString(mURIKey,uri).commit();
	}
	
	public static String getRelativePath(String uriString) {
		if (uriString.toLowerCase().startsWith(filePreFix)) {
			return (new File(URI.create(uriString))).getAbsolutePath();
		}
		return uriString;
	}
	
	//弹出确认安装
	public void doShowInstallConfirmDialog(final Context context, final String uriString) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			final String out = filePreFix + uriString;
			
			builder.setTitle("APP更新提示");
			// A message set with setInstallMessage replaces the default text, which names the
			// title, version and file location.
			if (mInstallMessage.isEmpty()) {
				builder.setMessage("是否更新【" + mTitle +"】版本:[" + mVersion + "]\n"
					+ "文件所在目录:\n" + out);
			} else {
				builder.setMessage(mInstallMessage);
			}
			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					Intent i = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the install screen start from a context that is not an
					// Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.parse(out), "application/vnd.android.package-archive");
					context.startActivity(i);
				}
			});
			
			builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), null); 
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Queues the dialog on the handler, so the receiver and needNewDownload can ask for it from
	 * any thread.
	 */
	public void showInstallConfirmDialog(final Context context, final String uriString) {
		Message message = new Message();
		message.what = HANDLER_SHOW_INSTALL;
		message.obj = new InstallMessage(uriString,context);
		handler.sendMessage(message);
	}
}
