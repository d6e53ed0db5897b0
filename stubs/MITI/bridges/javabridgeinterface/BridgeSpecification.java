// Plain stand-in for the host framework that loads bridges: what the host shows of a bridge.
package MITI.bridges.javabridgeinterface;

public class BridgeSpecification {
    private final String name;
    private final String description;
    private final String prefix;
    private final Parameters parameters;

    public BridgeSpecification(String name, String description, String prefix, Parameters parameters) {
        this.name = name;
        this.description = description;
        this.prefix = prefix;
        this.parameters = parameters;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPrefix() { return prefix; }
    public Parameters getParameters() { return parameters; }
}
