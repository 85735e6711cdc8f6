/*
 * Turns a text response into a tree of lpars by walking rawResponse with one shared cursor, ind.
 * The constructors parse at once: parse checks the status line, then calls the recursive parseList
 * once per top-level list, and each list ends at an empty line. The get methods read fixed
 * positions in that tree. Several of them reassign lpar as they descend, so a second get call on
 * the same instance starts from a deeper node.
 */
package com.evlelio.likeit;

import java.util.ArrayList;

/**
 * Parses a server response into a tree of EvlelioLpar nodes. The first line must be "0 Success".
 * Each top-level list that follows becomes one child of the root.
 */
public class EvlelioParser {
    private String rawResponse;
    private EvlelioLpar lpar;
    private EvlelioLparTable lparTable;
    int ind;

    protected EvlelioParser (String resp) throws EvlelioException {
	rawResponse = resp;
	lparTable = new EvlelioLparTable();
	lpar = parse();
    }

    protected EvlelioParser (String resp, EvlelioLparTable lparTab) throws EvlelioException {
	rawResponse = resp;
        lparTable = lparTab;
	lpar = parse();
    }

    protected String raw() {
	return rawResponse;
    }

    /**
     * Returns the text up to the next newline, or the rest of the string when none is left, and
     * moves ind one past the line; for "0 Success\nX" at 0 it returns "0 Success" and leaves ind
     * at 10.
     */
    private String readline() {
	String line;
	int epos = rawResponse.indexOf('\n', ind);

	if (epos == -1) line = rawResponse.substring(ind);
	else line = rawResponse.substring(ind,epos);

	ind += line.length() + 1;

	return line;
    }

    /**
     * Rejects negative counts and counts above the characters left plus one, so a corrupt count
     * cannot size an array far beyond the response; with 10 characters left, 11 passes and 12
     * throws.
     */
    private int checkCount(int count) throws EvlelioException {
	if (count < 0 || count > rawResponse.length() - ind + 1) {
	    throw new EvlelioException("Invalid element count in response", Integer.toString(count));
	}
	return count;
    }

    /**
     * Takes exactly length characters, newlines included, then skips the one separator after them;
     * at "ab\ncd\n" a length of 5 returns "ab\ncd" and moves ind by 6.
     */
    private String readblock(int length) {
	String block;

	block = rawResponse.substring(ind,ind+length);
	ind += length + 1;

	return block;
    }

    private EvlelioLpar parse() throws EvlelioException {
	EvlelioLpar returnLpar, l;
	ArrayList returnList = new ArrayList();

	String line;

	ind = 0;

	line = readline();
	// The exception carries the status line as its message and the unparsed rest as its detail.
	if (!line.equals("0 Success")) {
	    throw new EvlelioException(line, rawResponse.substring(ind));
	}

	while(ind < rawResponse.length()) {
	    // Each call consumes one list up to and including its closing empty line, so the loop ends
	    // once ind reaches or passes the end of the text.
	    l = new EvlelioLpar("LPAR_LST_GENERIC", parseList());
	    returnList.add(l);
	}

	returnLpar = new EvlelioLpar("LPAR_LST_GENERIC", returnList);
	return returnLpar;
    }

