package com.lanrilor.net;

/**
 * Decides whether messages of a given class type may be filtered.
 */
public interface MessageFilter {

    /**
     *
     * @param c a class to be checked to determine if messages of the class type are filterable
     * @return true, if messages of type c are allowed to be filtered; false, otherwise.
     */
    boolean accepts(Class c);
}
