/*
 * Provides a debug logger and a weapon lookup. The logger appends three strings and the current
 * thread info to a caller's builder. The lookup indexes into the shared weapon configuration's
 * list of all weapons.
 */
package app.game;

import com.hg.dynamitefishing.weapons.WeaponConfig;
import com.hg.framework.FrameworkWrapper;

// Helpers for weapon lookup and debug logging.
public final class WeaponUtil {
    public static void logMessage(final StringBuilder builder, final String arg1,
                                  final String arg2, final String arg3) {
        // The builder is not cleared first, so any text already in it is logged too.
        builder.append(arg1);
        builder.append(arg2);
        builder.append(arg3);
        builder.append(FrameworkWrapper.getThreadInfo());
        FrameworkWrapper.logDebug(builder.toString());
    }

    public static Object getWeapon(final int pos) {
        final WeaponConfig weaponConfig = WeaponConfig.sharedInstance();
        final Object weapon = weaponConfig.getAllWeapons().get(pos);
        return weapon;
    }
}
