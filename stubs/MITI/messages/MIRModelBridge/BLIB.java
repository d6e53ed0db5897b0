// Plain stand-in for the host framework that loads bridges: the shared bridge-library messages the bridge logs with.
package MITI.messages.MIRModelBridge;

import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class BLIB {
    private static final TextLiteralCollection LITERALS = new TextLiteralCollection("BridgeLib");

    public static final MessageLiteral DBG_DEBUG = new MessageLiteral("BLIB_D0010",
            LITERALS.new TextLiteral("dbg_debug", "{0}"), MessageLiteral.MessageLevel.DEBUG);
}
