// Plain stand-in for the host framework that loads bridges: a model date.
package MITI.sdk;

import java.time.Instant;

public class MIRDate {
    private final Instant instant;

    private MIRDate(Instant instant) { this.instant = instant; }

    public static MIRDate getCurrentDate() { return new MIRDate(Instant.now()); }

    @Override public String toString() { return instant.toString(); }
}