    private ArrayList parseList() throws EvlelioException {
	ArrayList newList = new ArrayList();
	String line, value, arrayLine, fullLparName;
	String[] strArr;
	int numElements = -1, ch, i;
	double[] dblArr;
	int[] intArr;
	
	// A list ends at the end of the text or at an empty line, that is a newline right at ind; a
	// nested list stops at its own empty line inside the recursive call.
	while ((ind < rawResponse.length()) && (rawResponse.charAt(ind) != '\n')) {
	    line = readline();
	    ch = line.charAt(0);
	    if (ch == '!') { // null element
		newList.add(new EvlelioLpar(null));
		continue;
	    }
	    // Dropping the one-character marker lets the name before the colon be cut out the same way
	    // for every kind of line.
	    if (ch == '{' || ch == '$' || ch == '[' || ch == '#') line = line.substring(1);
	    fullLparName = line.substring(0,line.indexOf(":"));
	    // The wire name is mapped through lparTable to the full name, whose type then picks how
	    // the value is read.
	    String lparName = lparTable.toLparName(fullLparName);
	    value = line.substring(line.indexOf(":") + 1);
	    if (ch == '{') { // list
		newList.add(new EvlelioLpar(lparName, parseList()));
	    } else if (ch == '$') { // array
		// value holds the text after the colon, such as " 3"; substring(1) drops the leading space
		// before parsing.
		numElements = checkCount(Integer.parseInt(value.substring(1)));
		if (EvlelioLpar.type(lparName).equals("INTARR"))  {
		    intArr = new int[numElements];
		    for (i = 0; i < numElements;i++) {
			arrayLine = readline();
			intArr[i] = Integer.parseInt(arrayLine);
		    }
		    newList.add(new EvlelioLpar(lparName, intArr));
		} else if (EvlelioLpar.type(lparName).equals("DBLARR")) {
		    dblArr = new double[numElements];
		    for (i = 0; i < numElements;i++) {
			arrayLine = readline();
			// Elements are parsed at float precision and widened to double.
			dblArr[i] = Float.parseFloat(arrayLine);
		    }
		    newList.add(new EvlelioLpar(lparName, dblArr));
		} else if (EvlelioLpar.type(lparName).equals("STRARR")) {
		    strArr = new String[numElements];
		    for (i = 0; i < numElements;i++) {
			strArr[i] = readline();
		    }
		    newList.add(new EvlelioLpar(lparName, strArr));
		}
	    } else if (ch == '[') { // block array
		numElements = checkCount(Integer.parseInt(value.substring(1)));
		strArr = new String[numElements];
		for (i = 0; i < numElements; i++) {
		    // Each block is preceded by a line holding its length, which readblock then consumes
		    // exactly.
		    int dataSize = Integer.parseInt(readline().trim());
		    strArr[i] = readblock(dataSize);
		}
		newList.add(new EvlelioLpar(lparName, strArr));
	    } else if (ch == '#') { // block
		int dataSize = Integer.parseInt(value.substring(1));
		newList.add(new EvlelioLpar(lparName, readblock(dataSize))); 
	    } else {  // single value
		value = value.substring(1);
		if (EvlelioLpar.type(lparName).equals("INT")) {
		    newList.add(new EvlelioLpar(lparName,Integer.parseInt(value)));
		} else if (EvlelioLpar.type(lparName).equals("DBL")) {
		    newList.add(new EvlelioLpar(lparName,Float.parseFloat(value)));
		} else if (EvlelioLpar.type(lparName).equals("BOOL")) {
		    boolean bValue= false;
		    // Only a value of exactly 1 gives true; 0, 2 or any other integer gives false.
		    if (Integer.parseInt(value) == 1) bValue = true;
		    newList.add(new EvlelioLpar(lparName,bValue));
		} else if (EvlelioLpar.type(lparName).equals("STR")) {
		    newList.add(new EvlelioLpar(lparName,value));
		}
	    }
	}

	// Skips the newline of the empty line that closed this list.
	ind++;
	return newList;
    }

    protected EvlelioDb getEvlelioDb() {
	// An empty root, where no lists followed the status line, yields null.
	if (lpar.size() == 0) return null;
	// Expects the first list to hold a descriptor list at index 0, with the database descriptor
	// and field names, and a list of records at index 1; each record is mapped by those field
	// names.
	lpar = lpar.get(0);
	EvlelioLpar descLpar = lpar.get(0);
	EvlelioLpar dbDesc = descLpar.find("LPAR_STR_DBDESCRIPTOR");
	EvlelioLpar tmpLpar = descLpar.find("LPAR_STRARR_FIELDNAMES");
	String[] fieldNames = tmpLpar.getStrArr();
	lpar = lpar.get(1);
	EvlelioArrayDbRecSrc dbRecSrc = new EvlelioArrayDbRecSrc();
	for (int i = 0; i < lpar.size();i++) {
	    dbRecSrc.addRecord(new EvlelioMappedRecord(lpar.get(i), fieldNames,""));
	}
	return new EvlelioDb(dbDesc, descLpar, dbRecSrc, "");
    }

