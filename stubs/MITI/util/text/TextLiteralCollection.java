// Plain stand-in for the host framework that loads bridges: a named set of text literals, found by
// collection name and literal id.
package MITI.util.text;

import java.util.HashMap;
import java.util.Map;

public class TextLiteralCollection {
    private static final Map<String, TextLiteralCollection> COLLECTIONS = new HashMap<>();
    private final Map<String, TextLiteral> literals = new HashMap<>();

    public TextLiteralCollection(String name) { COLLECTIONS.put(name, this); }

    public static TextLiteralCollection getCollection(String name) { return COLLECTIONS.get(name); }

    public TextLiteral getLiteral(String id) { return literals.get(id); }

    public class TextLiteral {
        private final String id;
        private final String text;

        public TextLiteral(String id, String text) {
            this.id = id;
            this.text = text;
            literals.put(id, this);
        }

        public String getId() { return id; }
        public String getText() { return text; }
    }
}
