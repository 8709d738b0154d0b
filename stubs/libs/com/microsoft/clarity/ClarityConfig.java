// Small stand-in for the unserved library com.microsoft.clarity (Microsoft Clarity).
package com.microsoft.clarity;

/** Session-recording settings; the stand-in records nothing. */
public class ClarityConfig {
    public ClarityConfig(String projectId) {
    }
}
