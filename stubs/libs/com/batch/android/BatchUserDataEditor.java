// Small stand-in for the unserved library com.batch.android (Batch push SDK).
package com.batch.android;

/** Collects user data changes; {@link #save()} applies them. */
public class BatchUserDataEditor {
    private boolean identifierSet;
    private String identifier;

    BatchUserDataEditor() {
    }

    /** A null identifier removes it. */
    public BatchUserDataEditor setIdentifier(String identifier) {
        this.identifierSet = true;
        this.identifier = identifier;
        return this;
    }

    public void save() {
        if (identifierSet) Batch.User.saveIdentifier(identifier);
    }
}
