package org.zenriza.socks;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.zenriza.IndyComponent;
import org.zenriza.io.IOHandler;
import org.zenriza.io.IndyIOException;
import org.zenriza.io.ReadTimedOutException;
import org.zenriza.util.IndyUtilities;

/**
 * SOCKS proxy settings and the negotiation of a connection through the proxy.
 */
public class SocksInfo extends IndyComponent {
   protected Authentication authentication;
   protected String host;
   protected int port;
   protected String username;
   protected String password;

   protected Version version;
   /**
    * Must be set before connecting, since every request and reply goes through it.
    */
   protected IOHandler ioHandler;





   /**
    * Type-safe enumeration with exactly two instances, so values are compared with ==.
    */
   static public final class Authentication {
      static public final Authentication NO_AUTHENTICATION = new Authentication("None");
      static public final Authentication USERNAME_PASSWORD = new Authentication("Username-Password");

      private String _desc;

      private Authentication(String s) {
         _desc = s;
      }

      public final String toString() {
         return "SOCKS Authentication: " + _desc;
      }
   }


   /**
    * Type-safe enumeration compared by identity; NOSOCKS makes makeSocksConnection send nothing.
    */
   static public final class Version {
      static public final Version NOSOCKS = new Version("No SOCKS");
      static public final Version SOCKS4 = new Version("SOCKS 4");
      static public final Version SOCKS4A = new Version("SOCKS 4A");
      static public final Version SOCKS5 = new Version("SOCKS 5");

      private final String _desc;

      private Version(String s) {
         _desc = s;
      }

      public final String toString() {
         return "SOCKS Version: " + _desc;
      }
   }


