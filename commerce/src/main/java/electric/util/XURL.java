package electric.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

final public class XURL implements Serializable
{
    static final int DEFAULT_HTTP_PORT = 80;
    static final int DEFAULT_HTTPS_PORT = 443;
    
    /**
     * This is shared by all instances and set only by the static initializer.
     */
    static InetAddress localHostAddress;

    /**
     * Static initializer to setup the host address of this host
     */
    static
    {
        try
        {
            // This runs once when the class loads. If it fails, localHostAddress stays null, which
            // turns off the "localhost" rewrite in parsing and the address and name checks in
            // hasLocalHost.
            localHostAddress = InetAddress.getLocalHost();
            
            // an address starting with 3.0.0. is replaced by the address of "localhost"
            if(localHostAddress != null && localHostAddress.getHostAddress().startsWith("3.0.0."))
            {
                localHostAddress = InetAddress.getByName("localhost");
            }
        }
        catch ( UnknownHostException x )
        {
            // assume there is no local host!
        }
    }


    /**
     * the XURL's protocol
     */
    String protocol;

    /**
     * the XURL's host
     */
    String host;

    /**
     * the XURL's port
     */
    int port = -1;

    /**
     * the XURL's file
     */
    String file;

    /**
     * the XURL's reference
     */
    String reference;


    /**
     * the XURL's hash code
     */
    transient int hashCode = -1;


    /**
     * the XURL's string representation
     */
    transient String string;


    /**
     * have we tried initializing the host address
     */
    transient boolean initializedHostAddress;


    /**
     * the host address
     */
    transient InetAddress hostAddress;

    /**
     * true if we have checked to see if the local host address is within this XURL
     */
    transient boolean initializedHasLocalHost;

    /**
     * true if the local host address is within this XURL
     */
    transient boolean hasLocalHost;


    /**
     * Marks the hash code as not computed, as deserialization leaves transient fields at zero
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        hashCode = -1;
    }


    /**
     * Creates a new XURL
     */
    public XURL( XURL xurl )
    {
        protocol = xurl.protocol;
        host = xurl.host;
        port = xurl.port;
        file = xurl.file;
        reference = xurl.reference;
        // The cached hash, string and lookup results are copied, so the copy does not repeat the
        // name lookups.
        hashCode = xurl.hashCode;
        initializedHostAddress = xurl.initializedHostAddress;
        hostAddress = xurl.hostAddress;
        string = xurl.string;
        initializedHasLocalHost = xurl.initializedHasLocalHost;
        hasLocalHost = xurl.hasLocalHost;
    }


    /**
     * Creates a new XURL
     *
     * @param url the url to parse
     *
     * @exception MalformedURLException if url is invalid
     */
    public XURL( String url ) throws MalformedURLException
    {
        // Surrounding whitespace is ignored. A null url throws NullPointerException.
        String bits = url.trim();
        int length = bits.length();

        // position to parse start of host from
        int index = 0;

        // find the protocol
        int protocolIndex = bits.indexOf( "//" );
        if ( protocolIndex != -1 )
        {
            if ( protocolIndex > 0 )
            {
                protocol = bits.substring( 0, protocolIndex - 1 );
            }

            // position to parse start of host from
            index = protocolIndex + 2;

            // find the end of the host
            int hostIndex = bits.indexOf( '/', index );
            if ( hostIndex == -1 )
            {
                // With no '/' after the host, the rest of the string is host and port, and file
                // stays null.
                index = length;
            }
            else
            {
                index = hostIndex;
            }

            // find the port
            int portIndex = bits.indexOf( ':', protocolIndex + 2 );
            // The search starts after "//", and a colon past the end of the host belongs to the
            // file, so it does not mark a port.
            if ( portIndex == -1 || portIndex > index )
            {
                host = bits.substring( protocolIndex + 2, index );
            }
            else
            {
                host = bits.substring( protocolIndex + 2, portIndex );

                try
                {
                    port = Integer.parseInt( bits.substring( portIndex + 1, index ) );
                }
                catch ( NumberFormatException x )
                {
                    throw new MalformedURLException( "Malformed URL " + bits );
                }
            }
        }

        // is there anything left to parse?
        if ( index < length )
        {
            // check for reference
            int referenceIndex = bits.indexOf( '#', index );
            if ( referenceIndex == -1 )
            {
                // The file keeps its leading '/'. Without "//", the whole string is file and
                // reference, and host stays null.
                file = bits.substring( index, length );
            }
            else
            {
                file = bits.substring( index, referenceIndex );
                reference = bits.substring( referenceIndex + 1 );
            }
        }

        // change 'localhost' to the local host address
        if ( "localhost".equalsIgnoreCase( host ) && localHostAddress != null )
        {
            // Only this constructor rewrites "localhost". The other constructors keep the host as
            // given.
            host = localHostAddress.getHostAddress();
        }
    }


