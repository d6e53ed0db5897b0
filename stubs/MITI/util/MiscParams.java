// Plain stand-in for the host framework that loads bridges: the blank-separated words of the
// Miscellaneous parameter.
package MITI.util;

import java.util.Arrays;
import java.util.List;

public class MiscParams {
    private final List<String> words;

    private MiscParams(List<String> words) { this.words = words; }

    public static MiscParams parse(String misc) {
        return new MiscParams(misc == null || misc.isBlank() ? List.of() : Arrays.asList(misc.trim().split("\\s+")));
    }

    public boolean contains(String word) { return words.contains(word); }
}
