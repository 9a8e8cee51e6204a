/*
 * Sends log messages to a remote server as HTTP POST requests over a plain socket. The
 * constructors capture the local host name and read the server host, port and CGI path from the
 * given Properties, optionally taking host and port from a code base URL. logMessage builds a
 * colon-separated line of client host, application name and message and passes it to _sendMsg,
 * which posts it and discards the reply.
 */
package sunw.jdt.util.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

public class JDTLogger {

    private String 	  _clientHostName= null;
    private String 	  _applName = null;
    private String 	  _host = null;
    private String 	  _cgiScript = null;
    private Integer 	  _port = null;
    private Properties    _props;

    public JDTLogger(Properties props) {
	    _props = props;

        try {
            String portStr = null;
            try {
    	    _clientHostName = 
		InetAddress.getLocalHost().getHostName();
            } 
            catch (UnknownHostException e ) {
                _clientHostName = null;
            }

	    if (props != null) {
    	    	_host = 
		    props.getProperty("jdt.log.server.host");

    	    	_cgiScript = props.getProperty("jdt.log.cgi.proxy");

    	    	portStr = 
		    props.getProperty("jdt.log.server.port");

    	    	// A missing or non-numeric port property throws NumberFormatException here, caught
    	    	// below, so the port becomes 80. With props null, _port stays null.
    	    	_port = new Integer(portStr);
	    }

        } 

	catch (NumberFormatException e) {
	    _port = new Integer(80);
	}
    }

    public JDTLogger(Properties props, String applName) {
	this(props);
        _applName = applName;
    }

    public JDTLogger(Properties props, URL codeBase) {
	this(props);

	if (codeBase != null) {
	    // If not explicitly set in Properties, use CodeBase
            if (_host == null || _host.equals(""))
	        _host = codeBase.getHost();

	    // if not explicity set in Properties, use CodeBase
	    if (_port == null || _port.intValue() <= 0) {
	        // This branch runs only when no positive port was configured, which after the base
	        // constructor means props was null or the port was zero or negative. A URL without a
	        // port gives -1, mapped to 80.
	        int n = codeBase.getPort();
	        if (n < 0) // a real port wasn't in the CodeBase URL
		    n = 80;
	        _port = new Integer(n);
	    }
	}
    }

    public void setApplName(String applName) {
        _applName = applName;
    }

    public String getApplName() {
        return _applName;
    }

    public void logMessage(String msg) {

        String svrMsg = null;

        String delimiter = ":";

        // Missing parts become empty fields, so the server always sees two colons. For example,
        // host h1, no application name and message start give h1::start.
        if (_clientHostName != null && _applName != null)
            svrMsg = _clientHostName + delimiter + _applName  + delimiter + msg;

	else if (_clientHostName != null && _applName == null)
            svrMsg = _clientHostName + delimiter + delimiter + msg;

        else if (_clientHostName == null && _applName != null)
	    svrMsg = delimiter + _applName + delimiter + msg;

	else
            svrMsg = delimiter + delimiter + msg;

	_sendMsg(svrMsg);

    }

    /**
     * Same format as above, but uses the given name instead of the stored one and leaves the
     * stored one unchanged.
     */
    public void logMessage(String applName, String msg) {

        String svrMsg = null;

        String delimiter = ":";

        if (_clientHostName != null && applName != null)
            svrMsg = _clientHostName + delimiter + applName + delimiter + msg;

	else if (_clientHostName != null && applName == null)
            svrMsg = _clientHostName + delimiter + delimiter + msg;

        else if (_clientHostName == null && applName != null)
	    svrMsg = delimiter + applName + delimiter + msg;

	else
            svrMsg = delimiter + delimiter + msg;

	_sendMsg(svrMsg);

    }

    private void _sendMsg(String svrMsg) {
	
	// Without properties or a host there is no destination, so the message is dropped silently.
	if (_props == null || _host == null)
	    return;

	PrintWriter outStream = null;		
        
        try {
	    // The default path is stored in the field, so later calls reuse it.
	    if (_cgiScript == null)
	        _cgiScript = new String("/cgi-bin/jdt/jdtlogsvc");
            
    	    Socket sock = new Socket(_host, _port.intValue());

    	    outStream = new PrintWriter(sock.getOutputStream(), true);

    	    BufferedReader inStream = new BufferedReader(
					new InputStreamReader(
						sock.getInputStream()));

	        // Send the HTTP POST header.
    	        outStream.print ("POST " 
			    + _cgiScript + " HTTP/1.0\r\nContent-type: application/octet-stream\r\nContent-length: " 
			    + svrMsg.getBytes().length + "\r\n\r\n");
    	
         	    // send the svr message
    	        outStream.println(svrMsg);

            // Read the payload back (even though we ignore it)
            String inputLine;
	        // Reading until the server closes the connection makes the call wait until the server
	        // has finished replying.
	        while ((inputLine = inStream.readLine()) != null) {}

        }
	catch (MalformedURLException e) 
	 {
             System.out.println(e.getMessage());
	 }
	catch (IOException e) 
	 {
             // Network errors are printed and swallowed, so a failed send does not throw
             // IOException to the caller.
             System.out.println(e.getMessage());
	 }

	finally {
		// Closing the writer closes the socket's output stream, which also closes the socket.
		if (outStream != null) 
	            outStream.close();
		}	

    }

}
