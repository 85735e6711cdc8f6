package com.evlelio.likeit;

/**  Sends requests to and gets responses from a Evlelio(tm) search server.  <p>
Each public method except the constructors is sent to the server
over a newly established socket connection.  The connection endures
only for the duration of the method call.

Note that most public methods can throw both EvlelioException and
java.io.IOException.  Any Evlelio Exception indicates an application
error, whereas IO exceptions indicate system or network related problems.*/

public class EvlelioServerInterface {
/**
 * host and port are set only by the constructors; every call opens a new connection to them.
 */
String host;
int port;
/**
 * debug and log4j are passed unchanged to every EvlelioProto. Constructors that do not take them
 * leave both false.
 */
boolean debug = false;
boolean log4j = false;
EvlelioLparTable lparTable;
	
/** Constructor providing the server host name and port number.*/
public EvlelioServerInterface(String host, int port) {
  this.host = host; this.port = port;
  // Each instance creates its own parameter table, and every call hands that same table to
  // EvlelioProto and EvlelioParser. All calls made through one instance therefore share it.
  this.lparTable = new EvlelioLparTable();
}

/** Constructor providing the server host name, port number, and
    debugging option.*/
public EvlelioServerInterface(String host, int port, boolean debug) {
  this.host = host; this.port = port; this.debug = debug;
  this.lparTable = new EvlelioLparTable();
}

/** Constructor providing the server host name, port number,
    debugging option, and Log4j bridge option.*/
public EvlelioServerInterface(String host, int port, boolean debug, boolean log4j) {
  this.host = host; this.port = port; this.debug = debug; this.log4j = log4j;
  this.lparTable = new EvlelioLparTable();
}

/** Loads a database including its associated records and/or groups onto the Evlelio Server. 
    @param nDb Database to be loaded*/  
public EvlelioDbStats dbload(EvlelioDb nDb) throws java.io.IOException, EvlelioException {
  // The handshake runs before any write. Every public call repeats this connect-and-handshake
  // step, because no connection is kept between calls.
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  // The command name is always written first and ends with a newline; each command's parameters
  // then follow in a fixed order.
  proto.write("dbload\n");
  // The descriptor parameter precedes the database parameters.
  proto.write(nDb.getDescPar());  proto.write(nDb.getDbPars());
  EvlelioDbRecSrc rSrc = nDb.getRecSrc(); EvlelioDbGrpSrc gSrc = nDb.getGrpSrc();
  // Records win when the database has both a record source and a group source; the group source is
  // then not sent at all.
  if(rSrc != null) {  /* Send records */
    // Lists of records or groups are framed by write_lst_start("Generic-list") and
    // write_lst_end(""). Items are written one at a time between them, so the source is drained as
    // it is sent.
    proto.write_lst_start("Generic-list");
  	for(;rSrc.hasNext();)
  	  proto.write(rSrc.getNext().getRecPar());
  	proto.write_lst_end("");
  } else if(gSrc != null) {
    proto.write_lst_start("Generic-list");
  	for(;gSrc.hasNext();)
  	  proto.write(gSrc.getNext().getGrpPar());
  	proto.write_lst_end("");
  } else proto.write((EvlelioLpar)null);
  proto.flush();
  // end is called only after the whole response has been read.
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Adds records or groups to a hosted database from a file on the server side.
@param dbDescriptor Database descriptor.
@param fileName File name; search server must have read access to this
@param doMaxWork Passed to the server as the do-max-work option.
@param fldStartCols If non-null, the file is read as a FWF file and these
                    are sent as the record search fields; if null, the file
                    is read as a CSV file.
@param leadingKeyFlag Should key be taken from the beginning of each record?
                      Set to true if so.
@param trailingWtFlag Set to true if record weights trail the record data.
@param initialKey Initial key value.
@param groupsFlag Set to true if the file holds record groups.
@param fldNamesFirst Set to true if the file starts with the field names.
@param replaceFlag Replace existing entries if true; otherwise add them.
@param lock If caller has a lock on this database, pass it here.
@return Status information for this and any prior load operations. 
*/
public EvlelioDbStats addRecsFromFile(String dbDescriptor, String fileName, boolean doMaxWork,
int [] fldStartCols, boolean leadingKeyFlag,
boolean trailingWtFlag, int initialKey, boolean groupsFlag,
boolean fldNamesFirst, boolean replaceFlag, EvlelioLock lock)
throws EvlelioException, java.io.IOException {
// All remote-file options are gathered in one list, which is sent as the last parameter.
EvlelioLpar remoteFilePar = new EvlelioLpar("LPAR_LST_REMOTEFILE");
if(fldStartCols != null) {
  // Non-null field start columns select FWF, and the columns go in the same list as the file name.
  // A null array selects CSV and sends no columns.
  remoteFilePar.add(new EvlelioLpar("LPAR_STR_FWFFILE", fileName));
  remoteFilePar.add(new EvlelioLpar("LPAR_INTARR_RECSRCHFLDS", fldStartCols));
} else remoteFilePar.add(new EvlelioLpar("LPAR_STR_CSVFILE", fileName));
remoteFilePar.add(new EvlelioLpar("LPAR_BOOL_LEADINGKEY", leadingKeyFlag));
// initialKey is always sent, whether or not leadingKeyFlag is set.
remoteFilePar.add(new EvlelioLpar("LPAR_INT_INITIALKEY", initialKey));
remoteFilePar.add(new EvlelioLpar("LPAR_BOOL_DBRECGROUPS", groupsFlag));
remoteFilePar.add(new EvlelioLpar("LPAR_BOOL_FNAMESFIRST", fldNamesFirst));
remoteFilePar.add(new EvlelioLpar("LPAR_BOOL_TRAILINGRECW", trailingWtFlag));
EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
// The two else branches bind by nesting: the first belongs to the inner if(replaceFlag), the
// second to the outer if(groupsFlag). Groups therefore send dbgrpreplace or dbgrpadd, and records
// send dbrecreplace or dbrecadd. Adding braces must keep that pairing.
if(groupsFlag) 
  if(replaceFlag) proto.write("dbgrpreplace\n"); else proto.write("dbgrpadd\n");
  else if(replaceFlag) proto.write("dbrecreplace\n"); else proto.write("dbrecadd\n");
proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDescriptor));
EvlelioLpar optsPar = new EvlelioLpar("LPAR_LST_GENERIC");
// doMaxWork is always sent; the lock key below is sent only when a lock is given.
optsPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
if(lock != null) optsPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
// The options list goes out before the file list, even though it is built after it. The wire order
// is command, descriptor, options, file list, and swapping these two writes changes what sits in
// each position.
proto.write(optsPar);  proto.write(remoteFilePar); proto.flush();
String response = proto.getResponse(); proto.end();
EvlelioParser parser = new EvlelioParser(response, lparTable);
return(parser.getEvlelioDbStats());
}

