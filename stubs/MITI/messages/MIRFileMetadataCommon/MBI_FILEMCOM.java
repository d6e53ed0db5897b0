// Plain stand-in for the host framework that loads bridges: the parameters shared by the file-system bridges.
// BP_MISCELLANEOUS has the key of the bridge's own "Miscellaneous" option: both read one value.
package MITI.messages.MIRFileMetadataCommon;

import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.TextLiteralCollection;

public class MBI_FILEMCOM {
    private static final TextLiteralCollection LITERALS = new TextLiteralCollection("FileMetadataCommonImport");

    public static final BridgeOptionLiteral BP_INCLUDE_FILTER = option("Include filter", "bp_include_filter");
    public static final BridgeOptionLiteral BP_EXCLUDE_FILTER = option("Exclude filter", "bp_exclude_filter");
    public static final BridgeOptionLiteral BP_PARTITION_FILTER = option("Partition directories", "bp_partition_filter");
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = option("Miscellaneous", "bp_miscellaneous");

    private static BridgeOptionLiteral option(String key, String id) {
        return new BridgeOptionLiteral(key, BridgeOptionType.STRING, LITERALS.new TextLiteral(id + "_name", key),
                LITERALS.new TextLiteral(id + "_desc", ""), LITERALS.new TextLiteral(id + "_default", ""));
    }
}
