/*
 * Wraps a single lpar that describes a predicate value or a combination of predicates; leaf
 * constructors pick the lpar name from the Java type given, and the combining ones build
 * LPAR_LST_PREDICATE lists.
 */
package com.evlelio.likeit;

import java.util.Date;

public class EvlelioPredicate {
    EvlelioLpar predpar;

    protected EvlelioPredicate(int predVal) {
	predpar = new EvlelioLpar("LPAR_INT_PREDVALUE",predVal);
    }

    protected EvlelioPredicate(boolean predVal) {
	predpar = new EvlelioLpar("LPAR_BOOL_PREDVALUE",predVal);
    }

    /**
     * pf true marks the string as a field name; false marks it as a literal value.
     */
    protected EvlelioPredicate(String predVal, boolean pf) {
	if (pf) predpar = new EvlelioLpar("LPAR_STR_PREDFIELD",predVal);
	else predpar = new EvlelioLpar("LPAR_STR_PREDVALUE",predVal);
    }

    protected EvlelioPredicate(double predVal) {
	predpar = new EvlelioLpar("LPAR_DBL_PREDVALUE",predVal);
    }

    protected EvlelioPredicate(Date predVal) {
	// Sent as whole seconds since the epoch, truncated to an int.
	predpar = new EvlelioLpar("LPAR_DATE_PREDVALUE",(int)(predVal.getTime() / 1000));
    }

    protected EvlelioPredicate(EvlelioPredicate predicate, int predOp) {
	predpar = new EvlelioLpar("LPAR_LST_PREDICATE");
	predpar.add(new EvlelioLpar("LPAR_INT_PREDOP",predOp));
	predpar.add(predicate.getPredPar());
    }

    /**
     * The order is first operand, operator, second operand; the unary form puts the operator
     * first.
     */
    protected EvlelioPredicate(EvlelioPredicate predicate1, int predOp, EvlelioPredicate predicate2) {
	predpar = new EvlelioLpar("LPAR_LST_PREDICATE");
	predpar.add(predicate1.getPredPar());
	predpar.add(new EvlelioLpar("LPAR_INT_PREDOP",predOp));
	predpar.add(predicate2.getPredPar());
    }

    protected EvlelioLpar getPredPar() {
	return predpar;
    }

}