/** Adds records or groups to a hosted database from a file on the server side.
@param dbDescriptor Database descriptor.
@param fileName File name; search server must have read access to this
@param doMaxWork Passed to the server as the do-max-work option.
@param fldStartCols If non-null, the file is read as a FWF file and these
                    are sent as the record search fields; if null, the file
                    is read as a CSV file.
@param leadingKeyFlag Should key be taken from the beginning of each record?
                      Set to true if so.
@param trailingWtFlag Set to true if record weights trail the record data.
@param initialKey Initial key value.
@param groupsFlag Set to true if the file holds record groups.
@param fldNamesFirst Set to true if the file starts with the field names.
@param replaceFlag Replace existing entries if true; otherwise add them.
@return Status information for this and any prior load operations. 
*/
public EvlelioDbStats addRecsFromFile(String dbDescriptor, String fileName, boolean doMaxWork,
int [] fldStartCols, boolean leadingKeyFlag,
boolean trailingWtFlag, int initialKey, boolean groupsFlag,
boolean fldNamesFirst, boolean replaceFlag)
throws EvlelioException, java.io.IOException {
// Delegates with a null lock, so the request carries no lock key.
return addRecsFromFile(dbDescriptor, fileName, doMaxWork, fldStartCols, leadingKeyFlag,
trailingWtFlag, initialKey, groupsFlag, fldNamesFirst,
replaceFlag, null);
}

