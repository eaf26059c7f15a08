/*
 * Runs the app's startup sequence. It keeps one random UUID for the install and asks Dexter for
 * the phone-state permission. Once that request resolves, granted or denied, it records analytics,
 * copies bundled assets on the first run, checks the server for updates and registers the device.
 * The update answer decides between a force-update dialog, downloading the station menu again, or
 * building the station list from the cached menu, and it can also fetch a new-file list and start
 * FileDownloaderService. LoadImage turns the cached menu into Station objects and notification
 * settings, then opens MainActivity for push launches and AdsActivity otherwise. Shared
 * preferences carry the menu, file list, version and last-update times between these steps.
 */
package com.draletec.becradio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;

import com.PanithanK;
import com.rallafen.radio.BuildConfig;
import com.rallafen.radio.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientRadioStation;
import com.draletec.becradio.connect.ApiClientRegister;
import com.draletec.becradio.connect.Connectivity;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.CopyAssetFileListener;
import com.draletec.becradio.listener.GetDeviceListener;
import com.draletec.becradio.listener.GetRedioStationListener;
import com.draletec.becradio.listener.GetRedioStationMenuListener;
import com.draletec.becradio.listener.GetUpdateInfoListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.manager.NotificationSettingManager;
import com.draletec.becradio.model.Device;
import com.draletec.becradio.model.NotificationSetting;
import com.draletec.becradio.model.NotificationSettings;
import com.draletec.becradio.model.PushMessage;
import com.draletec.becradio.model.Radio;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.model.RadioStationMenu;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.model.UpdateInfo;
import com.draletec.becradio.service.FileDownloaderService;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.CopyFile;
import com.draletec.becradio.util.FirestoreManager;
import com.privolor.libs.customs.view.ZDialogManager;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class SplashActivity extends Activity {
	
	/**
	 * Assigned in handle before setResource runs, because the copy callback in setResource uses it
	 * to clear the first-run flag.
	 */
	private SharedPreferences sharePref;
	private SharedPreferences.Editor editor;
	private Dialog checkInternetDialog;
	
	/**
	 * Cached menu read at the start of checkUpdate; when it is non-null and the server reports
	 * isUpdate, startup skips the menu download and goes straight to initImagePath.
	 */
	private RadioStationMenu modelList;
	private RadioStationFile fileList;

	private final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

		// A null read means nothing is stored yet, so the UUID is generated and saved only once;
		// later launches pass the same value to FirestoreManager.
		String uuid = ZSharePref.getString(this, KEYS.KEY.SHAREPREF_UUID.GETKEY());
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			ZSharePref.putString(this, KEYS.KEY.SHAREPREF_UUID.GETKEY(), uuid);
		}
		FirestoreManager.getInstance().setUUID(uuid);
		FirebaseMessaging.getInstance().subscribeToTopic("android");
		// isGrantPermission always returns false, so handle is not called from here; the call only
		// starts the Dexter request, and handle runs later from its listener.
		if (isGrantPermission())
			handle();
    }
	
	private void handle() {

		// Launches from a notification carry the int extra push=1; a missing extra defaults to 0
		// and counts as a normal launch.
		boolean isPush = getIntent().getIntExtra("push", 0) == 1;
		if (isPush)
			GoogleEasyTracker.trackEvent(this, KEYS.KEY.ANALYTIC_EVEN_PUSH_OPEN_APP.GETKEY(), "");

		ApiClient.get(this, GetUrlTrueHit.getUrlWelcome());

		GoogleEasyTracker.trackScreen(this, KEYS.KEY.ANALYTIC_SCREEN_OPENAPP.GETKEY(), getClass().getName());
		
		// Stores the screen width in AppConfig before any later screen needs it.
		setScreenWidth();
		
		// CHECK OPEN APP FIST TIME OR NOT
		sharePref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
		// The default of true makes a fresh install with no stored flag run the asset copy; on
		// that path checkUpdate runs from the copy callback instead of here.
		boolean isOpenFirstTime = sharePref.getBoolean(KEYS.KEY.SHAREPREF_IS_OPEN_FRIST_TIME.GETKEY(), true);

		if (isOpenFirstTime)
			setResource();
		else 
			checkUpdate();
		
		// Device registration starts whichever branch was taken and does not wait for the update
		// check.
		registerDevice();

    }
	
	// Startup continues from the Dexter callbacks, whether granted or denied
	private Boolean isGrantPermission() {
		// Both the granted and the denied callbacks call handle, so startup goes on whatever the
		// user chooses.
		Dexter.withContext(this)
				.withPermission("android.permission.READ_PHONE_STATE")
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
						handle();
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
						handle();
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
						// Continuing the request lets the system permission dialog appear without
						// a custom explanation first.
						permissionToken.continuePermissionRequest();
					}
				}).check();

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSIONS:
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					handle();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void registerDevice() {
		// On success the Device is stored under its serial version UID key; the error callback is
		// empty, so startup never waits on registration.
		ApiClientRegister.registerDevice(this, new GetDeviceListener() {
			@Override
			public void onDownloadSuccess(String response, Device device) {
				try {
					ZSharePref.putModel(SplashActivity.this, Device.getSerialVersionUID(), device);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onDownloadError(String JSONResult, String error) {}
		});
	}
	
	private void setResource() {
		// Copies the asset folder bec_resource into the app folder, and the listener is called
		// with each copied file name.
		new CopyFile(this, getResources().getString(R.string.app_folder) + "/", new CopyAssetFileListener() {
			
			@Override
			public void onSuccess(String fileName) {
				// Only a file whose name contains islastfile ends the first run; the flag is
				// cleared and checkUpdate starts just then, so a copy that never reaches it runs
				// again on the next launch.
				if (fileName.contains("islastfile")) {
					editor = sharePref.edit();
					editor.putBoolean(KEYS.KEY.SHAREPREF_IS_OPEN_FRIST_TIME.GETKEY(), false).commit();
					checkUpdate();
				}
			}
		}).copyFileOrDir("bec_resource");
	}

	/**
	 * Returns false when no version is stored; otherwise it compares strings, e.g. a stored "198"
	 * against a build code of 199 gives false.
	 */
	private boolean isSameVersionCode() {
		boolean isSame = false;
		String versionCode = ZSharePref.getString(this, KEYS.KEY.SHAREPREF_APP_VERSION.GETKEY());
		if (versionCode != null)
			isSame = String.valueOf(BuildConfig.VERSION_CODE).equals(versionCode);
		return isSame;
	}
	
	private void checkUpdate() {
		PanithanK.info("checkUpdate");
		FirestoreManager.getInstance().log("01_CHECK_UPDATE", "checkUpdate");
		// Reloads the cached menu and file list from preferences, since setResource or an earlier
		// launch may have changed them.
		modelList = ApiClient.getModelList(this);
		fileList = ApiClient.getModelNewFile(this);
		if (!Connectivity.isConnected(this)) {
			this.showDialogNoConnection();
		} else {
			// Without a cached menu, or after a version change, the server gets an empty string
			// instead of the cached last-update time; the file time follows the same rule.
			final String lastUpdate = (modelList != null && isSameVersionCode()) ? modelList.getLastUpdate() : "";
			final String lastFileUpdate = (this.getLastFileUpdate() != null && isSameVersionCode()) ? this.getLastFileUpdate() : "";
			FirestoreManager.getInstance().log("02_LAST_M0DEL_UPDATE", lastUpdate);
			FirestoreManager.getInstance().log("03_LAST_FILE_UPDATE", lastFileUpdate);

			// The success callback moves to the UI thread before it shows a dialog or starts
			// tasks.
			ApiClientRadioStation.checkUpdate(this, lastUpdate, getVersionCode(), lastFileUpdate, new GetUpdateInfoListener() {
				
				@Override
				public void onDownloadSuccess(String JSONResult, final UpdateInfo updateInfo) {
					PanithanK.info("checkUpdate -> onDownloadSuccess");

					SplashActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A non-null force-update block shows the dialog and leaves the rest
							// of startup to its Cancel button, if it has one.
							if (updateInfo.getForceUpdate() != null) {
								showDialogForceUpdate(updateInfo);
							} else {
								// A cached menu is reused only when isUpdate is true; otherwise
								// the menu is downloaded again before initImagePath runs.
								if ((updateInfo.isUpdate()) && modelList != null) {
									initImagePath();
								} else {
									getModelList();
								}
								// New files are fetched only when isFilesUpdate is false, apart
								// from the menu branch above.
								if (!updateInfo.isFilesUpdate()) {
									getNewFile();
								}
							}
						}
					});
				}
				
				@Override
				public void onDownloadError(String JSONResult, String error) {
					PanithanK.info("checkUpdate -> onDownloadError");
					// Any error from the update call is shown as a missing connection.
					showDialogNoConnection();
				}
			});
		}
	}
	
	private void showDialogForceUpdate(final UpdateInfo updateInfo) {
		PanithanK.info("showDialogForceUpdate");
		FirestoreManager.getInstance().log("04_SHOW_FORCE_UPDATE", "");
		// Type id "1" makes the dialog non-cancellable with only OK, which opens the update link;
		// any other id adds Cancel, which continues startup exactly as checkUpdate would.
		boolean isForceUpdate = updateInfo.getForceUpdate().getType().getId().equals("1");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(!isForceUpdate);
		builder.setMessage(updateInfo.getForceUpdate().getMessage());
		builder.setPositiveButton("OK", (dialog, which) -> {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getForceUpdate().getLink()));
			startActivity(i);
		});
		if (!isForceUpdate) {
			builder.setNegativeButton("Cancel", (dialog, which) -> {
				if ((updateInfo.isUpdate()) && modelList != null) {
					initImagePath();
				} else {
					getModelList();
				}
				if (!updateInfo.isFilesUpdate()) {
					getNewFile();
				}
			});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}
	 
	private void showDialogNoConnection() { 
		// Dialogs can't be shown on a destroyed activity, so network callbacks that arrive late
		// are dropped here.
		if (isDestroyed()) return;

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only the negative-button callback acts: it finishes the splash screen, so the
				// user cannot retry from this dialog.
				checkInternetDialog = ZDialogManager.getDialog(SplashActivity.this, null, "No internet connection",
						"Close", null, false, new ZDialogManager.ZDialogClickListener() {

							@Override
							public void onPositiveButtonClick(Boolean isChecked) {
							}

							@Override
							public void onNegativeButtonClick(Boolean isChecked) {
								finish();
							}
						});

				checkInternetDialog.show();

			}
		});
	}
	 
	private void getModelList() {
		PanithanK.info("getModelList");
		FirestoreManager.getInstance().log("05_00_GET_MODEL_LIST", "");
		// On success the menu is cached and initImagePath runs; on error initImagePath still runs,
		// using the menu cached before.
		ApiClientRadioStation.getModelList(this, new GetRedioStationMenuListener() {
			
			@Override
			public void onDownloadSuccess(String JSONResult, RadioStationMenu menu) {
				PanithanK.info("getModelList -> onDownloadSuccess");
				try {
					ZSharePref.putModel(SplashActivity.this, RadioStationMenu.getSerialVersionUID(), menu);
					FirestoreManager.getInstance().log("05_01_GET_MODEL_LIST", "SIZE = "+menu.getRadios().size());
					initImagePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDownloadError(String JSONResult, String error) {
				PanithanK.info("getModelList -> onDownloadError");
				initImagePath();
			}
		});
	}
	
	private void getNewFile() {

		FirestoreManager.getInstance().log("07_00_GET_NEW_FILES", "");
		fileList = ApiClient.getModelNewFile(this);
		// Same rule as in checkUpdate: an empty string unless a time is stored and the app version
		// has not changed.
		final String lastFileUpdate = (this.getLastFileUpdate() != null && isSameVersionCode()) ? this.getLastFileUpdate() : "";
		FirestoreManager.getInstance().log("07_01_GET_NEW_FILES_LAST_UPDATE", lastFileUpdate);

		ApiClientRadioStation.getNewFile(this, lastFileUpdate, getVersionCode(), new GetRedioStationListener() {
			@Override
			public void onDownloadSuccess(String JSONResult, RadioStationFile radioStationFile) {
				try {
					ZSharePref.putModel(SplashActivity.this, RadioStationFile.getSerialVersionUID(), radioStationFile);
					FirestoreManager.getInstance().log("07_02_GET_NEW_FILES_LAST_UPDATE", "radioStationFile size = "+radioStationFile.getResult().getMyFiles().size());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The downloader service starts with action "a" even when saving the file list
				// throws.
				Intent i = new Intent(SplashActivity.this, FileDownloaderService.class);
				i.setAction("a");
				SplashActivity.this.startService(i);
			}

			@Override
			public void onDownloadError(String JSONResult, String error) {
				FirestoreManager.getInstance().log("07_03_GET_NEW_FILES", "onDownloadError : "+error);
			}
		});
	}
	
	private void setScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Width of the default display in pixels.
		AppConfig.setScreenWidth(size.x);
	} 
	
	private String getLastFileUpdate() {
		// Null when no file update time has been stored.
		return ZSharePref.getString(this, KEYS.KEY.SHAREPREF_LASTFILE_UPDATE.GETKEY());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initImagePath() {
		FirestoreManager.getInstance().log("06_00_INIT_IMAGE_PATH", "");
        new LoadImage().execute();
    }

	@SuppressLint("StaticFieldLeak")
	class LoadImage extends AsyncTask<Object, Void, ArrayList<Station>> {

		/**
		 * The base path is read when the task is created; each station's images sit under path
		 * plus its id, e.g. id 12 gives path + "12/logo.png".
		 */
		private String path = AppConfig.getPath(SplashActivity.this);

		public LoadImage() {}
		
		@Override
		protected ArrayList<Station> doInBackground(Object... params) {
			// Reads the menu from preferences again rather than using the field, so a menu that
			// getModelList just saved is included.
			RadioStationMenu modelList = ApiClient.getModelList(SplashActivity.this);
			ArrayList<Station> stations = new ArrayList<>();
			if (modelList != null) {
				ArrayList<Radio> stationList = modelList.getRadios();
				// LinkedHashMap keeps the settings in menu order.
				LinkedHashMap<String , NotificationSetting> settings = new LinkedHashMap<>();
				for (int i = 0; i < stationList.size(); i++) {

					String id = stationList.get(i).getId();
					String becStationId = stationList.get(i).getBecStationId();
					String radioName = stationList.get(i).getName();
					String logo = path + id + "/logo.png";
					String defaultImage = path + id + "/default_image.png";
					String backgroundImage = path + id + "/background_image.jpg";
					stations.add(new Station(logo, defaultImage, backgroundImage, stationList.get(i).getName(), stationList.get(i)));

					// A stored setting is kept as is; a station without one gets a new setting
					// built from its becStationId and name. The map passed to setSettings holds
					// only stations in the current menu.
					NotificationSetting setting = NotificationSettingManager.getInstance().getSetting(id);
					if (setting != null)
						settings.put(id, setting);
					else
						settings.put(id, new NotificationSetting(becStationId, radioName, true));

				}
				NotificationSettingManager.getInstance().setSettings(new NotificationSettings(settings));
			}
			// Empty when no menu is cached.
			return stations;
		}

		@Override
		protected void onPostExecute(ArrayList<Station> result) {
			FirestoreManager.getInstance().log("06_01_INIT_IMAGE_PATH_SUCCESS", "stations size = "+result.size());
			ModelManager.saveRadioStationModel(SplashActivity.this, result);
			if (Connectivity.isConnected(SplashActivity.this)) {
				Intent intent = getIntent();
				// Extras are read as nullable so that their presence decides the route: a push
				// with only a payload still counts, and missing numbers become 0.
				Integer category = intent.hasExtra("category") ? intent.getIntExtra("category", 0) : null;
				Integer tabIndex = intent.hasExtra("tab_index") ? intent.getIntExtra("tab_index", 0) : null;
				String payload = intent.getStringExtra("payload");
				// Push launches save a PushMessage for MainActivity to read; all other launches
				// show AdsActivity first.
				if (category != null || tabIndex != null || payload != null) {
					PushMessage pushMessage = new PushMessage(
							(category != null) ? category : 0,
							(tabIndex != null) ? tabIndex : 0,
							payload);
					try {
						ZSharePref.putModel(SplashActivity.this, PushMessage.getSerialVersionUID(), pushMessage);
						Intent i = new Intent(SplashActivity.this, MainActivity.class);
						SplashActivity.this.startActivity(i);
						// Finishing keeps the splash screen off the back stack.
						SplashActivity.this.finish();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Intent i = new Intent(SplashActivity.this, AdsActivity.class);
					SplashActivity.this.startActivity(i);
					SplashActivity.this.finish();
				}
			} else {
				// The station list is saved before this check, so going offline here still leaves
				// it cached for the next launch.
				SplashActivity.this.showDialogNoConnection();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; nothing in this class clears it.
		AppConfig.setIsAppRunning(true);
	}

	/**
	 * Must match BuildConfig.VERSION_CODE in isSameVersionCode, or cached timestamps are never reused.
	 */
	private String getVersionCode() {
		return "199";
	}

}
