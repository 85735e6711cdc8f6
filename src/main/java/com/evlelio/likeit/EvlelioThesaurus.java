/*
 * Builds a named thesaurus as two parameter lists: options, which hold the name and any character
 * maps, and classes, which hold one string array per equivalence class.
 */
package com.evlelio.likeit;

public class EvlelioThesaurus {
    private EvlelioLpar opts, classes;

    public EvlelioThesaurus(String name) {
        opts = new EvlelioLpar("LPAR_LST_GENERIC");
        opts.add(new EvlelioLpar("LPAR_STR_THESAURUSNAME", name));
        classes = new EvlelioLpar("LPAR_LST_THESAURUS");
    }
    // adds a character map to the thesaurus options
    public void putCharacterMap(int[] charmap) {
        opts.add(new EvlelioLpar("LPAR_INTARR_CHARMAP", charmap));
    }

    public void addEquivalenceClass(String[] strings) {
        classes.add(new EvlelioLpar("LPAR_BLKARR_THESAURUSCLASS", strings));
    }

    /**
     * These getters pass both lists on to package code.
     */
    protected EvlelioLpar getOptsPar() {
        return opts;
    }
    protected EvlelioLpar getClassPar() {
        return classes;
    }
}