/**  Creates a new Thesaurus in the server.
@param nTh Thesaurus object which ought to be transmitted to the server.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void thcreate(EvlelioThesaurus nTh) throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("thcreate\n");
  proto.write(nTh.getOptsPar());  proto.write(nTh.getClassPar());
  proto.flush();
  String response = proto.getResponse(); proto.end();
  // The parser only checks the status, throwing EvlelioException on an error; nothing is returned.
  new EvlelioParser(response, lparTable);
}

/** Searches specified databases for matches on features in a given HC.
@param cfgs Database search configuration objects; one for each
            database to be searched.
@param opts Optional search options
@return Matching record information.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.

See @Evlelio.EvlelioDbSearchCfg@ and @Evlelio.EvlelioSearchOpts@ for more information
on these objects.
*/

public EvlelioSearchResponse dbsearch(EvlelioDbSearchCfg [] cfgs, 
             EvlelioSearchOpts opts) 
  throws java.io.IOException, EvlelioException {
int i;
EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
proto.write("dbsearch\n");
EvlelioLpar parsPar = new EvlelioLpar("LPAR_LST_GENERIC");
EvlelioLpar dbParsPar = new EvlelioLpar("LPAR_LST_GENERIC");
// cfgs must be non-null. Descriptors and database parameters go into two parallel lists, so entry
// i of each list comes from cfgs[i].
for(i=0; i < cfgs.length; i++) {
  parsPar.add(cfgs[i].getDescPar());
  dbParsPar.add(cfgs[i].getDbPars());
}
proto.write(parsPar); proto.write(dbParsPar);
parsPar = new EvlelioLpar("LPAR_LST_GENERIC");
// Queries are sent as a third list after both database lists, again in cfgs order, keeping the
// same index pairing as the two lists above.
for(i=0; i < cfgs.length; i++)
  parsPar.add(cfgs[i].getQueryPar());
proto.write(parsPar);
// Without options nothing is written here, not even a null parameter, and the request ends after
// the query list.
if(opts != null) proto.write(opts.getSrchPar());
proto.flush();
String response = proto.getResponse(); proto.end();
EvlelioParser parser = new EvlelioParser(response, lparTable);
return(parser.getEvlelioSearchResponse());
}

/** Returns summary statistics for specified (hosted) databases.
 *
    @param desc The descriptors; if desc == null, all databases are described.
    @return Database stats information.
    @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
 */
public EvlelioDbStats [] dblist(String [] desc) throws java.io.IOException, EvlelioException {
	
EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
proto.write("dblist\n");
EvlelioLpar tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
// The desc != null test sits in the loop condition, so a null array adds nothing instead of
// throwing.
for(int i=0; desc != null && i < desc.length; i++)
    tmpPar.add(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", desc[i]));
// An empty list is turned into null, so a null array and a zero-length array both send the same
// empty body. The method documents that case as describing all databases.
if(tmpPar.size() == 0) tmpPar = null;
proto.write(tmpPar);
proto.flush();
String response = proto.getResponse();  proto.end();
EvlelioParser parser = new EvlelioParser(response, lparTable);
return(parser.getEvlelioDbStatsArray());
}

/** Returns a list of all Thesauri contained in a server.
  @return Thesaurus list.
  @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
 */
 public String [] thlist() throws java.io.IOException, EvlelioException {

  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("thlist\n");
  // thlist takes no arguments but still writes a null parameter as its body.
  proto.write((EvlelioLpar)null);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getThesaurusArray());
}
/** Moves or renames a database on the server.
@param from  Old descriptor.
@param to New descriptor.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void dbmove(String from, String to) throws java.io.IOException, EvlelioException {
 EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
 proto.write("dbmove\n");
 proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", from));
 proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", to));
 proto.flush();
 String response = proto.getResponse(); proto.end();
 new EvlelioParser(response, lparTable);
}

/** Deletes a database from the server.
 *
    @param descriptor Database descriptor.
    @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
 */
public void dbdelete(String descriptor) throws java.io.IOException, EvlelioException {
 EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
 proto.write("dbdelete\n");
 proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor));
 proto.flush();
 String response = proto.getResponse(); proto.end();
 new EvlelioParser(response, lparTable);
}

