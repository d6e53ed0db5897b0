/*
 * Defines the Azure Blob Storage bridge's user options and log messages as static constants,
 * created once when the class loads, so no call order is needed. Each option pairs a fixed
 * identifier with a BridgeOptionType and takes its name, description and default from
 * MicrosoftAzureBlobStorageLiterals. Each message pairs a code with text from the same class and a
 * MessageLevel. The only method returns the fixed prefix.
 */
package MITI.messages.MIRMicrosoftAzureBlobStorage;

import MITI.literals.MicrosoftAzureBlobStorageLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_MSAZBLOB {

	private static final String PREFIX = "MicrosoftAzureBlobStorage";

    /**
     * Returns the constant PREFIX, so every caller gets the same string.
     */
    public static String prefix() {
        return PREFIX;
    }
    
    /**
     * Typed as STRING, whereas BP_ACCESS_KEY uses PASSWORD; any different handling of the two
     * comes from that type argument.
     */
    public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN = new BridgeOptionLiteral (
            "__$Secret_Azure_AccessToken_Storage",
            BridgeOptionLiteral.BridgeOptionType.STRING, 
            MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN,
            MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DESC,
            MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT);
    
	/**
	 * The only option typed REPOSITORY_SUBSET; every other option here is STRING or PASSWORD.
	 */
	public static final BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral(
			"Root directory",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_NAME,
			MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_DEFAULT);
	public static final BridgeOptionLiteral BP_REGION = new BridgeOptionLiteral(
			"Region", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_REGION_NAME,
			MicrosoftAzureBlobStorageLiterals.BP_REGION_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_REGION_DEFAULT);
	public static final BridgeOptionLiteral BP_STORAGE_ACCOUNT = new BridgeOptionLiteral(
			"Storage account", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_NAME,
			MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_DEFAULT);
	/**
	 * The PASSWORD type is the only thing in this declaration that sets this option apart from the
	 * STRING options.
	 */
	public static final BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral(
			"Storage access key",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_NAME,
			MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_NAME,
			MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Codes run from D0010 through S0060 in steps of ten; new messages need an unused code.
	 */
	public static final MessageLiteral MSG_DBG = new MessageLiteral("MBI_MSAZBLOB_D0010", MicrosoftAzureBlobStorageLiterals.MSG_DBG, MessageLiteral.MessageLevel.DEBUG);


	/**
	 * Despite its BP_ prefix this is a MessageLiteral, not an option.
	 */
	public static final MessageLiteral BP_LISTED_CONTAINER = new MessageLiteral(
			"MBI_MSAZBLOB_S0020", MicrosoftAzureBlobStorageLiterals.BP_LISTED_CONTAINER,
			MessageLiteral.MessageLevel.STATUS);
	/**
	 * The level comes from the third argument, not the letter in the code: S0030 to S0050 are
	 * FATAL.
	 */
	public static final MessageLiteral FATAL_WRONG_ROOT_DIR_FORMAT = new MessageLiteral(
			"MBI_MSAZBLOB_S0030", MicrosoftAzureBlobStorageLiterals.FATAL_WRONG_ROOT_DIR_FORMAT,
			MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral FATAL_CONTAINER_DOES_NOT_EXIST = new MessageLiteral(
			"MBI_MSAZBLOB_S0040", MicrosoftAzureBlobStorageLiterals.FATAL_CONTAINER_DOES_NOT_EXIST,
			MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral FATAL_PATH_DOES_NOT_EXIST = new MessageLiteral(
			"MBI_MSAZBLOB_S0050", MicrosoftAzureBlobStorageLiterals.FATAL_PATH_DOES_NOT_EXIST,
			MessageLiteral.MessageLevel.FATAL);
	/**
	 * INFO level, despite sharing the S code series with the STATUS and FATAL messages.
	 */
	public static final MessageLiteral INFO_AUTH_TYPE = new MessageLiteral(
			"MBI_MSAZBLOB_S0060", MicrosoftAzureBlobStorageLiterals.INFO_AUTH_TYPE,
			MessageLiteral.MessageLevel.INFO);
}
