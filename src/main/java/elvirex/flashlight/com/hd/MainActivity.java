/*
 * Runs a flashlight screen with a steady torch, a strobe and a looping alarm sound. On API 23 and
 * above the torch is switched through CameraManager torch mode; below that it is switched by
 * opening the legacy Camera with a torch-mode preview. OnOff turns the torch on and enables the
 * seekbar, whose changes schedule a Runner on a single-thread executor that flashes the torch
 * repeatedly until shutdown stops it. The bell button loops the default notification sound.
 * Turning off, a double back press and onDestroy stop the strobe and release the player.
 */
package elvirex.flashlight.com.hd;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MainActivity extends AppCompatActivity implements DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Time of the last back press in milliseconds, compared with Constant.PERIOD in onKeyDown.
     */
    private long lastPressedTime = 0;
    MediaPlayer player;
    private Camera camera;
    private Camera.Parameters parameters;
    private DiscreteSeekBar strobeSeekBar=null;
    boolean stoped=false;
    /**
     * Last seekbar value. It is reset to 0 when the torch is turned off, and onKeyDown reads it.
     */
    int level=0;
    boolean quit=false;
    ImageView imgOnOff, imgSound;
    /**
     * Torch toggle state: true from the first OnOff press until the next one. onDestroy turns the
     * torch off only while it is true.
     */
    boolean turnStatus = false;
    boolean sound = false;
    Uri notification ;
    private volatile int levelValue = 0;
    /**
     * The current strobe task. Each progress change cancels it and replaces it.
     */
    ScheduledFuture<?> scheduledFuture = null;
    /**
     * Created lazily in onProgressChanged. shutdown sets it to null, so the next progress change
     * builds a fresh executor.
     */
    private ScheduledExecutorService strobeExecutor;
    /**
     * Restarts the strobe at the period for the new value. getLevel writes the period as text,
     * which is parsed back here. The Runner lights the torch for half the period, then waits
     * another half period before the next run. For value 7, the period is 180, which gives 90 ms
     * on and 90 ms off on API 23 and above. For value 0, the period is 1200, which gives 600 ms
     * each.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        this.level = value;
        StringBuffer  buff = new StringBuffer();
        StringBuffer  index = new StringBuffer();
        Ultil.getLevel(level,buff,index);
        int period=Integer.parseInt(buff.toString());
        // cancel(false) does not interrupt a flash already running, so that flash still ends by
        // turning the torch off.
        if (scheduledFuture !=null ) {
            scheduledFuture.cancel(false);
        }
        if (strobeExecutor == null) {
            strobeExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledFuture =strobeExecutor.scheduleWithFixedDelay(new Runner(period/2), 1, period/2, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Sets up ads, the full-screen window, the views and the notification player, then asks for
     * permissions. The seekbar stays disabled until OnOff turns the torch on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize StartApp SDK
        StartAppSDK.init(MainActivity.this, Constant.APP_ID, false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_main);
        imgOnOff = (ImageView) findViewById(R.id.imageOnOff);
        // The volume keys then adjust the notification stream rather than the default one.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        strobeSeekBar=(DiscreteSeekBar) findViewById(R.id.seekBar);
        imgSound = (ImageView) findViewById(R.id.imageView3);
        strobeSeekBar.setEnabled(false);

        notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // MediaPlayer.create returns null when the sound cannot be prepared, which is why every
        // later use checks for null. This player is not started here; makesound replaces it.
        player = MediaPlayer.create(this, notification);
        strobeSeekBar.setOnProgressChangeListener(this);
        checkAndRequestPermissions();
    }

    /**
     * Button handler that opens the policy page in whatever app handles ACTION_VIEW for its
     * address.
     */
    public void readInfo(View v) {
        Uri uri = Uri.parse(Constant.Policy);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Toggles the torch. Turning on shows and enables the seekbar and lights the torch steadily.
     * Turning off hides the seekbar, switches the torch off, stops the strobe, releases the player
     * and resets the level, the sound flag and the bell icon.
     */
    public void OnOff(View v) {
        if (!turnStatus) {
            quit = false;
        turnStatus = true;
        strobeSeekBar.setVisibility(View.VISIBLE);
        strobeSeekBar.setEnabled(true);
        imgOnOff.setImageResource(R.drawable.on);
        // Torch-mode switching through CameraManager exists only from API 23, so older devices use
        // the legacy Camera path.
        if (Build.VERSION.SDK_INT >= 23) {
            handleActionTurnOnFlashLight(this);
        }else {
            openCamera();
        }
    } else {
            turnStatus = false;
            strobeSeekBar.setVisibility(View.GONE);
            imgOnOff.setImageResource(R.drawable.off);
            strobeSeekBar.setEnabled(false);
            stoped=true;
        if (Build.VERSION.SDK_INT >= 23) {
            handleActionTurnOffFlashLight(this);
        }else {
            closeCamera();
        }
        quit=true;
            strobeSeekBar.setProgress(0);
            shutdown();
            levelValue = 0;
        if (player != null) {
            player.release();
        }
        level = 0;
        sound = false;
        imgSound.setImageResource(R.drawable.ic_notifications_none_white_24dp);
    }
}
    /**
     * Does nothing unless both a task and an executor exist. shutdownNow interrupts a Runner that
     * is asleep mid-flash; its sleep ends early and it still switches the torch off.
     */
    void shutdown() {
        if (scheduledFuture != null && strobeExecutor != null) {
            try {
            scheduledFuture.cancel(false);
            strobeExecutor.shutdownNow();
            strobeExecutor=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lights the torch through the legacy Camera by opening the default camera, setting torch mode
     * and starting the preview. It is synchronized because both the UI thread and the strobe
     * thread call it, paired with closeCamera. Any failure is swallowed and leaves the torch off.
     */
    private synchronized void openCamera(){
        try {

            camera = android.hardware.Camera.open();
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Stops the strobe, the torch and the alarm, so none outlives this screen.
        shutdown();
        // The torch is switched off only when the toggle says it is on.
        if (turnStatus) {
            if (Build.VERSION.SDK_INT >= 23) {
                handleActionTurnOffFlashLight(this);
            }else {
                closeCamera();
            }
        }
        if (player != null) player.release();
        super.onDestroy();
    }
    /**
     * One strobe flash per run. The constructor runs on the UI thread inside onProgressChanged and
     * switches the torch off once before scheduling. Each run lights the torch for delay ms, or a
     * fixed 1000 ms below API 23, then switches it off.
     */
    private class Runner implements Runnable {
        int delay;
        public Runner(int del) {
            this.delay = del;
            if (Build.VERSION.SDK_INT >= 23) {
                handleActionTurnOffFlashLight(MainActivity.this);
            }else {
                closeCamera();
            }
        }
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 23) {
                handleActionTurnOnFlashLight(MainActivity.this);
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                }
                handleActionTurnOffFlashLight(MainActivity.this);
            }else {
                openCamera();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                closeCamera();
            }
        }
    }

    /**
     * Only the request sent by checkAndRequestPermissions, which carries
     * Constant.PERMISSIONS_REQUEST, is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constant.PERMISSIONS_REQUEST) {
            // Checks only the first result; a cancelled request gives an empty array.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You don't give full permission", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Releases the previous player and creates a new looping one; sound() releases it when
     * toggled off. There is none when the notification sound cannot be played.
     */
    private void makesound() {
        if (player != null) player.release();
        player = MediaPlayer.create(MainActivity.this, notification);
        if (player == null) return;
        player.setLooping(true);
        player.start();
    }
    /**
     * Bell button handler. v is the bell ImageView, and its icon shows the state. The first press
     * starts the looping sound through makesound, and the next press releases the player.
     */
    public void sound(View v) {
        if (!sound){
            ImageView img = ((ImageView)v);
            img.setImageResource(R.drawable.ic_notifications_active_white_24dp);
            sound = true;
            makesound();
        } else {
            if (player != null) player.release();
            sound = false;
            ImageView img = ((ImageView)v);
            img.setImageResource(R.drawable.ic_notifications_none_white_24dp);
        }
    }
    /**
     * Switches the legacy torch off and releases the camera, so openCamera must reopen it before
     * the next flash. Exceptions are swallowed, including the one thrown when no camera was ever
     * opened.
     */
    private synchronized void closeCamera() {
        try {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
        } catch (Exception e) {
        }
    }
    /**
     * Back quits only on a second press within Constant.PERIOD ms, which is 800. A first press
     * stores the time and shows the hint. Presses at 0 and 500 ms quit; presses at 0 and 900 ms
     * show the hint twice. Every back press is consumed by returning true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (System.currentTimeMillis() - lastPressedTime < Constant.PERIOD) {
                if (player != null) player.release();
                // Level 0 with no strobe leaves the torch steady on, so it is switched off
                // directly; a strobe, even one set back to 0, is stopped as well.
                if (level == 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        handleActionTurnOffFlashLight(MainActivity.this);
                    }else {
                        closeCamera();
                    }

                }
                // Stops the strobe whatever the level, before the screen finishes.
                shutdown();
                super.finish();
            }

            lastPressedTime = System.currentTimeMillis();
            Toast.makeText(getBaseContext(), "Double tap back button to quit!",
                    Toast.LENGTH_SHORT).
                    show();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Share button handler that sends the store link as plain text.
     */
    public void share(View v){
        Ultil.share(Constant.LINK, "Share",this);
    }
    public void rate(View v) {
        Uri uri = Uri.parse(Constant.LINK);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    /**
     * Collects each of the three permissions not yet granted and asks for them in one request. It
     * returns true only when all three are already granted. The answer arrives later in
     * onRequestPermissionsResult.
     */
    private  boolean checkAndRequestPermissions() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int fingerprintPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT);
        int internetPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fingerprintPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.USE_FINGERPRINT);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Constant.PERMISSIONS_REQUEST);
            return false;

        }
        return true;
        }
    /**
     * Lights the torch of the first camera id that CameraManager lists; CameraAccessException is
     * ignored. Both the UI thread and the strobe thread call it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void handleActionTurnOnFlashLight(Context context) {
        try {
            CameraManager myCM = (CameraManager) context.getSystemService(context.CAMERA_SERVICE);
            myCM.setTorchMode(myCM.getCameraIdList()[0], true);
        } catch (CameraAccessException e) {
        }

    }
    /**
     * Switches off the torch of the same first camera id that the turn-on method uses, ignoring
     * CameraAccessException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void handleActionTurnOffFlashLight(Context context) {
        try {
            CameraManager myCM = (CameraManager) context.getSystemService(context.CAMERA_SERVICE);
            myCM.setTorchMode(myCM.getCameraIdList()[0], false);
        } catch (CameraAccessException e) {

        }
    }
}