/** Dumps an entire hosted database to the caller.
@param descriptor Database descriptor.
@param lock If caller has a lock on this database, pass it here.
@return Database that matches the given description, if any found.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDb dbdump(String descriptor, EvlelioLock lock) throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbdump\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor));
  EvlelioLpar tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  if(lock != null) tmpLpar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  // The options list is written even when no lock is given, as an empty list.
  proto.write(tmpLpar);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDb());
}
  
/** Dumps an entire hosted database to the caller.
@param descriptor Database descriptor.
@return Database that matches the given description, if any found.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDb dbdump(String descriptor) throws java.io.IOException, EvlelioException {
return(dbdump(descriptor, null));
}

/** Locks a database so no other caller can access it.
 *
    @param descriptor Database descriptor.
    @param searchesOnly Avoid blocking other callers' searches if true.
    @param recursive Obtain a recursive lock.
    @param exclusive Prohibits re-locking by other callers.
    @param keyedLock Lock can be unlocked with same keyId and values supplied by caller.
    @param  lockObject Lock descriptor including keyId and values, if applicable.
    @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioLock dblock(String descriptor, boolean searchesOnly, 
        boolean recursive, boolean exclusive, boolean keyedLock,
        EvlelioLock lockObject)
        throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dblock\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor));
  EvlelioLpar tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  // Only true flags are added; a false flag is left out rather than sent as false. With all four
  // false and no lock object, an empty list is sent.
  if(searchesOnly) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_SEARCHESONLY", searchesOnly));
  if(recursive) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_RECURSIVE", recursive));
  if(exclusive) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_EXCLUSIVE", exclusive));
  if(keyedLock) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_KEYEDLOCK", keyedLock));
  // The key of an earlier lock is passed back when a lock object is given; otherwise no key entry
  // is sent.
  if(lockObject != null) tmpLpar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lockObject.getLockKey()));
  proto.write(tmpLpar);  proto.flush();
  String response = proto.getResponse();  proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getLock());
}
  
/** Locks a database so no other caller can access it.
 *
    @param descriptor Database descriptor.
    @param searchesOnly Avoid blocking other callers' searches if true.
    @param recursive Obtain a recursive lock.
    @param exclusive Prohibits re-locking by other callers.
    @param keyedLock Lock can be unlocked with same keyId and values supplied by caller.
    @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioLock dblock(String descriptor, boolean searchesOnly, 
        boolean recursive, boolean exclusive, boolean keyedLock)
        throws java.io.IOException, EvlelioException {
return(dblock(descriptor, searchesOnly, recursive, exclusive, keyedLock, null));
}

/** Locks a database with a searches-only lock.
 *
    @param descriptor Database descriptor.
    @exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void dblock(String descriptor)
        throws java.io.IOException, EvlelioException {
        // This takes a searches-only lock with all other flags off. The returned EvlelioLock is
        // discarded, so callers get no lock key from this overload.
        dblock(descriptor, true, false, false, false);
}
/** Unlocks a database so no other callers are blocked.
 *
    @param descriptor Database descriptor.
    @param searchesOnly Avoid blocking other callers' searches if true.
    @param recursive Obtain a recursive lock.
    @param exclusive Prohibits re-locking by other callers.
    @param keyedLock Lock can be unlocked with same keyId and values supplied by caller.
    @param lockObject  Lock descriptor including keyId and values, if applicable.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void dbunlock(String descriptor, boolean searchesOnly, 
        boolean recursive, boolean exclusive, boolean keyedLock,
        EvlelioLock lockObject)
        throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbunlock\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor));
  EvlelioLpar tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  // The option list is built the same way as in dblock, so the same arguments produce the same
  // list: true flags only, plus a lock key when a lock object is given.
  if(searchesOnly) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_SEARCHESONLY", searchesOnly));
  if(recursive) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_RECURSIVE", recursive));
  if(exclusive) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_EXCLUSIVE", exclusive));
  if(keyedLock) tmpLpar.add(new EvlelioLpar("LPAR_BOOL_KEYEDLOCK", keyedLock));
  if(lockObject != null) tmpLpar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lockObject.getLockKey()));
  proto.write(tmpLpar);  proto.flush();
  String response = proto.getResponse();  proto.end();
  new EvlelioParser(response, lparTable);
}
 /** Unlocks a database so no other callers are blocked.
  
     @param descriptor Database descriptor.
     @param searchesOnly Avoid blocking other callers' searches if true.
     @param recursive Obtain a recursive lock.
     @param exclusive Prohibits re-locking by other callers.
     @param keyedLock Lock can be unlocked with same keyId and values supplied by caller.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void dbunlock(String descriptor, boolean searchesOnly, 
        boolean recursive, boolean exclusive, boolean keyedLock)
        throws java.io.IOException, EvlelioException {
        dbunlock(descriptor, searchesOnly, recursive, exclusive, keyedLock, null);
}

/** Unlocks a database so no other callers are blocked.

@param descriptor Database descriptor.  This unlocks a searches-only lock.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void dbunlock(String descriptor) throws java.io.IOException, EvlelioException {
  // This uses the same flag set as dblock(String): searches-only on, everything else off.
  dbunlock(descriptor, true, false, false, false);
}
/** Gets specific records from a hosted database.
@param dbDesc Database descriptor.
@param recKeys Array of record keys to be fetched.
@param lock If a caller has a lock on this database, pass it here.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioRecord [] dbrecget(String dbDesc, String [] recKeys, EvlelioLock lock)
  throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbrecget\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  if(lock != null) tmpLpar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  // The options list is always written, empty when there is no lock, so the key list stays in the
  // third position.
  proto.write(tmpLpar);
  tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  // recKeys must be non-null; a zero-length array sends an empty key list. Each key becomes its
  // own RECKEY entry.
  for(int i=0; i < recKeys.length; i++)
   tmpLpar.add(new EvlelioLpar("LPAR_STR_RECKEY", recKeys[i]));
  proto.write(tmpLpar);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioRecordArray());
}

/** Gets specific records from a hosted database.
@param dbDesc Database descriptor.
@param recKeys Array of record keys to be fetched.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioRecord [] dbrecget(String dbDesc, String [] recKeys)
  throws java.io.IOException, EvlelioException {
  return(dbrecget(dbDesc, recKeys, null));
}

/** Gets a specific record from a hosted database.
@param dbDesc Database descriptor.
@param recKey  Record key to be fetched.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/ 
public EvlelioRecord dbrecget(String dbDesc, String recKey)
throws java.io.IOException, EvlelioException {
  // The key is wrapped in a one-element array and sent with a null lock.
  String keyArray[] = { recKey };
  EvlelioRecord recArray[] = dbrecget(dbDesc, keyArray, null);
  // The single record returned is the first entry of the server's answer. An answer with no
  // records makes this index throw ArrayIndexOutOfBoundsException.
  return(recArray[0]);
}

/** Adds records to a hosted database.
@param dbDesc Database descriptor.
@param src Source from which records are to be loaded into the server
@param doMaxWork Passed to the server as the do-max-work option.
@param lock If a caller has a lock on this database, pass it here.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/
public EvlelioDbStats dbrecadd(String dbDesc, EvlelioDbRecSrc src, boolean doMaxWork, EvlelioLock lock)
throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbrecadd\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));  
  EvlelioLpar optsPar = new EvlelioLpar("LPAR_LST_GENERIC");
  // doMaxWork is always added; the lock key only when a lock is given.
  optsPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) optsPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(optsPar);
  proto.write_lst_start("Generic-list");  
  while(src.hasNext()) proto.write(src.getNext().getRecPar());
  proto.write_lst_end("");  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Adds records to a hosted database.
@param dbDesc Database descriptor.
@param src Source from which records are to be loaded into the server
@param doMaxWork Passed to the server as the do-max-work option.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecadd(String dbDesc, EvlelioDbRecSrc src, boolean doMaxWork)
throws java.io.IOException, EvlelioException {
    return(dbrecadd(dbDesc, src, doMaxWork, null));
}

/** Adds a single record to a hosted database.
@param dbDesc Database descriptor.
@param rec Record to be added.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecadd(String dbDesc, EvlelioRecord rec)
throws java.io.IOException, EvlelioException {
  EvlelioArrayDbRecSrc src = new EvlelioArrayDbRecSrc();
  // A single record is wrapped in an array source and sent with doMaxWork false and no lock.
  src.addRecord(rec);
  return(dbrecadd(dbDesc, src, false, null));
}

/** Removes specified records from a hosted database.
@param dbDesc Database descriptor.
@param keys Keys of records to be deleted.
@param doMaxWork Passed to the server as the do-max-work option.
@param lock If a caller has a lock on this database, pass it here.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/
public EvlelioDbStats dbrecdelete(String dbDesc, String [] keys, boolean doMaxWork, EvlelioLock lock)
  throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbrecdelete\n");   // Which server action is requested
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));  // Database section
  EvlelioLpar tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");  // Related parameters are enclosed
  tmpPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) tmpPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(tmpPar);
  tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
  // keys must be non-null; a zero-length array sends an empty key list.
  for(int i=0; i < keys.length; i++)
   tmpPar.add(new EvlelioLpar("LPAR_STR_RECKEY", keys[i]));
  proto.write(tmpPar);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Removes specified records from a hosted database.
@param dbDesc Database descriptor.
@param keys Keys of records to be deleted.
@param doMaxWork Passed to the server as the do-max-work option.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecdelete(String dbDesc, String [] keys, boolean doMaxWork)
  throws java.io.IOException, EvlelioException {
    return(dbrecdelete(dbDesc, keys, doMaxWork, null));
}

/** Removes a single record from a hosted database.
@param dbDesc Database descriptor.
@param key Key of record to be deleted.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecdelete(String dbDesc, String key)
throws java.io.IOException, EvlelioException {
  String keyArray[] = { key };
  // The single key is sent with doMaxWork false and no lock.
  return(dbrecdelete(dbDesc, keyArray, false, null));
}

/** Replaces specified records on a hosted database.
@param dbDesc Database descriptor.
@param src Source from which replacement records are to be copied
@param doMaxWork Passed to the server as the do-max-work option.
@param lock If caller has a lock on this database, pass it here.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecreplace(String dbDesc, EvlelioDbRecSrc src, boolean doMaxWork, EvlelioLock lock)
throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbrecreplace\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar optsPar = new EvlelioLpar("LPAR_LST_GENERIC");
  optsPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) optsPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(optsPar);
  // The framing is the same as in dbrecadd; only the command name differs.
  proto.write_lst_start("Generic-list");
  while(src.hasNext()) proto.write(src.getNext().getRecPar());
  proto.write_lst_end("");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Replaces specified records on a hosted database.
@param dbDesc Database descriptor.
@param src Source from which replacement records are to be copied
@param doMaxWork Passed to the server as the do-max-work option.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecreplace(String dbDesc, EvlelioDbRecSrc src, boolean doMaxWork)
throws java.io.IOException, EvlelioException {
  return(dbrecreplace(dbDesc, src, doMaxWork, null));
}

/** Replaces a single record on a hosted database.
@param dbDesc Database descriptor.
@param rec Replacement record data.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecreplace(String dbDesc, EvlelioRecord rec)
throws java.io.IOException, EvlelioException {
  EvlelioArrayDbRecSrc src = new EvlelioArrayDbRecSrc();
  src.addRecord(rec);
  return(dbrecreplace(dbDesc, src, false, null));
}

/** Replaces only the weights on a record previously loaded into a
    hosted database.  Note that at least one recWt must be set.
@param dbDesc Database descriptor.
@param nRec Record with replacement weights.
@param lock If caller has a lock on this database, pass it here.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecweightreplace(String dbDesc, EvlelioRecord nRec, EvlelioLock lock)
throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  // The command sent is dbrecsetweights, not a name matching this method.
  proto.write("dbrecsetweights\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
  if(lock != null) tmpPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  // This list is written even when empty, so the key list always comes third. This command carries
  // no do-max-work option.
  proto.write(tmpPar);
  
  EvlelioLpar recPar = nRec.getRecPar();
  
  /* Package the record key and weights. */
  tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
  // Only the record key and the weight list are taken from the record's parameter; no other fields
  // of nRec are sent. Each goes in its own generic list, key first, weights second.
  tmpPar.add(recPar.find("LPAR_STR_RECKEY"));
  proto.write(tmpPar);
  // A record without a weight list raises EvlelioException here. By then the command, descriptor,
  // options list and key list have already been written on this connection, so it is closed first.
  if(recPar.find("LPAR_LST_RECWEIGHTS") != null) {
    tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
   tmpPar.add(recPar.find("LPAR_LST_RECWEIGHTS"));
   proto.write(tmpPar);
  } else { proto.end(); throw new EvlelioException("Record weights not set"); }
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Replaces only the weights on a record previously loaded into a
    hosted database.  Note that at least one recWt must be set.