    protected EvlelioDbStats getEvlelioDbStats() {
	if (lpar.size() == 0) return null;
	lpar = lpar.get(0);
	return new EvlelioDbStats(lpar.get(0), rawResponse);
    }

    protected EvlelioDbStats[] getEvlelioDbStatsArray() {
	lpar = lpar.get(0);
	lpar = lpar.get(0);
	EvlelioDbStats[] dbStatsArr = new EvlelioDbStats[lpar.size()];
	for (int i = 0; i < lpar.size();i++) {
	    dbStatsArr[i] = new EvlelioDbStats(lpar.get(i), rawResponse);
	}
	return dbStatsArr;
    }

    protected EvlelioSearchResponse getEvlelioSearchResponse() throws EvlelioException {
	EvlelioSearchResult[] searchResults;
	lpar = lpar.get(0);
	// The first list must hold a header at index 0 and two lists at 1 and 2, paired by index into
	// search results; other shapes throw with code "1" or "2".
	if (lpar.size() != 3) throw new EvlelioException("Internal error","1");

	if (lpar.get(1).size() != lpar.get(2).size()) throw new EvlelioException("Internal error","2");
	int numResults = lpar.get(1).size();

	searchResults = new EvlelioSearchResult[numResults];
	for (int i = 0; i < numResults;i++) {
	    searchResults[i] = new EvlelioSearchResult(lpar.get(1).get(i), lpar.get(2).get(i),"");
	}

	return new EvlelioSearchResponse(lpar.get(0), searchResults, rawResponse);
    }

    protected EvlelioRecord[] getEvlelioRecordArray() {
	int numRecs;
	EvlelioLpar recordsLpar;
	EvlelioRecord[] records;

	// Reads the inner list without reassigning lpar.
	recordsLpar = lpar.get(0).get(0);
	numRecs = recordsLpar.size();
	records = new EvlelioRecord[numRecs];
	for (int i = 0; i < numRecs;i++) {
	    records[i] = new EvlelioRecord(recordsLpar.get(i));
	}
	return records;
    }

    protected EvlelioGroup[] getEvlelioGroupArray() {
	EvlelioGroup[] groups;
	lpar = lpar.get(0);
	lpar = lpar.get(0);

	int numGroups = lpar.size();
	groups = new EvlelioGroup[numGroups];
 
	for (int i = 0; i < numGroups;i++) {
	    groups[i] = new EvlelioGroup(lpar.get(i));
	    // Element 2 of each group list holds that group's records.
	    for (int j = 0; j < lpar.get(i).get(2).size();j++) {
		groups[i].addRecord(new EvlelioRecord(lpar.get(i).get(2).get(j)));
	    }
	}
	return groups;
    }

    protected String getSvrVersion() {
	String versionString="";
 
        EvlelioLpar protoVersionLst = lpar.get(0).get(0);

	versionString += protoVersionLst.find("SVR_LPAR_BLK_DEVKITINFO");
	versionString +=  protoVersionLst.find("SVR_LPAR_BLK_SERVERINFO");

	return versionString;
    }

    protected String[] getThesaurusArray() {
	EvlelioLpar thLst = lpar.get(0).get(0);
	String[] thArr = new String[thLst.size()];
	for (int i = 0; i < thLst.size();i++) {
	    thArr[i] = thLst.get(i).find("LPAR_STR_THESAURUSNAME").getStr();
	}
	return thArr;
    }

    protected EvlelioLock getLock() {
	EvlelioLpar l = lpar.get(0).get(0);
	// A null element, written as "!" in the response, has no name, so no lock is returned.
	if (l.name() == null) return null;
	return new EvlelioLock(l.getInt());
    }
}
