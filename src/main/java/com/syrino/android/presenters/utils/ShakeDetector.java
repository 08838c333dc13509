/*
 * Implements a sensor listener that turns accelerometer readings into shake counts for one
 * listener. Each reading is converted to g, filtered by the threshold, debounced, then counted
 * against the last shake's time.
 */
package com.syrino.android.presenters.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts shakes of the device from the accelerometer: a jolt above 2.7 g is a shake, jolts within
 * half a second of the last one are the same shake, and a pause of three seconds starts the count
 * again. The listener hears the count of every new shake.
 */
public class ShakeDetector implements SensorEventListener
{
    public interface OnShakeListener
    {
        void onShake(int count);
    }

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener listener;
    /**
     * This starts at 0, so the first jolt passes the slop check and resets the count, and it is
     * reported as 1.
     */
    private long lastShakeTimestamp;
    private int shakeCount;

    public void setOnShakeListener(OnShakeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // With no listener set, readings are dropped and nothing is counted.
        if (listener == null) return;

        float gX = event.values[0] / 9.80665F;
        float gY = event.values[1] / 9.80665F;
        float gZ = event.values[2] / 9.80665F;

        // Close to 1 when the device lies still, whatever its position.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // For example, (25, 10, 9.8) m/s² gives about 2.55, 1.02 and 1.0 g, so sqrt(8.54) ≈ 2.92
        // exceeds 2.7.
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) return;

        long now = System.currentTimeMillis();
        // For example, jolts at 0 and 300 ms count once and a jolt at 1000 ms makes 2. After a gap
        // of more than 3000 ms the count restarts at 1.
        if (lastShakeTimestamp + SHAKE_SLOP_TIME_MS > now) return;

        if (lastShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now)
        {
            shakeCount = 0;
        }

        lastShakeTimestamp = now;
        shakeCount++;
        listener.onShake(shakeCount);
    }
}