@param dbDesc Database descriptor.
@param nRec Record with replacement weights.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbrecweightreplace(String dbDesc, EvlelioRecord nRec)
throws java.io.IOException, EvlelioException {
  return(dbrecweightreplace(dbDesc, nRec, null));
}

/** Gets specific record groups from a hosted database.
@param dbDesc Database descriptor.
@param grpKeys Group keys
@param lock If caller has a lock on this database, pass it here.
@return Group information, if any found
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioGroup [] dbgrpget(String dbDesc, String [] grpKeys, EvlelioLock lock)
  throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbgrpget\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  if(lock != null) tmpLpar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(tmpLpar);
  tmpLpar = new EvlelioLpar("LPAR_LST_GENERIC");
  // grpKeys must be non-null; each key is sent as a GROUPKEY entry, and a zero-length array sends
  // an empty list.
  for(int i=0; i < grpKeys.length; i++)
   tmpLpar.add(new EvlelioLpar("LPAR_STR_GROUPKEY", grpKeys[i]));
  proto.write(tmpLpar);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response);
  return(parser.getEvlelioGroupArray());
}
  
/** Gets specific record groups from a hosted database.
@param dbDesc Database descriptor.
@param grpKeys Group keys
@return Group information, if any found
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioGroup [] dbgrpget(String dbDesc, String [] grpKeys)
  throws java.io.IOException, EvlelioException {
  return(dbgrpget(dbDesc, grpKeys, null));
}

/** Gets a specific group from a hosted database.
@param dbDesc Database descriptor.
@param key Group key.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioGroup dbgrpget(String dbDesc, String key)
  throws java.io.IOException, EvlelioException {
  String keyArray[] = { key };
  // This goes through the two-argument overload, which passes a null lock, so no lock key is sent.
  EvlelioGroup grpArray[] = dbgrpget(dbDesc, keyArray);
  // As with dbrecget(String, String), the first group is returned, and an empty answer makes this
  // index throw ArrayIndexOutOfBoundsException.
  return(grpArray[0]);
}

/** Adds record groups to a hosted database.
@param dbDesc Database descriptor.
@param src Source of the groups to be added.
@param doMaxWork Passed to the server as the do-max-work option.
@param lock If caller has a lock on this database, pass it here.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpadd(String dbDesc, EvlelioDbGrpSrc src, boolean doMaxWork, EvlelioLock lock)
throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbgrpadd\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar optsPar = new EvlelioLpar("LPAR_LST_GENERIC");
  optsPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) optsPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(optsPar);
  proto.write_lst_start("Generic-list");
  // The group source is drained as it is sent, as in dbload.
  while(src.hasNext()) {
    EvlelioGroup nGroup = src.getNext();
    proto.write(nGroup.getGrpPar());
  }
  proto.write_lst_end("");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Adds record groups to a hosted database.
@param dbDesc Database descriptor.
@param src Source of the groups to be added.
@param doMaxWork Passed to the server as the do-max-work option.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpadd(String dbDesc, EvlelioDbGrpSrc src, boolean doMaxWork)
throws java.io.IOException, EvlelioException {
  return(dbgrpadd(dbDesc, src, doMaxWork, null));
}

/** Adds a single record group to a hosted database.
@param dbDesc Database descriptor.
@param nGroup Group to be added.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpadd(String dbDesc, EvlelioGroup nGroup)
throws java.io.IOException, EvlelioException {
  // A single group is wrapped in an array source and sent with doMaxWork false and no lock.
  EvlelioArrayDbGrpSrc src = new EvlelioArrayDbGrpSrc();
  src.addGroup(nGroup);
  return(dbgrpadd(dbDesc, src, false, null));
}
 
/** Removes record groups from a hosted database.
@param dbDesc  Database descriptor.
@param grpKeys Group keys
@param doMaxWork Passed to the server as the do-max-work option.
@param lock If a caller has a lock on this database, pass it here.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpdelete(String dbDesc, String [] grpKeys, boolean doMaxWork, EvlelioLock lock)
  throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbgrpdelete\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));  
  EvlelioLpar tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
  tmpPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) tmpPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(tmpPar);
  tmpPar = new EvlelioLpar("LPAR_LST_GENERIC");
  // Each group key becomes its own GROUPKEY entry; grpKeys must be non-null.
  for(int i=0; i < grpKeys.length; i++)
   tmpPar.add(new EvlelioLpar("LPAR_STR_GROUPKEY", grpKeys[i]));
  proto.write(tmpPar);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Removes record groups from a hosted database.
@param dbDesc  Database descriptor.
@param grpKeys Group keys
@param doMaxWork Passed to the server as the do-max-work option.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpdelete(String dbDesc, String [] grpKeys, boolean doMaxWork)
  throws java.io.IOException, EvlelioException {
  return(dbgrpdelete(dbDesc, grpKeys, doMaxWork, null));
}

/** Removes a single record group from a hosted database.
@param dbDesc Database descriptor.
@param key Group key.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpdelete(String dbDesc, String key)
throws java.io.IOException, EvlelioException {
  String keyArray[] = { key };
  // The single key is sent with doMaxWork false and no lock.
  return(dbgrpdelete(dbDesc, keyArray, false, null));
}

/** Replaces specified groups on a hosted database.
@param dbDesc Database descriptor.
@param src Source from which replacement groups are to be copied
@param doMaxWork Passed to the server as the do-max-work option.
@return Status information for this and any prior load operations. 
@param lock If caller has a lock on this database, pass it here.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpreplace(String dbDesc, EvlelioDbGrpSrc src, boolean doMaxWork, EvlelioLock lock)
throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("dbgrpreplace\n");
  proto.write(new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", dbDesc));
  EvlelioLpar optsPar = new EvlelioLpar("LPAR_LST_GENERIC");
  optsPar.add(new EvlelioLpar("LPAR_BOOL_DOMAXWORK", doMaxWork));
  if(lock != null) optsPar.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  proto.write(optsPar);
  proto.write_lst_start("Generic-list");
  // The framing is the same as in dbgrpadd; only the command name differs.
  while(src.hasNext()) {
    EvlelioGroup nGroup = src.getNext();
    proto.write(nGroup.getGrpPar());
  }
  proto.write_lst_end("");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  return(parser.getEvlelioDbStats());
}

/** Replaces specified groups on a hosted database.
@param dbDesc  Database descriptor.
@param src Source from which replacement groups are to be copied.
@param doMaxWork Passed to the server as the do-max-work option.
@return Status information for this and any prior load operations. 
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.

*/

