/*
 * Groups a subject, keyed data, a list of text lines and a throwable in private fields.
 */
package com.quavimex.sandypuzzle.diagnostic;

import java.util.List;
import java.util.Map;

public class DiagnosticReport {
    private String subject;
    private Map<String, Object> data;
    private List<String> bigData;
    private Throwable exception;
}
