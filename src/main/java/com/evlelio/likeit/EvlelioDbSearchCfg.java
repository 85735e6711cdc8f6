package com.evlelio.likeit;

import java.util.Date;

/**
 * EvlelioDbSearchCfg implements the search configuration methods performed
 * before a search is executed.
 */

public class EvlelioDbSearchCfg {

  /**
   * All three stay null after the protected no-argument constructor. Only the public constructor
   * creates them.
   */
  EvlelioLpar descpar, querypar, dbpars;

/** 
 * Constructor.
 *
 * @param descriptor Database descriptor.
 */
  
  public EvlelioDbSearchCfg(String descriptor) {

    descpar = new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor);
    // Each addQuery call appends one LPAR_LST_QUERYLET here, until makeDependentQuerylets regroups
    // them.
    querypar = new EvlelioLpar("LPAR_LST_MULTIQUERY");
    dbpars = new EvlelioLpar("LPAR_LST_GENERIC");
  }

// Default constructor- used internally.

  protected EvlelioDbSearchCfg() {
  }

  /* Get descriptor parameter. */

  protected EvlelioLpar getDescPar() { 
    return descpar; 
  }

/* Get database parameters */
  
  protected EvlelioLpar getDbPars() {
    return dbpars;
  }

/* Get query parameters */
  
  protected EvlelioLpar getQueryPar() {
    return querypar;
  }
  
/** 
 * Set the lock key used for searching a locked database.
 *
 * @param lock lock obtained from the locked database.
 */

  public void setLockKey(EvlelioLock lock) {
    // lock must not be null.
    dbpars.add(new EvlelioLpar("LPAR_INT_LOCKKEY", lock.getLockKey()));
  }

/**
 * Set search model configuration parameters.
 *
 * @param fieldWeights array of field weighting constants.
 */

  public void setFieldWeights(int[] fieldWeights) {
    dbpars.add(new EvlelioLpar("LPAR_INTARR_FIELDWEIGHTS", fieldWeights));
  }

/** 
 * Use one of the weight schemes defined in EvlelioConstants.
 *
 * @param weightScheme scheme to use defined in EvlelioConstants.
 */

  public void enableWeightScheme(int weightScheme) {
    dbpars.add(new EvlelioLpar("LPAR_INT_WEIGHTSCHEME", weightScheme));
  }

/**
 * Create a query for searching a database. Multiple queries can be used
 * either in unison or as alternates.
 *
 * @param query Query to resolve.
 * @param fields Fields to search.
 */

  public void addQuery(String query, String[] fields) {
    EvlelioLpar lpar = new EvlelioLpar("LPAR_LST_QUERYLET");
    lpar.add(new EvlelioLpar("LPAR_BLK_SEARCHQUERY", query));
    // With null fields, no field-name entry is added to the querylet.
    if (fields != null) {
      lpar.add(new EvlelioLpar("LPAR_STRARR_FIELDNAMES", fields));
    }
    querypar.add(lpar);    
  }
  

/**
 * Create a query for searching a database. Multiple queries can be used
 * either in unison or as alternates.  Also specify the field weights and
 * character alignment for this query.
 *
 * @param query Query to resolve.
 * @param fields Fields to search.
 * @param fieldWeights Relative importance of query words in the fields to search.
 * @param queryWeight Relative importance of this query, or -1.0 to leave unset.
 * @param fieldAlignment Field the query should be character aligned with.
 * @param thesaurusName Name of the thesaurus to use, or null.
 */

  public void addQuery(String query, String[] fields, double[] fieldWeights, double queryWeight, int fieldAlignment, String thesaurusName) {

    EvlelioLpar lpar = new EvlelioLpar("LPAR_LST_QUERYLET");
    lpar.add(new EvlelioLpar("LPAR_BLK_SEARCHQUERY", query));
    if (fields != null) {
      lpar.add(new EvlelioLpar("LPAR_STRARR_FIELDNAMES", fields));
    }
    // normalize the field weights to the largest one
    double maxFieldWeight = 0.000001;
    for (int i = 0; i < fieldWeights.length; i++)
      if (fieldWeights[i] > maxFieldWeight) maxFieldWeight = fieldWeights[i];
    // The caller's array is overwritten with the normalized values.
    for (int i = 0; i < fieldWeights.length; i++)
      fieldWeights[i] = fieldWeights[i] / maxFieldWeight;
    lpar.add(new EvlelioLpar("LPAR_DBLARR_QFIELDWEIGHTS", fieldWeights));
    // Always added. Unlike queryWeight, it has no "unset" value.
    lpar.add(new EvlelioLpar("LPAR_INT_ALIGNFIELD", fieldAlignment));
    // Exact comparison: only -1.0 itself leaves the weight unset.
    if (queryWeight != -1.0) {
      lpar.add(new EvlelioLpar("LPAR_DBL_QUERYLETWEIGHT", queryWeight));
    }

    if (thesaurusName != null) {
      lpar.add(new EvlelioLpar("LPAR_STR_THESAURUSNAME", thesaurusName));
    }
    querypar.add(lpar);    
  }

