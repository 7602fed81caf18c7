/*
 * Samples the accelerometer, gyroscope and magnetometer for about two seconds and passes each
 * reading to a callback as an "(x,y,z)" string. start stores the callback, registers this listener
 * for whichever of the three sensors exist, and schedules an unregister after 2000 ms.
 * onSensorChanged routes each event to the callback method for its sensor type.
 */
package logo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorCollector implements SensorEventListener {


    private SensorManager sensorManager;

    private Context context;
    private SensorCallback callback;

    /**
     * Keeps the application context so the listener does not hold a shorter-lived one.
     */
    SensorCollector(Context context) {
        this.context = context.getApplicationContext();
    }

    interface SensorCallback {
        void onGyroscope(String gyroscope);

        void onAccelerometer(String accelerometer);

        void onMagnetic(String magnetic);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events missing a sensor or values are dropped; other sensor types pass through the
        // switch with no effect.
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        switch (event.sensor.getType()) {

            case Sensor.TYPE_ACCELEROMETER:
                callback.onAccelerometer("(" + event.values[0] + "," + event.values[1] + "," + event.values[2] + ")");
                break;

            case Sensor.TYPE_GYROSCOPE:
                callback.onGyroscope("(" + event.values[0] + "," + event.values[1] + "," + event.values[2] + ")");
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                callback.onMagnetic("(" + event.values[0] + "," + event.values[1] + "," + event.values[2] + ")");
                break;
        }
    }

    /**
     * The callback has to be set here before events arrive, because onSensorChanged calls it. If
     * there is no sensor service, nothing is registered and no stop is scheduled.
     */
    public void start(SensorCallback callback) {
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return;

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);


        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        // Sampling stops after 2 seconds.
        AsyncHelper.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A single call removes this listener from all three sensors.
                sensorManager.unregisterListener(SensorCollector.this);
            }
        }, 2000L);
    }
}
