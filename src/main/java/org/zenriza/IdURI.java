package org.zenriza;

/*****************************************************************************************
    <p><javadoc-cda>IdURI class declaration.
    <P><b>Summary</b>: splits a URI into protocol, host, port, path and document.
****************************************************************************************/
public class IdURI
{
    /*****************************************************************************************
    * private fields
    *****************************************************************************************/
    private String  host;
    /**
     * Each part stays null when pasreURI does not find it in the input.
     */
    protected String  port;
    protected String  document;
    protected String  path;
    protected String  protocol;
    
    /*****************************************************************************************
    * property get methods
    *****************************************************************************************/
    public String getHost()
    {
        return host;
    }
    public String getPort()
    {
        return port;
    }
    public String getDocument()
    {
        return document;
    }
    public String getPath()
    {
        return path;
    }
    public String getProtocol()
    {
        return protocol;
    }
    
    /*****************************************************************************************
    * package methods
    *****************************************************************************************/
    static String  normalizePath(String s)
    {
        // Turns every backslash into a forward slash, so "a\\b\\c.html" becomes "a/b/c.html".
        // Empty input gives an empty string, and a null input fails on s.length().
        char [] a;
        
        a = new char[s.length()];
        s.getChars(0,s.length(),a,0);
        for(int j=0; j<a.length; j++){
            switch(a[j]){
                case '\\' : a[j] = '/'; break;
            }
        }
        return  new String(a);
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public static IdURI  pasreURI(String s)
    {
        IdURI  uri;
        int i1;
        int i2;
        String text;
        int start;
        
        // Normalizes first, so backslashes work as separators in every step below.
        text = normalizePath(s);
        uri = new IdURI();
        start = 0;
        // protocol ...
        if((i1 = text.indexOf("://")) > -1){
            uri.protocol = text.substring(0,i1);
            // Skips the three characters of "://", so start points at the first character of the
            // host.
            start = i1+3;
        }
        // host and port
        i1 = text.indexOf("/",start);
        // With no '/' after start, the host and port run to the end of the input.
        if(i1 < 0)
            i1 = text.length();
        // A separator counts only if it lies strictly after start and before that '/'. In that
        // case the text up to it is the host, and the text up to the '/' is the port.
        if((i2 = text.indexOf(':',start)) > start && i2 < i1){
            uri.host = text.substring(start,i2);
            uri.port = text.substring(i2+1,i1);
        }
        else {
            uri.host = text.substring(start,i1);
        }
        // path
        start = i1;
        i1 = text.indexOf('/',start);
        i2 = text.lastIndexOf('/');
        // Two different slashes mean a path exists between them, without its leading or trailing
        // slash. With one slash or none after the host, path stays null.
        if(i1 > -1 && i1 != i2){
            uri.path = text.substring(i1+1,i2);
            start = i2;
        }
        // document
        // Document is everything after start. Example: "/this/big/path/doc.html" gives host "",
        // path "this/big/path" and document "doc.html". A trailing '/' gives an empty document, and
        // no '/' after the host leaves it null.
        if(start < text.length())
            uri.document = text.substring(start+1);
        // return
        return  uri;
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public static void  main(String [] args)
    {
        IdURI  uri;
        
        // Prints null for protocol and port, and an empty host, as in the example above.
        uri = pasreURI("/this/big/path/doc.html");
        System.err.println(uri.protocol);
        System.err.println(uri.host);
        System.err.println(uri.port);
        System.err.println(uri.path);
        System.err.println(uri.document);
    }

    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void initFields(){
        host = null;
        port = null;
        document = null;
        path = null;
        protocol = null;
    }
    /**
     * Protected constructor, so outside code gets instances through pasreURI.
     */
    protected IdURI() {
        super();
        initFields();
    }
    /****************************************************************************************/
    /*****************************************************************************************
    * end: IdURI class declaration.
    *****************************************************************************************/
    /****************************************************************************************/
}
/*********************************************************************************************
    * end: IdURI class declaration.
********************************************************************************************/
