/*
 * Each IdSource from getIdSource reads the Android id afresh on every getDeviceId call through
 * AppState.appContext, which must already be set. Every IdStore writes the same static deviceId,
 * so the last call wins.
 */
package app.device.id.core;

import android.provider.Settings;

import com.galnono.android.game.sudoku.AppState;

/**
 * Where the device id comes from (the system's Android id) and where it is kept once known.
 */
public class DeviceInfo {
    private static String deviceId;

    public interface IdSource {
        String getDeviceId();
    }

    public interface IdStore {
        void setDeviceId(String id);
    }

    public static IdSource getIdSource() {
        return () -> Settings.Secure.getString(AppState.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static IdStore getIdStore() {
        return id -> deviceId = id;
    }
}
