/*
 * Exposes one shared java.util.logging logger named "app" for static use.
 */
package permissions;

import java.util.logging.Logger;

public class AppLogger {
    public static Logger log = Logger.getLogger("app");
}