public EvlelioDbStats dbgrpreplace(String dbDesc, EvlelioDbGrpSrc src, boolean doMaxWork)
throws java.io.IOException, EvlelioException {
  return(dbgrpreplace(dbDesc, src, doMaxWork, null));
}

/** Replaces a single group on a hosted database.
@param dbDesc Database descriptor.
@param nGroup  Replacement record data.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public EvlelioDbStats dbgrpreplace(String dbDesc, EvlelioGroup nGroup)
throws java.io.IOException, EvlelioException {
  EvlelioArrayDbGrpSrc src = new EvlelioArrayDbGrpSrc();
  src.addGroup(nGroup);
  // The single group is sent with doMaxWork false and no lock.
  return(dbgrpreplace(dbDesc, src, false, null));
}

/** Logs into a search server.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void svrlogon() throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("svrlogon\n");  // Which server action is requested
  // As in thlist, a null parameter is written as the body.
  proto.write((EvlelioLpar)null);
  proto.flush();
  String response = proto.getResponse(); proto.end();
  new EvlelioParser(response, lparTable);
}
/** Logs out of a search server.
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void svrlogoff() throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  // Unlike svrlogon, no parameter is written between the command and the flush; svrversion,
  // svrshutdown and svrnoop are sent the same way.
  proto.write("svrlogoff\n");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  new EvlelioParser(response, lparTable);
}

/** Gets server version
@return Server version
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public String svrversion() throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("svrversion\n");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  EvlelioParser parser = new EvlelioParser(response, lparTable);
  // The version string is taken from the parsed response.
  return(parser.getSvrVersion());
}

/** Shuts down server
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void svrshutdown() throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  // The shutdown request is sent like any other command, and the response is still read before
  // end.
  proto.write("svrshutdown\n");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  new EvlelioParser(response, lparTable);
}

/** Server no-operation
@exception EvlelioException either an application error or a status message in lieu of an expected normal server response.  It will be appended with any unsolicited server messages prior to that response.
*/

public void svrnoop() throws java.io.IOException, EvlelioException {
  EvlelioProto proto = new EvlelioProto(host, port, debug, lparTable, log4j); proto.handshake();
  proto.write("svrnoop\n");
  proto.flush();
  String response = proto.getResponse(); proto.end();
  new EvlelioParser(response, lparTable);
}
}