/**
 * Can be called after all querylets are added. Groups querylets that share
 * the same id into dependent multiquerylets.
 *
 * @param multiqueryletIds Int array describes how to put the querylets together.
 *        multiqueryletIds[i] is the id of the querylet added by the i-th
 *        addQuery() call; all querylets with the same id are dependent on
 *        each other. For example if there are three querylets added and
 *        multiqueryletIds = {1, 2, 1}, the first and last will be dependent
 *        and the second will be independent.
 */

  public void makeDependentQuerylets(int[] multiqueryletIds) throws EvlelioException {

    // Can only be called once.
    for (int i = 0; i < querypar.size(); i++) {
      // After a first call every entry is an LPAR_LST_MULTIQUERYLET, so finding one means the
      // regrouping already happened.
      String lpar_name = querypar.get(i).name();
      if (!lpar_name.equals("LPAR_LST_QUERYLET")) 
        throw new EvlelioException("Cannot call makeDependentQuerylets more than once.");
    }

    // param checking...
    for (int i = 0; i < multiqueryletIds.length; i++)
      if (multiqueryletIds[i] < 0 || multiqueryletIds[i] > querypar.size()) 
        throw new EvlelioException("An element in multiqueryletIds is < 0 or > number of querylets.");
    
    EvlelioLpar newquerypar = new EvlelioLpar("LPAR_LST_MULTIQUERY");

    EvlelioLpar multiquery;

    // Id i belongs to the querylet at index i. Groups are emitted in order of first appearance.
    // Querylets past the end of multiqueryletIds are not carried into the new list. Example:
    // {1,2,1} gives {q0,q2} and then {q1}.
    for (int i = 0; i < multiqueryletIds.length; i++) {  
      if (multiqueryletIds[i] != -1) {	
        multiquery = new EvlelioLpar("LPAR_LST_MULTIQUERYLET");
        multiquery.add(querypar.get(i));	    
        for (int j = i + 1; j < multiqueryletIds.length; j++) {
          if (multiqueryletIds[j] == multiqueryletIds[i]) {
            multiquery.add(querypar.get(j));
            // This overwrites the caller's array.
            multiqueryletIds[j] = -1; // use this as done flag
          }
        }
        newquerypar.add(multiquery);
      }
    }
    // The old list is discarded. Later addQuery calls append to this new list.
    querypar = newquerypar;
  }

/**
 * Creates a search predicate operand that represents an integer.
 *
 * @param value  int value to search for.
 * @return EvlelioPredicate search predicate.
 */

  public EvlelioPredicate CreateIntOperand(int value) {
    return new  EvlelioPredicate(value);
  }

/**
 * Creates a search predicate operand that represents a boolean.
 *
 * @param value boolean value to search for.
 * @return EvlelioPredicate search predicate
 */


  public EvlelioPredicate CreateBoolOperand(boolean value) {
    return new EvlelioPredicate(value);
  }

/**
 * Creates a search predicate operand that represents a string
 *
 * @param value String value to search for.
 * @return EvlelioPredicate search predicate.
 */

  public EvlelioPredicate CreateStringOperand(String value) {
    // false marks a string value. CreateFieldNameOperand passes true to mean a field reference.
    return new EvlelioPredicate(value, false);
  }

/**
 * Creates a search predicate operand that represents a double.
 *
 * @param value double value to search for.
 * @return EvlelioPredicate search predicate.
 */

  public EvlelioPredicate CreateDoubleOperand(double value) {
    return new EvlelioPredicate(value);
  }

/**
 * Creates a search predicate operand that represents a date.
 *
 * @param value a java date representing the date to look for.
 * @return EvlelioPredicate search predicate representing the date
 */

  public EvlelioPredicate CreateDateOperand(Date value) {
    return new EvlelioPredicate(value);
  }

/**
 * Creates a search predicate operand that represents the value of a field name.
 * This is used to allow comparisons within a record.
 *
 * @param fieldnm String field name.
 * @return EvlelioPredicate search predicate representing the field name
 */

  public EvlelioPredicate CreateFieldNameOperand(String fieldnm) {
    return new EvlelioPredicate(fieldnm, true);
  }


/**
 * Create a search predicate.  The search predicate consists of two operands
 * and a binary operator.
 *
 * @param predicate1 EvlelioPredicate left hand side of operator.
 * @param oper The binary operator used to compare and combine predicate1 and predicate2.
 * @param predicate2 EvlelioPredicate right hand side of operator.
 * @return EvlelioPredicate representing the predicate created. This predicate can be used in further predicates.
 */

  public EvlelioPredicate CreatePredicate (EvlelioPredicate predicate1, int oper, EvlelioPredicate predicate2) {
    return new EvlelioPredicate(predicate1, oper, predicate2);
  }

/**
 * Create a unary predicate.
 *
 * @param predicate EvlelioPredicate the operator is applied to.
 * @param unaryop the unary operator.
 * @return EvlelioPredicate representing the predicate created. This predicate can be used in further predicates.
 */

  public EvlelioPredicate CreateUnaryPredicate (EvlelioPredicate predicate, int unaryop) {
    return new EvlelioPredicate(predicate, unaryop);
  }

/**
 * Select a search predicate.
 *
 * @param predicate EvlelioPredicate to set.
 */

  public void SetSearchPredicate (EvlelioPredicate predicate) {
    // Each call adds another predicate entry to dbpars.
    dbpars.add(predicate.getPredPar());
  }


}
