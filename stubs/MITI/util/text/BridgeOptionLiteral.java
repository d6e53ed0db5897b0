// Plain stand-in for the host framework that loads bridges: a bridge parameter, its key, type and texts.
package MITI.util.text;

public class BridgeOptionLiteral {
    public enum BridgeOptionType { STRING, REPOSITORY_SUBSET, PASSWORD }

    private final String key;
    private final TextLiteralCollection.TextLiteral name;
    private final TextLiteralCollection.TextLiteral defaultValue;

    public BridgeOptionLiteral(String key, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
                               TextLiteralCollection.TextLiteral description, TextLiteralCollection.TextLiteral defaultValue) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getKey() { return key; }
    public String getName() { return name.getText(); }
    public String getDefaultValue() { return defaultValue.getText(); }
}
