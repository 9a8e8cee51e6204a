/*
 * Models one calendar appointment record and converts it to and from an XDR stream field by field,
 * in a fixed order that xdrin and xdrout must keep identical. A presence flag comes before each
 * optional part (tag, exception, attr, next) on the wire. next chains further appointments, so
 * reading a list recurses once per element. clone copies a single record with the chain cut, and
 * print writes the fields to standard output.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Appt implements xdr_upcall { 

       public Id		appt_id;
       public Tag		tag;  
       public int		duration;
       public int		ntimes;
       public Buffer		what;
       public Period		period;
       public Buffer		author;
       public Buffer		client_data;
       public Except		exception;
       public ApptAttribute	attr;
       public Appt_Status	appt_status;
       public Privacy_Level	privacy;
       public Appt		next;

       /**
        * arg_end is an end tick, not a length. The stored duration is end minus start, so
        * Appt(100, 160) gives duration 60.
        */
       public Appt(int arg_tick, int arg_end) {
	  appt_id = new Id(arg_tick);
	  tag = new Tag();
	  duration = arg_end - arg_tick;
	  ntimes = 0;
	  what = new Buffer();
	  period = new Period();
	  author = new Buffer();
	  client_data = new Buffer();
	  exception = null;
	  attr = null;
	  appt_status = new Appt_Status();
	  privacy = new Privacy_Level();
	  next = null;
	}
	
	@Override
	public Object clone() {
	  // Rebuilds through the tick constructor with tick plus duration as the end, so the
	  // difference comes back unchanged: tick 100 and duration 60 give end 160 and duration 60.
	  Appt  newappt = new Appt(appt_id.tick, appt_id.tick + duration); 
	  newappt.appt_id.key = appt_id.key;
	  // The fresh object always gets a non-null tag from the constructor, so a null source tag has
	  // to be mirrored explicitly here.
	  if (tag == null)
	    newappt.tag = null;
	  else {
	    newappt.tag.tag.pda_enum = tag.tag.pda_enum;
	    newappt.tag.showtime = tag.showtime;
	  }
	  newappt.ntimes = ntimes;
 	  // Assigns the source Buffer's val into the new Buffer, not the Buffer object itself; the
 	  // same holds for author and client_data.
 	  newappt.what.val = what.val; 
	  newappt.period.period.pda_enum = period.period.pda_enum;
	  newappt.period.nth = period.nth;
	  newappt.period.enddate = period.enddate;
	  newappt.author.val = author.val;
	  newappt.client_data.val = client_data.val;
	  // Optional parts go through the static copy helpers of their types, which receive null when
	  // the source has none.
	  newappt.exception = Except.copy(exception);
	  newappt.attr = ApptAttribute.copy(attr);
	  newappt.appt_status.pda_enum = appt_status.pda_enum;
	  newappt.privacy.pda_enum = privacy.pda_enum;
	  newappt.next = null;		// don't want deep copy
	  return(newappt);
	}

       public Appt(xdr_basic xdrs) throws IOException {xdrin(xdrs);}
		
       public void xdrin(xdr_basic xdrs) throws IOException {
	   appt_id = new Id(xdrs);
	   // Each optional field reads a presence flag first, and its object is decoded only when the
	   // flag is true; otherwise the field is null.
	   tag  = xdrs.xdrin_pointer()?new Tag(xdrs):null;
	   duration = xdrs.xdrin_int();
	   ntimes = xdrs.xdrin_int();
	   what = new Buffer(xdrs);
           period = new Period(xdrs);
	   author = new Buffer(xdrs);
	   client_data = new Buffer(xdrs);
	   exception = xdrs.xdrin_pointer()?new Except(xdrs):null;
	   attr = xdrs.xdrin_pointer()?new ApptAttribute(xdrs):null;
	   appt_status = new Appt_Status(xdrs);
	   privacy = new Privacy_Level(xdrs);
	   // Decoding next recurses into a new Appt, so a chain of n appointments nests n constructor
	   // calls deep.
	   next = xdrs.xdrin_pointer()?new Appt(xdrs):null;
	}

       public void xdrout(xdr_basic xdrs) throws IOException {
	   appt_id.xdrout(xdrs);
	   // This order must mirror xdrin exactly, since the stream carries no field names; moving any
	   // line misaligns every field after it.
	   xdrs.xdrout_pointer(tag); 
	   xdrs.xdrout_int(duration);
	   xdrs.xdrout_int(ntimes);
	   what.xdrout(xdrs);
	   period.xdrout(xdrs);
	   author.xdrout(xdrs);
	   client_data.xdrout(xdrs);
	   xdrs.xdrout_pointer(exception);
	   xdrs.xdrout_pointer(attr);
	   appt_status.xdrout(xdrs);
	   privacy.xdrout(xdrs);
	   xdrs.xdrout_pointer(next);
	}

	/**
	 * Dereferences appt_id, what, period, author, client_data, appt_status and privacy without
	 * null checks, so it relies on them being set, as both constructors do; only the first
	 * exception's ordinal is shown.
	 */
	public void print() {
	  System.out.println("Id.tick = " + appt_id.tick + ", Id.key=" + appt_id.key);
	  if (tag == null)
	    System.out.println("Tag is null");
	  else
	    System.out.println("Tag.tag = " + tag.tag.pda_enum 
	      + ", Tag.showtime = " + tag.showtime + ", Tag.next = " + (tag.next == null ? "null" : "!null"));
	  System.out.println("duartion = " + duration);
	  System.out.println("ntimes = " + ntimes);
	  System.out.println("what = " + what.val); 
	  System.out.println("Period.period = " + period.period.pda_enum + ", Period.nth = " + period.nth + ", Period.enddate =" + period.enddate);
	  System.out.println("author = " + author.val);
	  System.out.println("clientdata = " + client_data.val);
	  System.out.println("Except is " + (exception == null ? "null" : "!null")); 
	  if (exception != null)  
	    System.out.println("first exception = " + exception.ordinal);  
	  System.out.println("attr = " + (attr == null ? "null" : "!null"));
	  System.out.println("appt_status = " + appt_status.pda_enum);
	  System.out.println("privacy = " + privacy.pda_enum);  
	}

}
