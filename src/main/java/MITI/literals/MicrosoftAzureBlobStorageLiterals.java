/*
 * Holds the English texts for the Azure Blob Storage bridge, each paired with a lookup key, in one
 * singleton collection. Every public literal is created with COLLECTION.new, so all of them belong
 * to the single instance built at class load. get resolves a key string against that same
 * instance. Texts embed ${Collection.key} references to literals of other collections and {N}
 * positional slots filled with arguments. There are four kinds: the bridge description, whose
 * authentication section is keyed to the Account and Secret values and which ends with the shared
 * file-system description from FileMetadataCommonImport; name/description/default triples for each
 * parameter; fatal and info messages; and a debug message.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The object class of the singleton <code>MicrosoftAzureBlobStorageLiterals</code> is responsible to hold literals required to support a translation of the
 * skeleton project <code>MicrosoftAzureBlobStorage</code> to a given natural language (i.e., English).
 * Only the literals of the skeleton project <code>MicrosoftAzureBlobStorage</code> must be defined in this object class.
 */
public class MicrosoftAzureBlobStorageLiterals
    extends TextLiteralCollection
{
    // Singleton stuff.

    private MicrosoftAzureBlobStorageLiterals() { super("MicrosoftAzureBlobStorage"); }
    /**
     * Must stay declared above the literals: static initializers run in textual order, and each
     * COLLECTION.new needs this instance to exist already, so the private constructor runs exactly
     * once here before any literal is built.
     */
    private static TextLiteralCollection COLLECTION = new MicrosoftAzureBlobStorageLiterals();

    // Skeleton project resource bundle Message Interchange literals.

    public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT_DESCRIPTION =
                                              COLLECTION.new TextLiteral(
                                                              "bridge_spec_microsoftazureblobstorage_import_description",
                                                              "This ${BridgeLib.import_bridge_name} crawls a data lake implemented on the Microsoft Azure Blob Storage Service to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n" +
                                                              "This includes data sampling driven metadata discovery of the data structure (e.g. CSV table, JSON hierarchy) and data types (e.g. Integer, Date, String).\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                                                              "n/a\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
                                                              "Use one of the following authentication methods based on the Account and Secret parameter values:\n" +
                                                              "\n" +
                                                              "- Microsoft Azure access key:\n" +
                                                              "Account = Storage Account\n" +
                                                              "Secret = Access Key, e.g.\n" +
                                                              "CHooPyc1B2ec4WAYcC8o/Yw6kxEyXGx6QhOXw7sABH2GbK6bpgJb7BT73dneQiW9jlQzxDssbkWycSMIeZIVfA=\n" +
                                                              "\n" +
                                                              "- Microsoft Azure Shared Access Signature (SAS) token:\n" +
                                                              "Account = Storage Account\n" +
                                                              "Secret = SAS token, e.g.\n" +
                                                              "?sv=2015-12-11&ss=bfqt&srt=sco&sp=rwdlazxpx&se=2040-10-01T19:16:45Z&st=2020-10-01T11:16:35Z&spr=https&sig=PUDjdH3wZ2NqO49pNJIex5sIz9OKMBSE77b4pbKWXxI%3D" +
                                                              "\n" +
                                                              "For more information, see https://docs.microsoft.com/en-us/azure/storage/common/storage-sas-overview\n" +
                                                              "\n" +
                                                              "- Microsoft Azure Key Vault secret:\n" +
                                                              "Account = Storage account\n" +
                                                              "Secret = VaultURL, e.g.\n" +
                                                              "For Azure: https://My-vault-01.vault.azure.net/secrets/My-secret-01\n" +
                                                              "For Amazon: arn:aws:secretsmanager:us-east-1:111222333444:secret:My-secret-01\"\n" +
                                                              "For Google: projects/351268939776/secrets/My-secret-01/versions/1\n" +
                                                              "For more information, see https://docs.microsoft.com/en-us/azure/key-vault/secrets/\n" +
                                                              "\n" +
                                                              "- Microsoft Azure Temporary credentials: (Externally MM managed cloud identity)\n" +
                                                              "Account = Storage account\n" +
                                                              "Secret = \"\"\n" +
                                                              "This is the first authorization method tried by default when Secret parameter is empty.\n" +
                                                              "For more information, see your Metadata Management (MM) / Data Catalog / Data Governance application documentation on managing cloud identity for metadata harvesting.\n" +
                                                              "\n" +
                                                              "- Microsoft Azure Managed Service Identity (MSI):\n" +
                                                              "Account = Storage account\n" +
                                                              "Secret = /\n" +
                                                              "or\n" +
                                                              "Secret = TenantID/Application(client) ID, e.g 4d33abfb-7bd8-54ba-bc97-5890aaa16040/ba8f6a23-3d6e-4fbf-a561-2e36a79c3701\n" +
                                                              "A VM can be configured to have multiple user identities and you should specify the one you want to use with its TenantID/ApplicationID.\n" +
                                                              "When VM has one identity (e.g., system) you do not need to know and specify its details but the '/' character, like Secret = /.\n" +
                                                              "For more information, see: https://learn.microsoft.com/en-us/azure/active-directory/managed-identities-azure-resources/ and https://hadoop.apache.org/docs/stable/hadoop-azure/abfs.html#Azure_Managed_Identity" +
                                                              " \n" +
                                                              "\n" +
                                                              "In case of the Azure Data Lake Storage database, There are two types of identities: \u201cSystem assigned identity\u201c and \u201cUser assigned identity\u201c. In detailed testing we have found that the role \u201cStorage Blob Data Contributor\u201c is enough if it is assigned to a \u201cSystem assigned identity\u201c type user, but will not work with if only given a user assigned identity. Thus, for Azure Data Lake Storage, specify a system assigned managed identity (MSI) which has the \u201cStorage Blob Data Contributor\u201d role. The bridge will not complete if a user assigned managed identity is specified but \"System assigned identity\" does not have the role \"Storage Blob Data Contributor\"\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_permissions_header}\n" +
                                                              "n/a\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_faq_header}\n" +
                                                              "n/a\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_limitations_header}\n" +
                                                              "n/a\n" +
                                                              "\n" +
                                                              "${BridgeLib.bridge_spec_common_support_header}\n" +
                                                              "n/a\n" +
                                                              "\n" +
                                                              "${FileMetadataCommonImport.bridge_spec_common_fs_description}");

    /**
     * Parameter literals come in NAME, DESC and DEFAULT triples whose key is the field name in
     * lower case; get looks up by that key, so changing a key string breaks every lookup that uses
     * the old one.
     */
    public final static TextLiteral BP_STORAGE_ACCOUNT_NAME = COLLECTION.new TextLiteral(
                                                                              "bp_storage_account_name",
                                                                              "Account");

    /**
     * Points readers to the authentication section of the main description through ${BridgeLib...}
     * references instead of repeating that section.
     */
    public final static TextLiteral BP_STORAGE_ACCOUNT_DESC = COLLECTION.new TextLiteral(
                                                                              "bp_storage_account_desc",
                                                                              "An Azure storage account provides a unique namespace in the cloud to store and access your data objects in Azure Storage.\n\nRefer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. ");

    /**
     * Every DEFAULT literal in this class has empty text.
     */
    public final static TextLiteral BP_STORAGE_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral(
                                                                                 "bp_storage_account_default",
                                                                                 "");

    /**
     * The display name is written as an identifier, and the description and default that follow
     * are both empty.
     */
    public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN =
                                              COLLECTION.new TextLiteral(
                                                              "bp_secret_azure_access_token",
                                                              "Secret_Azure_Access_Token");

    /**
     * The only parameter description in this class with empty text.
     */
    public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DESC =
                                              COLLECTION.new TextLiteral(
                                                              "bp_secret_azure_access_token_desc",
                                                              "");

    /**
     * Empty default, like the other DEFAULT literals.
     */
    public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT =
                                                COLLECTION.new TextLiteral(
                                                                "bp_secret_azure_access_token_default",
                                                                "");

    /**
     * Secret is the label the authentication section of the bridge description uses for this
     * value, so the two texts must change together.
     */
    public final static TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Secret");

    /**
     * Like the Account description, it only refers to the authentication section of the main
     * description.
     */
    public final static TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral(
                                                                         "bp_access_key_desc",
                                                                         "Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. ");

    public final static TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");

    /**
     * Label for the parameter that the wrong-format, missing-container and missing-path messages
     * below all name as 'Root directory'.
     */
    public final static TextLiteral BP_ROOT_DIR_NAME = COLLECTION.new TextLiteral("bp_root_dir_name", "Root directory");

    /**
     * States that only the wasbs scheme is used and gives an example of a container, account host
     * and folder path; the container and path parts are what FATAL_CONTAINER_DOES_NOT_EXIST and
     * FATAL_PATH_DOES_NOT_EXIST report.
     */
    public final static TextLiteral BP_ROOT_DIR_DESC = COLLECTION.new TextLiteral(
                                                                       "bp_root_dir_desc",
                                                                       "Set directory containing metadata files or specify it using browsing tool.\n" +
                                                                       "\n" +
                                                                       "Bridge uses only wasbs protocol to load files.\n" +
                                                                       "f.e. wasbs://container_01@user.blob.core.windows.net/Folder_01/Samples");

    /**
     * Empty default, so the root directory has no preset text.
     */
    public final static TextLiteral BP_ROOT_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_root_dir_default", "");

    /**
     * Name, description and default for a Region parameter; the description ties it to browsing.
     */
    public final static TextLiteral BP_REGION_NAME = COLLECTION.new TextLiteral("bp_region_name", "Region");

    /**
     * Refers to browsing, the same tool the root directory description mentions for choosing a
     * directory.
     */
    public final static TextLiteral BP_REGION_DESC = COLLECTION.new TextLiteral(
                                                                     "bp_region_desc",
                                                                     "Specify region to browse buckets.");

    /**
     * Empty default, like the other DEFAULT literals.
     */
    public final static TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral("bp_region_default", "");

    /**
     * Label for the free-form options parameter.
     */
    public final static TextLiteral BP_MISCELLANEOUS_NAME =
                                              COLLECTION.new TextLiteral(
                                                              "bp_miscellaneous_name",
                                                              "Miscellaneous");

    /**
     * Starts with the shared miscellaneous text from FileMetadataCommonImport, then adds the
     * Azure-only -s option for importing system objects that are otherwise skipped.
     */
    public final static TextLiteral BP_MISCELLANEOUS_DESC =
                                              COLLECTION.new TextLiteral(
                                                              "bp_miscellaneous_desc",
                                                              "${FileMetadataCommonImport.bp_miscellaneous_desc}\n" +
                                                              "\n" +
                                                              "MICROSOFT AZURE BLOB STORAGE OPTIONS\n" +
                                                              "-s \n" +
                                                              "Import system objects that are skipped by default.");

    /**
     * Empty default, so no extra options are preset.
     */
    public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
                                                                               "bp_miscellaneous_default",
                                                                               "");

    /**
     * The text is only {0}, so the argument becomes the whole message.
     */
    public final static TextLiteral MSG_DBG = COLLECTION.new TextLiteral("msg_dbg", "{0}");

    /**
     * {0} receives the container named in the listing message.
     */
    public final static TextLiteral BP_LISTED_CONTAINER = COLLECTION.new TextLiteral(
                                                                          "bp_listed_container",
                                                                          "List {0} container.");
    /**
     * {0} receives the rejected Root directory value; INFO_WRONG_ROOT_DIR_FORMAT further down
     * carries the same wording with no value.
     */
    public final static TextLiteral FATAL_WRONG_ROOT_DIR_FORMAT =
            COLLECTION.new TextLiteral(
                            "fatal_wrong_root_dir_format",
                            "The 'Root directory' parameter value '{0}' does not follow the required value format specified in the parameter documentation. Please update the value accordingly and try again.");
    /**
     * {0} receives the container part of the Root directory value.
     */
    public final static TextLiteral FATAL_CONTAINER_DOES_NOT_EXIST =
            COLLECTION.new TextLiteral(
                            "fatal_container_does_not_exist",
                            "Container specified in the 'Root directory' parameter: '{0}' does not exist.");
    /**
     * Takes two arguments: {0} is the path that was not found and {1} is the full Root directory
     * value.
     */
    public final static TextLiteral  FATAL_PATH_DOES_NOT_EXIST =
            COLLECTION.new TextLiteral(
                    "fatal_path_does_not_exist",
                    "The path: '{0}' specified in the 'Root directory' parameter: '{1}' does not exist.");
    
    /**
     * Same wording as the fatal variant but with no {0} slot, so it takes no argument.
     */
    public final static TextLiteral INFO_WRONG_ROOT_DIR_FORMAT = 
            COLLECTION.new TextLiteral(
                            "info_wrong_root_dir_format",
                            "The 'Root directory' parameter value does not follow the required value format specified in the parameter documentation. Please update the value accordingly and try again.");
    /**
     * {0} receives the name of the authentication method in use.
     */
    public final static TextLiteral INFO_AUTH_TYPE = COLLECTION.new TextLiteral("info_auth_type", "Use authentication: '{0}'.");

    // Accessors.

    public final static TextLiteral get(String literalId)
    {
        // Resolves a key such as bp_root_dir_name, the key given to BP_ROOT_DIR_NAME, against the
        // singleton collection.
        return COLLECTION.getLiteral(literalId);
    }
}