    /**
     * Creates a new XURL
     *
     * @param protocol the XURL's protocol
     * @param host the XURL's host
     * @param port the XURL's port
     * @param file the XURL's file
     * @param reference the XURL's reference
     */
    public XURL( String protocol, String host, int port, String file, String reference )
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.file = file;
        this.reference = reference;
    }


    /**
     * Equivalent of String.equals
     *
     * @param object the object to compare against
     *
     * @return true if equal
     */
    public boolean equals( Object object )
    {
        if ( !( object instanceof XURL ) )
        {
            return false;
        }

        XURL xurl = (XURL) object;

        // This is a cheap early exit. hashCode gives all local-host URLs the same host term, so it
        // agrees with the local-host shortcut below.
        if ( hashCode() != xurl.hashCode() )
        {
            return false;
        }

        // if the file exists and does not match, return false
        if ( file != null && !file.equals( xurl.file ) )
        {
            return false;
        }

        // if the file does not exist but the other file does exist, return false
        if ( file == null && xurl.file != null )
        {
            return false;
        }


        // if the protocol exists and does not match, return false
        if ( protocol != null && !protocol.equalsIgnoreCase( xurl.protocol ) )
        {
            return false;
        }

        // if the protocol does not exist but the other protocol does exist, return false
        if ( protocol == null && xurl.protocol != null )
        {
            return false;
        }


        // if the reference exists and does not match, return false
        if ( reference != null && !reference.equals( xurl.reference ) )
        {
            return false;
        }

        // if the reference does not exist but the other reference does exist, return false
        if ( reference == null && xurl.reference != null )
        {
            return false;
        }


        // if the port does not match, return false
        if ( port != xurl.port )
        {
            return false;
        }


        // if both XURL's contain the local host return true
        if ( hasLocalHost() && xurl.hasLocalHost() )
        {
            return true;
        }


        // if both host addresses exist, they decide the result
        if ( getHostAddress() != null && xurl.getHostAddress() != null )
        {
            // Resolved addresses override the host strings, so two names for one address are
            // equal.
            return getHostAddress().equals( xurl.getHostAddress() );
        }


        // if the host exists and does not match, return false
        if ( host != null && !host.equalsIgnoreCase( xurl.host ) )
        {
            return false;
        }

        // if the host does not exist but the other host does exist, return false
        return ( host != null || xurl.host == null );
    }


    /**
     * Gets this XURL's file
     *
     * @return the file
     */
    public String getFile()
    {
        return file;
    }


    /**
     * Gets this XURL's host
     *
     * @return the host
     */
    public String getHost()
    {
        return host;
    }


    /**
     * Gets the InetAddress for this host
     *
     * @return the host address
     */
    public synchronized InetAddress getHostAddress()
    {
        // don't bother trying if we have already tried
        if ( initializedHostAddress )
        {
            return hostAddress;
        }

        // The flag is set before the lookup, so a failed lookup is not retried and later calls
        // return null.
        initializedHostAddress = true;

        // transform the host to an address
        if ( host != null )
        {
            try
            {
                // This may block on a name lookup while holding this object's lock. Any failure
                // leaves hostAddress null.
                hostAddress = InetAddress.getByName( host );
            }
            catch ( Exception x )
            {
            }
        }

        return hostAddress;
    }


    /**
     * Gets the host address for this machine
     *
     * @return the host address
     */
    public static InetAddress getLocalHostAddress()
    {
        return localHostAddress;
    }


    /**
     * Gets this XURL's port
     *
     * @return the port
     */
    public int getPort()
    {
        // -1 means no port was given, so the protocol default is used. Unknown protocols stay at
        // -1.
        if ( port != -1 )
        {
            return port;
        }

        // is this an http protocol?
        if ( "http".equalsIgnoreCase( protocol ) )
        {
            return DEFAULT_HTTP_PORT;
        }

        // is this an https protocol?
        if ( "https".equalsIgnoreCase( protocol ) )
        {
            return DEFAULT_HTTPS_PORT;
        }

        return -1;
    }


    /**
     * Gets this XURL's protocol
     *
     * @return the protocol
     */
    public String getProtocol()
    {
        return protocol;
    }


    /**
     * Gets this XURL's reference
     *
     * @return the reference
     */
    public String getReference()
    {
        return reference;
    }


    /**
     * Does this URL refer to the local host?
     *
     * @return true if this URL points to the local host
     */
    public synchronized boolean hasLocalHost()
    {
        if ( initializedHasLocalHost )
        {
            return hasLocalHost;
        }

        initializedHasLocalHost = true;

        // check for no host or localhost
        if ( host == null )
        {
            // A URL with no host, such as one parsed from "/path", counts as local.
            hasLocalHost = true;

            return true;
        }

        if ( host.equalsIgnoreCase( "localhost" ) || host.equals( "127.0.0.1" ) )
        {
            hasLocalHost = true;
        }
        else
        {

            // check the address with the pre-set host address value if present
            if ( localHostAddress == null )
            {
                hasLocalHost = false;
            }
            else if ( getHostAddress() != null && getHostAddress().equals( localHostAddress ) )
            {
                hasLocalHost = true;
            }
			// check the host name
			else if (host.equalsIgnoreCase(localHostAddress.getHostName())) {
				// getHostName may perform a reverse lookup.
				hasLocalHost = true;
			}
        }

        return hasLocalHost;
    }


    /**
     * Does this string contain a protocol setion?
     *
     * @return true if this resembles as an URL with a protocol
     */
    public static boolean hasProtocol( String url )
    {
        // This only checks for "//" anywhere in the string, not for a valid protocol name.
        return url.indexOf( "//" ) != -1;
    }


    /**
     * Equivalent of String.hashCode
     *
     * @return the hash code
     */
    public synchronized int hashCode()
    {
        // has the hash code already been determined?
        if ( hashCode != -1 )
        {
            return hashCode;
        }

        // transform the file to use it in the hash code
        int fileHash = ( file != null ) ? file.hashCode() : 0;

        // if the local host address is present, set the host hash code using 'localhost'
        if ( hasLocalHost() )
        {
            // -1 marks "not computed", so a sum that happens to equal -1 is recomputed on every
            // call. The raw port is used here, not getPort.
            hashCode = "localhost".hashCode() + port + fileHash;
        }
        else
        {
            // check for a host address
            if ( getHostAddress() != null )
            {
                hashCode = getHostAddress().hashCode() + port + fileHash;
            }
            else
            {
                // check for the host
                if ( host != null )
                {
                    hashCode = host.hashCode() + port + fileHash;
                }
                else
                {
                    hashCode = port + fileHash;
                }
            }
        }

        return hashCode;
    }


    /**
     * Equivalent of String.toString
     *
     * @return the string representation
     */
    public synchronized String toString()
    {
        if ( string != null )
        {
            return string;
        }

        StringBuffer buffer = new StringBuffer();

        // append the protocol if present
        if ( protocol != null )
        {
            // The ':' is written back here because parsing removed it from the protocol.
            buffer.append( protocol ).append( ':' );
        }

        // append the host if present
        if ( host != null )
        {
            buffer.append( "//" ).append( host );

            if ( port != -1 )
            {
                buffer.append( ':' ).append( port );
            }
        }

        // append the file if present
        if ( file != null )
        {
            buffer.append( file );

            // A reference is written only after a file. A reference with a null file is left out.
            if ( reference != null )
            {
                buffer.append( '#' ).append( reference );
            }
        }

        string = buffer.toString();

        return string;
    }
}
