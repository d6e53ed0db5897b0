// Plain stand-in for the host framework that loads bridges: one parameter of a bridge and whether it is required.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

public class Parameter {
    public enum OpenMode { DEFAULT }

    private final BridgeOptionLiteral option;
    private final boolean required;

    public Parameter(BridgeOptionLiteral option, boolean required) {
        this.option = option;
        this.required = required;
    }

    public BridgeOptionLiteral getOption() { return option; }
    public boolean isRequired() { return required; }
}
