// Plain stand-in for the host framework that loads bridges: a message with an id, a text holding {0}, {1}...
// and a level; log prints it to the console.
package MITI.util.text;

public class MessageLiteral {
    public enum MessageLevel { DEBUG, STATUS, FATAL, INFO }

    private final String id;
    private final TextLiteralCollection.TextLiteral text;
    private final MessageLevel level;

    public MessageLiteral(String id, TextLiteralCollection.TextLiteral text, MessageLevel level) {
        this.id = id;
        this.text = text;
        this.level = level;
    }

    /** The texts hold single quotes, so the arguments are put in by plain replacement. */
    public String getMessage(Object... args) {
        String message = text.getText();
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return message;
    }

    public void log(Object... args) {
        System.out.println(level + " " + id + ": " + getMessage(args));
    }
}
