// Plain stand-in for the host framework that loads bridges: the list of bridges; each literal's id leads to
// its "<id>_description" literal in the bridge's own collection.
package MITI.messages.MIRBridgeConstants;

import MITI.util.text.TextLiteralCollection;

public class MBLST {
    private static final TextLiteralCollection LITERALS = new TextLiteralCollection("BridgeList");

    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT =
            LITERALS.new TextLiteral("bridge_spec_microsoftazureblobstorage_import", "Microsoft Azure Blob Storage");
}
