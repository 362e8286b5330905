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
        IdURI  r;
        int i1;
        int i2;
        String s1;
        char []  a;
        int o;
        
        // Normalizes first, so backslashes work as separators in every step below.
        s1 = normalizePath(s);
        r = new IdURI();
        o = 0;
        // protocol ...
        i1 = 0;
        if((i1 = s1.indexOf("://")) > -1){
            r.protocol = s1.substring(0,i1);
            // Skips the three characters of "://", so o points at the first character of the host.
            o = i1+3;
        }
        // host and port
        i2 = 0;
        i1 = o;
        i1 = s1.indexOf("/",i1);
        // With no '/' after o, the host and port run to the end of the input.
        if(i1 < 0)
            i1 = s1.length();
        // A separator counts only if it lies strictly after o and before that '/'. In that case
        // the text up to it is the host, and the text up to the '/' is the port.
        if((i2 = s1.indexOf(58,o)) > o && i2 < i1){
            r.host = s1.substring(o,i2);
            r.port = s1.substring(i2+1,i1);
        }
        else {
            r.host = s1.substring(o,i1);
        }
        // path
        i1 = o = i1;
        i1 = s1.indexOf('/',o);
        i2 = s1.lastIndexOf('/');
        // Two different slashes mean a path exists between them, without its leading or trailing
        // slash. With one slash or none after the host, path stays null.
        if(i1 > -1 && i1 != i2){
            r.path = s1.substring(i1+1,i2);
            o = i2;
        }
        // document
        a = new char[s1.length()-o+1];
        // Document is everything after o. Example: "/this/big/path/doc.html" gives host "", path
        // "this/big/path" and document "doc.html". A trailing '/' gives an empty document, and
        // no '/' after the host leaves it null.
        if(o < s1.length())
            r.document = s1.substring(o+1);
        // return
        return  r;
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public static void  main(String [] args)
    {
        IdURI  ud;
        
        // Prints null for protocol and port, and an empty host, as in the example above.
        ud = pasreURI("/this/big/path/doc.html");
        System.err.println(ud.protocol);
        System.err.println(ud.host);
        System.err.println(ud.port);
        System.err.println(ud.path);
        System.err.println(ud.document);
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
