/*
 * Base activity for the game: it hosts a GameView produced by the subclass's createEngine, hides
 * the system bars, and forwards lifecycle, key, sensor, result and intent callbacks to that view
 * while posting matching events on the CoreContext event bus. A static running flag lets only the
 * first instance initialize. Any instance created while one is running finishes at once, and
 * because its initialized flag stays false the guarded handlers skip their work. Push data from
 * launch or new intents is copied into static ZPushes fields before the engine handles the intent.
 * Destroying the initialized instance flushes saves and ends the process.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zf.utils.Logger;
import com.zf.modules.device.ZSystemInfo;
import com.zf.pushes.ZPushes;
import com.zf3.core.CoreContext;
import com.zf3.core.events.ActivityResultReceived;
import com.zf3.core.events.GameActivityOnCreateCalled;
import com.zf3.core.events.GameActivityOnStartCalled;
import com.zf3.core.events.GameActivityOnStopCalled;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base class for application's java activity<br>
 * 
 * Manages some application events such as views view creation<br>
 */
public abstract class ZActivity extends FragmentActivity implements SensorEventListener {

    /**
     * This class's LOG_TAG<br>
     * The value is "ZActivity"<br>
     */
    private static final String LOG_TAG = "ZActivity";

    /**
     * Reference to sensor manager
     */
    private SensorManager sensorManager;

    /**
     * Reference to instance sensor
     */
    private Sensor sensor;

    /**
     * Field which keeps "running" status of the activity<br>
     *
     */
    protected static boolean activityRunning = false;

    /**
     * Field which keeps "initialized" status of activity.<br>
     * Some activity handlers are skipped if the current activity wasn't initialized yet.
     *
     */
    protected boolean initialized = false;

    /**
     * Set by a Back key-down and cleared when the matching key-up reaches the engine, so a key-up
     * with no key-down seen here goes to the default handling instead.
     */
    private boolean backPressed = false;
    /**
     * Reference to main game view instance
     *
     */
    public GameView engine;
    /**
     * Reapplies the fullscreen flags computed in hideSystemUi. It stays null below API 16, which
     * makes onWindowFocusChanged, the visibility listener and restoreUiDelayed do nothing there.
     */
    private Runnable uiVisibilityRestorer = null;

    /**
     * Must run before setContentView, because on old APIs requestWindowFeature is only accepted
     * before content is added. From API 16 it ORs fullscreen into the decor view's current flags,
     * and from API 19 it also hides the navigation bar with sticky immersive mode and a stable
     * layout. The combined value is captured once in a Runnable and applied immediately.
     */
    @SuppressLint({ "InlinedApi", "NewApi" })
    private void hideSystemUi() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            final int currentFlags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
            final int systemUiFlags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ?
                                      currentFlags |
                                      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                      View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                      View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                                      currentFlags;