   public void setAuthentication(Authentication authentication) {
      this.authentication = authentication;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public void setSocksVersion(Version version) {
      this.version = version;
   }

   public void setIoHandler(IOHandler ioHandler) {
      this.ioHandler = ioHandler;
   }


   public Authentication getAuthentication() {
      return authentication;
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public Version getSocksVersion() {
      return version;
   }


   /**
    * NOSOCKS or a null version falls through both branches and returns without any exchange.
    */
   public void makeSocksConnection(String host, int port) throws SocksException, ReadTimedOutException {
      if(version == Version.SOCKS4 || version == Version.SOCKS4A) {
         makeSocks4Connection(host, port);
      }
      else if (version == Version.SOCKS5) {
         makeSocks5Connection(host, port);
      }
   }




   /**
    * The SOCKS Protocol v4
    *
    * The CONNECT operation against a SOCKS4 proxy is accomplished by sending the message:
    *
    * +----+----+----+----+----+----+----+----+----+----+....+----+
    * | VN | CD | DSTPORT |      DSTIP        | USERID     |NULL|
    * +----+----+----+----+----+----+----+----+----+----+....+----+
    *    1     1    2              4           variable       1
    *
    * Where:
    *
    *     VN is the SOCKS protocol version number and should be 4
    *
    *     CD is the SOCKS command code and should be 1 for CONNECT request
    *
    *     NULL is a byte of all zero bits
    *
    */

   public void makeSocks4Connection(String host, int port) throws SocksException, ReadTimedOutException {
      // The username's bytes in the platform default charset form USERID; null sends it empty.
      byte[] userBytes = (username == null) ? new byte[0] : username.getBytes();
      // Only SOCKS4A appends the host name after USERID, so plain SOCKS4 adds no host bytes.
      byte[] hostBytes = (version == Version.SOCKS4A) ? host.getBytes() : new byte[0];

      // Create the send buffer
      byte[] sendBuffer = new byte[1+1+2+4+userBytes.length+1+hostBytes.length+1];

      // For SOCKS4A with a 3-byte user and 11-byte host the buffer is 8+3+1+11+1 = 24 bytes.
      sendBuffer[0] = 4;      // VN - SOCKS Version 4
      sendBuffer[1] = 1;      // CD - Connect

      // Port is sent big-endian, e.g. 1080 becomes 0x04 0x38.
      sendBuffer[2] = (byte)((port >> 8) & 0xFF);  // DSTPORT
      sendBuffer[3] = (byte)(port & 0xFF);    // DSTPORT

      // idx is the next free byte and ends as the number of bytes actually written.
      int idx = 4;
      // the socks version, SOCKS4A or normal SOCKS4
      if(version == Version.SOCKS4A) {
         // we say the IP is 0.0.0.1 and we will append the DestHost to the UserRecord
         sendBuffer[idx++] = 0;
         sendBuffer[idx++] = 0;
         sendBuffer[idx++] = 0;
         sendBuffer[idx++] = 1;
      }
      else {
         try {
            // The request carries a four-byte IPv4 address, so the name is resolved on this side.
            byte[] destIP = InetAddress.getByName(host).getAddress();
            sendBuffer[idx++] = destIP[0];
            sendBuffer[idx++] = destIP[1];
            sendBuffer[idx++] = destIP[2];
            sendBuffer[idx++] = destIP[3];
         }
         catch(UnknownHostException e) {
            throw new SocksUnknownHostException("Unknown host " + host);
         }
      }

      System.arraycopy(userBytes, 0, sendBuffer, idx, userBytes.length);
      idx += userBytes.length;
      // This zero byte ends USERID and is sent even for an empty username.
      sendBuffer[idx++] = 0;

      if(version == Version.SOCKS4A) {
         System.arraycopy(hostBytes, 0, sendBuffer, idx, hostBytes.length);
         idx += hostBytes.length;
         sendBuffer[idx++] = 0;
      }

      // Receive buffer
      byte[] recvBuffer = new byte[8];

      try {
         ioHandler.write(sendBuffer, 0, idx);
         // A SOCKS4 reply is 8 bytes; only the status byte at index 1 is examined.
         ioHandler.read(recvBuffer, 0, 8);
      }
      catch(IndyIOException e) {
         throw new SocksServerRespondException(IndyUtilities.getResourceString("RSSocksServerRespondError"));
      }

      // Status 90 is the only success; 91 to 93 map to specific exceptions, anything else to
      // SocksUnknownException.
      switch(recvBuffer[1]) {
         case 90: return;
         case 91: throw new SocksRequestFailedException(IndyUtilities.getResourceString("RSSocksRequestFailed"));
         case 92: throw new SocksRequestServerFailedException(IndyUtilities.getResourceString("RSSocksRequestServerFailed"));
         case 93: throw new SocksRequestIdentFailedException(IndyUtilities.getResourceString("RSSocksRequestIdentFailed"));
         default: throw new SocksUnknownException(IndyUtilities.getResourceString("RSSocksUnknownError"));
      }
   }

   /**
    * The SOCKS Protocol v5
    *
    * Negotiates the authentication method, authenticates with username and
    * password if that method is selected, then sends a CONNECT request that
    * names the destination by host name.
    *
    * The method selection message is:
    *
    * +----+---------+----------+
    * |VER |NMETHODS | METHODS  |
    * +----+---------+----------+
    * | 1  |   1     | 1 to 255 |
    * +----+---------+----------+
    *
    * Where:
    *
    *     VER is the SOCKS protocol version number and should be 5 (0x05)
    *
    *     NMETHODS is the number of methods
    *
    *     METHODS is the supported methods
    *
    */
   public void makeSocks5Connection(String host, int port) throws SocksException, ReadTimedOutException {
      // One buffer serves every step; the largest message is the credential request, 1+1+255+1+255
      // = 513 bytes.
      byte[] sendBuffer = new byte[1+1+255+1+255];

      // Auth method: 0 = none, 2 = Username/Password
      if(authentication == Authentication.NO_AUTHENTICATION) {
         sendBuffer[2] = 0;
      }
      else {
         sendBuffer[2] = 2;
      }
      // Copied out because the buffer is reused for the reply and the later messages.
      byte authMethod = sendBuffer[2];

      sendBuffer[0] = 5;      // SOCKS Version
      sendBuffer[1] = 1;      // 1 method
      // Three bytes are sent: VER, NMETHODS and the single method.
      int idx = 2 + sendBuffer[1];

      try {
         // Send the method selection message
         ioHandler.write(sendBuffer, 0, idx);
         // receive response - FirstByte=Version {5}, SecondByte=Authentication-Used
         ioHandler.read(sendBuffer, 0, 2);
      }
      catch(IndyIOException e) {
         throw new SocksServerRespondException(IndyUtilities.getResourceString("RSSocksServerRespondError"));
      }

      // Check that the server selected our authentication method
      if((sendBuffer[1] != authMethod) || (sendBuffer[1] == 255)) {
         throw new SocksAuthMethodException(IndyUtilities.getResourceString("RSSocksAuthMethodError"));
      }

      // Username/Password Authentication
      if(authentication == Authentication.USERNAME_PASSWORD) {
         // authIdx starts after the subnegotiation version byte at index 0.
         int authIdx = 1;

         // Subversion=1
         sendBuffer[0] = 1;

         // A null username or password is sent as a zero-length field.
         byte[] usernameBytes = (username == null) ? new byte[0] : username.getBytes();
         byte[] passwordBytes = (password == null) ? new byte[0] : password.getBytes();
         // Each length must fit its single length byte.
         if(usernameBytes.length > 255 || passwordBytes.length > 255) {
            throw new SocksAuthException("Username and password must not exceed 255 bytes");
         }

         // Length Username is to send
         int usernameLength = usernameBytes.length;
         // Lengths from 128 to 255 become negative Java bytes, but the bits sent are the same.
         sendBuffer[authIdx] = (byte)usernameLength;
         authIdx++;

         if(usernameLength > 0) {
            //Username
            System.arraycopy(usernameBytes, 0, sendBuffer, authIdx, usernameLength);
         }
         authIdx += usernameLength;

         // Length Password is to send
         int passwordLength = passwordBytes.length;
         sendBuffer[authIdx] = (byte)passwordLength;
         authIdx++;

         if(passwordLength > 0) {
            // Password
            System.arraycopy(passwordBytes, 0, sendBuffer, authIdx, passwordLength);
         }
         // authIdx is now 1+1+ulen+1+plen, e.g. 9 for a 3-byte username and 3-byte password.
         authIdx += passwordLength;
         try {
            // Send the username/password request
            ioHandler.write(sendBuffer, 0, authIdx);
            // Receive the return data
            ioHandler.read(sendBuffer, 0, 2);
         }
         catch(IndyIOException e) {
            throw new SocksServerRespondException(IndyUtilities.getResourceString("RSSocksServerRespondError"));
         }
         // Any non-zero status in the two-byte reply means the credentials were rejected.
         if(sendBuffer[1] != 0) {
            throw new SocksAuthException(IndyUtilities.getResourceString("RSSocksAuthError"));
         }
      }

      // Build up the request
      sendBuffer[0] = 5; // Socks version
      sendBuffer[1] = 1; // 1=Connect
      // RSV is reserved and sent as zero.
      sendBuffer[2] = 0;

      // Address type 3 lets the proxy resolve the name, so no local lookup happens.
      sendBuffer[3] = 3; // We use a Hostname as Dest. address

      // The host name must fit its one-byte length prefix.
      byte[] hostBytes = host.getBytes();
      if(hostBytes.length > 255) {
         throw new SocksException("Host name must not exceed 255 bytes");
      }

      sendBuffer[4] = (byte)hostBytes.length;
      int destHostIdx = 5;

      if(hostBytes.length > 0) {
         System.arraycopy(hostBytes, 0, sendBuffer, destHostIdx, hostBytes.length);
      }
      destHostIdx += hostBytes.length;

      // Port in Network Byte Order
      sendBuffer[destHostIdx++] = (byte)((port >> 8) & 0xFF);
      sendBuffer[destHostIdx++] = (byte)(port & 0xFF);

      // The request is 5 + host length + 2 bytes, e.g. 18 for an 11-byte host; the first 5 reply
      // bytes cover VER, REP, RSV, ATYP and one address byte.
      try {
         // Send the connect request
         ioHandler.write(sendBuffer, 0, destHostIdx);
         // get the return data
         ioHandler.read(sendBuffer, 0, 5);
      } catch (IndyIOException e) {
         throw new SocksServerRespondException(IndyUtilities.getResourceString("RSSocksServerRespondError"));
      }

      // See what the server will say
      switch(sendBuffer[1]) {
         // Only REP 0 continues; codes 1 to 8 map to specific exceptions.
         case 0: break;
         case 1: throw new SocksServerGeneralException(IndyUtilities.getResourceString("RSSocksServerGeneralError"));
         case 2: throw new SocksServerPermissionException(IndyUtilities.getResourceString("RSSocksServerPermissionError"));
         case 3: throw new SocksServerNetUnreachableException(IndyUtilities.getResourceString("RSSocksServerNetUnreachableError"));
         case 4: throw new SocksServerHostUnreachableException(IndyUtilities.getResourceString("RSSocksServerHostUnreachableError"));
         case 5: throw new SocksServerConnectionRefusedException(IndyUtilities.getResourceString("RSSocksServerConnectionRefusedError"));
         case 6: throw new SocksServerTTLExpiredException(IndyUtilities.getResourceString("RSSocksServerTTLExpiredError"));
         case 7: throw new SocksServerCommandException(IndyUtilities.getResourceString("RSSocksServerCommandError"));
         case 8: throw new SocksServerAddressException(IndyUtilities.getResourceString("RSSocksServerAddressError"));
         default: throw new SocksUnknownException(IndyUtilities.getResourceString("RSSocksUnknownError"));
      }

      try {
         // The fifth byte read was the first address byte, so idx-1 bytes remain, e.g. 4+2-1 = 5
         // for IPv4 and 16+2-1 = 17 for IPv6; for a domain name it was the length byte, so the
         // name and the port remain.
         switch(sendBuffer[3]) {
            case 1: idx = 6; break; // BND.ADDRTYP = IP4
            case 3: idx = (sendBuffer[4] & 0xFF) + 3; break; // BND.ADDRTYPE = DOMAINNAME, BND.ADDR has a lead byte for the length
            case 4: idx = 18; break;// BND.ADDRTYP = IP6
         }
         // Read the rest of BND.ADDR and BND.PORT
         ioHandler.read(sendBuffer, 0, idx-1);
      }
      catch(IndyIOException e) {
         throw new SocksServerRespondException(IndyUtilities.getResourceString("RSSocksServerRespondError"));
      }
   }

   /**
    * Defaults are no authentication, no SOCKS, no host or credentials, port 0 and no IO handler.
    */
   private final void initialize() {
      // Default Authentication is None, no authentication
      authentication = Authentication.NO_AUTHENTICATION;
      host = null;
      port = 0;
      username = null;
      password = null;

      version = Version.NOSOCKS;

      ioHandler = null;
   }

   /**
    * Copies every setting except ioHandler, which stays null until setIoHandler is called.
    */
   public SocksInfo(SocksInfo socksInfoToCopy) {
      initialize();
      this.authentication = socksInfoToCopy.authentication;
      this.host = socksInfoToCopy.host;
      this.username = socksInfoToCopy.username;
      this.password = socksInfoToCopy.password;
      this.port = socksInfoToCopy.port;
      this.version = socksInfoToCopy.version;
   }

   public SocksInfo() {
      initialize();
   }
}
