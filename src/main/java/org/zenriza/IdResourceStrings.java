/*
 * Supplies a fixed table of message texts as a ListResourceBundle, so callers fetch a text by key
 * through the standard ResourceBundle lookup. ConnectionIntercept, for example, uses
 * "RSInterceptCircularLink" through IndyUtilities.getResourceString. Each row pairs a key with its
 * text, and the bundle returns the texts exactly as stored.
 */
package org.zenriza;

import java.util.ListResourceBundle;

/*****************************************************************************************
  <p>IdResourceStrings class declaration
****************************************************************************************/
public class IdResourceStrings extends ListResourceBundle
{
    /**
     * Each inner array holds exactly two entries, key then text, which is the shape
     * ListResourceBundle expects. The table is built as String[][] behind an Object[][] type, so
     * storing anything other than a String into it fails with ArrayStoreException. Texts with {0}
     * or {1} come back with the braces untouched, and filling them is left to whoever formats the
     * text. The entries that call System.getProperty("line.separator") take the platform separator
     * once, when the class initializes. Asking ResourceBundle.getString for a key not in the table
     * throws MissingResourceException rather than returning null.
     */
    static final Object[][] contents = new String[][]
    {
        /** this section is for threads **/
        { "RSThreadAlreadyStarted","Thread is already running" },
        { "RSThreadAlreadyStopped"  ,    "Thread is already stopped" },
        { "RSThreadAlreadySuspended", "Thread is already suspened" },
        /** this section is for generic exception messages **/
        { "RS0BytesWereSent"         , "0 bytes were sent." },
        { "RSConnectionClosed"       , "Connection Closed" },
        { "RSNotConnected"           , "Not Connected" },
        { "RSMaxLineLengthExceeded"  , "Maximum Line Length Exceeded" },
        { "RSAlreadyConnected"       , "Already connected." },
        { "RSByteIndexOutOfBounds"   , "Byte index out of range." },
        { "RSCannotAllocateSocket"   , "Cannot allocate socket." },
        { "RSConnectionClosedGracefully", "Connection Closed Gracefully." },
        { "RSConnectTimeout", "Timed out whilst connecting" },
        { "RSReadTimedOut",   "Timed out whilst trying to read from socket" },
        { "RSCouldNotBindSocket" , "Could not bind socket. Address and port are already in use." },
        { "RSFailedTimeZoneInfo" ,  "Failed attempting to retrieve time zone information." },
        { "RSNoBindingsSpecified", "No bindings specified." },
        { "RSNotAllBytesSent", "Not all bytes sent." },
        { "RSNotEnoughDataInBuffer", "Not enough data in buffer." },
        { "RSPackageSizeTooBig", "Package Size Too Big." },
        { "RSUDPReceiveError0"  , "UDP Receive Error = 0." },
        { "RSRawReceiveError0", "Raw Receive Error = 0." },
        { "RSICMPReceiveError0", "ICMP Receive Error = 0." },
        { "RSWinsockInitializationError", "Winsock Initialization Error." },
        { "RSCouldNotLoad", "{0} could not be loaded." },
        { "RSSetSizeExceeded", "Set Size Exceeded." },
        { "RSThreadClassNotSpecified", "Thread Class Not Specified." },
        { "RSCannotChangeDebugTargetAtWhileActive", "Cannot change target while active." },
        { "RSOnlyOneAntiFreeze", "Only one IdAntiFreeze can exist per application." },
        { "RSInterceptPropIsNil", "InterceptEnabled cannot be set to true when Intercept is null." },
        { "RSInterceptPropInvalid", "Intercept value is not valid" },
        { "RSObjectTypeNotSupported", "Object type not supported." },
        { "RSAcceptWaitCannotBeModifiedWhileServerIsActive", "AcceptWait property cannot be modified while server is active." },
        { "RSIllegalConnectState", "Host and port must be set before connecting." },
        { "RSNullBuffer", "Buffer is null." },
        { "RSBufferBoundsFail", "Length is outside the buffer's bounds." },
        { "RSNoCommandHandlerFound", "No command handler found." },
        { "RSNullBinding", "Server and listening socket must not be null." },
        { "RSInterceptCircularLink", "Linking this intercept would make the chain circular." },
        /** this section is for status messages **/
        { "RSStatusResolving", "Resolving hostname {0}." },
        { "RSStatusConnecting", "Connecting to {0}." },
        { "RSStatusConnected", "Connected." },
        { "RSStatusDisconnecting", "Disconnecting from {0}."  },
        { "RSStatusDisconnected", "Not connected." },
        /** this section is for components **/
            /* TIdNNTP */
        { "RSNNTPStringListNotInitialized", "Stringlist not initialized!" },
        { "RSNNTPNoOnNewsgroupList", "No OnNewsgroupList event has been defined." },
        { "RSNNTPNoOnNewGroupsList", "No OnNewGroupsList event has been defined." },
        { "RSNNTPNoOnNewNewsList",  "No OnNewNewsList event has been defined."},
        /* TIdHTTP */
        { "RSHTTPContinue", "Continue" },
        { "RSHTTPSwitchingProtocols", "Switching protocols" },
        { "RSHTTPOK", "OK" },
        { "RSHTTPCreated", "Created" },
        { "RSHTTPAccepted", "Accepted" },
        { "RSHTTPNonAuthoritativeInformation", "Non-authoritative Information" },
        { "RSHTTPNoContent", "No Content" },
        { "RSHTTPResetContent", "Reset Content" }, //205
        { "RSHTTPPartialContent", "Partial Content" },
        { "RSHTTPMovedPermanently", "Moved Permanently" },
        { "RSHTTPMovedTemporarily", "Moved Temporarily" },
        { "RSHTTPSeeOther", "See Other" },
        { "RSHTTPNotModified", "Not Modified" },
        { "RSHTTPUseProxy", "Use Proxy" },
        { "RSHTTPBadRequest", "Bad Request" },
        { "RSHTTPUnauthorized", "Unauthorized" },
        { "RSHTTPForbidden", "Forbidden" },
        { "RSHTTPNotFound", "Not Found" }, //404
        { "RSHTTPMethodeNotallowed", "Method not allowed" },
        { "RSHTTPNotAcceptable", "Not Acceptable" },
        { "RSHTTPProxyAuthenticationRequired" , "Proxy Authentication Required" },
        { "RSHTTPRequestTimeout" , "Request Timeout" },
        { "RSHTTPConflict", "Conflict" },
        { "RSHTTPGone", "Gone" },
        { "RSHTTPLengthRequired", "Length Required" },
        { "RSHTTPPreconditionFailed", "Precondition Failed" },
        { "RSHTTPRequestEntityToLong",  "Request Entity To Long" },
        { "RSHTTPRequestURITooLong", "Request-URI Too Long. 256 Chars max" },
        { "RSHTTPUnsupportedMediaType", "Unsupported Media Type" },
        { "RSHTTPInternalServerError", "Internal Server Error" },
        { "RSHTTPNotImplemented", "Not Implemented" },
        { "RSHTTPBadGateway", "Bad Gateway" },
        { "RSHTTPServiceUnavailable", "Service Unavailable" },
        { "RSHTTPGatewayTimeout", "Gateway timeout" },
        { "RSHTTPHTTPVersionNotSupported", "HTTP version not supported" }, //505
        { "RSHTTPUnknownResponseCode", "Unknown Response Code" },
        { "RSHTTPHeaderAlreadyWritten", "Header has already been written." },
        { "RSHTTPErrorParsingCommand", "Error in parsing command." },
        { "RSHTTPUnsupportedAuthorisationScheme", "Unsupported authorization scheme." },
        //TIdHTTPSession
        { "RSHTTPCannotSwitchSessionStateWhenActive", "Cannot change session state when the server is active." },
            /* TIdSockStack */
        { "RSCorruptServicesFile", "{0} is corrupt." },
        { "RSInvalidServiceName", "{0} is not a valid service." },
        { "RSStackError", "Socket Error # {0}"+System.getProperty("line.separator")+"{1}" },
        { "RSStackEINTR", "Interrupted system call." },
        { "RSStackEBADF", "Bad file number." },
        { "RSStackEACCES", "Access denied." },
        { "RSStackEFAULT", "Bad address." },
        { "RSStackEINVAL", "Invalid argument." },
        { "RSStackEMFILE", "Too many open files." },
        { "RSStackEWOULDBLOCK" , "Operation would block. " },
        { "RSStackEINPROGRESS" , "Operation now in progress." },
        { "RSStackEALREADY" , "Operation already in progress." },
        { "RSStackENOTSOCK" , "Socket operation on non-socket." },
        { "RSStackEDESTADDRREQ" , "Destination address required." },
        { "RSStackEMSGSIZE" , "Message too long." },
        { "RSStackEPROTOTYPE" , "Protocol wrong type for socket." },
        { "RSStackENOPROTOOPT" , "Bad protocol option." },
        { "RSStackEPROTONOSUPPORT" , "Protocol not supported." },
        { "RSStackESOCKTNOSUPPORT" , "Socket type not supported." },
        { "RSStackEOPNOTSUPP" , "Operation not supported on socket." },
        { "RSStackEPFNOSUPPORT" , "Protocol family not supported." },
        { "RSStackEAFNOSUPPORT" , "Address family not supported by protocol family." },
        { "RSStackEADDRINUSE" , "Address already in use." },
        { "RSStackEADDRNOTAVAIL" , "Can't assign requested address." },
        { "RSStackENETDOWN" , "Network is down." },
        { "RSStackENETUNREACH" , "Network is unreachable." },
        { "RSStackENETRESET" , "Net dropped connection or reset." },
        { "RSStackECONNABORTED" , "Software caused connection abort." },
        { "RSStackECONNRESET" , "Connection reset by peer." },
        { "RSStackENOBUFS" , "No buffer space available." },
        { "RSStackEISCONN" , "Socket is already connected." },
        { "RSStackENOTCONN" , "Socket is not connected." },
        { "RSStackESHUTDOWN" , "Cannot send or receive after socket is closed." },
        { "RSStackETOOMANYREFS" , "Too many references, can't splice." },
        { "RSStackETIMEDOUT" , "Connection timed out." },
        { "RSStackECONNREFUSED" , "Connection refused." },
        { "RSStackELOOP" , "Too many levels of symbolic links." },
        { "RSStackENAMETOOLONG" , "File name too long." },
        { "RSStackEHOSTDOWN" , "Host is down." },
        { "RSStackEHOSTUNREACH" , "No route to host." },
        { "RSStackENOTEMPTY" , "Directory not empty" },
        { "RSStackEPROCLIM" , "Too many processes." },
        { "RSStackEUSERS" , "Too many users." },
        { "RSStackEDQUOT" , "Disk Quota Exceeded." },
        { "RSStackESTALE" , "Stale NFS file handle." },
        { "RSStackEREMOTE" , "Too many levels of remote in path." },
        { "RSStackSYSNOTREADY" , "Network subsystem is unavailable." },
        { "RSStackVERNOTSUPPORTED" , "WINSOCK DLL Version out of range." },
        { "RSStackNOTINITIALISED" , "Winsock not loaded yet." },
        { "RSStackHOST_NOT_FOUND" , "Host not found." },
        { "RSStackTRY_AGAIN" , "Non-authoritative response (try again or check DNS setup)." },
        { "RSStackNO_RECOVERY" , "Non-recoverable errors: FORMERR, REFUSED, NOTIMP." },
        { "RSStackNO_DATA"  , "Valid name, no data record (check DNS setup)." },
            /*TcpConnection*/
        { "RSCMDNotRecognized", "command not recognized" },
            /*TIdGopher*/
        { "RSGopherNotGopherPlus", "{0} is not a Gopher+ server" },
            /* NMDNS */
        { "RSCodeNoError",  "RCode NO Error" },
        { "RSCodeQueryFormat",  "DNS Server Reports Query Format Error" },
        { "RSCodeQueryServer",  "DNS Server Reports Query Server Error" },
        { "RSCodeQueryName",  "DNS Server Reports Query Name Error" },
        { "RSCodeQueryNotImplemented", "DNS Server Reports Query Not Implemented Error" },
        { "RSCodeQueryQueryRefused" ,"DNS Server Reports Query Refused Error" },
        { "RSCodeQueryUnknownError",  "Server Returned Unknown Error" },
        { "RSDNSMFIsObsolete","MF is an Obsolete Command. USE MX." },
        { "RSDNSMDISObsolete", "MD is an Obsolete Command. Use MX." },
        { "RSDNSMailAObsolete" , "MailA is an Obsolete Command. USE MX." },
        { "RSDNSMailBNotImplemented",  "-Err 501 MailB is not implemented" },
            /* TIdQuery */
        { "RSQueryInvalidQueryCount"  ,"Invaild Query Count {0}" },
        { "RSQueryInvalidPacketSize"  ,"Invalid Packet Size {0}" },
        { "RSQueryLessThanFour" ,"Received Packet is too small. Less than 4 bytes {0}" },
        { "RSQueryInvalidHeaderID"    ,"Invalid Header Id {0}" },
        { "RSQueryLessThanTwelve"   ,  "Received Packet is too small. Less than 12 bytes {0}" },
        { "RSQueryPackReceivedTooSmall","Received Packet is too small. {0}" },
            /* TIdLPD */
        { "RSLPDDataFileSaved", "Data file saved to {0}" },
        { "RSLPDControlFileSaved", "Control file save to {0}" },
        { "RSLPDDirectoryDoesNotExist", "Directory {0} doesn't exist" },
        { "RSLPDServerStartTitle", "Winshoes LPD Server {0} "},
        { "RSLPDServerActive", "Server status: active"},
        { "RSLPDQueueStatus" ,"Queue {0} status: {1}" },
        { "RSLPDClosingConnection" ,  "closing connection"},
        { "RSLPDUnknownQueue", "Unknown queue {0}" },
        { "RSLPDConnectTo",  "connected with {0}"},
        { "RSLPDAbortJob", "abort job"},
        { "RSLPDReceiveControlFile",  "Receive control file"},
        { "RSLPDReceiveDataFile",  "Receive data file"},
        { "RSLPDNoQueuesDefined", "Error: no queues defined"},
            /*TIdIdentServer*/
        { "RSTimeOut", "Timeout" },
            /*TIdUDPTFTP*/
        { "RSTFTPUnexpectedOp", "Unexpected operation from {0}:{1}" },
        { "RSTFTPUnsupportedTrxMode", "Unsupported transfer mode: \"{0}\"" },
        { "RSTFTPDiskFull", "Unable to complete write request, progress halted at {0} bytes" },
        { "RSTFTPFileNotFound", "Unable to open {0}" },
        { "RSTFTPAccessDenied", "Access to {0} denied" },
            /* id text*/
        { "RSTIdTextInvalidCount", "Invalid Text count. TIdText must be greater than 1" },
            /* TIdMessagePart*/
        { "RSTIdMessagePartCreate", "TIdMessagePart can not be created.  Use descendant classes. " },
            /* POP3 */
        { "RSPOP3FieldNotSpecified", " not specified" },
            /* Telnet Server */
        { "RSTELNETSRVUsernamePrompt", "Username: " },
        { "RSTELNETSRVPasswordPrompt", "Password: " },
        { "RSTELNETSRVInvalidLogin", "Invalid Login." },
        { "RSTELNETSRVMaxloginAttempt", "Allowed login attempts exceeded, good bye." },
        { "RSTELNETSRVNoAuthHandler", "No authentication handler has been specified." },
        { "RSTELNETSRVWelcomeString", "Indy Telnet Server" },
            /* TelNET */
        { "RSTELNETCLIConnectError", "server not responding" },
        { "RSTELNETCLIReadError", "Server didn't respond." },
            /* TIdNetworkCalculator */
        { "RSNETCALInvalidIPString", "The string {0} doesn't translate into a valid IP." },
        { "RSNETCALCInvalidNetworkMask","Invalid network mask." },
        { "RSNETCALCInvalidValueLength", "Invalid value length: Should be 32." },
        { "RSNETCALConfirmLongIPList",  "There is too many IP addresses in the specified range ({0}) to be displayed at design time." },
            /* AboutBox*/
        {"RSAAboutFormCaption", "About" },
        {"RSAAboutBoxCompName", "Internet Direct (Indy)" },
        {"RSAAboutBoxVersion", "Version {0}"},
        {"RSAAboutBoxCopyright", "Copyright \u00a9 1993-2000"+System.getProperty("line.separator")+" Example Author and the Project Team"},
        {"RSAAboutBoxPleaseVisit", "Please visit us at our website for the latest updates and information." },
        {"RSAAboutBoxIndyWebsite", "http://www.project-site.example/"},
        {"RSAAboutCreditsCoordinator", "Project Coordinator" },
        {"RSAAboutCreditsCoCordinator", "Project Co-Coordinator" },

        /* Tunnel */
        {"RSTunnelGetByteRange", "Call to {0}.GetByte [property Bytes] with index <> [0..{1}]" },
        {"RSTunnelTransformErrorBS", "Error in transformation before send" },
        {"RSTunnelTransformError", "Transform failed" },
        {"RSTunnelCRCFailed", "CRC Failed" },
        {"RSTunnelConnectMsg", "Connecting" },
        {"RSTunnelDisconnectMsg", "Disconnect" },
        {"RSTunnelConnectToMasterFailed", "Can't connect to the Master server" },
        {"RSTunnelDontAllowConnections", "Don't allow connctions now" },
        {"RSTunnelMessageTypeError", "Message type recognition error" },
        {"RSTunnelMessageHandlingError", "Message handling failed" },
        {"RSTunnelMessageInterpretError", "Interpretation of message failed" },
        {"RSTunnelMessageCustomInterpretError", "Custom message interpretation failed" },
        //TIdSocksServer
        {"RSSocksRequestFailed", "Request rejected or failed."},
        {"RSSocksRequestServerFailed", "Request rejected because SOCKS server cannot connect."},
        {"RSSocksRequestIdentFailed", "Request rejected because the client program and identd report different user-ids."},
        {"RSSocksUnknownError", "Unknown socks error."},
        {"RSSocksServerRespondError", "Socks server didn't respond."},
        {"RSSocksAuthMethodError", "Invalid socks authentication method."},
        {"RSSocksAuthError", "Authentication error to socks server."},
        {"RSSocksServerGeneralError", "General SOCKS server failure."},
        {"RSSocksServerPermissionError", "Connection not allowed by ruleset."},
        {"RSSocksServerNetUnreachableError", "Network unreachable."},
        {"RSSocksServerHostUnreachableError", "Host unreachable."},
        {"RSSocksServerConnectionRefusedError", "Connection refused."},
        {"RSSocksServerTTLExpiredError", "TTL expired."},
        {"RSSocksServerCommandError", "Command not supported."},
        {"RSSocksServerAddressError", "Address type not supported."},
        {"RSDestinationFileAlreadyExists", "Destination file already exists."},
        //TIdOpenSSL
        {"RSSSLAcceptError", "Error accepting connection with SSL."},
        {"RSSSLConnectError", "Error connecting with SSL."},
        {"RSSSLSettingChiperError", "SetCipher failed."},
        {"RSSSLCreatingContextError", "Error creating SSL context."},
        {"RSSSLLoadingRootCertError", "Could not load root certificate."},
        {"RSSSLLoadingCertError", "Could not load certificate."},
        {"RSSSLLoadingKeyError", "Could not load key, check password."},
        {"RSSSLGetMethodError", "Error geting SSL method."},
        {"RSSSLDataBindingError", "Error binding data to SSL socket."},
        //TIDMessageCoderMIME
        {"RSMsgCmpEdtrNew", "&New Message Part..."},
        {"RSMsgCmpEdtrExtraHead", "Extra Headers Text Editor"}
    };
    
    /**
     * Returns the same static array on every call, not a copy. A bundle instance builds its lookup
     * from it once, so later edits to the array do not reach texts that are already loaded.
     */
    public Object[][] getContents() {
        // Because the array is static, every instance of this bundle shares the same table.
        return contents;
  }
}
/*********************************************************************************************
    * end: IdResourceStrings class declaration
********************************************************************************************/
