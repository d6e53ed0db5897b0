// Plain stand-in for the host framework that loads bridges: the harvest cache, which this stand-in
// does not keep; it only takes the bridge's settings.
package MITI.bridges.cache;

public class MIMBCache {
    private static boolean resetXmiCache;

    public MIMBCache(String name, String uniqueId, int version, int flags) { }

    public static void setResetXmiCache(boolean reset) { resetXmiCache = reset; }
}
