/*
 * Polls for a device id on the given handler until one is available, then stores it through
 * DeviceInfo's id store and stops rescheduling.
 */
package app.device.task;

import android.os.Handler;
import android.text.TextUtils;

import app.device.id.core.DeviceInfo;
import app.device.id.core.SdkUtils.DebugLog;

public class DeviceIdTask extends RepeatingHandlerTask {
    DeviceIdTask(Handler handler, long delayMillis, long intervalMillis) {
        super(handler, delayMillis, intervalMillis);
    }

    @Override
    public void run() {
        String deviceId = DeviceInfo.getIdSource().getDeviceId();
        // An empty id or "0" means the id is not available yet; retry after the interval
        if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
            // Reposts this task after the interval; the successful path below posts nothing more,
            // which ends the polling.
            scheduleAfter(getIntervalMillis());
            DebugLog.log("[DeviceIdTask] did is null, continue check.");
            return;
        }
        DeviceInfo.getIdStore().setDeviceId(deviceId);
        DebugLog.log("[DeviceIdTask] did is " + deviceId);
    }
}
