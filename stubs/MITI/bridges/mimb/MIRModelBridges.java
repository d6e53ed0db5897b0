// Plain stand-in for the host framework that loads bridges: builds a bridge's specification. The name
// is the bridge list literal's text; the description is the literal "<its id>_description" of
// the bridge's own collection (named by the prefix); the parameters are those the interface
// class registers.
package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.util.text.TextLiteralCollection;

public class MIRModelBridges {
    /** The name asked for and the flag are the host's and unused here. */
    public static BridgeSpecification buildSpecification(String name, boolean flag,
                                                         TextLiteralCollection.TextLiteral bridgeLiteral,
                                                         String prefix, Class<?> interfaceClass) throws MIRException {
        try {
            TextLiteralCollection.TextLiteral description = TextLiteralCollection.getCollection(prefix)
                    .getLiteral(bridgeLiteral.getId() + "_description");
            ImportBridgeInterfaceCommon bridgeInterface =
                    (ImportBridgeInterfaceCommon) interfaceClass.getDeclaredConstructor().newInstance();
            return new BridgeSpecification(bridgeLiteral.getText(), description.getText(), prefix,
                    bridgeInterface.getParameters());
        } catch (ReflectiveOperationException ex) {
            throw new MIRException("Can not build the specification of " + interfaceClass.getName(), ex);
        }
    }
}
