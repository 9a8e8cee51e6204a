/*
 * Gathers debugging helpers. Message and assertion output goes to standard error and is gated by
 * the static flag on, while thread inspection and the repeated-GC helper run regardless of that
 * flag.
 */
package sunw.jdt.cal.util;

public class Debug 
{
	public static boolean on = false;

        public static final boolean dumpStack = false;

	public static void print(String message) {
		if (on)
			System.err.println(message);
	}
        public static void pdaAssert(boolean b) {
		// A failed check only prints and dumps the current stack, and execution continues.
		if (on && !b) {
			System.err.println("#### ASSERTION FAILED #####");
			Thread.dumpStack();
			System.err.println("###########################");
		}
   	}
        public static void assertPrint(boolean b, String message) {
		if (on && !b) {
		    System.err.println("#### ASSERTION FAILED: " + message);
		}
   	}
	public static void dumpException(Exception e) {
		if (! on)
			return;
		dumpException(e, "Unspecified Exception");
	}
	public static void dumpException(Exception e, String message) {
		if (! on)
			return;
		System.err.println("####### Exception Caught #######");
		System.err.println(message);
		e.printStackTrace();
		System.err.println("###########################");
	}

	// attempt to find the async GC thread
	public static Thread findGC() {
		// Search up the tree to find the root ThreadGroup
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadGroup parent;
		// Walks up to the root group so the enumeration covers every thread in the VM.
		while((parent = tg.getParent()) != null)
			tg = parent;
	  
		// Enumerate all the Threads
		int numThreads = tg.activeCount();
		Thread [] threadList = new Thread[numThreads];
		// activeCount is only an estimate, so enumerate may fill fewer slots than allocated; only
		// the first ret entries are scanned.
		int ret = tg.enumerate(threadList, true);

		
		for(int i=0;i<ret;i++) {
			Thread th = threadList[i];
			if (th.getName().equals("Async Garbage Collector")) {
				return th;
			}
		}
		return null;
	}

	// garbage collect until no new memory is made available
	// Does NOT wait on the async GC thread to complete
	public static long gc() {
		Runtime r = Runtime.getRuntime();
		long newMem = 0;
		long free = r.freeMemory();
		// Starting at 10000 forces at least one gc call. The loop stops once free memory moves by
		// at most 100 bytes between calls: free going 5000000, 5200000, 5200050 gives -200000 then
		// -50, so it returns 5200050.
		long dif = 10000;
		while (dif > 100 || dif < -100) {
			r.gc();
			newMem = r.freeMemory();
			dif = free - newMem;
			free = newMem;
		}

		return free;
	}
	// Dump all the threads.
	public static void dumpThreads(boolean thisGroupOnly) {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();

		// With thisGroupOnly false the dump starts from the root group and so covers all threads.
		if (! thisGroupOnly)
		    while(tg.getParent() != null) 
			tg = tg.getParent();
		
	  
		// Enumerate all the Threads
		int numThreads = tg.activeCount();
		Thread [] threadList = new Thread[numThreads];
		// The 'true' flag enumerates child threads too!
		int ret = tg.enumerate(threadList, true);
		
		for(int i=0; i<ret; i++) {
			Thread th = threadList[i];
			dumpThread(th);
		}
	}
	public static void dumpThread(Thread th) {
	    // print statistics on the thread
		System.out.println(
		    th.getName() + 
		    "  P" + th.getPriority() +
		    "  G(" + th.getThreadGroup().getName() + ")" +
		    "  [" + th.getStackTrace().length + "]" + 
		    "  " + (th.isDaemon()?"Daemon":"User") +
		    "  " + (th.isInterrupted()?"Interrupted":"Executing") + 
		    "  " + (th.isAlive()?"Alive":"NotAlive") 
		);
	}
}
