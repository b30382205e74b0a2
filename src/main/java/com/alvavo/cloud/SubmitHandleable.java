package com.alvavo.cloud;

// check content is ok then submit
public interface SubmitHandleable {
    void submit();
    /**
     * Counterpart to submit, for abandoning the entry.
     */
    void cancel();
}
