/*
 * Unchecked exception, optionally carrying a message, for operations that have no implementation.
 */
package com.zalrenia;

public class NotImplementedException extends RuntimeException {

    private static final long serialVersionUID = -4602291367198610376L;

    public NotImplementedException() {
        super();
    }
    
    public NotImplementedException(String details) {
        super(details);
    }
}