            uiVisibilityRestorer = new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                }
            };

            uiVisibilityRestorer.run();
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        final Runnable restorer = uiVisibilityRestorer;

        // From API 11 a listener reapplies the flags whenever the reported visibility becomes 0,
        // meaning the bars came back, for example after a swipe. With a null restorer (API 11 to
        // 15) it does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    if (visibility == 0 && restorer != null)
                    {
                        restorer.run();
                    }
                }
            });
        }
    }

    /**
     * Reference to global intent interpreter.<br>
     * You may change it any time using <code>setIntentInterpreter(...)</code> method to specify custom interpreting rules<br>
     *
     */
    private IntentInterpreter intentInterpreter;

    /**
     * Set custom intent interpreter to specify custom interpreting rules.<br>
     * Call <code>resetIntentInterpreter()</code> to reset the rules to default ones.<br>
     * @param intentInterpreter
     * intent interpreter used in this activity
     */
    public void setIntentInterpreter(IntentInterpreter intentInterpreter) {
        // Stored here and also pushed into the engine once it exists; resetIntentInterpreter
        // passes null through this same path.
        this.intentInterpreter = intentInterpreter;

        if (engine != null) {
            engine.setIntentInterpreter(intentInterpreter);
        }
    }

    /**
     * Sets the intent interpreter to default.<br>
     *
     */
    protected void resetIntentInterpreter() {
        setIntentInterpreter(null);
    }

    /**
     * Decides which intent supplies push data. During onCreate the argument is the launch intent
     * itself, so its "isPush" extra alone decides. From onNewIntent, if the launch intent still
     * has "hasUnhandledPush" set to true, its data wins over the new intent's.
     */
    private void handlePushIntent(Intent intent) {

        Intent pushIntent = getIntent();

        // Fall back to the new intent unless the launch intent still carries an unhandled push
        if (pushIntent == intent || !pushIntent.getBooleanExtra("hasUnhandledPush", false)) {
            pushIntent = intent.getBooleanExtra("isPush", false) ? intent : null;
        }

        // Missing extras default to type None and id -1. Clearing "hasUnhandledPush" on the chosen
        // intent keeps a later call from reading the same push again.
        if (pushIntent != null) {  
            ZPushes.pushType = pushIntent.getIntExtra("pushType", ZPushes.PushType.None.ordinal());
            ZPushes.pushId = pushIntent.getIntExtra("requestCode", -1);
            ZPushes.pushTitle = pushIntent.getStringExtra("title");
            ZPushes.pushMessage = pushIntent.getStringExtra("message");
            pushIntent.putExtra("hasUnhandledPush", false);
        } else {
            ZPushes.pushType = ZPushes.PushType.None.ordinal();
            ZPushes.pushId = -1;
            ZPushes.pushTitle = "";
            ZPushes.pushMessage = "";
        }


        // The interpreter maps the whole intent to an event id that is sent to the engine; with no
        // interpreter set, nothing is sent.
        if (intentInterpreter != null) {
            int eventId = intentInterpreter.interpret(intent);
            engine.sendEvent(eventId);
        }
    }

    @SuppressLint({ "InlinedApi", "NewApi" }) 
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.log(LOG_TAG, "blood-activity");

        // A second instance created while one is still running finishes immediately. It leaves
        // initialized false, so its guarded handlers and onDestroy do nothing.
        if (activityRunning) {

            Logger.log(LOG_TAG, "destroing half-blood-activity");
            finish();

        } else {

        // The accelerometer listener is only registered later, in onResume.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        hideSystemUi();

        showAlwaysFinishWarning();

        // activityRunning is static, so it outlives this instance until onDestroy clears it.
        initialized = true;
        activityRunning = true;
        final RelativeLayout layout = new RelativeLayout(this);

        engine = createEngine(layout);

        // Runs after createEngine so the engine also receives the null interpreter.
        resetIntentInterpreter();

        layout.addView(engine);

        handlePushIntent(getIntent());

        setContentView(layout);

        Window window = getWindow();
        if (window != null) {
            // Keeps the screen on while this window is visible.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Hardware volume keys adjust the music stream even when no sound is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        CoreContext.getInstance().getEventBus().post(new GameActivityOnCreateCalled());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Regaining focus, for example after a dialog or the notification shade, reapplies the
        // hidden-bar flags that the system may have cleared.
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && uiVisibilityRestorer != null)
        {
            uiVisibilityRestorer.run();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false suppresses the search UI.
        return false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Skipped for a finished duplicate instance, which never assigned engine.
        if (initialized)
        {
            engine.onStart();
            CoreContext.getInstance().getEventBus().post(new GameActivityOnStartCalled());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (initialized)
        {
            engine.onStop();
            CoreContext.getInstance().getEventBus().post(new GameActivityOnStopCalled());
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (initialized) {
            // onRestart follows onStop, so the engine is told it is ready again before onStart
            // runs.
            engine.onReady();
        }
    }

    @Override
    public void onPause() {
        // The engine is paused and the sensor unregistered before super.onPause. onResume
        // registers the sensor again at the normal delay, so readings arrive only while the
        // activity is in the foreground.
        if (initialized) {
            engine.onPause();
            CoreContext.getInstance().getEventBus().post(new GameActivityOnPauseCalled());
            sensorManager.unregisterListener(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            engine.onResume();
            CoreContext.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back reaches the engine only on a key-up that follows a key-down seen by onKeyDown. Menu
        // goes to the engine on key-up, Search is consumed, and other keys fall to the default
        // handling.
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backPressed) {
                    backPressed = false;
                    engine.onBackPressed();
                } else {
                    result = super.onKeyUp(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                engine.onMenuPressed();
                break;
            case KeyEvent.KEYCODE_SEARCH: break;
            default:
                result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Menu and Search key-downs are consumed here, so the default handling never sees
        // them. For Back this also means the activity does not finish by itself; the key-down only
        // records that the press started in this activity.
        boolean result = true;


        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backPressed = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_SEARCH: break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {
        return super.onGenericMotionEvent(e);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {    

    }

    /**
     * Forwards each accelerometer reading together with the display's current rotation constant,
     * so the engine gets the axes along with the screen orientation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        engine.onSensorChanged(event, getWindowManager().getDefaultDisplay().getRotation());
        
    }

    @Override
    protected void onDestroy() {

        // Only the initialized instance clears the static running flag, so destroying a finished
        // duplicate does not let another instance initialize while the first one lives.
        if (initialized)
        {
        	activityRunning = false;
        	
            Logger.log(LOG_TAG, "blood-activity destroyed");
            engine.destroy();
            CoreContext.getInstance().getEventBus().post(new GameActivityOnDestroyCalled());

        }

        super.onDestroy();

        if (initialized)
        {        	
            // After super.onDestroy, saves are flushed and System.exit(0) ends the whole process.
            // Static state such as activityRunning and ZPushes therefore starts fresh on the next
            // launch.
            engine.flushSaves();

            System.runFinalization();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is treated as video playback completion. The native callback is queued
        // through the engine's queueEvent instead of being called on this UI thread. Every result,
        // including code 0, then goes to the engine and the event bus.
        if (requestCode == 0) { 
            engine.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ZVideoActivity.nativePlaybackFinished();
                }
            }); 
        }

        engine.onActivityResult(requestCode, resultCode, data);

        ActivityResultReceived event = new ActivityResultReceived(requestCode, resultCode, data);
        CoreContext.getInstance().getEventBus().post(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The engine writes its own state into the bundle.
        engine.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An empty bundle holds nothing to restore and is not forwarded to the engine.
        if (!savedInstanceState.isEmpty()) {
            engine.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // handlePushIntent runs first, so ZPushes already holds the resolved push data when the
        // engine handles the intent.
        handlePushIntent(intent);
        engine.handleIntent(intent);
    }

    /**
     * Reapplies the system UI visibility flags half a second later
     */
    public void restoreUiDelayed() 
    {
        // Posting on the decor view runs the restorer on the UI thread 500 ms later. It does
        // nothing below API 16, where no restorer exists.
        if (uiVisibilityRestorer != null)
        {
            getWindow().getDecorView().postDelayed(uiVisibilityRestorer, 500);
        }
    }

    /**
     * Shows a dialog in the device language when the developer option that destroys each activity
     * once it is left is on. With that option on, leaving the game would reach onDestroy and its
     * System.exit.
     */
    @SuppressLint({ "InlinedApi", "NewApi" })
    private void showAlwaysFinishWarning()
    {
        Map<String, String> allT = new TreeMap<String, String>();
    	allT.put("en", "Warning");
    	allT.put("ru", "Внимание");
    	allT.put("fr", "Attention ");
    	allT.put("de", "Warnung");
    	allT.put("ko", "경고");
    	allT.put("zh", "警告");
    	allT.put("ja", "警告");
    	allT.put("es", "¡Advertencia!");
    	allT.put("it", "Attenzione");
    	allT.put("nl", "Let op");
    	allT.put("br", "Aviso");
    	allT.put("tr", "Uyarı");
    	allT.put("he", "אזהרה");
    	allT.put("ar", "تحذير");

    	Map<String, String> allC = new TreeMap<String, String>();
    	allC.put("en", "Please disable the \"Do not keep activities\" option in the device settings (Settings -> Developer options -> Do not keep activities).");
    	allC.put("ru", "В настройках устройства выключите параметр «Не сохранять операции» (Настройки -> Параметры разработчика -> Не сохранять операции).");
    	allC.put("fr", "Désactivez l'option \"Ne pas garder les activités\" dans les paramètres de l'appareil (Paramètres -> Options pour les développeurs -> Ne pas conserver activités).");
    	allC.put("de", "Bitte deaktivieren Sie die \"Aktivitäten nicht beibehalten\"-Option in den Einstellungen des Geräts (Einstellungen -> Entwickleroptionen -> Aktionen nicht speichern).");
    	allC.put("ko", "장치 설정에서 “액티비티 유지 안함” 옵션을 비활성화시키세요 (설정 -> 개발자 옵션 -> 액티비티 유지 안함)");
    	allC.put("zh", "请在设备设置里取消“不要保存活动”选项 （设置－＞开发商选项－＞不要保存活动）。");
    	allC.put("ja", "端末の設定の「アクティビティを保持しない」オプションを無効にしてください (「設定」→「開発者向けオプション」→「アクティビティを保持しない」)。");
    	allC.put("es", "Deshabilita la opción \"No mantener actividades\" en los ajustes del dispositivo (Ajustes -> Opciones del desarrollo -> Destruir actividades).");
    	allC.put("it", "Disattiva l'opzione \"Non conservare le attività\" nelle impostazioni del dispositivo (Impostazioni -> Opzioni sviluppatore -> Non conservare attività).");
    	allC.put("nl", "Schakel de optie 'Activiteiten niet opslaan' uit in de apparaatinstellingen (Instellingen -> Opties voor ontwikkelaars -> Activiteiten niet opslaan).");
    	allC.put("br", "Desative a opção \"Não manter atividades\" nas configurações do dispositivo (Configurações -> Opções do desenvolvedor -> Não manter atividades).");
    	allC.put("tr", "Cihaz ayarlarında (Ayarlar -> Geliştirici seçenekleri -> Etkinlikleri saklama) \"Etkinlikleri saklama\" seçeneğini lütfen devre dışı bırakın.");
    	allC.put("he", "בטל את האפשרות \"אל תשמור פעילויות\" בהגדרות המכשיר (הגדרות > אפשרויות מפתח > אל תשמור פעילויות).");
    	allC.put("ar", "الرجاء تعطيل الخيار \"عدم الاحتفاظ بالأنشطة\" في إعدادات الجهاز (الإعدادات -> خيارات المطور -> عدم الاحتفاظ بالأنشطة).");

    	// Languages without an entry fall back to "en"; for example, a locale code "pt" is absent
    	// from allT, so the English pair is used. Both maps share the same keys, so checking allT
    	// alone also covers allC.
    	String lang = ZSystemInfo.getLocaleStatic();
        if (!allT.containsKey(lang)) { lang = "en"; }

        boolean isAlwaysFinishEnabled;
        // From API 17 the setting lives in Settings.Global; older releases keep it in
        // Settings.System. A missing value reads as 0, meaning the option is off.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlwaysFinishEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
        } else {
            isAlwaysFinishEnabled = Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
        }
		
        // The neutral button has no listener, so it only dismisses the dialog, and onCreate
        // continues without waiting for it.
        if (isAlwaysFinishEnabled) {
        	(new AlertDialog.Builder(this)).setTitle(allT.get(lang))
        		                           .setMessage(allC.get(lang))
        		                           .setNeutralButton("Ok", null)
        		                           .show();
        }
    }

    /**
     * Creates instance of game engine<br>
     * @param layout
     * container layout instance
     *
     */
    protected abstract GameView createEngine(RelativeLayout layout);
}
