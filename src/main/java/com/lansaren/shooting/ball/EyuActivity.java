/*
 * Unity host activity that starts the native SDKs in `onCreate` and passes lifecycle events on to
 * them. `initSdk` sets up contexts, crash reporting and remote-config defaults before initializing
 * `AdHelper`, `DataManager` and `GameBillingManager`, because `AdHelper.init` reads those
 * remote-config keys. It then logs the push token and creates a notification channel on Android O
 * and later. Resume, pause and destroy are forwarded to `SdkHelper`, the ad manager and the
 * billing manager.
 */
package com.lansaren.shooting.ball;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import ca.fuzzlesoft.JsonParse;

import com.lansaren.common.SdkHelper;
import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.firebase.EyuRemoteConfigHelper;
import com.lansaren.shooting.ball.billing.GameBillingManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

public class EyuActivity extends UnityPlayerActivity implements
        IUnityPlayerLifecycleEvents {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSdk();

        // For a zone such as +8 hours, `getStrGmt` gives "+8", which `parseInt` reads as 8, since
        // a leading sign is accepted.
        Log.d("EyuActivity", "  onCreate called!   " + Integer.parseInt(EventUtils.getStrGmt()));

        // The token arrives asynchronously and is logged only when the task succeeds.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    Log.e("TestFcm", "token \uff1a " + task.getResult());
                }
            }
        });

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel("testChanel1",
                    "testChanel1", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume(this);
        EyuAdManager.getInstance().resume(this);
        // Purchases are queried again on every resume. Because `onResume` follows `onCreate`, the
        // billing setup in `initSdk` has already run.
        GameBillingManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause(this);
        EyuAdManager.getInstance().pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EyuAdManager.getInstance().destroyCurrent(this);
        GameBillingManager.getInstance().onDestroy();
    }

    private void initSdk() {
        Log.d("EyuActivity", "initSdk called!");
        // The main activity and app context are stored first, so the helpers called below, and
        // later event logging, can use them.
        DeviceUtils.setMainActivity(this);
        EventUtils.sAppContext = getApplicationContext();
        SdkHelper.init(getApplicationContext());
        SdkHelper.initCrashlytics(DeviceUtils.getDeviceModel(), DeviceUtils.getUDID());
        // The second JSON resource is merged over the first, so a key present in both takes the
        // `default_remote_config` value. The three ad settings are stored as raw JSON text,
        // matching `AdHelper` reading them with `getString`.
        Map<String, Object> defaultsValue = JsonParse.map(SdkHelper.readRawString(this, R.raw.defaults_setting));
        defaultsValue.putAll(JsonParse.map(SdkHelper.readRawString(this, R.raw.default_remote_config)));
        defaultsValue.put(AdHelper.AD_SETTING, SdkHelper.readRawString(this, R.raw.android_ad_setting));
        defaultsValue.put(AdHelper.AD_KEY_SETTING, SdkHelper.readRawString(this, R.raw.android_ad_key_setting));
        defaultsValue.put(AdHelper.AD_CACHE_SETTING, SdkHelper.readRawString(this, R.raw.android_ad_cache_setting));
        // Defaults are registered before the fetch, so reads have bundled fallbacks until fetched
        // values are available.
        EyuRemoteConfigHelper.initRemoteConfig(this, defaultsValue);
        EyuRemoteConfigHelper.fetchRemoteConfig();
        SdkHelper.initAppFlyerSdk(getString(R.string.AF_DEV_KEY), null, getApplication(), null);

        // Init other modules.
        AdHelper.getInstance().init(this);
        // Runs after `AdHelper.init`, which has already read the remote-config ad keys registered
        // above.
        DataManager.getInstance().setup(this);
        GameBillingManager.getInstance().setup(this);
    }
}
