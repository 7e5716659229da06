/*
 * Robolectric tests drive MainActivity through clicks, slider changes, back key presses, lifecycle
 * destruction and permission callbacks. They then check the simulated torch, the alarm player,
 * view state, toasts and started intents. setUp gives each test a fresh activity with camera "0"
 * and a registered notification sound, so camera and player calls resolve inside the simulation.
 * Strobe checks poll the torch with real sleeps and timeouts rather than stepping a looper.
 */
package elvirex.flashlight.com.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.RingtoneManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadow of the application's CameraManager; torch() reads the torch state of camera "0" back
     * through it.
     */
    private ShadowCameraManager camera;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        camera = shadowOf(context.getSystemService(CameraManager.class));
        // Camera "0" is the id torch() queries; it is added before the activity is built, so it
        // already exists when setup runs.
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // ShadowMediaPlayer fails setDataSource for a source with no registered info or exception;
        // this gives the default notification URI a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start, resume and visible, so its permission
        // request and listeners are in place before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so each tap also
        // checks that the control is wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    private boolean torch() {
        // getTorchMode can be null before any torch change; Boolean.TRUE.equals maps that to off.
        return Boolean.TRUE.equals(camera.getTorchMode("0"));
    }

    private SeekBar slider() {
        return (SeekBar) activity.findViewById(R.id.seekBar);
    }

    private int drawn(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits up to two seconds for the torch to reach the given state. */
    private boolean waitForTorch(boolean on) throws InterruptedException {
        // Samples every 2 ms and returns on the first match, so a state shorter than one sample
        // can be missed; false means it was never seen within 2000 ms.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(2)) {
            if (torch() == on) return true;
        }
        return false;
    }

    @Test
    public void startsWithTheSliderDisabled() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertFalse(slider().isEnabled());
        assertEquals(View.GONE, slider().getVisibility());
        assertEquals(R.drawable.off, drawn(R.id.imageOnOff));
    }

    @Test
    public void tapsTurnTheTorchOnAndOff() {
        click(R.id.imageOnOff);
        assertTrue(torch());
        assertTrue(slider().isEnabled());
        assertEquals(View.VISIBLE, slider().getVisibility());
        assertEquals(R.drawable.on, drawn(R.id.imageOnOff));

        // Starting the alarm first shows that turning the torch off also releases the player
        // (state END) and resets the bell icon.
        click(R.id.imageView3);
        click(R.id.imageOnOff);
        assertFalse(torch());
        assertFalse(slider().isEnabled());
        assertEquals(View.GONE, slider().getVisibility());
        assertEquals(R.drawable.off, drawn(R.id.imageOnOff));
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(activity.player)).getState());
        assertEquals(R.drawable.ic_notifications_none_white_24dp, drawn(R.id.imageView3));
    }

    @Test
    public void sliderStrobesTheTorchUntilItIsTurnedOff() throws InterruptedException {
        click(R.id.imageOnOff);
        // The slider's listener fires for setProgress too, so this starts strobing without a
        // touch.
        slider().setProgress(10);
        // Three full on/off cycles prove repeated toggling, not a single flash.
        for (int flash = 0; flash < 3; flash++) {
            assertTrue("torch flashes on", waitForTorch(true));
            assertTrue("torch goes dark", waitForTorch(false));
        }

        click(R.id.imageOnOff);
        // Turning the torch off resets the slider to 0.
        assertEquals(0, slider().getProgress());
        // Two reads 300 ms apart show that no pending strobe step turns the torch back on.
        Thread.sleep(300);
        assertFalse(torch());
        Thread.sleep(300);
        assertFalse("strobe stopped", torch());
    }

    @Test
    public void soundTapsStartAndStopTheLoopingAlarm() {
        click(R.id.imageView3);
        assertTrue(activity.player.isPlaying());
        assertTrue(activity.player.isLooping());
        assertEquals(R.drawable.ic_notifications_active_white_24dp, drawn(R.id.imageView3));

        click(R.id.imageView3);
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(activity.player)).getState());
        assertEquals(R.drawable.ic_notifications_none_white_24dp, drawn(R.id.imageView3));

        // No notification sound to play (none set): the taps toggle the bell without a crash.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new IOException("none"));
        // The registered IOException hits the next setDataSource on that URI, so the first tap
        // fails to start the sound, and the bell must still end in its idle icon.
        click(R.id.imageView3);
        click(R.id.imageView3);
        assertEquals(R.drawable.ic_notifications_none_white_24dp, drawn(R.id.imageView3));
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        click(R.id.share);
        // getNextStartedActivity pops the oldest recorded launch, here the one this click made.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constant.LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreLink() {
        click(R.id.rate);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constant.LINK, view.getDataString());
    }

    @Test
    public void privacyPolicyOpensThePolicyPage() {
        click(R.id.readInfo);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constant.Policy, view.getDataString());
    }

    @Test
    public void backQuitsOnlyOnASecondPressWithin800Ms() throws InterruptedException {
        click(R.id.imageOnOff);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A true return means the activity consumed the first back press and showed the warning
        // toast instead of finishing.
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("Double tap back button to quit!", ShadowToast.getTextOfLatestToast());
        // 900 ms is past the 800 ms window, so the next press counts as a first press again: no
        // finish, torch still on.
        Thread.sleep(900);
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        assertTrue(torch());

        // Sent right after the previous press, inside the window, so it quits and turns the torch
        // off.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
        assertFalse(torch());
    }

    @Test
    public void quittingStopsAStrobeSetBackToZero() throws InterruptedException {
        click(R.id.imageOnOff);
        // Going from 10 back to 0 covers quitting while the slider reads 0 after a strobe was
        // started.
        slider().setProgress(10);
        slider().setProgress(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
        Thread.sleep(100);
        // The wait should time out after 2 s with the torch never seen on.
        assertFalse("strobe stopped", waitForTorch(true));
    }

    @Test
    public void destroyingTheScreenStopsStrobeAndAlarm() throws InterruptedException {
        click(R.id.imageOnOff);
        click(R.id.imageView3);
        slider().setProgress(10);
        // destroy() runs pause, stop and destroy on the activity.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(activity.player)).getState());
        Thread.sleep(100);
        assertFalse("strobe stopped", waitForTorch(true));
    }

    @Test
    public void asksForPermissionsAndWarnsWhenDenied() {
        // The request was made during setup.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Constant.PERMISSIONS_REQUEST, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        String[] camera = {Manifest.permission.CAMERA};
        // A granted result must show no toast.
        activity.onRequestPermissionsResult(Constant.PERMISSIONS_REQUEST, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(Constant.PERMISSIONS_REQUEST, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You don't give full permission", ShadowToast.getTextOfLatestToast());
        // A cancelled request delivers empty arrays.
        activity.onRequestPermissionsResult(Constant.PERMISSIONS_REQUEST, new String[0], new int[0]);
        // Two toasts: one for the denial and one for the empty cancelled result.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
