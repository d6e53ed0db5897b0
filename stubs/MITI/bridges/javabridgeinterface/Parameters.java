// Plain stand-in for the host framework that loads bridges: the parameters a bridge registers, in order;
// the third and last arguments of addParameter are the host's and unused here.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
    private final List<Parameter> parameters = new ArrayList<>();

    public void addParameter(BridgeOptionLiteral option, boolean required, String value, Parameter.OpenMode openMode,
                             boolean hidden) {
        parameters.add(new Parameter(option, required));
    }

    public List<Parameter> getParameters() { return parameters; }
}
