package sunw.jdt.cal.csa;

import sunw.jdt.cal.util.Debug;

/**
  * This class just calls ProxyClient.registerAgain(java.lang.String)
  * in a new thread.
  **/
class RegisterThread extends Thread {
    String mhost;
        
    /**
      * @param host the host to register again with
      **/
    RegisterThread(String host) {
        mhost = host;
    }

    /**
      * The run method called by Thread
      **/
    public void run() {
        if (Debug.on) System.out.println("register cb again with calendars on " + 
        mhost + " because of io or net expcetion"); 
        // Runs on its own thread, so the code that hit the connection error does not wait while
        // every calendar on the host registers again.
        ProxyClient.registerAgain(mhost);
    }
};
