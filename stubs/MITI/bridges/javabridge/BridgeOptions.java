// Plain stand-in for the host framework that loads bridges: the parameter values the host hands a bridge,
// kept by option key.
package MITI.bridges.javabridge;

import MITI.util.text.BridgeOptionLiteral;

import java.util.HashMap;
import java.util.Map;

public class BridgeOptions {
    private final Map<String, String> values = new HashMap<>();

    public void setValue(BridgeOptionLiteral option, String value) { values.put(option.getKey(), value); }

    /** The value, or the option's default when it is unset; the flag's meaning is the host's and unused here. */
    public String getValue(BridgeOptionLiteral option, boolean flag) {
        String value = values.get(option.getKey());
        return value != null ? value : option.getDefaultValue();
    }
}
