package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import brimerex.co.jp.mobilepanel.BleService;
import brimerex.co.jp.mobilepanel.SplashActivity;

/**
 * The host's part, as Android plays it for the app under Robolectric: it starts the activities and
 * services the app asks for (keeping a task's back stack, with CLEAR_TOP and results), answers the
 * system's prompts as a user who allows them, and lets time pass for the loopers and the clock.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Intent> startedBy = new HashMap<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private Object answeredPermission;

    /** Starts the app from its launcher activity. */
    public Activity start() {
        launch(new Intent(app, SplashActivity.class));
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms of the app's time pass, with Android running its loopers, services and activities. */
    public void run(long ms) {
        long start = SystemClock.uptimeMillis(), end = start + ms, wall = System.currentTimeMillis();
        do {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The app's own timers run on the wall clock: the clock here keeps pace with it.
            long ahead = (SystemClock.uptimeMillis() - start) - (System.currentTimeMillis() - wall);
            try {
                Thread.sleep(Math.max(0, ahead));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (SystemClock.uptimeMillis() < end);
        pump();
    }

    private void pump() {
        for (int round = 0; round < 10; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                launch(intent);
                changed = true;
            }
            changed |= answerPermission() | closeFinished();
            if (!changed) {
                return;
            }
        }
    }

    private void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            Service service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                services.put(cls, service);
                if (service instanceof BleService) {
                    coalesceTicks();
                }
            }
            service.onStartCommand(intent, 0, 1);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The BLE service's timer, a wall-clock thread, posts a tick to the main thread every 10 ms.
     * Robolectric builds screens far slower than a device, and the ticks posted meanwhile would heap
     * up, then run together ahead of the printer's answers and time them out. A device's main thread
     * runs each tick as it comes: so a tick posted while the last one still waits is let go.
     */
    private static void coalesceTicks() throws ReflectiveOperationException {
        Handler app = BleService.getHandler();
        Handler ticks = new Handler(Looper.getMainLooper()) {
            private Runnable waiting;

            @Override
            public void handleMessage(Message msg) {
                app.handleMessage(msg);
            }

            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.getCallback() != null) {   // only the timer posts runnables to it
                    if (waiting != null && hasCallbacks(waiting)) return true;
                    waiting = msg.getCallback();
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        Field handler = BleService.class.getDeclaredField("m_handler");
        handler.setAccessible(true);
        handler.set(null, ticks);
    }

    private void launch(Intent intent) {
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            // The system's prompt, answered as a user who turns Bluetooth on.
            shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, null);
            return;
        }
        Class<? extends Activity> cls;
        if (intent.getComponent() == null) {
            return;   // the permission prompt, answered in answerPermission
        }
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();   // also a screen that finishes as it starts this one: paused before it resumes
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        startedBy.put(controller, intent);
        controller.setup();
        if (below != null && below.get().isFinishing()) {
            stack.remove(below);
            below.stop().destroy();
        } else if (below != null) {
            below.stop();
        }
    }

    private boolean answerPermission() {
        Activity top = current();
        if (top == null) return false;
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answeredPermission) return false;
        // The system's prompt, answered as a user who allows it.
        answeredPermission = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return true;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            changed = true;
            if (top && i > 0) {
                ActivityController<? extends Activity> below = stack.get(i - 1);
                c.pause();
                ShadowActivity finished = shadowOf(c.get());
                shadowOf(below.get()).receiveResult(startedBy.get(c), finished.getResultCode(), finished.getResultIntent());
                below.restart().resume();
                c.stop().destroy();
            } else {
                c.pause().stop().destroy();
            }
        }
        return changed;
    }

    /** The user leaves the app (home) and comes back to the screen on top. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        run(100);
        top.restart().resume();
        run(10);
    }

    /** A configuration change: Android re-creates the screen on top, with its shown dialogs. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        run(10);
    }

    /** The back key, as the user presses it. */
    public void back() {
        Activity top = current();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(10);
    }

    /** Taps a view of the current screen. */
    public void tap(int id) {
        current().findViewById(id).performClick();
        run(10);
    }

    /** The text of every shown text view of the current screen, one a line. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        collect(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the current screen. */
    public void screenshot(String path) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
