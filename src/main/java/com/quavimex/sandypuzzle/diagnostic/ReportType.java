/*
 * Enumerates report kinds; CRUSH_REPORT is the only constant.
 */
package com.quavimex.sandypuzzle.diagnostic;

public enum ReportType {
    CRUSH_REPORT
}
