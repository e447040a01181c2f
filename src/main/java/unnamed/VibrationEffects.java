package unnamed;

import android.os.VibrationEffect;

public final class VibrationEffects {
    public static VibrationEffect oneShot(int ms) {
        return VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
