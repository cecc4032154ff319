/*
 * Gives the xml resource remote_config_defaults a short name under ad.core.resources.
 */
package ad.core.resources;

import com.galnono.android.game.sudoku.R;

/**
 * Xml resource ids used by the code, each an alias of the app R.
 */
public final class AdResources {
    public static final int remote_config_defaults = R.xml.remote_config_defaults;
}
