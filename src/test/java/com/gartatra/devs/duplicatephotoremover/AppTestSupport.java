package com.gartatra.devs.duplicatephotoremover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.gartatra.devs.duplicatephotoremover.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Files on Robolectric's external storage, and waiting for the app's background work. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    public static File write(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Two duplicate pairs of different sizes (large jpg, small png), a jpg of the pair's size that
     * differs only in its last byte, two same-size png that differ in one middle byte, and a
     * single jpeg.
     */
    public static void writeScanFixture() throws IOException {
        byte[] large = randomBytes(5000, 1);
        write("a1.jpg", large);
        write("DCIM/a2.jpg", large);
        byte[] nearEnd = large.clone();
        nearEnd[4999] ^= 1;
        write("DCIM/c.jpg", nearEnd);
        byte[] small = randomBytes(1200, 2);
        write("b1.png", small);
        write("Pictures/b2.png", small);
        byte[] other = randomBytes(2000, 3);
        write("e1.png", other);
        other[1000] ^= 1;
        write("Pictures/e2.png", other);
        write("s.jpeg", randomBytes(777, 4));
        write("notes.txt", small);
    }

    /**
     * Two pairs of jpeg of one size, and two same-size look-alike pairs: one differs only in its
     * first byte, one only in a middle byte that text decoding would turn into the same char.
     */
    public static void writeLookAlikes() throws IOException {
        write("p1.jpeg", randomBytes(4000, 11));
        write("DCIM/p2.jpeg", randomBytes(4000, 11));
        write("q1.jpeg", randomBytes(4000, 12));
        write("DCIM/q2.jpeg", randomBytes(4000, 12));
        byte[] head = randomBytes(6000, 13);
        write("h1.jpeg", head);
        head[0] ^= 1;
        write("h2.jpeg", head);
        byte[] middle = new byte[7000];
        middle[4000] = (byte) 0x80;
        write("m1.jpeg", middle);
        middle[4000] = (byte) 0x81;
        write("m2.jpeg", middle);
    }

    public static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Runs the main looper until the condition holds, while background threads go on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the dashboard with storage granted and waits until its first scan has finished. */
    public static HomeActivity startScannedHome() throws IOException {
        grantStorage();
        writeScanFixture();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View overlay = home.findViewById(R.id.relativeSearch);
        waitFor(() -> overlay.getVisibility() == View.GONE);
        return home;
    }

    /** Taps a dashboard tile and returns the results screen intent that the scan starts. */
    public static Intent scanToResults(HomeActivity home, int tileId) {
        home.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The next activity that the app started, past the permission prompts that it opened. */
    public static Intent nextStartedPastPermissionPrompts(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
